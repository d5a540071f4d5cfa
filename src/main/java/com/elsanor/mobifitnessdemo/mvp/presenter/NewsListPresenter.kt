/*
 * Presenter contract for NewsListView whose loadData takes an optional category id and count, both
 * null by default.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.NewsListView

interface NewsListPresenter : Presenter<NewsListView> {
    fun loadData(categoryId: Long? = null, count: Int? = null)
}
