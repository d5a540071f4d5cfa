/*
 * Builds ShareVideoPresenter objects via PresenterModule.shareVideoPresenter. The VideoLogic and
 * AccountLogic providers are stored with the module and resolved on each get(). Their values pass
 * through the static helper, which rejects a null module result. No presenter is cached.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.VideoLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.ShareVideoPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ShareVideoPresenterFactory implements Factory<ShareVideoPresenter> {
  private final PresenterModule module;

  private final Provider<VideoLogic> videoLogicProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  public PresenterModule_ShareVideoPresenterFactory(
      PresenterModule module,
      Provider<VideoLogic> videoLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    this.module = module;
    this.videoLogicProvider = videoLogicProvider;
    this.accountLogicProvider = accountLogicProvider;
  }

  @Override
  public ShareVideoPresenter get() {
    // Here the VideoLogic provider is asked first, ahead of AccountLogic, matching the module
    // method's parameter order.
    return shareVideoPresenter(module, videoLogicProvider.get(), accountLogicProvider.get());
  }

  public static PresenterModule_ShareVideoPresenterFactory create(PresenterModule module, Provider<VideoLogic> videoLogicProvider, Provider<AccountLogic> accountLogicProvider) {
    return new PresenterModule_ShareVideoPresenterFactory(module, videoLogicProvider, accountLogicProvider);
  }

  public static ShareVideoPresenter shareVideoPresenter(PresenterModule instance, VideoLogic videoLogic, AccountLogic accountLogic) {
    // The null check turns a null module result into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.shareVideoPresenter(videoLogic, accountLogic));
  }
}
