/*
 * Produces PersonalTrainingSlotsPresenter for Dagger by calling
 * PresenterModule.personalTrainingSlotPresenter. The class name follows that singular method name,
 * not the plural presenter type. It stores the module and providers for AccountLogic,
 * PersonalTrainingLogic and FranchisePrefs. get() resolves them in that order and hands them to
 * the static method, which fails on a null presenter.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingSlotsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_PersonalTrainingSlotPresenterFactory implements Factory<PersonalTrainingSlotsPresenter> {
  /**
   * Module instance passed as the receiver to the static helper on each get().
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<PersonalTrainingLogic> trainingLogicProvider;

  /**
   * Unlike most sibling factories this one takes FranchisePrefs instead of CountryLogic, matching
   * the module method's third parameter.
   */
  private final Provider<FranchisePrefs> franchisePrefsProvider;

  public PresenterModule_PersonalTrainingSlotPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<PersonalTrainingLogic> trainingLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.trainingLogicProvider = trainingLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
  }

  @Override
  public PersonalTrainingSlotsPresenter get() {
    // Arguments are fetched left to right: account, training logic, then prefs. The static helper
    // still receives them in the module's parameter order.
    return personalTrainingSlotPresenter(module, accountLogicProvider.get(), trainingLogicProvider.get(), franchisePrefsProvider.get());
  }

  public static PresenterModule_PersonalTrainingSlotPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<PersonalTrainingLogic> trainingLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    // Wraps the constructor; passing providers out of order is only prevented by their distinct
    // generic types.
    return new PresenterModule_PersonalTrainingSlotPresenterFactory(module, accountLogicProvider, trainingLogicProvider, franchisePrefsProvider);
  }

  public static PersonalTrainingSlotsPresenter personalTrainingSlotPresenter(PresenterModule instance,
      AccountLogic accountLogic, PersonalTrainingLogic trainingLogic, FranchisePrefs prefs) {
    // Throws NullPointerException if the module hands back null, so injected presenters are never
    // null.
    return Preconditions.checkNotNullFromProvides(instance.personalTrainingSlotPresenter(accountLogic, trainingLogic, prefs));
  }
}
