/*
 * Fills the injectable members of a NavigationFragment from seven Dagger providers. injectMembers
 * first sets the Android injector through DaggerFragment's injector. It then sets franchise, club
 * and app preferences, then the spelling resource helper, then customer properties, and finally
 * the navigation presenter. Each value goes through a public static setter that writes the
 * fragment field directly. Because the presenter is fetched last, any work its provider does to
 * build it happens after the other fields are set. This injector passes the presenter nothing.
 */
package com.elsanor.mobifitnessdemo.ui.common;

import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;
import com.elsanor.mobifitnessdemo.mvp.presenter.NavigationPresenter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class NavigationFragment_MembersInjector implements MembersInjector<NavigationFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<ClubPrefs> clubPrefsProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  private final Provider<SpellingResHelper> spellingResHelperProvider;

  private final Provider<CustomerProperties> customerPropertiesProvider;

  /**
   * Supplies the NavigationPresenter; it is asked once per injectMembers call, so whether
   * fragments share a presenter depends on the provider's scope.
   */
  private final Provider<NavigationPresenter> presenterProvider;

  /**
   * Only stores the providers; no preference object or presenter is created until injectMembers
   * runs.
   */
  public NavigationFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<ClubPrefs> clubPrefsProvider,
      Provider<AppPrefs> appPrefsProvider,
      Provider<SpellingResHelper> spellingResHelperProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<NavigationPresenter> presenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.clubPrefsProvider = clubPrefsProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.spellingResHelperProvider = spellingResHelperProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Static factory that returns the same injector as the constructor, typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<NavigationFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<ClubPrefs> clubPrefsProvider,
      Provider<AppPrefs> appPrefsProvider,
      Provider<SpellingResHelper> spellingResHelperProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<NavigationPresenter> presenterProvider) {
    return new NavigationFragment_MembersInjector(
        androidInjectorProvider,
        franchisePrefsProvider,
        clubPrefsProvider,
        appPrefsProvider,
        spellingResHelperProvider,
        customerPropertiesProvider,
        presenterProvider);
  }

  @Override
  public void injectMembers(NavigationFragment instance) {
    // The Android injector field belongs to the DaggerFragment base, so its setter comes from that
    // base's injector rather than from this class.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectFranchisePrefs(instance, franchisePrefsProvider.get());
    injectClubPrefs(instance, clubPrefsProvider.get());
    injectAppPrefs(instance, appPrefsProvider.get());
    injectSpellingResHelper(instance, spellingResHelperProvider.get());
    injectCustomerProperties(instance, customerPropertiesProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectFranchisePrefs(NavigationFragment instance, FranchisePrefs franchisePrefs) {
    // Direct assignment into the fragment; repeating injectMembers overwrites every field with
    // newly fetched provider values.
    instance.franchisePrefs = franchisePrefs;
  }

  public static void injectClubPrefs(NavigationFragment instance, ClubPrefs clubPrefs) {
    instance.clubPrefs = clubPrefs;
  }

  public static void injectAppPrefs(NavigationFragment instance, AppPrefs appPrefs) {
    instance.appPrefs = appPrefs;
  }

  public static void injectSpellingResHelper(
      NavigationFragment instance, SpellingResHelper spellingResHelper) {
    instance.spellingResHelper = spellingResHelper;
  }

  public static void injectCustomerProperties(
      NavigationFragment instance, CustomerProperties customerProperties) {
    instance.customerProperties = customerProperties;
  }

  public static void injectPresenter(NavigationFragment instance, NavigationPresenter presenter) {
    // Stored as given, with no null check; the presenter gets no reference to the fragment here.
    instance.presenter = presenter;
  }
}
