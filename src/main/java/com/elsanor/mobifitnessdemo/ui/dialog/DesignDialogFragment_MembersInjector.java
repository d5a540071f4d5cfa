/*
 * Fills the dependencies shared by the app's dialog fragments that are not bottom sheets. The
 * android injector comes from DaggerDialogFragment's own setter and is set first, followed by the
 * franchise prefs and spelling helper that DesignDialogFragment declares. The two static setters
 * are reused by the MVP, rate and pre-entry dialog injectors, so those three injectors and this
 * one all route these fields through one place.
 */
package com.elsanor.mobifitnessdemo.ui.dialog;

import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DesignDialogFragment_MembersInjector implements MembersInjector<DesignDialogFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<SpellingResHelper> spellingHelperProvider;

  public DesignDialogFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<SpellingResHelper> spellingHelperProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.spellingHelperProvider = spellingHelperProvider;
  }

  public static MembersInjector<DesignDialogFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<SpellingResHelper> spellingHelperProvider) {
    return new DesignDialogFragment_MembersInjector(androidInjectorProvider, franchisePrefsProvider, spellingHelperProvider);
  }

  @Override
  public void injectMembers(DesignDialogFragment instance) {
    // The android injector field belongs to DaggerDialogFragment, so that class's setter is used
    // instead of one declared here.
    dagger.android.support.DaggerDialogFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectFranchisePrefs(instance, franchisePrefsProvider.get());
    injectSpellingHelper(instance, spellingHelperProvider.get());
  }

  // Accepts any DesignDialogFragment, which lets subclass injectors pass their own fragment type.
  // The field must not be private.
  public static void injectFranchisePrefs(DesignDialogFragment instance,
      FranchisePrefs franchisePrefs) {
    instance.franchisePrefs = franchisePrefs;
  }

  public static void injectSpellingHelper(DesignDialogFragment instance,
      SpellingResHelper spellingHelper) {
    instance.spellingHelper = spellingHelper;
  }
}
