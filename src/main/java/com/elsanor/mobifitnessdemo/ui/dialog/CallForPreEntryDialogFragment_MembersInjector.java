/*
 * Fills the dependency fields of an already constructed CallForPreEntryDialogFragment from four
 * providers. injectMembers walks the class hierarchy from the top down. It sets the android
 * injector field through DaggerDialogFragment's setter, then franchise prefs and the spelling
 * helper through DesignDialogFragment's static setters, and only then its own appPrefs field. Each
 * provider is asked once per injectMembers call and nothing is cached between calls, so injecting
 * the same fragment twice overwrites every field with whatever the providers return the second
 * time.
 */
package com.elsanor.mobifitnessdemo.ui.dialog;

import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CallForPreEntryDialogFragment_MembersInjector implements MembersInjector<CallForPreEntryDialogFragment> {
  // Providers are held instead of their values, so no dependency is resolved until injectMembers
  // runs.
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<SpellingResHelper> spellingHelperProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  public CallForPreEntryDialogFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<SpellingResHelper> spellingHelperProvider,
      Provider<AppPrefs> appPrefsProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.spellingHelperProvider = spellingHelperProvider;
    this.appPrefsProvider = appPrefsProvider;
  }

  public static MembersInjector<CallForPreEntryDialogFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<SpellingResHelper> spellingHelperProvider,
      Provider<AppPrefs> appPrefsProvider) {
    return new CallForPreEntryDialogFragment_MembersInjector(androidInjectorProvider, franchisePrefsProvider, spellingHelperProvider, appPrefsProvider);
  }

  // Ancestor fields are set before appPrefs. Each value is stored exactly as returned, with no
  // null check, so a provider that yields null leaves that field null.
  @Override
  public void injectMembers(CallForPreEntryDialogFragment instance) {
    dagger.android.support.DaggerDialogFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    com.elsanor.mobifitnessdemo.ui.dialog.DesignDialogFragment_MembersInjector.injectFranchisePrefs(instance, franchisePrefsProvider.get());
    com.elsanor.mobifitnessdemo.ui.dialog.DesignDialogFragment_MembersInjector.injectSpellingHelper(instance, spellingHelperProvider.get());
    injectAppPrefs(instance, appPrefsProvider.get());
  }

  // Assigns the field directly, which requires appPrefs on CallForPreEntryDialogFragment to be
  // visible from this package, meaning it cannot be private. Being public and static, it can be
  // called without an injector instance, the same way this class calls its parents' setters.
  public static void injectAppPrefs(CallForPreEntryDialogFragment instance, AppPrefs appPrefs) {
    instance.appPrefs = appPrefs;
  }
}
