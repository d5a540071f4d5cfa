/*
 * Outgoing authorization screen: receives state and is told to open links, place calls, ask for
 * registration with an optional card, or handle token activation.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.AuthOutgoingState

interface AuthOutgoingView : MvpView {
    fun onDataLoaded(data: AuthOutgoingState)
    fun openLink(link: String)
    fun onRegistrationRequired(card: String?)
    fun onTokenActivated()
    fun performPhoneCall(phone: String)
}
