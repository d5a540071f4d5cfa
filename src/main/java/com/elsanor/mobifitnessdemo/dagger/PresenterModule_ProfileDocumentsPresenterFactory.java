/*
 * Supplies ProfileDocumentsPresenter to the Dagger graph by delegating to
 * PresenterModule.profileDocumentsPresenter with account logic and the account document source.
 * The factory holds the module and two providers. get() resolves both providers and passes the
 * values through the static helper, which rejects a null result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.AccountDocumentDataSource;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileDocumentsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ProfileDocumentsPresenterFactory implements Factory<ProfileDocumentsPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<AccountDocumentDataSource> accountDocumentDataSourceProvider;

  public PresenterModule_ProfileDocumentsPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<AccountDocumentDataSource> accountDocumentDataSourceProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.accountDocumentDataSourceProvider = accountDocumentDataSourceProvider;
  }

  @Override
  public ProfileDocumentsPresenter get() {
    // Each call asks both providers again, left to right, and calls the module method again, so no
    // presenter is cached here; any reuse comes from the module or from scoping on the providers.
    return profileDocumentsPresenter(module, accountLogicProvider.get(), accountDocumentDataSourceProvider.get());
  }

  /**
   * Static entry point that builds the same factory the constructor does.
   */
  public static PresenterModule_ProfileDocumentsPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<AccountDocumentDataSource> accountDocumentDataSourceProvider) {
    return new PresenterModule_ProfileDocumentsPresenterFactory(module, accountLogicProvider, accountDocumentDataSourceProvider);
  }

  public static ProfileDocumentsPresenter profileDocumentsPresenter(PresenterModule instance,
      AccountLogic accountLogic, AccountDocumentDataSource accountDocumentDataSource) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // null presenter never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.profileDocumentsPresenter(accountLogic, accountDocumentDataSource));
  }
}
