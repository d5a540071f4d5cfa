/*
 * Supplies the three fields shared by the app's bottom-sheet dialogs: a child fragment injector,
 * franchise prefs and a spelling helper. Its three static setters are the shared entry points. The
 * club details and MVP bottom-sheet injectors call them for the inherited fields before setting
 * their own, so a change to a field here affects all of them. injectMembers itself sets just these
 * three fields, in the same order the subclass injectors use.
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
public final class DesignBottomSheetDialogFragment_MembersInjector implements MembersInjector<DesignBottomSheetDialogFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<SpellingResHelper> spellingHelperProvider;

  public DesignBottomSheetDialogFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<SpellingResHelper> spellingHelperProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.spellingHelperProvider = spellingHelperProvider;
  }

  public static MembersInjector<DesignBottomSheetDialogFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<SpellingResHelper> spellingHelperProvider) {
    return new DesignBottomSheetDialogFragment_MembersInjector(childFragmentInjectorProvider, franchisePrefsProvider, spellingHelperProvider);
  }

  // Each field is set from a single get call, and a null from a provider is stored unchanged.
  @Override
  public void injectMembers(DesignBottomSheetDialogFragment instance) {
    injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    injectFranchisePrefs(instance, franchisePrefsProvider.get());
    injectSpellingHelper(instance, spellingHelperProvider.get());
  }

  // Writes straight to the field, so the fragment's childFragmentInjector must be visible in this
  // package. It is called both from injectMembers here and from the subclass injectors.
  public static void injectChildFragmentInjector(DesignBottomSheetDialogFragment instance,
      DispatchingAndroidInjector<Object> childFragmentInjector) {
    instance.childFragmentInjector = childFragmentInjector;
  }

  // Takes any DesignBottomSheetDialogFragment, so subclass injectors can pass their own fragment
  // type directly.
  public static void injectFranchisePrefs(DesignBottomSheetDialogFragment instance,
      FranchisePrefs franchisePrefs) {
    instance.franchisePrefs = franchisePrefs;
  }

  public static void injectSpellingHelper(DesignBottomSheetDialogFragment instance,
      SpellingResHelper spellingHelper) {
    instance.spellingHelper = spellingHelper;
  }
}
