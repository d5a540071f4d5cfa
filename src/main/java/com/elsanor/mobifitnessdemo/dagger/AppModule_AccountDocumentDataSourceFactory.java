/*
 * Supplies an AccountDocumentDataSource to the dependency graph through the module's
 * accountDocumentDataSource method. On every call, get() resolves a ServerApi and a FileDataSource
 * from the stored providers and passes them to the static helper. That helper invokes the module
 * and rejects a null result. No instance is cached here, so each get() asks the module again.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.datasource.AccountDocumentDataSource;
import com.elsanor.mobifitnessdemo.domain.model.datasource.FileDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_AccountDocumentDataSourceFactory implements Factory<AccountDocumentDataSource> {
  private final AppModule module;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<FileDataSource> fileDataSourceProvider;

  /**
   * All three references are kept as given, and none of the providers is queried until get() runs.
   */
  public AppModule_AccountDocumentDataSourceFactory(
      AppModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<FileDataSource> fileDataSourceProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.fileDataSourceProvider = fileDataSourceProvider;
  }

  @Override
  public AccountDocumentDataSource get() {
    return accountDocumentDataSource(module, serverApiProvider.get(), fileDataSourceProvider.get());
  }

  public static AppModule_AccountDocumentDataSourceFactory create(AppModule module,
      Provider<ServerApi> serverApiProvider, Provider<FileDataSource> fileDataSourceProvider) {
    return new AppModule_AccountDocumentDataSourceFactory(module, serverApiProvider, fileDataSourceProvider);
  }

  public static AccountDocumentDataSource accountDocumentDataSource(AppModule instance,
      ServerApi serverApi, FileDataSource fileDataSource) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never receive a null data source.
    return Preconditions.checkNotNullFromProvides(instance.accountDocumentDataSource(serverApi, fileDataSource));
  }
}
