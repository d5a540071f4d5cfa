/*
 * Injects a ProfileServiceDetailsFragment from seven providers stored at construction, each asked
 * for a value once per injectMembers call. Six values go through the shared helpers for the
 * Android injector, the design values and a ServiceKitPresenter. The seventh, the app preferences,
 * is assigned to the fragment's appPrefs field by this class's own static method, after all the
 * others.
 */
package com.elsanor.mobifitnessdemo.ui.fragment;

import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;
import com.elsanor.mobifitnessdemo.mvp.presenter.ServiceKitPresenter;
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment_MembersInjector;
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class ProfileServiceDetailsFragment_MembersInjector implements MembersInjector<ProfileServiceDetailsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<CustomerProperties> customerPropertiesProvider;

  private final Provider<SpellingResHelper> spellingResHelperProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<AccountPrefs> accountPrefsProvider;

  private final Provider<ServiceKitPresenter> presenterProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  /**
   * The parameter order here fixes the order in which create must pass the providers. The fields
   * are final, so a given injector always uses the same seven providers.
   */
  public ProfileServiceDetailsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<SpellingResHelper> spellingResHelperProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<AccountPrefs> accountPrefsProvider,
      Provider<ServiceKitPresenter> presenterProvider,
      Provider<AppPrefs> appPrefsProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.spellingResHelperProvider = spellingResHelperProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.accountPrefsProvider = accountPrefsProvider;
    this.presenterProvider = presenterProvider;
    this.appPrefsProvider = appPrefsProvider;
  }

  public static MembersInjector<ProfileServiceDetailsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<SpellingResHelper> spellingResHelperProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<AccountPrefs> accountPrefsProvider,
      Provider<ServiceKitPresenter> presenterProvider,
      Provider<AppPrefs> appPrefsProvider) {
    return new ProfileServiceDetailsFragment_MembersInjector(androidInjectorProvider, customerPropertiesProvider, spellingResHelperProvider, franchisePrefsProvider, accountPrefsProvider, presenterProvider, appPrefsProvider);
  }

  /**
   * No provider result is cached between calls, so a second injection fetches new values and
   * replaces every field. A provider that throws stops the sequence, leaving the members before it
   * set and the rest untouched.
   */
  @Override
  public void injectMembers(ProfileServiceDetailsFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    DesignFragment_MembersInjector.injectCustomerProperties(instance, customerPropertiesProvider.get());
    DesignFragment_MembersInjector.injectSpellingResHelper(instance, spellingResHelperProvider.get());
    DesignFragment_MembersInjector.injectFranchisePrefs(instance, franchisePrefsProvider.get());
    DesignFragment_MembersInjector.injectAccountPrefs(instance, accountPrefsProvider.get());
    // The presenter type is ServiceKitPresenter rather than one named after the fragment, and it
    // goes to the shared presenter helper.
    DesignMvpFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectAppPrefs(instance, appPrefsProvider.get());
  }

  /**
   * A plain field write with no null check. appPrefs on the fragment must remain accessible from
   * this package for the assignment to compile.
   */
  public static void injectAppPrefs(ProfileServiceDetailsFragment instance, AppPrefs appPrefs) {
    instance.appPrefs = appPrefs;
  }
}
