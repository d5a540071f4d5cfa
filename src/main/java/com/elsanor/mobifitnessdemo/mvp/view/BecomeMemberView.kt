/*
 * Blocking view for the membership request form: it receives loaded data and a notice once the
 * form is sent.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.BecomeMemberViewModel

interface BecomeMemberView : BlockingView {
    fun onDataLoaded(data: BecomeMemberViewModel)
    fun onFormSent()
}
