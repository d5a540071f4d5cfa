/*
 * Supplies a SalonStaffCommentsPresenter by calling the module's salonReviewsAboutStaffPresenter
 * method with account logic and a SalonStaffCommentDataSource. The factory is typed to
 * SalonStaffCommentsPresenter, while its methods use the reviews-about-staff name. The module and
 * both providers are fixed at construction. get resolves them on each call and passes through the
 * static method, which rejects null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.SalonStaffCommentDataSource;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonStaffCommentsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_SalonReviewsAboutStaffPresenterFactory implements Factory<SalonStaffCommentsPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Supplies the comment data source passed second to the module method.
   */
  private final Provider<SalonStaffCommentDataSource> staffCommentDataSourceProvider;

  public PresenterModule_SalonReviewsAboutStaffPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<SalonStaffCommentDataSource> staffCommentDataSourceProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.staffCommentDataSourceProvider = staffCommentDataSourceProvider;
  }

  @Override
  public SalonStaffCommentsPresenter get() {
    // Account logic is resolved before the data source, and each call reaches the module anew.
    return salonReviewsAboutStaffPresenter(module, accountLogicProvider.get(), staffCommentDataSourceProvider.get());
  }

  public static PresenterModule_SalonReviewsAboutStaffPresenterFactory create(
      PresenterModule module, Provider<AccountLogic> accountLogicProvider,
      Provider<SalonStaffCommentDataSource> staffCommentDataSourceProvider) {
    return new PresenterModule_SalonReviewsAboutStaffPresenterFactory(module, accountLogicProvider, staffCommentDataSourceProvider);
  }

  public static SalonStaffCommentsPresenter salonReviewsAboutStaffPresenter(PresenterModule instance,
      AccountLogic accountLogic, SalonStaffCommentDataSource staffCommentDataSource) {
    // A null return from the module raises NullPointerException via checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(instance.salonReviewsAboutStaffPresenter(accountLogic, staffCommentDataSource));
  }
}
