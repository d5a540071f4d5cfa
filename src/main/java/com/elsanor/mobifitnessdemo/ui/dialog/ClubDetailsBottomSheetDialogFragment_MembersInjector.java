/*
 * Injects five dependencies into a ClubDetailsBottomSheetDialogFragment, which is on the
 * bottom-sheet side of the dialog hierarchy rather than the DaggerDialogFragment side.
 * injectMembers delegates the first three fields to DesignBottomSheetDialogFragment's setters and
 * the presenter to DesignMvpBottomSheetDialogFragment's generic setter, then sets mapManager
 * itself. Fields of the more general classes are therefore filled before the more specific ones.
 * The injector keeps only the providers, and all state lives on the fragment being injected.
 */
package com.elsanor.mobifitnessdemo.ui.dialog;

import com.elsanor.mobifitnessdemo.android.integration.MapManager;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubPresenter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClubDetailsBottomSheetDialogFragment_MembersInjector implements MembersInjector<ClubDetailsBottomSheetDialogFragment> {
  // Unlike in the dialog injectors, this child fragment injector goes into a field declared on
  // DesignBottomSheetDialogFragment, not the one DaggerDialogFragment declares.
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<SpellingResHelper> spellingHelperProvider;

  // Typed to ClubPresenter. Passing its value to the generic injectPresenter compiles only because
  // the fragment's presenter type parameter accepts a ClubPresenter.
  private final Provider<ClubPresenter> presenterProvider;

  private final Provider<MapManager> mapManagerProvider;

  public ClubDetailsBottomSheetDialogFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<SpellingResHelper> spellingHelperProvider,
      Provider<ClubPresenter> presenterProvider,
      Provider<MapManager> mapManagerProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.spellingHelperProvider = spellingHelperProvider;
    this.presenterProvider = presenterProvider;
    this.mapManagerProvider = mapManagerProvider;
  }

  // Static factory equivalent to the constructor, returning a new injector on every call.
  public static MembersInjector<ClubDetailsBottomSheetDialogFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<SpellingResHelper> spellingHelperProvider,
      Provider<ClubPresenter> presenterProvider,
      Provider<MapManager> mapManagerProvider) {
    return new ClubDetailsBottomSheetDialogFragment_MembersInjector(childFragmentInjectorProvider, franchisePrefsProvider, spellingHelperProvider, presenterProvider, mapManagerProvider);
  }

  // Example: for one fragment, five get calls run in the order childFragmentInjector,
  // franchisePrefs, spellingHelper, presenter, mapManager, and each result is stored immediately.
  // If a later get throws, the fields set before it stay set and the rest stay unset.
  @Override
  public void injectMembers(ClubDetailsBottomSheetDialogFragment instance) {
    com.elsanor.mobifitnessdemo.ui.dialog.DesignBottomSheetDialogFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    com.elsanor.mobifitnessdemo.ui.dialog.DesignBottomSheetDialogFragment_MembersInjector.injectFranchisePrefs(instance, franchisePrefsProvider.get());
    com.elsanor.mobifitnessdemo.ui.dialog.DesignBottomSheetDialogFragment_MembersInjector.injectSpellingHelper(instance, spellingHelperProvider.get());
    com.elsanor.mobifitnessdemo.ui.dialog.DesignMvpBottomSheetDialogFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectMapManager(instance, mapManagerProvider.get());
  }

  // Direct field write, so mapManager on the fragment must be accessible from this package.
  public static void injectMapManager(ClubDetailsBottomSheetDialogFragment instance,
      MapManager mapManager) {
    instance.mapManager = mapManager;
  }
}
