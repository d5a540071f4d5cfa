/*
 * Blocking view for a generic form: it shows its FormViewModel and learns when the form is sent.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.FormViewModel

interface FormView : BlockingView {
    fun onDataLoaded(data: FormViewModel)
    fun onFormSent()
}
