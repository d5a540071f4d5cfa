/*
 * Blocking presenter contract for FormView that submits three forms: feedback, card suspension and
 * card renewal.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.api.models.FeedbackTopic
import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FormView
import org.joda.time.DateTime

interface FormPresenter : BlockingPresenter<FormView> {

    fun setCountryCode(countryCode: String)

    /**
     * A nullable topic and image path let feedback go without either.
     */
    fun sendFeedbackForm(email: String, phone: String,
                         feedbackTopic: FeedbackTopic?, text: String, imagePath: String?)

    /**
     * Either date may be null.
     */
    fun sendSuspendCardForm(cardNumber: String, name: String, phone: String,
                            startDate: DateTime?, endDate: DateTime?)

    fun sendRenewCardForm(cardNumber: String, surname: String, firstName: String)

}
