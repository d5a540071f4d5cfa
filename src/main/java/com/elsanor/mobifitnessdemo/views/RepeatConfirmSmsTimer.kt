package com.elsanor.mobifitnessdemo.views

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Counts down until the code may be asked again: the label shows the time left and is disabled;
 * when the time is up it becomes a link and the choice of another sign in method appears
 */
class RepeatConfirmSmsTimer(
    private val resendLabel: TextView,
    private val anotherMethodView: View,
    private val resendText: String,
    timeLeftMillis: Long,
    @ColorInt private val linkColor: Int
) : CountDownTimer(timeLeftMillis, TICK_MILLIS) {

    private val waitingTextColors = resendLabel.textColors

    var isFinished: Boolean = false
        private set

    override fun onTick(millisUntilFinished: Long) {
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished + TICK_MILLIS - 1)
        resendLabel.isEnabled = false
        resendLabel.setTextColor(waitingTextColors)
        resendLabel.text = String.format(Locale.getDefault(), "%s через %d:%02d", resendText, seconds / 60, seconds % 60)
        anotherMethodView.visibility = View.GONE
    }

    override fun onFinish() {
        isFinished = true
        resendLabel.isEnabled = true
        resendLabel.setTextColor(linkColor)
        resendLabel.text = resendText
        anotherMethodView.visibility = View.VISIBLE
    }

    companion object {
        private const val TICK_MILLIS = 1000L
    }
}
