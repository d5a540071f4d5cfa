/*
 * Supplies a ProfileDocumentsFragment with its dependencies, which arrive as seven providers and
 * are resolved only when injectMembers runs. That method asks each provider once and gives the
 * first six values to the shared helpers for the Android injector, the design values and the
 * ProfileDocumentsPresenter. It then sets the crash reporting service on the fragment itself. The
 * injector holds no per-fragment state, so one instance can serve many fragments.
 */
package com.elsanor.mobifitnessdemo.ui.fragment;

import com.elsanor.mobifitnessdemo.android.integration.CrashReportingService;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileDocumentsPresenter;
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment_MembersInjector;
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class ProfileDocumentsFragment_MembersInjector implements MembersInjector<ProfileDocumentsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<CustomerProperties> customerPropertiesProvider;

  private final Provider<SpellingResHelper> spellingResHelperProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<AccountPrefs> accountPrefsProvider;

  private final Provider<ProfileDocumentsPresenter> presenterProvider;

  private final Provider<CrashReportingService> crashReportingServiceProvider;

  /**
   * Only stores references and consults no provider, so building the injector is cheap and cannot
   * fail because a provider is not yet ready to supply a value.
   */
  public ProfileDocumentsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<SpellingResHelper> spellingResHelperProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<AccountPrefs> accountPrefsProvider,
      Provider<ProfileDocumentsPresenter> presenterProvider,
      Provider<CrashReportingService> crashReportingServiceProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.spellingResHelperProvider = spellingResHelperProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.accountPrefsProvider = accountPrefsProvider;
    this.presenterProvider = presenterProvider;
    this.crashReportingServiceProvider = crashReportingServiceProvider;
  }

  /**
   * Static entry point that returns the MembersInjector interface. It is a plain wrapper over the
   * constructor with no caching, so each call creates a separate injector.
   */
  public static MembersInjector<ProfileDocumentsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<SpellingResHelper> spellingResHelperProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<AccountPrefs> accountPrefsProvider,
      Provider<ProfileDocumentsPresenter> presenterProvider,
      Provider<CrashReportingService> crashReportingServiceProvider) {
    return new ProfileDocumentsFragment_MembersInjector(androidInjectorProvider, customerPropertiesProvider, spellingResHelperProvider, franchisePrefsProvider, accountPrefsProvider, presenterProvider, crashReportingServiceProvider);
  }

  @Override
  public void injectMembers(ProfileDocumentsFragment instance) {
    // The dagger.android helper stores the DispatchingAndroidInjector on the fragment. It comes
    // first, ahead of the design values and the presenter.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    DesignFragment_MembersInjector.injectCustomerProperties(instance, customerPropertiesProvider.get());
    DesignFragment_MembersInjector.injectSpellingResHelper(instance, spellingResHelperProvider.get());
    DesignFragment_MembersInjector.injectFranchisePrefs(instance, franchisePrefsProvider.get());
    DesignFragment_MembersInjector.injectAccountPrefs(instance, accountPrefsProvider.get());
    DesignMvpFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectCrashReportingService(instance, crashReportingServiceProvider.get());
  }

  /**
   * Static and independent of the stored providers, so it can set the field on any
   * ProfileDocumentsFragment. The direct assignment needs crashReportingService to be non-private
   * and visible within this package, and a null argument is stored as is.
   */
  public static void injectCrashReportingService(ProfileDocumentsFragment instance,
      CrashReportingService crashReportingService) {
    instance.crashReportingService = crashReportingService;
  }
}
