/*
 * Produces the ServerApi by passing five resolved dependencies to the module's provideServerApi:
 * server preferences, customer properties, the DatabaseHelper, an HTTP error handler adapter and
 * an Android Context. get() resolves every provider on each call and forwards the results in
 * declaration order. The static helper makes the module call and guards against a null result.
 * This factory keeps no instance, so each repeated get() calls provideServerApi again.
 */
package com.elsanor.mobifitnessdemo.dagger;

import android.content.Context;

import com.elsanor.mobifitnessdemo.api.network.HttpErrorHandlerAdapter;
import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.database.DatabaseHelper;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideServerApiFactory implements Factory<ServerApi> {
  private final AppModule module;

  private final Provider<ServerPrefs> serverPrefsProvider;

  private final Provider<CustomerProperties> customerPropertiesProvider;

  private final Provider<DatabaseHelper> dbProvider;

  private final Provider<HttpErrorHandlerAdapter> httpErrorHandlerAdapterProvider;

  private final Provider<Context> contextProvider;

  /**
   * The constructor only stores the module and the five providers. None of them is resolved until
   * get(), so construction does no dependency work.
   */
  public AppModule_ProvideServerApiFactory(AppModule module,
      Provider<ServerPrefs> serverPrefsProvider,
      Provider<CustomerProperties> customerPropertiesProvider, Provider<DatabaseHelper> dbProvider,
      Provider<HttpErrorHandlerAdapter> httpErrorHandlerAdapterProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.serverPrefsProvider = serverPrefsProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.dbProvider = dbProvider;
    this.httpErrorHandlerAdapterProvider = httpErrorHandlerAdapterProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ServerApi get() {
    // Java evaluates arguments left to right, so if serverPrefsProvider throws, the call stops
    // before the database helper, the error handler adapter or the context is requested.
    return provideServerApi(module, serverPrefsProvider.get(), customerPropertiesProvider.get(), dbProvider.get(), httpErrorHandlerAdapterProvider.get(), contextProvider.get());
  }

  public static AppModule_ProvideServerApiFactory create(AppModule module,
      Provider<ServerPrefs> serverPrefsProvider,
      Provider<CustomerProperties> customerPropertiesProvider, Provider<DatabaseHelper> dbProvider,
      Provider<HttpErrorHandlerAdapter> httpErrorHandlerAdapterProvider,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideServerApiFactory(module, serverPrefsProvider, customerPropertiesProvider, dbProvider, httpErrorHandlerAdapterProvider, contextProvider);
  }

  public static ServerApi provideServerApi(AppModule instance, ServerPrefs serverPrefs,
      CustomerProperties customerProperties, DatabaseHelper db,
      HttpErrorHandlerAdapter httpErrorHandlerAdapter, Context context) {
    // Any null ServerApi from the module is turned into a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(instance.provideServerApi(serverPrefs, customerProperties, db, httpErrorHandlerAdapter, context));
  }
}
