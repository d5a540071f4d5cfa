/*
 * Builds SalonStaffCommentsPresenterImpl objects for Dagger from an AccountLogic and a
 * SalonStaffCommentDataSource. The two providers are stored at construction and queried on every
 * get(). newInstance passes their results to the presenter constructor, so each call returns a
 * separate presenter.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.datasource.SalonStaffCommentDataSource;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SalonStaffCommentsPresenterImpl_Factory implements Factory<SalonStaffCommentsPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Feeds the second constructor argument; here the presenter receives a data source, not a logic
   * class.
   */
  private final Provider<SalonStaffCommentDataSource> staffCommentDataSourceProvider;

  public SalonStaffCommentsPresenterImpl_Factory(Provider<AccountLogic> accountLogicProvider,
      Provider<SalonStaffCommentDataSource> staffCommentDataSourceProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.staffCommentDataSourceProvider = staffCommentDataSourceProvider;
  }

  @Override
  public SalonStaffCommentsPresenterImpl get() {
    return newInstance(accountLogicProvider.get(), staffCommentDataSourceProvider.get());
  }

  public static SalonStaffCommentsPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<SalonStaffCommentDataSource> staffCommentDataSourceProvider) {
    return new SalonStaffCommentsPresenterImpl_Factory(accountLogicProvider, staffCommentDataSourceProvider);
  }

  /**
   * Builds the presenter from instances directly, bypassing both providers.
   */
  public static SalonStaffCommentsPresenterImpl newInstance(AccountLogic accountLogic,
      SalonStaffCommentDataSource staffCommentDataSource) {
    return new SalonStaffCommentsPresenterImpl(accountLogic, staffCommentDataSource);
  }
}
