/*
 * Creates the app's Dagger graph, choosing the component by platform level, and then in onCreate
 * sets up crash reporting, preferences, optional VK support and Facebook event logging. It
 * replaces the platform Resources with a wrapper that uses the injected drawable mapper. sInstance
 * exposes the application once onCreate has run, and getResources returns the wrapper after it
 * exists.
 */
package com.elsanor.mobifitnessdemo.application;

import android.content.Context;
import android.content.res.Resources;

import androidx.multidex.MultiDex;

import com.facebook.appevents.AppEventsLogger;
import com.elsanor.mobifitnessdemo.R;
import com.elsanor.mobifitnessdemo.android.integration.CrashReportingService;
import com.elsanor.mobifitnessdemo.dagger.DaggerAppComponent;
import com.elsanor.mobifitnessdemo.dagger.DaggerSupportAppComponent;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler;
import com.elsanor.mobifitnessdemo.ui.widgets.resources.DrawableResMapper;
import com.elsanor.mobifitnessdemo.ui.widgets.resources.ResourcesWrapper;
import com.elsanor.mobifitnessdemo.utils.LogHelper;
import com.elsanor.mobifitnessdemo.utils.Prefs;
import com.vk.api.sdk.VK;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

public class MobiFitnessApplication extends DaggerApplication
{
    @Inject
    public DrawableResMapper drawableResMapper;
    @Inject
    public ColorStyler.PaletteProvider paletteProvider;
    @Inject
    public CrashReportingService reportService;
    @Inject
    public ServerPrefs serverPrefs;

    /**
     * Stays null until onCreate runs, so getInstance returns null before that.
     */
    private static MobiFitnessApplication sInstance;
    private Resources proxyResources;

    public static MobiFitnessApplication getInstance()
    {
        return sInstance;
    }

    @Override
    public void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so the base context exists when secondary dex files
        // are installed.
        MultiDex.install(this);
    }

    @Override
    public AndroidInjector<? extends DaggerApplication> applicationInjector()
    {
        // Devices that pass Config.hasLollipop get DaggerAppComponent; all others get
        // DaggerSupportAppComponent.
        return Config.hasLollipop()
                ? DaggerAppComponent.builder().create(this)
                : DaggerSupportAppComponent.builder().create(this);
    }

    @Override
    public void onCreate()
    {
        // DaggerApplication injects in super.onCreate, so the @Inject fields are null until this
        // call returns, and every use of them below must stay after it.
        super.onCreate();
        // Uses super.getResources because the override would return the wrapper; proxyResources is
        // still null at this point.
        proxyResources = new ResourcesWrapper(super.getResources(), drawableResMapper);
        sInstance = this;
        reportService.setup();
        Prefs.init(this);
        // An app id of zero in resources turns VK off, which skips VK.initialize.
        boolean isVkApp = getResources().getInteger(R.integer.com_vk_sdk_AppId) != 0;
        if (isVkApp) {
            VK.initialize(this);
        }
        AppEventsLogger.activateApp(this);
        // Only whether each token is present is logged, never the value.
        LogHelper.i("-tag-", "access token set = " + (serverPrefs.getAccessToken() != null));
        LogHelper.i("-tag-", "gcm token set = " + (Prefs.getString(R.string.pref_last_sent_gcm_token) != null));
    }

    @Override
    public Resources getResources()
    {
        // Before onCreate sets the wrapper, for example during attachBaseContext, the platform
        // resources are returned.
        return proxyResources == null ? super.getResources() : proxyResources;
    }
}
