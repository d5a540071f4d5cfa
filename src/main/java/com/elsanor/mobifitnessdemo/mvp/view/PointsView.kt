/*
 * Points screen contract that adds nothing to BlockingView.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView

interface PointsView : BlockingView
