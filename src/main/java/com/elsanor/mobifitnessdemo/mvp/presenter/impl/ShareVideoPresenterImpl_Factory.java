/*
 * Makes ShareVideoPresenterImpl instances for Dagger from stored providers of VideoLogic and
 * AccountLogic. get resolves both and hands them to newInstance.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.VideoLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareVideoPresenterImpl_Factory implements Factory<ShareVideoPresenterImpl> {
  /**
   * Video logic is listed first because the presenter's constructor takes VideoLogic before
   * AccountLogic; the order in get and newInstance follows it.
   */
  private final Provider<VideoLogic> videoLogicProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  public ShareVideoPresenterImpl_Factory(
      Provider<VideoLogic> videoLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    this.videoLogicProvider = videoLogicProvider;
    this.accountLogicProvider = accountLogicProvider;
  }

  @Override
  public ShareVideoPresenterImpl get() {
    // Each call returns a new presenter, built from one new request to each provider.
    return newInstance(videoLogicProvider.get(), accountLogicProvider.get());
  }

  public static ShareVideoPresenterImpl_Factory create(
      Provider<VideoLogic> videoLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    return new ShareVideoPresenterImpl_Factory(videoLogicProvider, accountLogicProvider);
  }

  public static ShareVideoPresenterImpl newInstance(VideoLogic videoLogic, AccountLogic accountLogic) {
    return new ShareVideoPresenterImpl(videoLogic, accountLogic);
  }
}
