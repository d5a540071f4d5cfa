/*
 * Declares the single-club presenter: load a club by String uid, prepare for recording, and make
 * it the default club.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.ClubView

interface ClubPresenter : Presenter<ClubView> {
    fun loadClub(uid: String)
    fun prepareForRecord()
    fun setAsDefaultClub()
}
