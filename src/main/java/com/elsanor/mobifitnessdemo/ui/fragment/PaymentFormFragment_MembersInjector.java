/*
 * Populates a PaymentFormFragment's injected fields from seven javax.inject providers.
 * Construction, either directly or through create, only keeps the providers, and nothing is
 * fetched until injectMembers runs. That method takes one value from each provider and passes them
 * on in a fixed order: the Android injector, four shared design values, the presenter, and last
 * the payment manager, which it writes into the fragment's own field.
 */
package com.elsanor.mobifitnessdemo.ui.fragment;

import com.elsanor.mobifitnessdemo.android.integration.PaymentManager;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;
import com.elsanor.mobifitnessdemo.mvp.presenter.PaymentFormPresenter;
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment_MembersInjector;
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class PaymentFormFragment_MembersInjector implements MembersInjector<PaymentFormFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<CustomerProperties> customerPropertiesProvider;

  private final Provider<SpellingResHelper> spellingResHelperProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<AccountPrefs> accountPrefsProvider;

  private final Provider<PaymentFormPresenter> presenterProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  /**
   * Keeps the providers without calling get or checking them for null, so a null provider only
   * surfaces later, as a NullPointerException when injectMembers calls get on it.
   */
  public PaymentFormFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<SpellingResHelper> spellingResHelperProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<AccountPrefs> accountPrefsProvider,
      Provider<PaymentFormPresenter> presenterProvider,
      Provider<PaymentManager> paymentManagerProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.spellingResHelperProvider = spellingResHelperProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.accountPrefsProvider = accountPrefsProvider;
    this.presenterProvider = presenterProvider;
    this.paymentManagerProvider = paymentManagerProvider;
  }

  /**
   * Takes the same argument order as the constructor. Each parameter has a distinct generic type,
   * so passing them out of order fails to compile instead of mixing up dependencies.
   */
  public static MembersInjector<PaymentFormFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<SpellingResHelper> spellingResHelperProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<AccountPrefs> accountPrefsProvider,
      Provider<PaymentFormPresenter> presenterProvider,
      Provider<PaymentManager> paymentManagerProvider) {
    return new PaymentFormFragment_MembersInjector(androidInjectorProvider, customerPropertiesProvider, spellingResHelperProvider, franchisePrefsProvider, accountPrefsProvider, presenterProvider, paymentManagerProvider);
  }

  /**
   * Each call invokes get on every provider again, so injecting the same fragment twice overwrites
   * all seven fields with whatever the providers return at that moment. Base-type members are set
   * before the payment manager.
   */
  @Override
  public void injectMembers(PaymentFormFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    DesignFragment_MembersInjector.injectCustomerProperties(instance, customerPropertiesProvider.get());
    DesignFragment_MembersInjector.injectSpellingResHelper(instance, spellingResHelperProvider.get());
    DesignFragment_MembersInjector.injectFranchisePrefs(instance, franchisePrefsProvider.get());
    DesignFragment_MembersInjector.injectAccountPrefs(instance, accountPrefsProvider.get());
    DesignMvpFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectPaymentManager(instance, paymentManagerProvider.get());
  }

  /**
   * Writes the field directly rather than through a setter, so paymentManager in
   * PaymentFormFragment must stay non-private and reachable from this package, or this line stops
   * compiling.
   */
  public static void injectPaymentManager(PaymentFormFragment instance,
      PaymentManager paymentManager) {
    instance.paymentManager = paymentManager;
  }
}
