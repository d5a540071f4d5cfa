/*
 * Blocking screen contract that is told about sharing success or failure and about authorization
 * needs.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView

interface ShareView : BlockingView {
    fun onAuthRequired()
    fun onShareSuccess()
    fun onAuthFailure()
    fun onShareFailure(e: Exception)
}
