/*
 * Fills the injected fields of a BaseMvpFragment from five Dagger providers. injectMembers first
 * sets the Android injector through DaggerFragment's own injector helper. It then sets the four
 * preference and helper fields in turn, calling get() on each provider at injection time. The
 * static per-field setters assign the public fields directly, so a field can be set without
 * building an injector. The create factory forwards its arguments in the same positional order as
 * the constructor.
 */
package com.elsanor.mobifitnessdemo.activity;

import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;
import com.elsanor.mobifitnessdemo.mvp.Presenter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class BaseMvpFragment_MembersInjector<P extends Presenter> implements MembersInjector<BaseMvpFragment<P>>
{
    /**
     * One provider per injected field, plus the Android injector that belongs to the
     * DaggerFragment base.
     */
    private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;
    private final Provider<AppPrefs> appPrefsProvider;
    private final Provider<ClubPrefs> clubPrefsProvider;
    private final Provider<FranchisePrefs> franchisePrefsProvider;
    private final Provider<SpellingResHelper> spellingResHelperProvider;
    
    /**
     * The parameter order is android injector, franchise, spelling, club, then app, which differs
     * from the field order. create passes its arguments positionally, so the two must stay
     * aligned.
     */
    public BaseMvpFragment_MembersInjector(final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, final Provider<FranchisePrefs> franchisePrefsProvider, final Provider<SpellingResHelper> spellingResHelperProvider, final Provider<ClubPrefs> clubPrefsProvider, final Provider<AppPrefs> appPrefsProvider) {
        this.androidInjectorProvider = androidInjectorProvider;
        this.franchisePrefsProvider = franchisePrefsProvider;
        this.spellingResHelperProvider = spellingResHelperProvider;
        this.clubPrefsProvider = clubPrefsProvider;
        this.appPrefsProvider = appPrefsProvider;
    }
    
    /**
     * The type parameter only carries the fragment's presenter type through. The returned injector
     * works for any BaseMvpFragment of that P.
     */
    public static <P extends Presenter> MembersInjector<BaseMvpFragment<P>> create(final Provider<DispatchingAndroidInjector<Object>> provider, final Provider<FranchisePrefs> provider2, final Provider<SpellingResHelper> provider3, final Provider<ClubPrefs> provider4, final Provider<AppPrefs> provider5) {
        return new BaseMvpFragment_MembersInjector<P>(provider, provider2, provider3, provider4, provider5);
    }
    
    /**
     * A direct assignment with no null check, so a null from the provider is stored as is.
     */
    public static <P extends Presenter> void injectAppPrefs(final BaseMvpFragment<P> baseMvpFragment, final AppPrefs appPrefs) {
        baseMvpFragment.appPrefs = appPrefs;
    }
    
    public static <P extends Presenter> void injectClubPrefs(final BaseMvpFragment<P> baseMvpFragment, final ClubPrefs clubPrefs) {
        baseMvpFragment.clubPrefs = clubPrefs;
    }
    
    public static <P extends Presenter> void injectFranchisePrefs(final BaseMvpFragment<P> baseMvpFragment, final FranchisePrefs franchisePrefs) {
        baseMvpFragment.franchisePrefs = franchisePrefs;
    }
    
    public static <P extends Presenter> void injectSpellingResHelper(final BaseMvpFragment<P> baseMvpFragment, final SpellingResHelper spellingResHelper) {
        baseMvpFragment.spellingResHelper = spellingResHelper;
    }
    
    @Override
    public void injectMembers(final BaseMvpFragment<P> baseMvpFragment) {
        // The base class's injector field is set first, then the fields declared in
        // BaseMvpFragment.
        DaggerFragment_MembersInjector.injectAndroidInjector(baseMvpFragment, this.androidInjectorProvider.get());
        injectFranchisePrefs(baseMvpFragment, this.franchisePrefsProvider.get());
        injectSpellingResHelper(baseMvpFragment, this.spellingResHelperProvider.get());
        injectClubPrefs(baseMvpFragment, this.clubPrefsProvider.get());
        injectAppPrefs(baseMvpFragment, this.appPrefsProvider.get());
    }
}
