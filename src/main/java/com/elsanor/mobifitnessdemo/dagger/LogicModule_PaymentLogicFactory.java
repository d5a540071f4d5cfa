/*
 * Supplies PaymentLogic built by LogicModule.paymentLogic from a ServerApi and a CountryLogic.
 * get() resolves both providers on every call and routes them through the static paymentLogic
 * helper, which throws NullPointerException when the module returns null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_PaymentLogicFactory implements Factory<PaymentLogic> {
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  /**
   * CountryLogic comes through a provider, so its own construction runs during get() before
   * paymentLogic is called.
   */
  private final Provider<CountryLogic> countryLogicProvider;

  public LogicModule_PaymentLogicFactory(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<CountryLogic> countryLogicProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.countryLogicProvider = countryLogicProvider;
  }

  @Override
  public PaymentLogic get() {
    return paymentLogic(module, serverApiProvider.get(), countryLogicProvider.get());
  }

  public static LogicModule_PaymentLogicFactory create(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<CountryLogic> countryLogicProvider) {
    return new LogicModule_PaymentLogicFactory(module, serverApiProvider, countryLogicProvider);
  }

  public static PaymentLogic paymentLogic(LogicModule instance, ServerApi serverApi, CountryLogic countryLogic) {
    // Because of this null check, callers of get() and of this method never receive a null
    // PaymentLogic.
    return Preconditions.checkNotNullFromProvides(instance.paymentLogic(serverApi, countryLogic));
  }
}
