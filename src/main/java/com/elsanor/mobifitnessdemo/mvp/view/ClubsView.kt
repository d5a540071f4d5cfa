/*
 * Blocking screen contract that receives the club list and learns which club id became the
 * default.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubListViewModel

interface ClubsView : BlockingView {
    fun onDefaultClubSet(clubId: Long)
    fun onDataLoaded(model: ClubListViewModel)
}
