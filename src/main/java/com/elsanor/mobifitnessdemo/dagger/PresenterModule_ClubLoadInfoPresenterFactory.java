/*
 * Supplies a ClubLoadInfoPresenter by resolving ClubLogic and AccountLogic from their providers on
 * every get call. Those values go to the PresenterModule's clubLoadInfoPresenter method, and a
 * null result is rejected. The static clubLoadInfoPresenter can also be called directly with
 * values that are already resolved.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubLoadInfoPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ClubLoadInfoPresenterFactory implements Factory<ClubLoadInfoPresenter> {
  private final PresenterModule module;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  public PresenterModule_ClubLoadInfoPresenterFactory(PresenterModule module,
      Provider<ClubLogic> clubLogicProvider, Provider<AccountLogic> accountLogicProvider) {
    this.module = module;
    this.clubLogicProvider = clubLogicProvider;
    this.accountLogicProvider = accountLogicProvider;
  }

  @Override
  public ClubLoadInfoPresenter get() {
    // Club logic is resolved before account logic because that is the order the module method's
    // parameters take.
    return clubLoadInfoPresenter(module, clubLogicProvider.get(), accountLogicProvider.get());
  }

  public static PresenterModule_ClubLoadInfoPresenterFactory create(PresenterModule module,
      Provider<ClubLogic> clubLogicProvider, Provider<AccountLogic> accountLogicProvider) {
    return new PresenterModule_ClubLoadInfoPresenterFactory(module, clubLogicProvider, accountLogicProvider);
  }

  public static ClubLoadInfoPresenter clubLoadInfoPresenter(PresenterModule instance,
      ClubLogic clubLogic, AccountLogic accountLogic) {
    // Throws NullPointerException if the module method yields null, so a null presenter is never
    // handed on.
    return Preconditions.checkNotNullFromProvides(instance.clubLoadInfoPresenter(clubLogic, accountLogic));
  }
}
