/*
 * Authorization screen: receives its model, success with a direct flag, and navigation to outgoing
 * auth or to SMS code entry.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.AuthViewModel

interface AuthView : BlockingView {
    fun onDataLoaded(data: AuthViewModel)
    fun onAuthSuccess(direct: Boolean)
    fun goToOutgoingAuth(method: String, phone: String)
    fun goToSmsCode()
}
