/*
 * Shows the progress and outcome of a club reservation that the presenter drives. When the screen
 * is ready, the param id from the arguments goes to the presenter. The presenter pushes
 * ClubReserveViewModel snapshots into onDataChanged, which stores the snapshot and refreshes the
 * logo. It then hides every state view and shows only the group for the current state string. The
 * retry button calls back into the presenter, and the close button ends the host activity with
 * RESULT_OK. A canceled state ends it with RESULT_CANCELED, and the presenter can also send the
 * user to shopping or payment.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.GlideApp
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubReservePresenter
import com.elsanor.mobifitnessdemo.mvp.view.ClubReserveView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubReserveViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignPaymentForm
import com.elsanor.mobifitnessdemo.ui.common.startDesignShopping
import com.elsanor.mobifitnessdemo.utils.ErrorUtils
import com.elsanor.mobifitnessdemo.utils.getParamId

class ClubReserveFragment : DesignMvpFragment<ClubReserveView, ClubReservePresenter>(), ClubReserveView {

    private lateinit var reserveRetryButton: Button
    private lateinit var reserveCloseButton: Button
    private lateinit var reserveClubLogoView: ImageView
    private lateinit var reserveLoadingView: View
    private lateinit var reserveMessageView: TextView
    private lateinit var reserveErrorView: TextView
    private lateinit var reserveSuccessMessageView: TextView
    /**
     * Holds the last snapshot from the presenter; the error and success helpers read it instead of
     * taking a parameter.
     */
    private var model: ClubReserveViewModel = ClubReserveViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reserveRetryButton = view.findViewById(R.id.reserveRetryButton)
        reserveCloseButton = view.findViewById(R.id.reserveCloseButton)
        reserveClubLogoView = view.findViewById(R.id.reserveClubLogoView)
        reserveLoadingView = view.findViewById(R.id.reserveLoadingView)
        reserveMessageView = view.findViewById(R.id.reserveMessageView)
        reserveErrorView = view.findViewById(R.id.reserveErrorView)
        reserveSuccessMessageView = view.findViewById(R.id.reserveSuccessMessageView)

        reserveRetryButton.setOnClickListener {
            presenter.retry()
        }

        reserveCloseButton.setOnClickListener {
            // When the fragment is no longer attached, activity is null and the click does
            // nothing.
            activity?.apply {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // If the arguments or the id are missing, the presenter gets an empty id instead of null.
        presenter.setData(arguments?.getParamId().orEmpty())
    }

    override fun onDataChanged(data: ClubReserveViewModel) {
        // This must be assigned before the state handlers run, because they read model rather than
        // data.
        model = data
        updateLogo(data.clubLogo)

        // Everything is hidden first, so each handler only turns its own views on; a state string
        // not listed below leaves all six views hidden.
        hideAllViews()
        when (model.state) {
            "state_prepare", "state_booking" -> handleLoadingState()
            "state_success", "state_success_with_booking_text" -> handleSuccessState()
            "state_canceled" -> handleCanceledState()
            "state_error" -> handleErrorState()
        }
    }

    private fun updateLogo(logoUrl: String) {
        // A blank URL skips Glide entirely; otherwise the same bundled drawable serves as the
        // placeholder during loading and as the fallback if loading fails.
        if (logoUrl.isBlank()) {
            reserveClubLogoView.setImageResource(R.drawable.about_franchise_logo)
        } else {
            GlideApp.with(reserveClubLogoView)
                .load(logoUrl)
                .error(R.drawable.about_franchise_logo)
                .placeholder(R.drawable.about_franchise_logo)
                .into(reserveClubLogoView)
        }
    }

    private fun hideAllViews() {
        listOf(
            reserveLoadingView,
            reserveMessageView,
            reserveRetryButton,
            reserveErrorView,
            reserveCloseButton,
            reserveSuccessMessageView
        ).forEach { it.visibility = View.GONE }
    }

    private fun handleLoadingState() {
        reserveLoadingView.visibility = View.VISIBLE
        reserveMessageView.visibility = View.VISIBLE
    }

    private fun handleErrorState() {
        reserveRetryButton.visibility = View.VISIBLE
        reserveErrorView.visibility = View.VISIBLE
        // The error text comes from the model's error, turned into a message through ErrorUtils
        // with the spelling helper.
        reserveErrorView.text = ErrorUtils.getMessageForError(requireContext(), model.error, spellingResHelper)
    }

    private fun handleSuccessState() {
        reserveCloseButton.visibility = View.VISIBLE
        reserveSuccessMessageView.visibility = View.VISIBLE
        reserveSuccessMessageView.text = getTextAfterBookingSuccess()
    }

    /**
     * Only the two success states produce text; any other state gives an empty string.
     */
    private fun getTextAfterBookingSuccess():String = when (model.state) {
        "state_success" -> spellingResHelper.getString(R.string.reserve_successfully_message)
        "state_success_with_booking_text" -> {
            // Without a custom text, fall back to the default message plus the cancellation notice
            model.textAfterBooking.ifBlank {
                // For example, with cancellationHoursInterval 3, the value 3 is passed as both the
                // plural quantity and the format argument, and the result is the success message,
                // a newline, and then the cancellation template filled with that hours text.
                val s0 = spellingResHelper.getString(R.string.reserve_successfully_message)
                val hours = model.cancellationHoursInterval
                val hoursText = resources.getQuantityString(R.plurals.hours, hours, hours)
                val s1 = spellingResHelper.getString(R.string.reserve_attention_cancellation_template,
                    hoursText
                )
                "$s0\n$s1"
            }
        }
        else -> ""
    }

    private fun handleCanceledState() {
        // Cancellation closes the host activity right away, so this fragment shows no view for it.
        activity?.apply {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Called by the presenter; both navigation methods do nothing when the fragment has no
     * activity.
     */
    override fun navigateToShopping(paramId: String) {
        activity?.startDesignShopping(paramId)
    }

    override fun navigateToPayment(paramId: String) {
        activity?.startDesignPaymentForm(paramId)
    }

    /**
     * This screen uses a single layout whatever the variant.
     */
    override fun getCanvasLayoutId(variant: String) = R.layout.design_reserve

    override fun getComponentName() = "local/reserve"

    companion object {
        fun newInstance(screen: String, extras: Bundle? = null) = ClubReserveFragment().apply {
            val args = DesignFragment.getArgBundle(screen)
            // Extras are merged over the screen bundle, so any key they share with it replaces the
            // value getArgBundle put there.
            extras?.apply { args.putAll(this) }
            arguments = args
        }
    }

}
