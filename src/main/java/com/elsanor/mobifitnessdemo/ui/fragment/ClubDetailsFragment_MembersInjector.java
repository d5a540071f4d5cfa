/*
 * Fills the injectable fields of a ClubDetailsFragment from seven providers held by this injector.
 * The providers are stored when the injector is built, either directly or through create, and each
 * injectMembers call pulls one value from every provider with get() and passes it to a setter. Six
 * of those values go through static setters in DaggerFragment_MembersInjector,
 * DesignFragment_MembersInjector and DesignMvpFragment_MembersInjector. Only the map manager is
 * assigned by this class itself.
 */
package com.elsanor.mobifitnessdemo.ui.fragment;

import com.elsanor.mobifitnessdemo.android.integration.MapManager;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubPresenter;
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment_MembersInjector;
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

/**
 * Its only state is the final providers, so one injector can be reused for any number of fragment
 * instances.
 */
public final class ClubDetailsFragment_MembersInjector implements MembersInjector<ClubDetailsFragment> {
    private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;
    private final Provider<CustomerProperties> customerPropertiesProvider;
    private final Provider<SpellingResHelper> spellingResHelperProvider;
    private final Provider<FranchisePrefs> franchisePrefsProvider;
    private final Provider<AccountPrefs> accountPrefsProvider;
    private final Provider<ClubPresenter> presenterProvider;
    /**
     * This is the only dependency that this class writes itself; the other six providers feed
     * setters that belong to shared injectors.
     */
    private final Provider<MapManager> mapManagerProvider;

    /**
     * Only stores the providers and resolves nothing yet. A null provider is accepted here and
     * fails later with a NullPointerException at its get() call inside injectMembers.
     */
    public ClubDetailsFragment_MembersInjector(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<CustomerProperties> customerPropertiesProvider, Provider<SpellingResHelper> spellingResHelperProvider, Provider<FranchisePrefs> franchisePrefsProvider, Provider<AccountPrefs> accountPrefsProvider, Provider<ClubPresenter> presenterProvider, Provider<MapManager> mapManagerProvider) {
        this.androidInjectorProvider = androidInjectorProvider;
        this.customerPropertiesProvider = customerPropertiesProvider;
        this.spellingResHelperProvider = spellingResHelperProvider;
        this.franchisePrefsProvider = franchisePrefsProvider;
        this.accountPrefsProvider = accountPrefsProvider;
        this.presenterProvider = presenterProvider;
        this.mapManagerProvider = mapManagerProvider;
    }

    /**
     * Static factory that builds the same injector as the constructor but returns it as the
     * MembersInjector interface, so callers need not depend on this concrete class.
     */
    public static MembersInjector<ClubDetailsFragment> create(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<CustomerProperties> customerPropertiesProvider, Provider<SpellingResHelper> spellingResHelperProvider, Provider<FranchisePrefs> franchisePrefsProvider, Provider<AccountPrefs> accountPrefsProvider, Provider<ClubPresenter> presenterProvider, Provider<MapManager> mapManagerProvider) {
        return new ClubDetailsFragment_MembersInjector(androidInjectorProvider, customerPropertiesProvider, spellingResHelperProvider, franchisePrefsProvider, accountPrefsProvider, presenterProvider, mapManagerProvider);
    }

    /**
     * The shared Android and design fields are set first, then the presenter, then the map
     * manager, which follows the javax.inject rule that supertype members are injected before
     * subtype members. Each get() runs just before its assignment, so if a provider throws, the
     * fields before it are already set and the later ones are left as they were.
     */
    @Override public void injectMembers(ClubDetailsFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
        DesignFragment_MembersInjector.injectCustomerProperties(instance, customerPropertiesProvider.get());
        DesignFragment_MembersInjector.injectSpellingResHelper(instance, spellingResHelperProvider.get());
        DesignFragment_MembersInjector.injectFranchisePrefs(instance, franchisePrefsProvider.get());
        DesignFragment_MembersInjector.injectAccountPrefs(instance, accountPrefsProvider.get());
        DesignMvpFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
        injectMapManager(instance, mapManagerProvider.get());
    }

    /**
     * Assigns the field directly, so mapManager in ClubDetailsFragment must stay visible to this
     * package. A null argument is stored as is, because nothing checks it.
     */
    public static void injectMapManager(ClubDetailsFragment instance, MapManager mapManager) {
        instance.mapManager = mapManager;
    }
}
