/*
 * Supplies PrizesPresenter to Dagger by forwarding AccountLogic, FormLogic and ClubLogic to
 * PresenterModule.prizesPresenter. The module and three providers are fixed when the factory is
 * built. Each get() resolves the providers in that order and routes them through the static
 * method, which rejects a null presenter.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.FormLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.PrizesPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_PrizesPresenterFactory implements Factory<PrizesPresenter> {
  /**
   * Receiver of the provides call; the same instance is used for every presenter this factory
   * builds.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * FormLogic is unique to this factory among those here, and it sits between account and club
   * logic in the module signature.
   */
  private final Provider<FormLogic> formLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  public PresenterModule_PrizesPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<FormLogic> formLogicProvider,
      Provider<ClubLogic> clubLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.formLogicProvider = formLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
  }

  @Override
  public PrizesPresenter get() {
    // Providers are resolved left to right, account, form, club, and a failure in one skips the
    // rest and the module call.
    return prizesPresenter(module, accountLogicProvider.get(), formLogicProvider.get(), clubLogicProvider.get());
  }

  public static PresenterModule_PrizesPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<FormLogic> formLogicProvider,
      Provider<ClubLogic> clubLogicProvider) {
    // Mirrors the constructor; arguments are not validated.
    return new PresenterModule_PrizesPresenterFactory(module, accountLogicProvider, formLogicProvider, clubLogicProvider);
  }

  public static PrizesPresenter prizesPresenter(PresenterModule instance, AccountLogic accountLogic,
      FormLogic formLogic, ClubLogic clubLogic) {
    // Throws NullPointerException instead of returning null when prizesPresenter yields nothing.
    return Preconditions.checkNotNullFromProvides(instance.prizesPresenter(accountLogic, formLogic, clubLogic));
  }
}
