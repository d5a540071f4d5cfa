/*
 * Generic injector for plain dialog fragments that hold a presenter of type P for view type V.
 * injectMembers sets the android injector through DaggerDialogFragment's setter, then franchise
 * prefs and the spelling helper through DesignDialogFragment's setters, and finally the presenter,
 * following the class hierarchy from base to subclass. It mirrors the bottom-sheet MVP injector,
 * except that its first field is DaggerDialogFragment's android injector rather than a child
 * fragment injector.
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
public final class DesignMvpDialogFragment_MembersInjector<V extends MvpView, P extends Presenter<V>> implements MembersInjector<DesignMvpDialogFragment<V, P>> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<SpellingResHelper> spellingHelperProvider;

  // Provider of the fragment's presenter, whose type is fixed by P when create is called.
  private final Provider<P> presenterProvider;

  public DesignMvpDialogFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<SpellingResHelper> spellingHelperProvider,
      Provider<P> presenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.spellingHelperProvider = spellingHelperProvider;
    this.presenterProvider = presenterProvider;
  }

  public static <V extends MvpView, P extends Presenter<V>> MembersInjector<DesignMvpDialogFragment<V, P>> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<SpellingResHelper> spellingHelperProvider,
      Provider<P> presenterProvider) {
    return new DesignMvpDialogFragment_MembersInjector<V, P>(androidInjectorProvider, franchisePrefsProvider, spellingHelperProvider, presenterProvider);
  }

  // Example: with a presenter provider that returns p, after this call instance.presenter is p and
  // the three base fields hold their providers' results. Calling it again replaces all four
  // values.
  @Override
  public void injectMembers(DesignMvpDialogFragment<V, P> instance) {
    dagger.android.support.DaggerDialogFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    com.elsanor.mobifitnessdemo.ui.dialog.DesignDialogFragment_MembersInjector.injectFranchisePrefs(instance, franchisePrefsProvider.get());
    com.elsanor.mobifitnessdemo.ui.dialog.DesignDialogFragment_MembersInjector.injectSpellingHelper(instance, spellingHelperProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  // Direct assignment with no run-time check that the presenter suits the view, because V and P
  // are erased.
  public static <V extends MvpView, P extends Presenter<V>> void injectPresenter(
      DesignMvpDialogFragment<V, P> instance, P presenter) {
    instance.presenter = presenter;
  }
}
