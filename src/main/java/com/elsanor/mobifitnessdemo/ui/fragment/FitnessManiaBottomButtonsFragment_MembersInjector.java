/*
 * Injects a FitnessManiaBottomButtonsFragment with seven dependencies taken from providers given
 * at construction. Every injectMembers call asks each provider for a value once and then hands
 * that value to a setter. The Android injector and the four design dependencies go to
 * DesignFragment-level and DaggerFragment-level setters, the FitnessManiaBottomButtonsPresenter
 * goes to the MVP fragment setter, and the club preferences are set by this class.
 */
package com.elsanor.mobifitnessdemo.ui.fragment;

import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;
import com.elsanor.mobifitnessdemo.mvp.presenter.FitnessManiaBottomButtonsPresenter;
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment_MembersInjector;
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

/**
 * Holds only its providers, so the same injector can be applied repeatedly or to different
 * fragment instances.
 */
public final class FitnessManiaBottomButtonsFragment_MembersInjector implements MembersInjector<FitnessManiaBottomButtonsFragment> {
    private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;
    private final Provider<CustomerProperties> customerPropertiesProvider;
    private final Provider<SpellingResHelper> spellingResHelperProvider;
    private final Provider<FranchisePrefs> franchisePrefsProvider;
    private final Provider<AccountPrefs> accountPrefsProvider;
    /**
     * Supplies the fragment's presenter; its value reaches the fragment through
     * DesignMvpFragment_MembersInjector, not through a setter in this class.
     */
    private final Provider<FitnessManiaBottomButtonsPresenter> presenterProvider;
    /**
     * This is the one dependency stored by this class's own setter.
     */
    private final Provider<ClubPrefs> clubPrefsProvider;

    /**
     * Keeps the seven providers unresolved until injection; passing null for any of them causes a
     * NullPointerException only when injectMembers calls get() on it.
     */
    public FitnessManiaBottomButtonsFragment_MembersInjector(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<CustomerProperties> customerPropertiesProvider, Provider<SpellingResHelper> spellingResHelperProvider, Provider<FranchisePrefs> franchisePrefsProvider, Provider<AccountPrefs> accountPrefsProvider, Provider<FitnessManiaBottomButtonsPresenter> presenterProvider, Provider<ClubPrefs> clubPrefsProvider) {
        this.androidInjectorProvider = androidInjectorProvider;
        this.customerPropertiesProvider = customerPropertiesProvider;
        this.spellingResHelperProvider = spellingResHelperProvider;
        this.franchisePrefsProvider = franchisePrefsProvider;
        this.accountPrefsProvider = accountPrefsProvider;
        this.presenterProvider = presenterProvider;
        this.clubPrefsProvider = clubPrefsProvider;
    }

    /**
     * Factory with the same parameters as the constructor, returning the injector through the
     * MembersInjector interface.
     */
    public static MembersInjector<FitnessManiaBottomButtonsFragment> create(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<CustomerProperties> customerPropertiesProvider, Provider<SpellingResHelper> spellingResHelperProvider, Provider<FranchisePrefs> franchisePrefsProvider, Provider<AccountPrefs> accountPrefsProvider, Provider<FitnessManiaBottomButtonsPresenter> presenterProvider, Provider<ClubPrefs> clubPrefsProvider) {
        return new FitnessManiaBottomButtonsFragment_MembersInjector(androidInjectorProvider, customerPropertiesProvider, spellingResHelperProvider, franchisePrefsProvider, accountPrefsProvider, presenterProvider, clubPrefsProvider);
    }

    /**
     * Shared base-fragment fields are filled first, then the presenter, then clubPrefs, so the
     * fields of supertypes are injected before the fields of subtypes, as javax.inject expects. A
     * second call fetches fresh provider values and overwrites all seven fields.
     */
    @Override public void injectMembers(FitnessManiaBottomButtonsFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
        DesignFragment_MembersInjector.injectCustomerProperties(instance, customerPropertiesProvider.get());
        DesignFragment_MembersInjector.injectSpellingResHelper(instance, spellingResHelperProvider.get());
        DesignFragment_MembersInjector.injectFranchisePrefs(instance, franchisePrefsProvider.get());
        DesignFragment_MembersInjector.injectAccountPrefs(instance, accountPrefsProvider.get());
        DesignMvpFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
        injectClubPrefs(instance, clubPrefsProvider.get());
    }

    /**
     * Writes clubPrefs directly on the instance, which needs that field to be non-private; a null
     * argument is kept as is.
     */
    public static void injectClubPrefs(FitnessManiaBottomButtonsFragment instance, ClubPrefs clubPrefs) {
        instance.clubPrefs = clubPrefs;
    }
}
