/*
 * Declares the SMS confirmation presenter: load data and resend by phone number, submit the
 * entered code, and react to the Telegram bot being opened.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ConfirmSmsView

interface ConfirmSmsPresenter : BlockingPresenter<ConfirmSmsView> {
    fun loadData(phone: String)
    fun resendSms(phone: String)
    fun sendCode(code: String)
    fun onTelegramBotNavigated()
}
