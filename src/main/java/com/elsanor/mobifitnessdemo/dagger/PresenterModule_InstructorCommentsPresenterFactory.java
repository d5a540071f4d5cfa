/*
 * Hands out InstructorCommentsPresenter instances by calling
 * PresenterModule.instructorCommentsPresenter with an AccountLogic and a
 * FranchiseCommentDataSource. Both come from providers kept since construction. get reads them and
 * forwards them to the static helper, which performs the null-checked module call.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.FranchiseCommentDataSource;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.InstructorCommentsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_InstructorCommentsPresenterFactory implements Factory<InstructorCommentsPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Comment data source provider, read after the account logic provider.
   */
  private final Provider<FranchiseCommentDataSource> franchiseCommentDataSourceProvider;

  public PresenterModule_InstructorCommentsPresenterFactory(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<FranchiseCommentDataSource> franchiseCommentDataSourceProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.franchiseCommentDataSourceProvider = franchiseCommentDataSourceProvider;
  }

  /**
   * Both providers are read again on every call; the factory itself does not cache the presenter.
   */
  @Override
  public InstructorCommentsPresenter get() {
    return instructorCommentsPresenter(module, accountLogicProvider.get(), franchiseCommentDataSourceProvider.get());
  }

  public static PresenterModule_InstructorCommentsPresenterFactory create(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<FranchiseCommentDataSource> franchiseCommentDataSourceProvider) {
    return new PresenterModule_InstructorCommentsPresenterFactory(module, accountLogicProvider, franchiseCommentDataSourceProvider);
  }

  /**
   * Callers that already hold both dependencies can use this directly; a null from the module ends
   * in NullPointerException.
   */
  public static InstructorCommentsPresenter instructorCommentsPresenter(
      PresenterModule instance,
      AccountLogic accountLogic,
      FranchiseCommentDataSource franchiseCommentDataSource) {
    return Preconditions.checkNotNullFromProvides(instance.instructorCommentsPresenter(accountLogic, franchiseCommentDataSource));
  }
}
