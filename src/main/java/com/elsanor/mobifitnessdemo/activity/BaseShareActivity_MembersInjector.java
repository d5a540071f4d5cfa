/*
 * Fills every injected field of BaseShareActivity from ten Dagger providers, working up its class
 * chain. It first sets the Android injector of the DaggerAppCompatActivity base. Next come seven
 * fields through BaseActivity's static setters, then the HTTP error adapter through
 * BaseMvpActivity's setter. Last comes the class's own presenter field. Reusing each ancestor's
 * static setters keeps each field's assignment in one place. Injection must finish before
 * BaseMvpActivity.onResume, which subscribes to the injected adapter.
 */
package com.elsanor.mobifitnessdemo.activity;

import com.elsanor.mobifitnessdemo.api.network.HttpErrorHandlerAdapter;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;
import com.elsanor.mobifitnessdemo.mvp.presenter.SharePresenter;
import com.elsanor.mobifitnessdemo.ui.common.BaseActivity_MembersInjector;
import com.elsanor.mobifitnessdemo.ui.widgets.resources.DrawableResMapper;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class BaseShareActivity_MembersInjector implements MembersInjector<BaseShareActivity>
{
    /**
     * One provider per dependency. The HTTP adapter and presenter providers serve the two levels
     * below BaseActivity.
     */
    private final Provider<AccountPrefs> accountPrefsProvider;
    private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;
    private final Provider<AppPrefs> appPrefsProvider;
    private final Provider<ClubPrefs> clubPrefsProvider;
    private final Provider<CustomerProperties> customerPropertiesProvider;
    private final Provider<DrawableResMapper> drawableResMapperProvider;
    private final Provider<FranchisePrefs> franchisePrefsProvider;
    private final Provider<HttpErrorHandlerAdapter> httpErrorHandlerAdapterProvider;
    private final Provider<SharePresenter> mvpPresenterProvider;
    private final Provider<SpellingResHelper> spellingResHelperProvider;
    
    /**
     * The positional order here must match create and every caller: injector, customer properties,
     * franchise, account, club, app, spelling, drawable mapper, HTTP adapter, presenter.
     */
    public BaseShareActivity_MembersInjector(final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, final Provider<CustomerProperties> customerPropertiesProvider, final Provider<FranchisePrefs> franchisePrefsProvider, final Provider<AccountPrefs> accountPrefsProvider, final Provider<ClubPrefs> clubPrefsProvider, final Provider<AppPrefs> appPrefsProvider, final Provider<SpellingResHelper> spellingResHelperProvider, final Provider<DrawableResMapper> drawableResMapperProvider, final Provider<HttpErrorHandlerAdapter> httpErrorHandlerAdapterProvider, final Provider<SharePresenter> mvpPresenterProvider) {
        this.androidInjectorProvider = androidInjectorProvider;
        this.customerPropertiesProvider = customerPropertiesProvider;
        this.franchisePrefsProvider = franchisePrefsProvider;
        this.accountPrefsProvider = accountPrefsProvider;
        this.clubPrefsProvider = clubPrefsProvider;
        this.appPrefsProvider = appPrefsProvider;
        this.spellingResHelperProvider = spellingResHelperProvider;
        this.drawableResMapperProvider = drawableResMapperProvider;
        this.httpErrorHandlerAdapterProvider = httpErrorHandlerAdapterProvider;
        this.mvpPresenterProvider = mvpPresenterProvider;
    }
    
    /**
     * A static factory that forwards provider through provider10 in order. Swapping two arguments
     * of the same type would not be caught by the compiler.
     */
    public static MembersInjector<BaseShareActivity> create(final Provider<DispatchingAndroidInjector<Object>> provider, final Provider<CustomerProperties> provider2, final Provider<FranchisePrefs> provider3, final Provider<AccountPrefs> provider4, final Provider<ClubPrefs> provider5, final Provider<AppPrefs> provider6, final Provider<SpellingResHelper> provider7, final Provider<DrawableResMapper> provider8, final Provider<HttpErrorHandlerAdapter> provider9, final Provider<SharePresenter> provider10) {
        return new BaseShareActivity_MembersInjector(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10);
    }
    
    /**
     * Sets the SharePresenter field declared on BaseShareActivity itself.
     */
    public static void injectMvpPresenter(final BaseShareActivity baseShareActivity, final SharePresenter mvpPresenter) {
        baseShareActivity.mvpPresenter = mvpPresenter;
    }
    
    @Override
    public void injectMembers(final BaseShareActivity baseShareActivity) {
        // The outermost base class is filled first.
        DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(baseShareActivity, this.androidInjectorProvider.get());
        // The seven BaseActivity fields are set one after another through that class's own static
        // setters.
        BaseActivity_MembersInjector.injectCustomerProperties(baseShareActivity, this.customerPropertiesProvider.get());
        BaseActivity_MembersInjector.injectFranchisePrefs(baseShareActivity, this.franchisePrefsProvider.get());
        BaseActivity_MembersInjector.injectAccountPrefs(baseShareActivity, this.accountPrefsProvider.get());
        BaseActivity_MembersInjector.injectClubPrefs(baseShareActivity, this.clubPrefsProvider.get());
        BaseActivity_MembersInjector.injectAppPrefs(baseShareActivity, this.appPrefsProvider.get());
        BaseActivity_MembersInjector.injectSpellingResHelper(baseShareActivity, this.spellingResHelperProvider.get());
        BaseActivity_MembersInjector.injectDrawableResMapper(baseShareActivity, this.drawableResMapperProvider.get());
        // The adapter that BaseMvpActivity.onResume subscribes to. Without it, that call would
        // throw a NullPointerException.
        BaseMvpActivity_MembersInjector.injectHttpErrorHandlerAdapter(baseShareActivity, this.httpErrorHandlerAdapterProvider.get());
        // The class's own field is set after all the inherited ones.
        injectMvpPresenter(baseShareActivity, this.mvpPresenterProvider.get());
    }
}
