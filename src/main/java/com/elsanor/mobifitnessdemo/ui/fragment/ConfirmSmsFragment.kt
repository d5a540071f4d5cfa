/*
 * Runs the screen where the user enters a one-time confirmation code for a phone number. The
 * presenter pushes an AuthConfirmViewState into onDataChanged, which stores it and rebuilds
 * visibility, title, hint and the resend countdown from it. The text watcher reads the stored
 * codeLength to trim input and submits the code once it is exactly that long. Results come back
 * through onConfirmSuccess, onConfirmError, onRegistrationRequired and onGetSmsError; success and
 * registration finish the host activity with a result code. Views are bound in onViewCreated, so
 * nothing that touches the lateinit views may run before it.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.ConfirmSmsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ConfirmSmsView
import com.elsanor.mobifitnessdemo.mvp.viewstate.AuthConfirmViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startWebExternal
import com.elsanor.mobifitnessdemo.ui.utils.KeyboardHelper
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconView
import com.elsanor.mobifitnessdemo.utils.ErrorUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.views.RepeatConfirmSmsTimer
import org.joda.time.DateTime
import org.joda.time.Duration

class ConfirmSmsFragment : DesignMvpFragment<ConfirmSmsView, ConfirmSmsPresenter>(), ConfirmSmsView {

    companion object {

        //region FIELDS
        const val TAG = "ConfirmSmsFragment"
        private const val PARAM_PHONE = "param_phone"
        private const val EXTRA_CARD = "card"
        //endregion

        fun getExtraData(intent: Intent?): String? = intent?.getStringExtra(EXTRA_CARD)

        /**
         * Starts from the base argument bundle for screenName and merges the caller's bundle over
         * it with putAll, so a key present in both takes the caller's value.
         */
        fun newInstance(
            screenName: String,
            bundle: Bundle?
        ): ConfirmSmsFragment {
            val fragment = ConfirmSmsFragment()
            val argBundle = DesignFragment.getArgBundle(screenName)
            bundle?.let { argBundle.putAll(it) }
            fragment.arguments = argBundle
            return fragment
        }

        /**
         * Writes the phone into the given bundle, mutating it, or into a new one; the phone
         * property reads it back from the fragment arguments.
         */
        fun withParams(bundle: Bundle? = null, phone: String): Bundle {
            val b = bundle ?: Bundle()
            b.putString(PARAM_PHONE, phone)
            return b
        }
    }

    //region FIELDS
    private lateinit var confirmSmsTitleView: TextView
    private lateinit var choseAnotherAuthMethod: TextView
    private lateinit var smsConfirmResendLabel: TextView
    private lateinit var confirmSmsPasswordField: EditText
    private lateinit var confirmSmsResultView: AppIconView
    private lateinit var confirmSmsProgressBar: ProgressBar
    /**
     * Only these nullable references are cleared in onDestroyView; the lateinit views are simply
     * rebound by the next onViewCreated.
     */
    private var confirmSmsContentContainer: View? = null
    private var confirmSmsFormContainer: View? = null
    private var confirmSmsPrepareView: View? = null
    private var confirmSmsTimer: RepeatConfirmSmsTimer? = null
    /**
     * Holds EMPTY until the first onDataChanged; the text watcher and the text getters all read
     * from this field.
     */
    private var state: AuthConfirmViewState = AuthConfirmViewState.EMPTY
    //endregion

    //region LIFECYCLE
    override fun onDestroyView() {
        super.onDestroyView()
        confirmSmsContentContainer = null
        confirmSmsFormContainer = null
        confirmSmsPrepareView = null
        // With the timer reference gone, onScreenReady on a recreated view treats the screen as
        // fresh and asks the presenter to load data again.
        confirmSmsTimer = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KeyboardHelper()
            .setFragment(this)
            .setLifecycleOwner(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        confirmSmsContentContainer = view.findViewById(R.id.confirmSmsContentContainer)
        confirmSmsFormContainer = view.findViewById(R.id.confirmSmsFormContainer)
        confirmSmsPrepareView = view.findViewById(R.id.confirmSmsPrepareView)
        smsConfirmResendLabel = view.findViewById(R.id.sms_confirm_resend_label)
        choseAnotherAuthMethod = view.findViewById(R.id.chose_another_auth_method)
        confirmSmsPasswordField = view.findViewById(R.id.confirm_sms_password_field)
        confirmSmsResultView = view.findViewById(R.id.confirm_sms_result_view)
        confirmSmsProgressBar = view.findViewById(R.id.confirm_sms_progress_bar)
        confirmSmsTitleView = view.findViewById(R.id.confirmSmsTitleView)

        // The result icon starts transparent and the progress bar hidden; the submit path and
        // onConfirmSuccess fade them in.
        confirmSmsResultView.alpha = 0F
        confirmSmsProgressBar.visibility = View.GONE

        // Clearing the field after a resend keeps a partly typed old code from reaching the length
        // trigger and being submitted.
        smsConfirmResendLabel.setOnClickListener {
            presenter.resendSms(phone)
            confirmSmsPasswordField.setText("")
        }

        choseAnotherAuthMethod.setOnClickListener {
            requireActivity().onBackPressed()
        }
        initConfirmSmsPasswordField()
    }

    private fun initConfirmSmsPasswordField() {
        confirmSmsPasswordField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(str: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun afterTextChanged(p0: Editable?) = Unit
            // Input longer than codeLength is cut back, and that setText re-enters this method
            // with exactly codeLength characters, which then submits. Example: codeLength 4,
            // pasting "123456" gives setText("1234"), then sendCode("1234"). The selection is
            // moved to the end because setText resets the cursor.
            override fun onTextChanged(str: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val text = str ?: ""
                if (text.length > state.codeLength) {
                    confirmSmsPasswordField.setText(text.take(state.codeLength))
                    confirmSmsPasswordField.setSelection(confirmSmsPasswordField.text?.length ?: 0)
                } else if (text.length == state.codeLength) {
                    // Shows the progress bar, hides any result icon and fades the bar in over 100
                    // ms before handing the code to the presenter.
                    confirmSmsProgressBar.visibility = View.VISIBLE
                    confirmSmsResultView.animation?.cancel()
                    confirmSmsResultView.alpha = 0F
                    confirmSmsProgressBar.animate().setInterpolator(AccelerateInterpolator())
                        .setDuration(100L)
                        .alpha(1F)
                    presenter.sendCode(text.toString())
                }
            }
        })
    }
    //endregion

    //region CODE
    private val phone: String
        get() = arguments?.getString(PARAM_PHONE).orEmpty()

    /**
     * A countdown still running from earlier is kept as is; data is requested only when there is
     * no timer or it has finished.
     */
    override fun onScreenReady() {
        super.onScreenReady()
        // restore timer without restart. if timer finished then re-request data
        if (confirmSmsTimer == null || confirmSmsTimer?.isFinished == true) {
            presenter.loadData(phone = phone)
        }
        confirmSmsPasswordField.requestFocus()
    }

    /**
     * In the prepare state the content stays hidden unless a resend was requested, and the prepare
     * view appears only then. The form is hidden only when there are no variants. The field is
     * disabled while loading.
     */
    override fun onDataChanged(data: AuthConfirmViewState) {
        state = data
        confirmSmsContentContainer?.visibility =
            if (state.state == "state_prepare" && !state.isResendRequested) View.GONE else View.VISIBLE
        confirmSmsPrepareView?.visibility =
            if (state.state == "state_prepare") View.VISIBLE else View.GONE

        confirmSmsFormContainer?.visibility =
            if (state.state == "state_no_variants") View.GONE else View.VISIBLE

        confirmSmsTitleView.text = titleText
        confirmSmsPasswordField.hint = codeFieldHintText
        confirmSmsPasswordField.isEnabled = !state.isLoading
        confirmSmsProgressBar.visibility = if (state.isLoading) View.VISIBLE else View.GONE

        updateTimerState()

        // The presenter is told of the Telegram navigation only when an activity exists and
        // startWebExternal returns true. When no navigation is needed, focus goes to the field,
        // but only if it is enabled.
        if (data.telegramBotNavigationIsNeeded) {
            if (activity?.let {
                    startWebExternal(
                        it,
                        data.telegramBotLink
                    )
                } == true) {
                presenter.onTelegramBotNavigated()
            }
        } else if (confirmSmsPasswordField.isEnabled) {
            confirmSmsPasswordField.requestFocus()
        }
    }

    private val titleText: String
        get() {
            // Each form state picks its own template, and the call, WhatsApp and SMS templates
            // take the phone. Unknown states give an empty title.
            var text = when (state.state) {
                "state_form_call" -> getString(
                    R.string.screen_auth_confirmation_call_note_template,
                    state.phone
                )
                "state_form_telegram" -> getString(R.string.screen_auth_confirmation_telegram_note_template)
                "state_form_whatsapp" -> getString(
                    R.string.screen_auth_confirmation_whatsapp_note_template,
                    state.phone
                )
                "state_no_variants" -> spellingResHelper.getString(R.string.message_no_auth_types)
                "state_prepare" -> ""
                "state_form_sms" -> getString(R.string.screen_auth_confirmation_cms_note_template, state.phone)
                else -> ""
            }
            val exception = state.exception
            // Any error message is appended after a blank line, so the note and the error both
            // stay visible.
            if (exception != null) {
                text += "\n\n${ErrorUtils.getErrorMessageText(exception, spellingResHelper)}"
            }
            return text
        }

    private val codeFieldHintText: String
        get() {
            // Only the call form puts the code length into the hint.
            return if (state.state == "state_form_call") {
                getString(R.string.screen_auth_confirmation_call_code_field_hint, state.codeLength)
            } else {
                getString(R.string.screen_auth_confirmation_code_field_hint)
            }
        }

    /**
     * Only call and SMS forms offer resend text; every other state gets an empty string.
     */
    private val codeNotReceivedText: String
        get() = when (state.state) {
            "state_form_call" -> getString(R.string.screen_auth_confirmation_call_get_code_again)
            "state_form_sms" -> getString(R.string.screen_auth_confirmation_code_send_again)
            else -> ""
        }

    private fun updateTimerState() {
        // The previous countdown is cancelled on every state update so that two timers never drive
        // the same label.
        confirmSmsTimer?.cancel()
        // Milliseconds from now until resendAllowedAt, clamped at zero. Example: 30 s ahead gives
        // 30000 and a new timer; a past time gives 0 and the label is enabled at once.
        val timeLeft = Duration(DateTime.now(), state.resendAllowedAt).millis.coerceAtLeast(0)
        if (timeLeft <= 0) {
            smsConfirmResendLabel.text = codeNotReceivedText
            smsConfirmResendLabel.isEnabled = true
        } else {
            confirmSmsTimer = createRepeatConfirmTimer(timeLeft, codeNotReceivedText).also {
                it.start()
            }
        }
    }

    /**
     * The timer receives both labels, the resend text, the remaining time and the palette link
     * colour.
     */
    private fun createRepeatConfirmTimer(
        timeLeft: Long,
        codeNotReceivedText: String
    ): RepeatConfirmSmsTimer {
        return RepeatConfirmSmsTimer(
            smsConfirmResendLabel,
            choseAnotherAuthMethod,
            codeNotReceivedText,
            timeLeft,
            palette.link
        )
    }

    /**
     * The progress bar fades out over 200 ms while the result icon waits 200 ms, then fades in
     * over 500 ms. The activity finishes with RESULT_OK only when that fade ends.
     */
    override fun onConfirmSuccess() {
        confirmSmsProgressBar.animate().setInterpolator(AccelerateInterpolator())
            .setDuration(200L)
            .alpha(0F)
        confirmSmsResultView.animate()
            .setInterpolator(DecelerateInterpolator())
            .setStartDelay(200L)
            .setDuration(500L)
            .alpha(1F)
            .withEndAction {
                finishWithSuccess()
            }
    }

    private fun finishWithSuccess() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /**
     * RESULT_FIRST_USER tells the caller to register; the card travels in the extra that
     * getExtraData reads.
     */
    override fun onRegistrationRequired(registrationCard: String?) {
        val resultIntent = Intent().putExtra(EXTRA_CARD, registrationCard)
        activity?.setResult(Activity.RESULT_FIRST_USER, resultIntent)
        activity?.finish()
    }

    /**
     * The field text turns the warning colour, and nothing in this method sets it back.
     */
    override fun onConfirmError() {
        confirmSmsPasswordField.setTextColor(palette.warning)
        confirmSmsProgressBar.animate().setInterpolator(AccelerateInterpolator())
            .setDuration(200L)
            .alpha(0F)
    }

    /**
     * Stopping the countdown and enabling the label lets the user request a new code at once.
     */
    override fun onGetSmsError() {
        confirmSmsTimer?.cancel()
        smsConfirmResendLabel.isEnabled = true
    }
    //endregion

    fun handleAuthUri(uri: Uri?) {
        LogHelper.d(TAG, "auth deep link: $uri")
        // Both code and phone query parameters are required. The phones are compared as digits
        // only, so "+7 (900) 12" matches "790012". Setting the text runs through the watcher, so a
        // full-length code is submitted at once.
        uri?.getQueryParameter("code")?.let { confirmCode ->
            uri.getQueryParameter("phone")?.let {
                if (it.getOnlyDigits() == phone.getOnlyDigits()) {
                    confirmSmsPasswordField.setText(confirmCode)
                }
            }
        }
    }

    /**
     * Removes every non-digit character; a string without digits becomes empty.
     */
    private fun String.getOnlyDigits(): String {
        val regex = "\\D".toRegex()
        return this.replace(regex, "")
    }

    /**
     * The same layout is returned whatever the variant.
     */
    @LayoutRes
    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_confirm_sms_canvas
    }

    @LayoutRes
    override fun getCardsLayoutId(variant: String): Int {
        return R.layout.component_confirm_sms_cards
    }

    override fun getComponentName(): String = "sms_confirmation"

}
