/*
 * Supplies FranchiseListPresenter instances for injection from a PresenterModule plus providers
 * for AccountLogic and FranchiseSelectionLogic. Each get() pulls one value from each provider, in
 * that order, and passes them to the static helper. The helper delegates to
 * PresenterModule.provideFranchiseListPresenter and rejects a null result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseSelectionLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.FranchiseListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ProvideFranchiseListPresenterFactory implements Factory<FranchiseListPresenter> {
  /**
   * Module whose provideFranchiseListPresenter method does the actual construction; the field is
   * final, so every get() uses the same module.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<FranchiseSelectionLogic> franchiseSelectionLogicProvider;

  public PresenterModule_ProvideFranchiseListPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<FranchiseSelectionLogic> franchiseSelectionLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.franchiseSelectionLogicProvider = franchiseSelectionLogicProvider;
  }

  @Override
  public FranchiseListPresenter get() {
    // Providers are asked again on every call, so whether the logic objects are shared across
    // presenters is decided by the providers' own scoping, not here.
    return provideFranchiseListPresenter(module, accountLogicProvider.get(), franchiseSelectionLogicProvider.get());
  }

  public static PresenterModule_ProvideFranchiseListPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<FranchiseSelectionLogic> franchiseSelectionLogicProvider) {
    return new PresenterModule_ProvideFranchiseListPresenterFactory(module, accountLogicProvider, franchiseSelectionLogicProvider);
  }

  /**
   * Usable without providers when the caller already holds the dependencies;
   * checkNotNullFromProvides throws NullPointerException if the module method returns null.
   */
  public static FranchiseListPresenter provideFranchiseListPresenter(PresenterModule instance,
      AccountLogic accountLogic, FranchiseSelectionLogic franchiseSelectionLogic) {
    return Preconditions.checkNotNullFromProvides(instance.provideFranchiseListPresenter(accountLogic, franchiseSelectionLogic));
  }
}
