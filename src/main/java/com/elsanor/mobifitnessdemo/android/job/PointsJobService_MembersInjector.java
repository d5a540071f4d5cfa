/*
 * Fills the accountLogic and franchisePrefs fields of an already constructed PointsJobService from
 * two providers. injectMembers reads each provider once per call and sets the account logic before
 * the franchise preferences. The static inject methods each set one field with a value the caller
 * supplies, and create only wraps the providers.
 */
package com.elsanor.mobifitnessdemo.android.job;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PointsJobService_MembersInjector implements MembersInjector<PointsJobService> {
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  public PointsJobService_MembersInjector(
      Provider<AccountLogic> accountLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
  }

  public static MembersInjector<PointsJobService> create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    return new PointsJobService_MembersInjector(accountLogicProvider, franchisePrefsProvider);
  }

  @Override
  public void injectMembers(PointsJobService instance) {
    injectAccountLogic(instance, accountLogicProvider.get());
    injectFranchisePrefs(instance, franchisePrefsProvider.get());
  }

  public static void injectAccountLogic(
      PointsJobService instance, AccountLogic accountLogic) {
    instance.accountLogic = accountLogic;
  }

  public static void injectFranchisePrefs(
      PointsJobService instance, FranchisePrefs franchisePrefs) {
    instance.franchisePrefs = franchisePrefs;
  }
}
