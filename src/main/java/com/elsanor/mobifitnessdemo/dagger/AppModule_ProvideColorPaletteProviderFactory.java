/*
 * Exposes an AppPaletteProvider under the ColorStyler.PaletteProvider type by passing it through
 * the module's provideColorPaletteProvider. get() resolves the implementation from its provider
 * each time, and the static helper checks the module's result for null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler;
import com.elsanor.mobifitnessdemo.ui.common.AppPaletteProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideColorPaletteProviderFactory implements Factory<ColorStyler.PaletteProvider> {
  private final AppModule module;

  private final Provider<AppPaletteProvider> implProvider;

  public AppModule_ProvideColorPaletteProviderFactory(AppModule module,
      Provider<AppPaletteProvider> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public ColorStyler.PaletteProvider get() {
    // The implementation is resolved first, so any failure while building the AppPaletteProvider
    // surfaces here, before the module method runs.
    return provideColorPaletteProvider(module, implProvider.get());
  }

  public static AppModule_ProvideColorPaletteProviderFactory create(AppModule module,
      Provider<AppPaletteProvider> implProvider) {
    return new AppModule_ProvideColorPaletteProviderFactory(module, implProvider);
  }

  public static ColorStyler.PaletteProvider provideColorPaletteProvider(AppModule instance,
      AppPaletteProvider impl) {
    return Preconditions.checkNotNullFromProvides(instance.provideColorPaletteProvider(impl));
  }
}
