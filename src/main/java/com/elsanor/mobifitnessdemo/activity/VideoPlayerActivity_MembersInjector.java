/*
 * Fills the two injectable fields of a VideoPlayerActivity from stored providers: the Android
 * injector inherited from DaggerAppCompatActivity, then the activity's own video player manager.
 * Providers are read only when injectMembers runs.
 */
package com.elsanor.mobifitnessdemo.activity;

import com.elsanor.mobifitnessdemo.android.integration.VideoPlayerManager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class VideoPlayerActivity_MembersInjector implements MembersInjector<VideoPlayerActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<VideoPlayerManager> videoPlayerManagerProvider;

  public VideoPlayerActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<VideoPlayerManager> videoPlayerManagerProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.videoPlayerManagerProvider = videoPlayerManagerProvider;
  }

  public static MembersInjector<VideoPlayerActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<VideoPlayerManager> videoPlayerManagerProvider) {
    return new VideoPlayerActivity_MembersInjector(androidInjectorProvider, videoPlayerManagerProvider);
  }

  @Override
  public void injectMembers(VideoPlayerActivity instance) {
    // The superclass field is filled before the activity's own, matching the order used for other
    // activities.
    dagger.android.support.DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectVideoPlayerManager(instance, videoPlayerManagerProvider.get());
  }

  /**
   * Assigns the field directly, so videoPlayerManager must be visible from this package (not
   * private).
   */
  public static void injectVideoPlayerManager(VideoPlayerActivity instance,
      VideoPlayerManager videoPlayerManager) {
    instance.videoPlayerManager = videoPlayerManager;
  }
}
