/*
 * Creates InstructorCommentsPresenterImpl objects for Dagger by pairing an AccountLogic with a
 * FranchiseCommentDataSource. Both come from providers stored at construction. The implementation
 * chosen and its lifetime are set by the bindings that feed those providers, not by this class.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.datasource.FranchiseCommentDataSource;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InstructorCommentsPresenterImpl_Factory implements Factory<InstructorCommentsPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<FranchiseCommentDataSource> franchiseCommentDataSourceProvider;

  public InstructorCommentsPresenterImpl_Factory(Provider<AccountLogic> accountLogicProvider,
      Provider<FranchiseCommentDataSource> franchiseCommentDataSourceProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.franchiseCommentDataSourceProvider = franchiseCommentDataSourceProvider;
  }

  @Override
  public InstructorCommentsPresenterImpl get() {
    // Each call fetches fresh values from both providers and builds a new presenter, so two calls
    // give two distinct presenters.
    return newInstance(accountLogicProvider.get(), franchiseCommentDataSourceProvider.get());
  }

  public static InstructorCommentsPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<FranchiseCommentDataSource> franchiseCommentDataSourceProvider) {
    return new InstructorCommentsPresenterImpl_Factory(accountLogicProvider, franchiseCommentDataSourceProvider);
  }

  /**
   * Static path for callers that already hold both dependencies and want to skip the providers
   * entirely.
   */
  public static InstructorCommentsPresenterImpl newInstance(AccountLogic accountLogic,
      FranchiseCommentDataSource franchiseCommentDataSource) {
    return new InstructorCommentsPresenterImpl(accountLogic, franchiseCommentDataSource);
  }
}
