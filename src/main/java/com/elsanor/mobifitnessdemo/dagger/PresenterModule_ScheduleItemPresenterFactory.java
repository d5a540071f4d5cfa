/*
 * Builds ScheduleItemPresenter objects from nine dependencies held as providers next to a
 * PresenterModule. get() asks every provider for a value in a fixed order: schedule, account,
 * personal training, notification, country, franchise prefs, customer properties, args storage,
 * courses. It passes them to the static helper. The helper calls
 * PresenterModule.scheduleItemPresenter and throws if the module returns null. The factory keeps
 * no built presenter, so each get() resolves all nine providers and calls the module again.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CoursesLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.NotificationLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleItemPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ScheduleItemPresenterFactory implements Factory<ScheduleItemPresenter> {
  private final PresenterModule module;

  private final Provider<ScheduleLogic> scheduleLogicProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Despite the shorter field name, this provider supplies the PersonalTrainingLogic argument to
   * the module method.
   */
  private final Provider<PersonalTrainingLogic> trainingLogicProvider;

  private final Provider<NotificationLogic> notificationLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<CustomerProperties> customerPropertiesProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  private final Provider<CoursesLogic> coursesLogicProvider;

  /**
   * Providers are stored unchecked and unused until get(), so a null entry only fails once a
   * presenter is requested.
   */
  public PresenterModule_ScheduleItemPresenterFactory(
      PresenterModule module,
      Provider<ScheduleLogic> scheduleLogicProvider,
      Provider<AccountLogic> accountLogicProvider,
      Provider<PersonalTrainingLogic> trainingLogicProvider,
      Provider<NotificationLogic> notificationLogicProvider,
      Provider<CountryLogic> countryLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<ArgsStorage> argsStorageProvider,
      Provider<CoursesLogic> coursesLogicProvider) {
    this.module = module;
    this.scheduleLogicProvider = scheduleLogicProvider;
    this.accountLogicProvider = accountLogicProvider;
    this.trainingLogicProvider = trainingLogicProvider;
    this.notificationLogicProvider = notificationLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.coursesLogicProvider = coursesLogicProvider;
  }

  @Override
  public ScheduleItemPresenter get() {
    // Arguments are evaluated left to right, so the first provider that throws stops the rest from
    // being queried. Each of the nine parameters has a distinct type, so two values swapped in
    // this call would not compile.
    return scheduleItemPresenter(module, scheduleLogicProvider.get(), accountLogicProvider.get(), trainingLogicProvider.get(), notificationLogicProvider.get(), countryLogicProvider.get(), franchisePrefsProvider.get(), customerPropertiesProvider.get(), argsStorageProvider.get(), coursesLogicProvider.get());
  }

  /**
   * create does the same as the constructor and returns a fresh factory per call, keeping the same
   * parameter order.
   */
  public static PresenterModule_ScheduleItemPresenterFactory create(PresenterModule module, Provider<ScheduleLogic> scheduleLogicProvider, Provider<AccountLogic> accountLogicProvider, Provider<PersonalTrainingLogic> trainingLogicProvider, Provider<NotificationLogic> notificationLogicProvider, Provider<CountryLogic> countryLogicProvider, Provider<FranchisePrefs> franchisePrefsProvider, Provider<CustomerProperties> customerPropertiesProvider, Provider<ArgsStorage> argsStorageProvider, Provider<CoursesLogic> coursesLogicProvider) {
    return new PresenterModule_ScheduleItemPresenterFactory(module, scheduleLogicProvider, accountLogicProvider, trainingLogicProvider, notificationLogicProvider, countryLogicProvider, franchisePrefsProvider, customerPropertiesProvider, argsStorageProvider, coursesLogicProvider);
  }

  public static ScheduleItemPresenter scheduleItemPresenter(PresenterModule instance, ScheduleLogic scheduleLogic, AccountLogic accountLogic, PersonalTrainingLogic personalTrainingLogic, NotificationLogic notificationLogic, CountryLogic countryLogic, FranchisePrefs franchisePrefs, CustomerProperties customerProperties, ArgsStorage argsStorage, CoursesLogic coursesLogic) {
    // The null check throws NullPointerException when the module yields null, so a presenter from
    // here is never null.
    return Preconditions.checkNotNullFromProvides(instance.scheduleItemPresenter(scheduleLogic, accountLogic, personalTrainingLogic, notificationLogic, countryLogic, franchisePrefs, customerProperties, argsStorage, coursesLogic));
  }
}
