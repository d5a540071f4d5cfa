/*
 * Creates VideoListPresenterImpl objects for Dagger from a VideoLogic provider and an AccountLogic
 * provider. On each get it resolves them in that order and constructs the presenter through
 * newInstance.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.VideoLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoListPresenterImpl_Factory implements Factory<VideoListPresenterImpl> {
  /**
   * Held first because the presenter's constructor takes video logic before account logic.
   */
  private final Provider<VideoLogic> videoLogicProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  public VideoListPresenterImpl_Factory(
      Provider<VideoLogic> videoLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    this.videoLogicProvider = videoLogicProvider;
    this.accountLogicProvider = accountLogicProvider;
  }

  @Override
  public VideoListPresenterImpl get() {
    // Returns a new presenter on each call, built from one request to each provider.
    return newInstance(videoLogicProvider.get(), accountLogicProvider.get());
  }

  public static VideoListPresenterImpl_Factory create(
      Provider<VideoLogic> videoLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    return new VideoListPresenterImpl_Factory(videoLogicProvider, accountLogicProvider);
  }

  /**
   * Builds the presenter directly from resolved values, without touching the providers.
   */
  public static VideoListPresenterImpl newInstance(VideoLogic videoLogic, AccountLogic accountLogic) {
    return new VideoListPresenterImpl(videoLogic, accountLogic);
  }
}
