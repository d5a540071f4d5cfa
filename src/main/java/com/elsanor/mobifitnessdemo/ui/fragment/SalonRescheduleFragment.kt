/*
 * Presents a form for moving a salon booking to another time, and redraws the whole form from each
 * state the presenter emits. onViewCreated binds the lateinit views and click listeners.
 * onScreenReady then subscribes to a state stream and a command stream, both keyed by the id taken
 * from the arguments. Each SalonRescheduleViewModel sets texts, enabled flags and visibilities,
 * mostly chosen by its status string. Picking a time opens the slots screen, sending goes through
 * presenter.reschedule, and closing finishes the host activity.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.GlideApp
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonReschedulePresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRescheduleViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignSalonRecordSlots
import com.elsanor.mobifitnessdemo.ui.utils.UiLifecycleRxObserver
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide
import com.elsanor.mobifitnessdemo.utils.ErrorUtils
import com.elsanor.mobifitnessdemo.utils.getParamId
import com.elsanor.mobifitnessdemo.utils.takeIfNotZero
import com.elsanor.mobifitnessdemo.utils.isZero

class SalonRescheduleFragment : DesignMvpFragment<MvpView, SalonReschedulePresenter>() {
    
    private lateinit var formContainer: View
    private lateinit var messageContainer: View
    private lateinit var closeButton: View
    private lateinit var sendButton: View
    private lateinit var loadingView: View
    private lateinit var logoView: ImageView
    private lateinit var clubView: TextView
    private lateinit var staffIconView: View
    private lateinit var staffView: TextView
    private lateinit var servicesIconView: View
    private lateinit var servicesView: TextView
    private lateinit var dateTimeIconView: View
    private lateinit var dateTimeField: TextView
    private lateinit var errorView: TextView
    private lateinit var messageView: TextView
    /**
     * Fallback pattern only: onViewCreated replaces it with a string resource before any state is
     * shown, and onDataChanged uses it to format dateTime.
     */
    private var dateTimePattern = "dd.MM.yyyy"
    
    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_salon_reschedule_canvas
    
    override fun getCardsLayoutId(variant: String): Int = R.layout.component_salon_reschedule_cards
    
    override fun getComponentName(): String = "local/salon_reschedule"
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dateTimePattern = getString(R.string.salon_record_date_time_format)
        // Views must be bound before initListeners, because reading an unset lateinit field throws
        // UninitializedPropertyAccessException.
        initViews(view)
        initListeners()
    }
    
    private fun initViews(view: View) {
        formContainer = view.findViewById(R.id.salonRescheduleFormContainer)
        messageContainer = view.findViewById(R.id.salonRescheduleMessageContainer)
        closeButton = view.findViewById(R.id.salonRescheduleCloseButton)
        sendButton = view.findViewById(R.id.salonRescheduleSendButton)
        loadingView = view.findViewById(R.id.salonRescheduleProgressView)
        logoView = view.findViewById(R.id.salonRescheduleLogoView)
        clubView = view.findViewById(R.id.salonRescheduleClubView)
        staffIconView = view.findViewById(R.id.salonRescheduleStaffIconView)
        staffView = view.findViewById(R.id.salonRescheduleStaffView)
        servicesIconView = view.findViewById(R.id.salonRescheduleServicesIconView)
        servicesView = view.findViewById(R.id.salonRescheduleServicesView)
        dateTimeIconView = view.findViewById(R.id.salonRescheduleDateTimeIconView)
        dateTimeField = view.findViewById(R.id.salonRescheduleDateTimeField)
        errorView = view.findViewById(R.id.salonRescheduleErrorView)
        messageView = view.findViewById(R.id.salonRescheduleMessageView)
    }
    
    private fun initListeners() {
        dateTimeField.setOnClickListener { selectTime() }
        // The safe call skips the finish when the fragment has no activity.
        closeButton.setOnClickListener { activity?.finish() }
        // No result is handled here: the outcome comes back as new states on the observeState
        // stream.
        sendButton.setOnClickListener { presenter.reschedule() }
    }
    
    override fun onScreenReady() {
        super.onScreenReady()
        // Falls back to an empty id when there are no arguments or getParamId yields null.
        val arg = arguments?.getParamId() ?: ""
        // Both streams use the same id; full states go to onDataChanged and one-off commands go to
        // onCommand.
        UiLifecycleRxObserver(this, presenter.observeState(arg), ::onDataChanged)
        UiLifecycleRxObserver(this, presenter.observeCommands(arg), ::onCommand)
    }
    
    /**
     * Sets every widget on every call, so each emitted model fully describes the screen. For
     * example, status "error" shows the send, error and message container views, hides loading and
     * close, and disables the date field.
     */
    private fun onDataChanged(model: SalonRescheduleViewModel) {
        updateLogoUrl(model.logoUrl)
        
        // Only this status lets the user open the slot picker from the date field.
        val isComplete = model.status == "ready_reschedule"
        
        clubView.setTextOrHide(model.clubTitle)
        staffView.setTextOrHide(model.staffTitle)
        // Reads staffView's visibility just after setTextOrHide, so the icon follows the text and
        // this line must stay after it.
        staffIconView.visibility = if (staffView.isVisible) View.VISIBLE else View.GONE
        
        // Puts one service on each line; an empty list gives an empty string.
        servicesView.setTextOrHide(model.services.joinToString("\n"))
        servicesIconView.visibility = if (servicesView.isVisible) View.VISIBLE else View.GONE
        
        dateTimeField.isEnabled = isComplete
        // When takeIfNotZero yields null, the field is left blank instead of showing a formatted
        // zero date.
        dateTimeField.text = model.dateTime.takeIfNotZero()?.toString(dateTimePattern).orEmpty()
        
        loadingView.visibility = if (loadingStatuses.contains(model.status)) View.VISIBLE else View.GONE
        
        closeButton.visibility = if (model.status == "success") View.VISIBLE else View.GONE
        // Send stays visible in "error" as well, so the user can retry.
        sendButton.visibility = if (sendAvailableStatuses.contains(model.status)) View.VISIBLE else View.GONE
        // Send is enabled only once a non-zero dateTime has been chosen.
        sendButton.isEnabled = !model.dateTime.isZero()
        
        // A null error clears any earlier error message.
        errorView.text = model.error?.let {
            ErrorUtils.getMessageForError(requireContext(), it, spellingResHelper)
        }
        errorView.visibility = if (model.status == "error") View.VISIBLE else View.GONE
        messageView.visibility = if (model.status == "success") View.VISIBLE else View.GONE
        // Depends on the two visibilities set just above, so it must stay after them.
        messageContainer.visibility = if (errorView.isVisible || messageView.isVisible) View.VISIBLE else View.GONE
    }
    
    private fun updateLogoUrl(url: String) {
        // A blank URL uses the bundled logo; otherwise Glide uses the same drawable as placeholder
        // and as error fallback.
        if (url.isBlank()) {
            logoView.setImageResource(R.drawable.about_franchise_logo)
        } else {
            GlideApp.with(logoView)
                .load(url)
                .error(R.drawable.about_franchise_logo)
                .placeholder(R.drawable.about_franchise_logo)
                .into(logoView)
        }
    }
    
    private fun onCommand(command: Any) {
        // Any command other than these two strings is ignored.
        when (command) {
            "select_time" -> selectTime()
            "close" -> activity?.finish()
        }
    }
    
    private fun selectTime() {
        activity?.startDesignSalonRecordSlots()
    }
    
    companion object {
        /**
         * Statuses that show the progress view.
         */
        private val loadingStatuses = setOf(
            "prepare",
            "reschedule"
        )
        /**
         * Statuses that show the send button.
         */
        private val sendAvailableStatuses = setOf(
            "ready_reschedule",
            "error"
        )
        fun newInstance(screen: String, bundle: Bundle? = null) = SalonRescheduleFragment().apply {
            // Keys in the caller's bundle overwrite keys of the same name from getArgBundle,
            // because putAll is applied second.
            arguments = DesignFragment.getArgBundle(screen).apply { bundle?.let { putAll(it) } }
        }
    }
}
