/*
 * Supplies a ClubsPresenter whose inputs are account and club logic, server prefs, a
 * PinnableInfoSender and a MapManager. The five providers are stored at construction and resolved
 * on every get call, then forwarded with the PresenterModule to its clubsPresenter method. The
 * static clubsPresenter is the one place that calls the module, and it rejects a null result, so a
 * broken provides method surfaces as an exception at injection time.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.android.integration.MapManager;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ClubsPresenterFactory implements Factory<ClubsPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<ServerPrefs> serverPrefsProvider;

  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  private final Provider<MapManager> mapManagerProvider;

  /**
   * The constructor's parameter order, from account logic through map manager, matches both create
   * and the module method. Because several parameters are providers of different types, the
   * compiler catches a swapped argument here.
   */
  public PresenterModule_ClubsPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<ClubLogic> clubLogicProvider,
      Provider<ServerPrefs> serverPrefsProvider, Provider<PinnableInfoSender> pinnableInfoSenderProvider,
      Provider<MapManager> mapManagerProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.serverPrefsProvider = serverPrefsProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
    this.mapManagerProvider = mapManagerProvider;
  }

  @Override
  public ClubsPresenter get() {
    // Each provider is asked in turn, with the map manager last. Any exception thrown while
    // resolving it stops construction after the other four values have already been obtained.
    return clubsPresenter(module, accountLogicProvider.get(), clubLogicProvider.get(), serverPrefsProvider.get(), pinnableInfoSenderProvider.get(), mapManagerProvider.get());
  }

  public static PresenterModule_ClubsPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<ClubLogic> clubLogicProvider,
      Provider<ServerPrefs> serverPrefsProvider, Provider<PinnableInfoSender> pinnableInfoSenderProvider,
      Provider<MapManager> mapManagerProvider) {
    // Gives the same result as calling the constructor; no dependency is resolved here.
    return new PresenterModule_ClubsPresenterFactory(module, accountLogicProvider, clubLogicProvider, serverPrefsProvider, pinnableInfoSenderProvider, mapManagerProvider);
  }

  public static ClubsPresenter clubsPresenter(PresenterModule instance,
      AccountLogic accountLogic, ClubLogic clubLogic, ServerPrefs serverPrefs,
      PinnableInfoSender pinnableInfoSender, MapManager mapManager) {
    // A null from clubsPresenter becomes a NullPointerException; a non-null presenter is returned
    // as is.
    return Preconditions.checkNotNullFromProvides(instance.clubsPresenter(accountLogic, clubLogic, serverPrefs, pinnableInfoSender, mapManager));
  }
}
