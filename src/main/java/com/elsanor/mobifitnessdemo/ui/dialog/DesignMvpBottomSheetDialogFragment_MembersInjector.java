/*
 * Generic injector for bottom-sheet fragments that own a presenter of type P bound to a view of
 * type V. It fills the three inherited fields through DesignBottomSheetDialogFragment's setters
 * and then sets the presenter, so the presenter is stored only after the base fields are in place.
 * The type parameters only carry the presenter's type through. Because generics are erased, the
 * injector does nothing type-specific at run time.
 */
package com.elsanor.mobifitnessdemo.ui.dialog;

import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;
import com.elsanor.mobifitnessdemo.mvp.MvpView;
import com.elsanor.mobifitnessdemo.mvp.Presenter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DesignMvpBottomSheetDialogFragment_MembersInjector<V extends MvpView, P extends Presenter<V>> implements MembersInjector<DesignMvpBottomSheetDialogFragment<V, P>> {
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<SpellingResHelper> spellingHelperProvider;

  // Supplies the concrete presenter, whose type must match the fragment's P as the compiler checks
  // at create.
  private final Provider<P> presenterProvider;

  public DesignMvpBottomSheetDialogFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<SpellingResHelper> spellingHelperProvider,
      Provider<P> presenterProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.spellingHelperProvider = spellingHelperProvider;
    this.presenterProvider = presenterProvider;
  }

  // V and P are inferred at the call site from the providers passed in; for example, a Provider of
  // some presenter class fixes P to that class.
  public static <V extends MvpView, P extends Presenter<V>> MembersInjector<DesignMvpBottomSheetDialogFragment<V, P>> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<SpellingResHelper> spellingHelperProvider,
      Provider<P> presenterProvider) {
    return new DesignMvpBottomSheetDialogFragment_MembersInjector<V, P>(childFragmentInjectorProvider, franchisePrefsProvider, spellingHelperProvider, presenterProvider);
  }

  // Runs four get calls in base-to-subclass order. A null presenter is stored as is.
  @Override
  public void injectMembers(DesignMvpBottomSheetDialogFragment<V, P> instance) {
    com.elsanor.mobifitnessdemo.ui.dialog.DesignBottomSheetDialogFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    com.elsanor.mobifitnessdemo.ui.dialog.DesignBottomSheetDialogFragment_MembersInjector.injectFranchisePrefs(instance, franchisePrefsProvider.get());
    com.elsanor.mobifitnessdemo.ui.dialog.DesignBottomSheetDialogFragment_MembersInjector.injectSpellingHelper(instance, spellingHelperProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  // Static and generic, so a concrete subclass injector can set the presenter of its own fragment
  // without a generic injector instance, as the club details injector does. The presenter field
  // must be accessible from this package.
  public static <V extends MvpView, P extends Presenter<V>> void injectPresenter(
      DesignMvpBottomSheetDialogFragment<V, P> instance, P presenter) {
    instance.presenter = presenter;
  }
}
