/*
 * Presenter for StartView that subscribes, on each call, to a club's news list through NewsLogic.
 * Its AccountLogic goes only to the BaseAppPresenter superclass.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.database.News;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.NewsLogic;
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter;
import com.elsanor.mobifitnessdemo.mvp.presenter.StartPresenter;
import com.elsanor.mobifitnessdemo.mvp.view.StartView;

import java.util.List;

public class StartPresenterImpl extends BaseAppPresenter<StartView> implements StartPresenter {
    private final NewsLogic newsLogic;

    public StartPresenterImpl(AccountLogic accountLogic, NewsLogic newsLogic) {
        // Account logic goes to the superclass, so this class keeps no field of its own for it.
        super(accountLogic);
        this.newsLogic = newsLogic;
    }

    @Override
    public void loadData(long clubId) {
        // Each call starts a separate subscription for the given club id.
        newsLogic.getNewsList(clubId).subscribe(new PresenterRxObserver<List<News>>() {
            @Override
            public void onNext(List<News> value) {
            }
        });
    }
}
