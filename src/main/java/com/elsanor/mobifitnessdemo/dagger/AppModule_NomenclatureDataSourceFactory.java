/*
 * Supplies a NomenclatureDataSource by calling the module's nomenclatureDataSource with a
 * ServerApi and ShopPrefs pulled from providers. get() resolves both dependencies on each call, in
 * argument order. The static helper forwards them to the module and fails fast on a null result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.datasource.NomenclatureDataSource;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ShopPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_NomenclatureDataSourceFactory implements Factory<NomenclatureDataSource> {
  private final AppModule module;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<ShopPrefs> shopPrefsProvider;

  public AppModule_NomenclatureDataSourceFactory(AppModule module,
      Provider<ServerApi> serverApiProvider, Provider<ShopPrefs> shopPrefsProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.shopPrefsProvider = shopPrefsProvider;
  }

  @Override
  public NomenclatureDataSource get() {
    // serverApiProvider is resolved before shopPrefsProvider, which matches the module method's
    // parameter order.
    return nomenclatureDataSource(module, serverApiProvider.get(), shopPrefsProvider.get());
  }

  public static AppModule_NomenclatureDataSourceFactory create(AppModule module,
      Provider<ServerApi> serverApiProvider, Provider<ShopPrefs> shopPrefsProvider) {
    return new AppModule_NomenclatureDataSourceFactory(module, serverApiProvider, shopPrefsProvider);
  }

  public static NomenclatureDataSource nomenclatureDataSource(AppModule instance,
      ServerApi serverApi, ShopPrefs shopPrefs) {
    // A null return from the module becomes a NullPointerException here instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.nomenclatureDataSource(serverApi, shopPrefs));
  }
}
