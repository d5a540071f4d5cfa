/*
 * Supplies FranchiseCountryListPresenter instances. get resolves account logic and franchise
 * selection logic and passes them to PresenterModule.provideFranchiseCountryListPresenter. Its
 * inputs are the same as the city-list factory's, but it calls a different module method and
 * produces a different presenter type. A null result is rejected with an exception.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseSelectionLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.FranchiseCountryListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PresenterModule_ProvideFranchiseCountryListPresenterFactory implements Factory<FranchiseCountryListPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<FranchiseSelectionLogic> franchiseSelectionLogicProvider;

  /**
   * Captures the module and both providers by reference. Nothing is resolved at construction.
   */
  public PresenterModule_ProvideFranchiseCountryListPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<FranchiseSelectionLogic> franchiseSelectionLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.franchiseSelectionLogicProvider = franchiseSelectionLogicProvider;
  }

  @Override
  public FranchiseCountryListPresenter get() {
    return provideFranchiseCountryListPresenter(module, accountLogicProvider.get(), franchiseSelectionLogicProvider.get());
  }

  public static PresenterModule_ProvideFranchiseCountryListPresenterFactory create(
      PresenterModule module, Provider<AccountLogic> accountLogicProvider,
      Provider<FranchiseSelectionLogic> franchiseSelectionLogicProvider) {
    return new PresenterModule_ProvideFranchiseCountryListPresenterFactory(module, accountLogicProvider, franchiseSelectionLogicProvider);
  }

  /**
   * Lets a caller skip the providers when both dependencies are already at hand. The argument
   * order matches the module method.
   */
  public static FranchiseCountryListPresenter provideFranchiseCountryListPresenter(
      PresenterModule instance, AccountLogic accountLogic,
      FranchiseSelectionLogic franchiseSelectionLogic) {
    // checkNotNullFromProvides raises a NullPointerException when the module returns null, so get
    // yields either a presenter or an error.
    return Preconditions.checkNotNullFromProvides(instance.provideFranchiseCountryListPresenter(accountLogic, franchiseSelectionLogic));
  }
}
