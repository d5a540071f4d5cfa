/*
 * Wires a RegistrationFragment's dependencies from seven providers held in final fields, resolved
 * in one pass by injectMembers. The Android injector, customer properties, spelling helper,
 * franchise and account preferences, and the RegistrationFormPresenter are handed to helpers
 * shared with other fragments. The ServiceManager, specific to this fragment, is set by
 * injectServiceManager at the end.
 */
package com.elsanor.mobifitnessdemo.ui.fragment;

import com.elsanor.mobifitnessdemo.android.integration.ServiceManager;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;
import com.elsanor.mobifitnessdemo.mvp.presenter.RegistrationFormPresenter;
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment_MembersInjector;
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class RegistrationFragment_MembersInjector implements MembersInjector<RegistrationFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<CustomerProperties> customerPropertiesProvider;

  private final Provider<SpellingResHelper> spellingResHelperProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<AccountPrefs> accountPrefsProvider;

  private final Provider<RegistrationFormPresenter> presenterProvider;

  private final Provider<ServiceManager> serviceManagerProvider;

  /**
   * Assigns each provider to its matching final field. No value is produced yet, so no provider
   * does any work until injection time.
   */
  public RegistrationFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<SpellingResHelper> spellingResHelperProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<AccountPrefs> accountPrefsProvider,
      Provider<RegistrationFormPresenter> presenterProvider,
      Provider<ServiceManager> serviceManagerProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.spellingResHelperProvider = spellingResHelperProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.accountPrefsProvider = accountPrefsProvider;
    this.presenterProvider = presenterProvider;
    this.serviceManagerProvider = serviceManagerProvider;
  }

  /**
   * Returns a new instance on every call. The return type is the MembersInjector interface, so
   * callers depend only on injectMembers.
   */
  public static MembersInjector<RegistrationFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<SpellingResHelper> spellingResHelperProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<AccountPrefs> accountPrefsProvider,
      Provider<RegistrationFormPresenter> presenterProvider,
      Provider<ServiceManager> serviceManagerProvider) {
    return new RegistrationFragment_MembersInjector(androidInjectorProvider, customerPropertiesProvider, spellingResHelperProvider, franchisePrefsProvider, accountPrefsProvider, presenterProvider, serviceManagerProvider);
  }

  /**
   * Expects a non-null fragment, since injectServiceManager writes to its field. Each provider is
   * queried exactly once per call, in the order the fields are declared above.
   */
  @Override
  public void injectMembers(RegistrationFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    DesignFragment_MembersInjector.injectCustomerProperties(instance, customerPropertiesProvider.get());
    DesignFragment_MembersInjector.injectSpellingResHelper(instance, spellingResHelperProvider.get());
    DesignFragment_MembersInjector.injectFranchisePrefs(instance, franchisePrefsProvider.get());
    DesignFragment_MembersInjector.injectAccountPrefs(instance, accountPrefsProvider.get());
    DesignMvpFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // Runs after the presenter has been set, so the presenter is already on the fragment when the
    // ServiceManager arrives. Swapping these lines changes that order.
    injectServiceManager(instance, serviceManagerProvider.get());
  }

  /**
   * A direct assignment to instance.serviceManager, so that field must not be private. It
   * overwrites any earlier value without checking it.
   */
  public static void injectServiceManager(RegistrationFragment instance,
      ServiceManager serviceManager) {
    instance.serviceManager = serviceManager;
  }
}
