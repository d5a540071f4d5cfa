/*
 * News list contract that receives the previews as one NewsPreviewListViewModel once they are
 * loaded.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.NewsPreviewListViewModel

interface NewsListView : MvpView {
    fun onDataLoaded(data: NewsPreviewListViewModel)
}
