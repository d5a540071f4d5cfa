/*
 * Sets the injectable fields of a ClubsMapFragment from six providers. The fields are written in a
 * fixed order: the Android injector, then four shared design dependencies through
 * DesignFragment_MembersInjector, then the map manager, which this class assigns itself. Unlike
 * the club details injector, no presenter is provided, so the MVP presenter setter is never called
 * for this fragment.
 */
package com.elsanor.mobifitnessdemo.ui.fragment;

import com.elsanor.mobifitnessdemo.android.integration.MapManager;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

/**
 * Holds nothing but the providers, so injecting several fragments with one instance shares no
 * other state between them.
 */
public final class ClubsMapFragment_MembersInjector implements MembersInjector<ClubsMapFragment> {
    private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;
    private final Provider<CustomerProperties> customerPropertiesProvider;
    private final Provider<SpellingResHelper> spellingResHelperProvider;
    private final Provider<FranchisePrefs> franchisePrefsProvider;
    private final Provider<AccountPrefs> accountPrefsProvider;
    /**
     * This is the one provider whose value is stored by this class rather than by a shared
     * base-fragment injector.
     */
    private final Provider<MapManager> mapManagerProvider;

    /**
     * Resolves no provider here; values are pulled only when injectMembers runs, and a null
     * provider surfaces there as a NullPointerException.
     */
    public ClubsMapFragment_MembersInjector(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<CustomerProperties> customerPropertiesProvider, Provider<SpellingResHelper> spellingResHelperProvider, Provider<FranchisePrefs> franchisePrefsProvider, Provider<AccountPrefs> accountPrefsProvider, Provider<MapManager> mapManagerProvider) {
        this.androidInjectorProvider = androidInjectorProvider;
        this.customerPropertiesProvider = customerPropertiesProvider;
        this.spellingResHelperProvider = spellingResHelperProvider;
        this.franchisePrefsProvider = franchisePrefsProvider;
        this.accountPrefsProvider = accountPrefsProvider;
        this.mapManagerProvider = mapManagerProvider;
    }

    /**
     * Returns a new injector built from the same six providers, typed as MembersInjector so
     * callers bind to the interface.
     */
    public static MembersInjector<ClubsMapFragment> create(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<CustomerProperties> customerPropertiesProvider, Provider<SpellingResHelper> spellingResHelperProvider, Provider<FranchisePrefs> franchisePrefsProvider, Provider<AccountPrefs> accountPrefsProvider, Provider<MapManager> mapManagerProvider) {
        return new ClubsMapFragment_MembersInjector(androidInjectorProvider, customerPropertiesProvider, spellingResHelperProvider, franchisePrefsProvider, accountPrefsProvider, mapManagerProvider);
    }

    /**
     * Base-level fields come first and the map manager last, matching the supertype-before-subtype
     * order of javax.inject. Every call fetches a value from each provider again, so re-injecting
     * an instance overwrites all six fields with whatever the providers return at that moment.
     */
    @Override public void injectMembers(ClubsMapFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
        DesignFragment_MembersInjector.injectCustomerProperties(instance, customerPropertiesProvider.get());
        DesignFragment_MembersInjector.injectSpellingResHelper(instance, spellingResHelperProvider.get());
        DesignFragment_MembersInjector.injectFranchisePrefs(instance, franchisePrefsProvider.get());
        DesignFragment_MembersInjector.injectAccountPrefs(instance, accountPrefsProvider.get());
        injectMapManager(instance, mapManagerProvider.get());
    }

    /**
     * Direct field write, so the mapManager field of ClubsMapFragment cannot be private; null is
     * stored without a check.
     */
    public static void injectMapManager(ClubsMapFragment instance, MapManager mapManager) {
        instance.mapManager = mapManager;
    }
}
