/*
 * Screen contract that receives instructor comments as one model through a single callback.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.InstructorCommentsViewModel

interface InstructorCommentsView : MvpView {
    fun onDataLoaded(data: InstructorCommentsViewModel)
}
