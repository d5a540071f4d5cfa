/*
 * Dialog that asks how many days to freeze a service, using a number picker whose range comes from
 * the fragment arguments. It sends the chosen count to FreezePresenter and reports the outcome to
 * a host listener. newInstance packs the arguments, and onCreateDialog inflates and binds the
 * views, then wires the listeners and fills the data in that order. Pressing Freeze switches from
 * the question frame to the message frame and starts the request. onFreezeFinished forwards the
 * result and closes the dialog. On resume, the frame is chosen from presenter.isFreezing(), so a
 * recreated dialog still shows a request that is in progress.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.FreezePresenter
import com.elsanor.mobifitnessdemo.mvp.view.FreezeView
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.utils.Utils
import com.elsanor.mobifitnessdemo.utils.ViewUtils

class FreezeDialogFragment : DesignMvpDialogFragment<FreezeView, FreezePresenter>(), FreezeView {

    companion object {
        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_CUSTOMER_ID = "EXTRA_CUSTOMER_ID"
        private const val EXTRA_MIN_COUNT = "EXTRA_MIN_COUNT"
        private const val EXTRA_ALLOWED = "EXTRA_ALLOWED"

        /**
         * A null id becomes "" through the serviceId getter; customerId defaults to "".
         */
        fun newInstance(id: String?, customerId: String = "", minCount: Int, allowed: Int) = FreezeDialogFragment()
            .apply {
                arguments = bundleOf(
                    EXTRA_ID to id,
                    EXTRA_CUSTOMER_ID to customerId,
                    EXTRA_MIN_COUNT to minCount,
                    EXTRA_ALLOWED to allowed
                )
            }
    }

    private lateinit var questionFrame: View
    private lateinit var messageFrame: View
    private lateinit var messageView: TextView
    private lateinit var valueField: NumberPicker
    private lateinit var freezeButton: View
    private lateinit var abortButton: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        // The context must be a DesignActivity, or the cast throws ClassCastException.
        val contentView = LayoutInflater.from(builder.context).inflate(R.layout.design_dialog_freeze, null)
            .withPalette(ColorStyler.paletteProvider(context as DesignActivity))
        // Views must be bound first, because the listeners and initData read these lateinit
        // fields.
        initViews(contentView)
        initViewsListeners()
        initData()

        builder.setView(contentView)
        return builder.create()
    }

    private fun initViews(contentView: View) {
        questionFrame = contentView.findViewById(R.id.question_frame)
        messageFrame = contentView.findViewById(R.id.message_frame)
        messageView = contentView.findViewById(R.id.message)
        valueField = contentView.findViewById(R.id.value_field_picker)
        freezeButton = contentView.findViewById(R.id.freeze)
        abortButton = contentView.findViewById(R.id.abort)
    }

    private fun initViewsListeners() {
        abortButton.setOnClickListener { dismissAllowingStateLoss() }
        freezeButton.setOnClickListener {
            val value = valueField.value
            // A value of 0, possible only when min is 0, is ignored and the question stays on
            // screen.
            if (value > 0) {
                // The freeze request is passed as the block to the visibility switch, together
                // with the two frames.
                ViewUtils.switchViewsVisibility(questionFrame, messageFrame) {
                    presenter.freeze(serviceId, value, customerId)
                }
            }
        }
    }

    private val serviceId: String
        get() = arguments?.getString(EXTRA_ID) ?: ""

    private val customerId: String
        get() = arguments?.getString(EXTRA_CUSTOMER_ID) ?: ""

    private fun initData() {
        val context = context ?: return

        // getInt returns 0 for a missing key, so the fallbacks apply only when arguments are null.
        // For example, allowed=5 with minCount=7 gives min=5, and allowed=-3 gives allowed=0 and
        // min=0.
        val allowed = arguments?.getInt(EXTRA_ALLOWED)?.coerceAtLeast(0) ?: 0
        val min = arguments?.getInt(EXTRA_MIN_COUNT)?.coerceIn(0..allowed) ?: allowed
        val freezable = allowed > 0

        // The template gets the allowed count, the minimum count and Utils.getDays text for the
        // minimum.
        messageView.text = context
                .getString(R.string.freezing_instructions_template, allowed, min, Utils.getDays(context, min))

        // When nothing can be frozen, the button and the picker are both hidden, leaving only the
        // message and Abort.
        freezeButton.isEnabled = freezable
        freezeButton.visibility = if (freezable) View.VISIBLE else View.GONE
        valueField.visibility = if (freezable) View.VISIBLE else View.GONE

        if (freezable) {
            valueField.minValue = min
            valueField.maxValue = allowed
            valueField.value = min
            // The range is set before value. Wrapping is turned off so scrolling stops at min and
            // at allowed.
            valueField.wrapSelectorWheel = false
        }
    }

    override fun onResume() {
        super.onResume()
        // super.onResume attaches the presenter before isFreezing is queried.
        ViewUtils.showView(if (presenter.isFreezing()) messageFrame else questionFrame, null)
    }

    override fun onFreezeFinished(success: Boolean) {
        // With no listener found, the result is dropped but the dialog still closes.
        fragmentListener?.onFreezeFinishedWithResult(success)
        dismissAllowingStateLoss()
    }

    /**
     * The activity is checked first, then the parent fragment, then the target fragment, and the
     * first one that implements the interface wins.
     */
    private val fragmentListener: OnFragmentListener?
        get() = activity as? OnFragmentListener
                ?: parentFragment as? OnFragmentListener
                ?: targetFragment as? OnFragmentListener

    interface OnFragmentListener {
        fun onFreezeFinishedWithResult(success: Boolean)
    }

}
