/*
 * Supplies a BecomeMemberPresenter by resolving account, form, club and country logic plus
 * franchise prefs from their providers, then passing them with the PresenterModule to the module's
 * becomeMemberPresenter method. The constructor and create only store the providers, so nothing is
 * resolved until get runs. Each get call queries every provider again and calls the module method
 * again. The static becomeMemberPresenter performs that call and rejects a null result, so a
 * faulty module method fails where the presenter is requested rather than later where it is used.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.FormLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.presenter.BecomeMemberPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_BecomeMemberPresenterFactory implements Factory<BecomeMemberPresenter> {
  /**
   * Holds the construction rule through its becomeMemberPresenter method; this factory only
   * gathers that method's arguments.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<FormLogic> formLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  public PresenterModule_BecomeMemberPresenterFactory(PresenterModule module, Provider<AccountLogic> accountLogicProvider, Provider<FormLogic> formLogicProvider, Provider<ClubLogic> clubLogicProvider, Provider<CountryLogic> countryLogicProvider, Provider<FranchisePrefs> franchisePrefsProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.formLogicProvider = formLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
  }

  @Override
  public BecomeMemberPresenter get() {
    // Java evaluates arguments left to right, so providers are queried in the module method's
    // parameter order: account, form, club, country, then franchise prefs. If the club provider
    // throws, account and form logic have already been resolved and the module method is never
    // reached.
    return becomeMemberPresenter(module, accountLogicProvider.get(), formLogicProvider.get(), clubLogicProvider.get(), countryLogicProvider.get(), franchisePrefsProvider.get());
  }

  /**
   * Same effect as the constructor: it stores the six references and queries none of the
   * providers.
   */
  public static PresenterModule_BecomeMemberPresenterFactory create(PresenterModule module, Provider<AccountLogic> accountLogicProvider, Provider<FormLogic> formLogicProvider, Provider<ClubLogic> clubLogicProvider, Provider<CountryLogic> countryLogicProvider, Provider<FranchisePrefs> franchisePrefsProvider) {
    return new PresenterModule_BecomeMemberPresenterFactory(module, accountLogicProvider, formLogicProvider, clubLogicProvider, countryLogicProvider, franchisePrefsProvider);
  }

  public static BecomeMemberPresenter becomeMemberPresenter(PresenterModule instance, AccountLogic accountLogic, FormLogic formLogic, ClubLogic clubLogic, CountryLogic countryLogic, FranchisePrefs franchisePrefs) {
    // checkNotNullFromProvides returns the presenter unchanged when it is non-null, and throws
    // NullPointerException when the module method returned null.
    return Preconditions.checkNotNullFromProvides(instance.becomeMemberPresenter(accountLogic, formLogic, clubLogic, countryLogic, franchisePrefs));
  }
}
