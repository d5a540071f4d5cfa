/*
 * Supplies an EventRatingPresenter from account logic, event rating logic, franchise prefs and a
 * PinnableInfoSender. The four providers are resolved on every get call and passed with the
 * PresenterModule to its eventRatingPresenter method. The static helper of the same name makes the
 * module call and rejects a null presenter, so a provides method returning null fails as soon as
 * the presenter is requested.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.EventRatingLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.EventRatingPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_EventRatingPresenterFactory implements Factory<EventRatingPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<EventRatingLogic> eventRatingLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  /**
   * Keeps the four providers as given; none is resolved until get runs.
   */
  public PresenterModule_EventRatingPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<EventRatingLogic> eventRatingLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.eventRatingLogicProvider = eventRatingLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  @Override
  public EventRatingPresenter get() {
    // Resolution runs in the module method's order: account, event rating, franchise prefs, then
    // the pinnable info sender. An exception in any provider stops the remaining lookups and the
    // module call.
    return eventRatingPresenter(module, accountLogicProvider.get(), eventRatingLogicProvider.get(), franchisePrefsProvider.get(), pinnableInfoSenderProvider.get());
  }

  public static PresenterModule_EventRatingPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<EventRatingLogic> eventRatingLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    // Gives the same factory as the constructor without querying any provider.
    return new PresenterModule_EventRatingPresenterFactory(module, accountLogicProvider, eventRatingLogicProvider, franchisePrefsProvider, pinnableInfoSenderProvider);
  }

  public static EventRatingPresenter eventRatingPresenter(PresenterModule instance,
      AccountLogic accountLogic, EventRatingLogic eventRatingLogic,
      FranchisePrefs franchisePrefs, PinnableInfoSender pinnableInfoSender) {
    // Throws NullPointerException if eventRatingPresenter yields null, otherwise returns that
    // presenter.
    return Preconditions.checkNotNullFromProvides(instance.eventRatingPresenter(accountLogic, eventRatingLogic, franchisePrefs, pinnableInfoSender));
  }
}
