package com.elsanor.mobifitnessdemo.mvp

import androidx.annotation.IntDef

/**
 * Describes a paged list source: page size, next page index and a loading state, with loading and
 * start timestamp calls taking a refresh flag.
 */
interface PageLoadable {

    // 0 - loading, 1 - idle, 2 - error, 3 - finished
    @IntDef(0, 1, 2, 3)
    @Retention(AnnotationRetention.SOURCE)
    annotation class LoadingState

    val pageSize: Long

    val nextPageIndex: Int

    @LoadingState
    val loadingState: Int

    fun updateLoadingState(@LoadingState loadingState: Int)

    fun loadData(refresh: Boolean)

    fun getLoadingFromTimestamp(refresh: Boolean): String?
}
