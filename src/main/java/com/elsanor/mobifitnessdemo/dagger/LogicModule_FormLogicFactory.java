/*
 * Assembles FormLogic from five dependencies, two of them other logic objects, by calling
 * LogicModule.formLogic. The constructor and create take the module plus five providers in a fixed
 * order. get() resolves all five and forwards them through the static formLogic helper, which
 * throws if the module returns null. Because AccountLogic and ClubLogic are themselves obtained
 * from providers, their construction runs before FormLogic's whenever get() is called.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.FormLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_FormLogicFactory implements Factory<FormLogic> {
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<ClubPrefs> clubPrefsProvider;

  private final Provider<AccountPrefs> accountPrefsProvider;

  /**
   * The AccountLogic and ClubLogic providers are resolved fourth and fifth, matching the parameter
   * order of formLogic.
   */
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  public LogicModule_FormLogicFactory(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider,
      Provider<AccountPrefs> accountPrefsProvider,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ClubLogic> clubLogicProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.clubPrefsProvider = clubPrefsProvider;
    this.accountPrefsProvider = accountPrefsProvider;
    this.accountLogicProvider = accountLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
  }

  @Override
  public FormLogic get() {
    return formLogic(module, serverApiProvider.get(), clubPrefsProvider.get(), accountPrefsProvider.get(), accountLogicProvider.get(), clubLogicProvider.get());
  }

  public static LogicModule_FormLogicFactory create(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider,
      Provider<AccountPrefs> accountPrefsProvider,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ClubLogic> clubLogicProvider) {
    // Same as calling the constructor. Each provider has a different type argument, so passing two
    // of them in swapped positions fails to compile instead of mixing up dependencies.
    return new LogicModule_FormLogicFactory(module, serverApiProvider, clubPrefsProvider, accountPrefsProvider, accountLogicProvider, clubLogicProvider);
  }

  public static FormLogic formLogic(LogicModule instance, ServerApi serverApi, ClubPrefs clubPrefs, AccountPrefs accountPrefs, AccountLogic accountLogic, ClubLogic clubLogic) {
    // The module receives the values in the same order as this method's parameters after instance.
    // A null result becomes NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.formLogic(serverApi, clubPrefs, accountPrefs, accountLogic, clubLogic));
  }
}
