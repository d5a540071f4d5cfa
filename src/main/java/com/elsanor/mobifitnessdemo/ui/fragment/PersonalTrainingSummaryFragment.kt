/*
 * Shows the summary form for booking a personal training session: customer, club, service,
 * instructor, time slot, comment, a submit button and help actions. The presenter pushes a
 * PersonalTrainingViewModel through onDataLoaded, which replaces the whole local model and redraws
 * every section from it. User input goes the other way: clear buttons, the comment field, the
 * customer choice, the club choice and submit call the presenter. The service, instructor and slot
 * rows instead open picker screens tagged with request codes. The customer choice comes back
 * through the bottom-sheet callback and the club choice through onActivityResult. Views are bound
 * in onViewCreated, and that must happen before any listener or update method touches them.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingSummaryPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingSummaryView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel
import com.elsanor.mobifitnessdemo.ui.activity.ClubListActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignClubBooking
import com.elsanor.mobifitnessdemo.ui.common.startDesignClubList
import com.elsanor.mobifitnessdemo.ui.common.startDesignFeedback
import com.elsanor.mobifitnessdemo.ui.common.startDesignMySchedule
import com.elsanor.mobifitnessdemo.ui.common.startDesignPersonalTrainingInstructors
import com.elsanor.mobifitnessdemo.ui.common.startDesignPersonalTrainingSkus
import com.elsanor.mobifitnessdemo.ui.common.startDesignPersonalTrainingSlots
import com.elsanor.mobifitnessdemo.ui.common.startPhoneCall
import com.elsanor.mobifitnessdemo.ui.dialog.SingleChoiceBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppConstraintLayout
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconView
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialEditText4
import com.elsanor.mobifitnessdemo.ui.widgets.AppTextView4

class PersonalTrainingSummaryFragment :
    DesignMvpFragment<PersonalTrainingSummaryView, PersonalTrainingSummaryPresenter>(),
    PersonalTrainingSummaryView,
    SingleChoiceBottomSheetDialogFragment.OnFragmentListener {

    /**
     * Starts as a default instance so that click handlers reading it, such as the call button's
     * club phone, have an object before the presenter's first onDataLoaded replaces it.
     */
    private var model: PersonalTrainingViewModel = PersonalTrainingViewModel()

    /**
     * These views are bound only in onViewCreated, so touching any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var personalTrainingSummaryInstructorLabel: TextView
    private lateinit var personalTrainingSummaryClubLabel: TextView
    private lateinit var personalTrainingSummaryActionCall: TextView
    private lateinit var personalTrainingSummaryCustomerLayout: AppConstraintLayout
    private lateinit var personalTrainingSummaryClubLayout: AppConstraintLayout
    private lateinit var personalTrainingSummarySkuActionClear: AppIconView
    private lateinit var personalTrainingSummarySlotActionClear: AppIconView
    private lateinit var personalTrainingSummaryInstructorActionClear: AppIconView
    private lateinit var personalTrainingSummaryCommentActionClear: AppIconView
    private lateinit var personalTrainingSummaryCommentField: AppMaterialEditText4
    private lateinit var personalTrainingSummarySkuLayout: AppConstraintLayout
    private lateinit var personalTrainingSummaryInstructorLayout: AppConstraintLayout
    private lateinit var personalTrainingSummarySlotLayout: AppConstraintLayout
    private lateinit var personalTrainingSummaryActionSubmit: AppMaterialButton
    private lateinit var personalTrainingSummaryActionContact: TextView
    private lateinit var personalTrainingSummaryCustomerTitle: TextView
    private lateinit var personalTrainingSummaryClubTitle: TextView
    private lateinit var personalTrainingSummarySkuLabel: TextView
    private lateinit var personalTrainingSummarySkuTitle: TextView
    private lateinit var personalTrainingSummaryInstructorTitle: TextView
    private lateinit var personalTrainingSummaryInstructorNotImportant: TextView
    private lateinit var personalTrainingSummarySlotTitle: TextView
    private lateinit var personalTrainingSummarySlotLabel: TextView
    private lateinit var personalTrainingSummaryCommentLayout: AppConstraintLayout
    private lateinit var personalTrainingSummaryCommentLabel: AppTextView4
    private lateinit var personalTrainingSummaryHelpLayout: View
    private lateinit var helpOrText: AppTextView4

    /**
     * Binds every view first and then attaches listeners, because the listeners and later update
     * calls dereference these lateinit fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        personalTrainingSummaryInstructorLabel =
            view.findViewById(R.id.personalTrainingSummaryInstructorLabel)
        personalTrainingSummaryClubLabel = view.findViewById(R.id.personalTrainingSummaryClubLabel)
        personalTrainingSummaryActionCall =
            view.findViewById(R.id.personalTrainingSummaryActionCall)
        personalTrainingSummaryCustomerLayout =
            view.findViewById(R.id.personalTrainingSummaryCustomerLayout)
        personalTrainingSummaryClubLayout =
            view.findViewById(R.id.personalTrainingSummaryClubLayout)
        personalTrainingSummarySkuActionClear =
            view.findViewById(R.id.personalTrainingSummarySkuActionClear)
        personalTrainingSummarySlotActionClear =
            view.findViewById(R.id.personalTrainingSummarySlotActionClear)
        personalTrainingSummaryInstructorActionClear =
            view.findViewById(R.id.personalTrainingSummaryInstructorActionClear)
        personalTrainingSummaryCommentActionClear =
            view.findViewById(R.id.personalTrainingSummaryCommentActionClear)
        personalTrainingSummaryCommentField =
            view.findViewById(R.id.personalTrainingSummaryCommentField)
        personalTrainingSummarySkuLayout =
            view.findViewById(R.id.personalTrainingSummarySkuLayout)
        personalTrainingSummaryInstructorLayout =
            view.findViewById(R.id.personalTrainingSummaryInstructorLayout)
        personalTrainingSummarySlotLayout =
            view.findViewById(R.id.personalTrainingSummarySlotLayout)
        personalTrainingSummaryActionSubmit =
            view.findViewById(R.id.personalTrainingSummaryActionSubmit)
        personalTrainingSummaryActionContact =
            view.findViewById(R.id.personalTrainingSummaryActionContact)
        personalTrainingSummaryCustomerTitle =
            view.findViewById(R.id.personalTrainingSummaryCustomerTitle)
        personalTrainingSummaryClubTitle =
            view.findViewById(R.id.personalTrainingSummaryClubTitle)
        personalTrainingSummarySkuLabel =
            view.findViewById(R.id.personalTrainingSummarySkuLabel)
        personalTrainingSummarySkuTitle =
            view.findViewById(R.id.personalTrainingSummarySkuTitle)
        personalTrainingSummaryInstructorTitle =
            view.findViewById(R.id.personalTrainingSummaryInstructorTitle)
        personalTrainingSummaryInstructorNotImportant =
            view.findViewById(R.id.personalTrainingSummaryInstructorNotImportant)
        personalTrainingSummarySlotTitle =
            view.findViewById(R.id.personalTrainingSummarySlotTitle)
        personalTrainingSummarySlotLabel =
            view.findViewById(R.id.personalTrainingSummarySlotLabel)
        personalTrainingSummaryCommentLayout =
            view.findViewById(R.id.personalTrainingSummaryCommentLayout)
        personalTrainingSummaryCommentLabel =
            view.findViewById(R.id.personalTrainingSummaryCommentLabel)
        personalTrainingSummaryHelpLayout =
            view.findViewById(R.id.personalTrainingSummaryHelpLayout)
        helpOrText = view.findViewById(R.id.help_or_text)

        // These three texts are set once here through spellingResHelper; updateUI never rewrites
        // them, so they do not change when new data arrives.
        personalTrainingSummaryInstructorLabel.text =
            spellingResHelper.getString(R.string.activity_title_trainer_details)
        personalTrainingSummaryClubLabel.text = spellingResHelper.getString(R.string.club)
        personalTrainingSummaryActionCall.text = spellingResHelper.getString(R.string.call_club)

        initViewsListeners()
    }

    /**
     * Wires each control either to a presenter call, which changes state and later comes back
     * through onDataLoaded, or to a picker launch whose result returns to this fragment.
     */
    private fun initViewsListeners() {
        personalTrainingSummaryCustomerLayout.setOnClickListener { selectCustomer() }
        personalTrainingSummaryClubLayout.setOnClickListener { selectClub() }
        personalTrainingSummarySkuActionClear.setOnClickListener { presenter.clearSku() }
        personalTrainingSummarySlotActionClear.setOnClickListener { presenter.clearSlot() }
        personalTrainingSummaryInstructorActionClear.setOnClickListener { presenter.clearInstructor() }
        // Only the field is cleared here. The TextWatcher below sees the change and sends an empty
        // comment to the presenter, so the model is not edited directly.
        personalTrainingSummaryCommentActionClear.setOnClickListener {
            personalTrainingSummaryCommentField.setText("")
        }

        // Passing the fragment itself with a request code lets the picker's result be delivered to
        // this fragment rather than to the host activity.
        personalTrainingSummarySkuLayout.setOnClickListener {
            startDesignPersonalTrainingSkus(this@PersonalTrainingSummaryFragment, REQUEST_SELECT_SKU)
        }
        personalTrainingSummaryInstructorLayout.setOnClickListener {
            startDesignPersonalTrainingInstructors(this@PersonalTrainingSummaryFragment, REQUEST_SELECT_INSTRUCTOR)
        }
        personalTrainingSummarySlotLayout.setOnClickListener {
            startDesignPersonalTrainingSlots(this@PersonalTrainingSummaryFragment, REQUEST_SELECT_SLOT)
        }

        personalTrainingSummaryActionSubmit.setOnClickListener {
            presenter.selectBooking()
        }
        // activity is null once the fragment is detached, and the click then does nothing. The
        // phone comes from whatever model is current when the click happens.
        personalTrainingSummaryActionCall.setOnClickListener {
            activity?.let {
                startPhoneCall(it, model.club?.phone)
            }
        }
        personalTrainingSummaryActionContact.setOnClickListener {
            activity?.let {
                startDesignFeedback(it)
            }
        }

        // Each edit, whether typed or made by setText, sends the full current text to the
        // presenter; only afterTextChanged does anything.
        personalTrainingSummaryCommentField.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            // A null Editable is sent as an empty string, so the presenter never gets null.
            override fun afterTextChanged(s: Editable?) {
                presenter.setComment(s?.toString() ?: "")
            }
        })
    }

    /**
     * The incoming model fully replaces the old one, and every section is redrawn from it.
     */
    override fun onDataLoaded(data: PersonalTrainingViewModel) {
        model = data
        updateUI()
    }

    /**
     * Each step reads only the current model except updateHelpsState, which reads screenInfo. The
     * order does not matter for correctness, but all of them must run to keep the screen
     * consistent with the model.
     */
    private fun updateUI() {
        updateCustomerState()
        updateClubState()
        updateSkuState()
        updateInstructorState()
        updateSlotState()
        updateCommentState()
        updateSubmitState()
        updateHelpsState()
    }

    /**
     * The customer row is removed entirely when switching customers is not allowed, while its
     * title is still kept current.
     */
    private fun updateCustomerState() {
        personalTrainingSummaryCustomerLayout.visibility =
            if (model.changeCustomerAllowed) View.VISIBLE else View.GONE
        personalTrainingSummaryCustomerTitle.text = getCustomerTitle(model.customer)
    }

    private fun updateClubState() {
        // The club row stays visible but is disabled, and a disabled view does not deliver its
        // click to selectClub.
        personalTrainingSummaryClubLayout.isEnabled = model.changeClubAllowed
        personalTrainingSummaryClubTitle.text = model.club?.title ?: ""
    }

    /**
     * When nothing is chosen, the label and clear icon are hidden and the title shows a prompt.
     * Once a service is set, the title shows its name.
     */
    private fun updateSkuState() {
        val skuSelected = model.sku != null
        personalTrainingSummarySkuLabel.visibility =
            if (skuSelected) View.VISIBLE else View.GONE
        personalTrainingSummarySkuActionClear.visibility =
            if (skuSelected) View.VISIBLE else View.GONE
        personalTrainingSummarySkuTitle.text =
            if (skuSelected) model.sku?.title
            else getString(R.string.select_personal_service)
    }

    private fun updateInstructorState() {
        val instructorSelected = model.instructor != null
        personalTrainingSummaryInstructorTitle.text =
            if (instructorSelected) model.instructor?.title
            else spellingResHelper.getString(R.string.select_personal_trainer)
        personalTrainingSummaryInstructorLabel.visibility =
            if (instructorSelected) View.VISIBLE else View.GONE
        personalTrainingSummaryInstructorActionClear.visibility =
            if (instructorSelected) View.VISIBLE else View.GONE
        // The "not important" hint appears only when no instructor is chosen and booking without
        // one is allowed. For example, instructor null with withoutInstructorAllowed true shows
        // the hint and hides the label and clear icon.
        personalTrainingSummaryInstructorNotImportant.visibility =
            if (!instructorSelected && model.withoutInstructorAllowed) View.VISIBLE else View.GONE
    }

    private fun updateSlotState() {
        val slotSelected = model.slot != null
        // The date pattern comes from resources so it can vary by locale. If a slot exists but its
        // dateTime is null, the title gets null and shows empty.
        val format = getString(R.string.personal_training_date_time_format)
        personalTrainingSummarySlotTitle.text =
            if (slotSelected) model.slot?.dateTime?.toString(format)
            else getString(R.string.select_time)
        personalTrainingSummarySlotLabel.visibility =
            if (slotSelected) View.VISIBLE else View.GONE
        personalTrainingSummarySlotActionClear.visibility =
            if (slotSelected) View.VISIBLE else View.GONE
    }

    private fun updateCommentState() {
        // Both conditions are needed. With comments disallowed, the label and clear icon stay
        // hidden even if a comment exists. A comment of only spaces counts as not set, so the
        // clear icon hides although the field is not empty.
        val commentSet = model.commentAllowed && model.comment.isNotBlank()

        personalTrainingSummaryCommentLayout.visibility =
            if (model.commentAllowed) View.VISIBLE
            else View.GONE
        personalTrainingSummaryCommentLabel.visibility =
            if (commentSet) View.VISIBLE else View.GONE
        personalTrainingSummaryCommentActionClear.visibility =
            if (commentSet) View.VISIBLE else View.GONE
        // Calling setText only when the text differs stops a loop in which setText fires the
        // TextWatcher, the presenter echoes the comment back, and setText runs again. It also
        // keeps the cursor from jumping while the user types.
        if (model.comment != personalTrainingSummaryCommentField.text?.toString()) {
            personalTrainingSummaryCommentField.setText(model.comment)
        }
    }

    private fun updateSubmitState() {
        // The submit label depends on whether the chosen customer is the user's own account.
        val reserveTextId = if (model.customer.isSelf) R.string.reserve else R.string.to_reserve
        personalTrainingSummaryActionSubmit.text = getString(reserveTextId)
        personalTrainingSummaryActionSubmit.isEnabled = model.submitAllowed
    }

    /**
     * Visibility comes from the screen's component settings, and any component enabling a feature
     * is enough. With both features on, both buttons and the separator between them show. With one
     * on, only that button shows. With none on, the whole help block is gone.
     */
    private fun updateHelpsState() {
        val callToClubAllowed = screenInfo.components.any { it.isCallToClubButtonEnabled }
        val feedbackAllowed = screenInfo.components.any { it.isFeedbackButtonEnabled }
        helpOrText.visibility =
            if (callToClubAllowed && feedbackAllowed) View.VISIBLE else View.GONE
        personalTrainingSummaryHelpLayout.visibility =
            if (callToClubAllowed || feedbackAllowed) View.VISIBLE else View.GONE
        personalTrainingSummaryActionCall.visibility =
            if (callToClubAllowed) View.VISIBLE else View.GONE
        personalTrainingSummaryActionContact.visibility =
            if (feedbackAllowed) View.VISIBLE else View.GONE
    }

    /**
     * Opens the club booking screen with the id the presenter supplies; nothing happens if the
     * fragment is detached.
     */
    override fun navigateToBooking(paramId: String) {
        activity?.let {
            startDesignClubBooking(it, paramId)
        }
    }

    /**
     * The schedule screen is started before the host activity reports RESULT_OK and finishes, so
     * the user lands on their schedule rather than the previous screen.
     */
    override fun onCreateTrainingSuccess() {
        activity?.let {
            startDesignMySchedule(it)
        }
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun onCreateTrainingFailure() {
        showSnackbar(R.string.salon_reserve_failure)
    }

    /**
     * indexOfFirst returns -1 when the current customer is not in the list, and that value is
     * passed on as the preselected index.
     */
    private fun selectCustomer() {
        val customers = model.availableCustomers
        SingleChoiceBottomSheetDialogFragment.newInstance(
            REQUEST_SELECT_CUSTOMER,
            null,
            null,
            customers.indexOfFirst { it.id == model.customer.id },
            ArrayList(customers.map { getCustomerTitle(it) })
        ).show(childFragmentManager, null)
    }

    /**
     * Results for other request codes are ignored. getOrNull drops an out-of-range index such as
     * -1 instead of throwing.
     */
    override fun onSingleChoiceDialogResult(requestCode: Int, index: Int) {
        if (requestCode != REQUEST_SELECT_CUSTOMER) return

        val customer = model.availableCustomers.getOrNull(index) ?: return
        presenter.setCustomer(customer.id)
    }

    /**
     * For the user's own account this gives the title followed by the my_account string in
     * parentheses; other customers show only their title.
     */
    private fun getCustomerTitle(customer: PersonalTrainingViewModel.Customer): String =
        if (customer.isSelf) "${customer.title} (${getString(R.string.my_account)})" else customer.title

    /**
     * Opens the club list for a result tagged REQUEST_SELECT_CLUB, which onActivityResult below
     * handles.
     */
    private fun selectClub() {
        startDesignClubList(
            this,
            rememberClub = true,
            requestCode = REQUEST_SELECT_CLUB
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The club result is read here. A non-OK result or a missing id leaves the club unchanged,
        // and the id is sent to the presenter as a string.
        when (requestCode) {
            REQUEST_SELECT_CLUB -> if (resultCode == Activity.RESULT_OK) {
                ClubListActivity.getClubIdFromData(data)?.let { presenter.setClub(it.toString()) }
            }
        }
    }

    /**
     * Name under which this component is identified.
     */
    override fun getComponentName(): String =
        "personal_training"

    /**
     * The variant is ignored, so every variant gets the same canvas layout; the same holds for the
     * cards layout below.
     */
    override fun getCanvasLayoutId(variant: String): Int =
        R.layout.component_personal_training_summary

    override fun getCardsLayoutId(variant: String): Int =
        R.layout.component_personal_training_summary_cards

    /**
     * The request codes must stay distinct because the dialog and activity results are told apart
     * only by these numbers.
     */
    companion object {
        private const val REQUEST_SELECT_CUSTOMER = 1
        private const val REQUEST_SELECT_CLUB = 2
        private const val REQUEST_SELECT_SKU = 3
        private const val REQUEST_SELECT_INSTRUCTOR = 4
        private const val REQUEST_SELECT_SLOT = 5

        /**
         * Builds the base arguments for the screen and then merges any extras into them, so an
         * extra with the same key as a base argument overwrites it.
         */
        fun newInstance(
            screen: String,
            extras: Bundle? = null
        ): PersonalTrainingSummaryFragment {
            return PersonalTrainingSummaryFragment().apply {
                arguments = DesignFragment.getArgBundle(screen).apply {
                    extras?.let { putAll(it) }
                }
            }
        }
    }
}
