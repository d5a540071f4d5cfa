/*
 * Drives a membership request form: it collects name, phone, promo code, comment, a club and a
 * preferred time, and hands them to the presenter. After the screen is ready it asks the presenter
 * to load data, and onDataLoaded fills in only the name and phone fields that are still empty,
 * applies the phone mask and shows or hides the promo and rules groups. Each watched text change
 * and each rules-checkbox toggle recomputes whether the send button is enabled. Club and country
 * choices come back through the activity result and a dialog callback and go straight to the
 * presenter. The chosen time stays local until it is sent. A success dialog closes the activity
 * when dismissed.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.BecomeMemberPresenter
import com.elsanor.mobifitnessdemo.mvp.view.BecomeMemberView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.BecomeMemberViewModel
import com.elsanor.mobifitnessdemo.ui.activity.ClubListActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignClubList
import com.elsanor.mobifitnessdemo.ui.common.startDesignWeb
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.CountrySelectionBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.TimePickerDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.AppPrefixedEditTextLayout
import com.elsanor.mobifitnessdemo.ui.widgets.AppUnderlinedTextView
import com.elsanor.mobifitnessdemo.ui.widgets.phone.PhoneFieldController
import com.elsanor.mobifitnessdemo.utils.SimpleTextWatcher

import org.joda.time.DateTime

/**
 * Implements the two dialog listener interfaces so that the country bottom sheet and the time
 * picker can deliver their results back to this fragment.
 */
