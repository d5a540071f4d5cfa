/*
 * Supplies FranchiseCityListPresenter instances. get resolves account logic and franchise
 * selection logic and passes them to PresenterModule.provideFranchiseCityListPresenter. Its
 * dependency set is identical to the country-list factory's, but it calls a different module
 * method. The module's result is checked for null before it is returned.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseSelectionLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.FranchiseCityListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PresenterModule_ProvideFranchiseCityListPresenterFactory implements Factory<FranchiseCityListPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<FranchiseSelectionLogic> franchiseSelectionLogicProvider;

  /**
   * Only assigns fields. The providers stay unresolved until get.
   */
  public PresenterModule_ProvideFranchiseCityListPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<FranchiseSelectionLogic> franchiseSelectionLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.franchiseSelectionLogicProvider = franchiseSelectionLogicProvider;
  }

  @Override
  public FranchiseCityListPresenter get() {
    return provideFranchiseCityListPresenter(module, accountLogicProvider.get(), franchiseSelectionLogicProvider.get());
  }

  public static PresenterModule_ProvideFranchiseCityListPresenterFactory create(
      PresenterModule module, Provider<AccountLogic> accountLogicProvider,
      Provider<FranchiseSelectionLogic> franchiseSelectionLogicProvider) {
    return new PresenterModule_ProvideFranchiseCityListPresenterFactory(module, accountLogicProvider, franchiseSelectionLogicProvider);
  }

  /**
   * Callable directly with both dependencies. checkNotNullFromProvides throws a
   * NullPointerException if the module method yields null.
   */
  public static FranchiseCityListPresenter provideFranchiseCityListPresenter(PresenterModule instance,
      AccountLogic accountLogic, FranchiseSelectionLogic franchiseSelectionLogic) {
    return Preconditions.checkNotNullFromProvides(instance.provideFranchiseCityListPresenter(accountLogic, franchiseSelectionLogic));
  }
}
