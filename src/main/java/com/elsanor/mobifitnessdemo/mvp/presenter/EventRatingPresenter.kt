/*
 * Declares the event rating presenter: load, set an Int rating and a comment, then confirm or
 * postpone.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.EventRatingView

interface EventRatingPresenter : BlockingPresenter<EventRatingView> {
    fun loadData()
    fun setRating(rating: Int)
    fun setComment(comment: String)
    fun confirm()
    fun postpone()
}