class MembershipFragment : DesignMvpFragment<BecomeMemberView, BecomeMemberPresenter>(), BecomeMemberView,
        CountrySelectionBottomSheetDialogFragment.OnFragmentListener, TimePickerDialogFragment.OnFragmentListener {

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_membership_canvas

    override fun getCardsLayoutId(variant: String): Int = R.layout.component_membership_cards

    override fun getComponentName(): String = "membership"

    /**
     * Created in onViewCreated after initView. It is read by updateButtonState, onDataLoaded and
     * sendForm, so using it before the view exists throws.
     */
    private lateinit var phoneFieldController: PhoneFieldController

    lateinit var membershipFirstNameField: EditText
    lateinit var membershipLastNameField: EditText
    lateinit var membershipMiddleNameField: EditText
    lateinit var membershipPromoCodeGroup: View
    lateinit var membershipAcceptRulesGroup: View
    lateinit var membershipPromoCodeField: EditText
    lateinit var membershipPhoneField: AppPrefixedEditTextLayout
    lateinit var membershipCommentField: EditText
    lateinit var membershipClubField: AppUnderlinedTextView
    lateinit var membershipTimeField: TextView
    lateinit var membershipSendButton: Button
    lateinit var membershipAcceptRulesCheckbox: AppIconCheckableView
    lateinit var membershipRulesLinkView: TextView

    /**
     * Stays null until the user picks a time. In that case sendForm passes null instead of millis.
     */
    private var selectedTime: DateTime? = null

    /**
     * Replaced wholesale by each onDataLoaded call. Until then it holds a default instance.
     */
    private var model = BecomeMemberViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run first, because the controller and every listener below read the lateinit view
        // fields it assigns.
        initView(view)

        phoneFieldController = PhoneFieldController(membershipPhoneField.prefixView, membershipPhoneField.fieldView)

        membershipPromoCodeField.addTextChangedListener(textWatcher)
        membershipLastNameField.addTextChangedListener(textWatcher)
        membershipFirstNameField.addTextChangedListener(textWatcher)
        membershipMiddleNameField.addTextChangedListener(textWatcher)
        membershipCommentField.addTextChangedListener(textWatcher)
        // The same watcher is attached to every text field. Any edit, including an edit to
        // optional fields, re-checks the send button.
        membershipPhoneField.fieldView.addTextChangedListener(textWatcher)
        membershipPhoneField.setOnPrefixClickListener { showSelectCountry() }
        membershipClubField.setOnClickListener { onSelectClubClicked() }
        membershipTimeField.setOnClickListener { onSelectTimeClicked() }
        membershipSendButton.setOnClickListener { sendForm() }
        membershipAcceptRulesCheckbox.setCheckedChangeListener { updateButtonState() }
        membershipRulesLinkView.setOnClickListener { activity?.startDesignWeb(franchisePrefs.loyaltyRulesUrl) }

    }

    private fun initView(view: View) {
        membershipFirstNameField = view.findViewById(R.id.membershipFirstNameField)
        membershipLastNameField = view.findViewById(R.id.membershipLastNameField)
        membershipMiddleNameField = view.findViewById(R.id.membershipMiddleNameField)
        membershipPromoCodeGroup = view.findViewById(R.id.membershipPromoCodeGroup)
        membershipAcceptRulesGroup = view.findViewById(R.id.membershipAcceptRulesGroup)
        membershipPromoCodeField = view.findViewById(R.id.membershipPromoCodeField)
        membershipPhoneField = view.findViewById(R.id.membershipPhoneField)
        membershipCommentField = view.findViewById(R.id.membershipCommentField)
        membershipClubField = view.findViewById(R.id.membershipClubField)
        membershipTimeField = view.findViewById(R.id.membershipTimeField)
        membershipSendButton = view.findViewById(R.id.membershipSendButton)
        membershipAcceptRulesCheckbox = view.findViewById(R.id.membershipAcceptRulesCheckbox)
        membershipRulesLinkView = view.findViewById(R.id.membershipRulesLinkView)

    }

    private fun showSelectCountry() {
        CountrySelectionBottomSheetDialogFragment.newInstance(DIALOG_COUNTRY).show(childFragmentManager, null)
    }

    /**
     * Only DIALOG_COUNTRY is handled. Results with any other dialog id are ignored.
     */
    override fun onSingleChoiceDialogResult(dialogId: Int, isoCode: String) {
        when (dialogId) {
            DIALOG_COUNTRY -> presenter.setCountryCode(isoCode)
        }
    }

    /**
     * A single shared watcher. It ignores which field changed and only re-evaluates the button.
     */
    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            updateButtonState()
        }
    }

    /**
     * Both conditions are required. For example, a valid phone with an unchecked rules box leaves
     * the button disabled, and checking the box enables it.
     */
    private fun updateButtonState() {
        val enable = phoneFieldController.isValid() && membershipAcceptRulesCheckbox.isChecked
        membershipSendButton.isEnabled = enable
    }

    private fun onSelectClubClicked() {
        // The picked club returns through onActivityResult under REQUEST_SELECT_CLUB.
        startDesignClubList(true, requestCode = REQUEST_SELECT_CLUB)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and unrelated request codes leave the club unchanged.
        if (requestCode == REQUEST_SELECT_CLUB && resultCode == Activity.RESULT_OK) {
            // A missing club id in the result is passed on as 0L.
            presenter.setClub(ClubListActivity.getClubIdFromData(data) ?: 0L)
        }
    }

    private fun onSelectTimeClicked() {
        // Reopens the picker at the previously chosen time. With nothing chosen yet it starts at
        // 18:00.
        val hour = selectedTime?.hourOfDay()?.get() ?: 18
        val minute = selectedTime?.minuteOfHour()?.get() ?: 0

        TimePickerDialogFragment.newInstance(0, hour, minute).show(childFragmentManager, "")
    }

    override fun onTimePickerResult(dialogId: Int, hours: Int, minutes: Int) {
        // Keeps the date of the earlier selection, or today on the first pick, and replaces only
        // the clock time with seconds and millis zeroed. Picking 9 and 5 yields 09:05:00.000,
        // shown as "09:05".
        selectedTime = (selectedTime ?: DateTime.now()).withTime(hours, minutes, 0, 0)
        membershipTimeField.text = selectedTime?.toString("HH:mm") ?: ""
    }

    override fun onScreenReady() {
        super.onScreenReady()
        membershipClubField.hint = spellingResHelper.getString(R.string.club)
        // The result arrives asynchronously through onDataLoaded.
        presenter.loadData()
    }

    override fun onDataLoaded(data: BecomeMemberViewModel) {
        model = data

        membershipClubField.text = model.clubTitle

        // Name fields are filled only when empty, so a reload never overwrites text the user has
        // already typed.
        if (membershipLastNameField.length() == 0) {
            membershipLastNameField.setText(model.lastName)
        }

        if (membershipFirstNameField.length() == 0) {
            membershipFirstNameField.setText(model.firstName)
        }

        if (membershipMiddleNameField.length() == 0) {
            membershipMiddleNameField.setText(model.middleName)
        }

        // The mask is applied before the emptiness check, so a stored customer phone is formatted
        // with the current mask and never replaces a number the user entered.
        phoneFieldController.update(data.phoneMask)
        if (phoneFieldController.isEmptyData()) {
            phoneFieldController.setPhone(data.customerPhone)
        }

        // A blank rules URL hides the accept-rules group entirely.
        val showRulesOfProgram = model.loyaltyRulesUrl.isNotBlank()

        membershipPromoCodeGroup.visibility = if (model.hasReferralProgram) View.VISIBLE else View.GONE
        membershipAcceptRulesGroup.visibility = if (showRulesOfProgram) View.VISIBLE else View.GONE

        // Without a rules link there is nothing to accept
        if (!showRulesOfProgram) {
            membershipAcceptRulesCheckbox.isChecked = true
        }
    }

    private fun sendForm() {
        // Values are trimmed, so a name made only of spaces counts as missing.
        val lastName = membershipLastNameField.text.toString().trim()
        val firstName = membershipFirstNameField.text.toString().trim()
        val middleName = membershipMiddleNameField.text.toString().trim()
        val phone = phoneFieldController.getPhoneOnlyDigits()
        val promoCode = membershipPromoCodeField.text.toString().trim()
        val comment = membershipCommentField.text.toString().trim()

        // Last name, first name and phone digits are mandatory. Middle name, promo code, comment
        // and time are optional and may be empty or null.
        if (lastName.isNotEmpty() && firstName.isNotEmpty() && phone.isNotEmpty()) {
            presenter.sendForm(lastName, firstName, middleName, comment, phone, promoCode,
                    selectedTime?.millis)
        } else {
            showSnackbar(R.string.become_member_form_all_fields_required_message)
        }
    }

    override fun onFormSent() {
        // When the fragment is detached, context is null and no dialog is shown.
        context?.let {
            AlertDialogFragment.AlertDialogBuilder(it)
                    .setRequestCode(REQUEST_ALERT_SUCCESS)
                    .setMessage(R.string.feedback_sent_message)
                    .setPositiveButtonText(R.string.ok)
                    .build()
                    .apply {
                        // Dismissing the success dialog by any means finishes the hosting
                        // activity.
                        this.setOnDismissHandler { activity?.finish() }
                        show(this@MembershipFragment.childFragmentManager, "")
                    }
        }
    }

    companion object {
        /**
         * Request codes and the dialog id keep the result sources apart. Only REQUEST_SELECT_CLUB
         * and DIALOG_COUNTRY are checked in the callbacks.
         */
        private const val REQUEST_SELECT_CLUB = 1
        private const val REQUEST_ALERT_SUCCESS = 2
        private const val DIALOG_COUNTRY = 10

        /**
         * Stores the screen name in the arguments bundle built by DesignFragment.getArgBundle.
         */
        fun newInstance(screenName: String): MembershipFragment {
            val fragment = MembershipFragment()
            fragment.arguments = DesignFragment.getArgBundle(screenName)
            return fragment
        }
    }

}
