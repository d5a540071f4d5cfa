/*
 * Supplies a VideoListPresenter by resolving a VideoLogic provider and an AccountLogic provider on
 * each get() call and passing them to PresenterModule.videoListPresenter, with the result checked
 * for null. No presenter is kept between calls.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.VideoLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.VideoListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_VideoListPresenterFactory implements Factory<VideoListPresenter> {
  private final PresenterModule module;

  private final Provider<VideoLogic> videoLogicProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Keeps the module and both providers unresolved until get() runs.
   */
  public PresenterModule_VideoListPresenterFactory(PresenterModule module,
      Provider<VideoLogic> videoLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    this.module = module;
    this.videoLogicProvider = videoLogicProvider;
    this.accountLogicProvider = accountLogicProvider;
  }

  /**
   * Video logic is resolved before account logic on every call.
   */
  @Override
  public VideoListPresenter get() {
    return videoListPresenter(module, videoLogicProvider.get(), accountLogicProvider.get());
  }

  public static PresenterModule_VideoListPresenterFactory create(PresenterModule module,
      Provider<VideoLogic> videoLogicProvider, Provider<AccountLogic> accountLogicProvider) {
    return new PresenterModule_VideoListPresenterFactory(module, videoLogicProvider, accountLogicProvider);
  }

  /**
   * Throws NullPointerException if the module method returns null, so get() never hands out null.
   */
  public static VideoListPresenter videoListPresenter(PresenterModule module,
      VideoLogic videoLogic, AccountLogic accountLogic) {
    return Preconditions.checkNotNullFromProvides(module.videoListPresenter(videoLogic, accountLogic));
  }
}
