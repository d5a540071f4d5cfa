/*
 * Sets the injected members of a RentHallDescriptionFragment from seven stored providers, taking
 * one value from each on every injectMembers call. The Android injector, four design values and a
 * SimplePresenter go to the shared helpers. The RentLogic is written by this class into the
 * fragment's rentLogic field, last in the sequence.
 */
package com.elsanor.mobifitnessdemo.ui.fragment;

import com.elsanor.mobifitnessdemo.domain.model.logic.RentLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;
import com.elsanor.mobifitnessdemo.mvp.presenter.SimplePresenter;
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment_MembersInjector;
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class RentHallDescriptionFragment_MembersInjector implements MembersInjector<RentHallDescriptionFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<CustomerProperties> customerPropertiesProvider;

  private final Provider<SpellingResHelper> spellingResHelperProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<AccountPrefs> accountPrefsProvider;

  /**
   * Typed as the generic SimplePresenter rather than a presenter named after this fragment, and
   * passed to the same presenter helper.
   */
  private final Provider<SimplePresenter> presenterProvider;

  private final Provider<RentLogic> rentLogicProvider;

  /**
   * Nothing is validated, so a provider passed as null is kept and only causes a
   * NullPointerException once injectMembers calls get on it.
   */
  public RentHallDescriptionFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<SpellingResHelper> spellingResHelperProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<AccountPrefs> accountPrefsProvider,
      Provider<SimplePresenter> presenterProvider,
      Provider<RentLogic> rentLogicProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.spellingResHelperProvider = spellingResHelperProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.accountPrefsProvider = accountPrefsProvider;
    this.presenterProvider = presenterProvider;
    this.rentLogicProvider = rentLogicProvider;
  }

  /**
   * Delegates to the constructor with identical argument order and keeps no reference to the
   * instance it returns.
   */
  public static MembersInjector<RentHallDescriptionFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<SpellingResHelper> spellingResHelperProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<AccountPrefs> accountPrefsProvider,
      Provider<SimplePresenter> presenterProvider,
      Provider<RentLogic> rentLogicProvider) {
    return new RentHallDescriptionFragment_MembersInjector(androidInjectorProvider, customerPropertiesProvider, spellingResHelperProvider, franchisePrefsProvider, accountPrefsProvider, presenterProvider, rentLogicProvider);
  }

  /**
   * If a fragment is injected twice, every provider is asked again and each field is replaced. If
   * one get throws, the fields set before it keep their new values and the later ones keep their
   * old.
   */
  @Override
  public void injectMembers(RentHallDescriptionFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    DesignFragment_MembersInjector.injectCustomerProperties(instance, customerPropertiesProvider.get());
    DesignFragment_MembersInjector.injectSpellingResHelper(instance, spellingResHelperProvider.get());
    DesignFragment_MembersInjector.injectFranchisePrefs(instance, franchisePrefsProvider.get());
    DesignFragment_MembersInjector.injectAccountPrefs(instance, accountPrefsProvider.get());
    DesignMvpFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectRentLogic(instance, rentLogicProvider.get());
  }

  /**
   * Needs rentLogic in RentHallDescriptionFragment to be non-private and reachable from this
   * package, since it assigns the field directly. Any value, null included, is stored unchanged.
   */
  public static void injectRentLogic(RentHallDescriptionFragment instance, RentLogic rentLogic) {
    instance.rentLogic = rentLogic;
  }
}
