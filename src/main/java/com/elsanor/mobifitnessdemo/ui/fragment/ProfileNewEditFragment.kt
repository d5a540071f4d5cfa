/*
 * Shows a customer profile (club, personal and passport fields) and switches it between a
 * read-only view and an edit mode. Entering edit mode pushes an empty back-stack entry named by
 * BACK_STACK_ID_EDIT_MODE. Popping that entry, by back press or after a successful save, makes the
 * back-stack listener turn edit mode off. The presenter loads data from onScreenReady and answers
 * through onDataLoaded, which replaces the model and may re-render it. Field editing, validation
 * and dialog results are handed to CustomerFieldsHelper.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.view.isVisible

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileNewEditPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileNewEditView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewEditViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.restartApplication
import com.elsanor.mobifitnessdemo.ui.common.startDesignClubList
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.DatePickerDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.SingleChoiceDialogFragment
import com.elsanor.mobifitnessdemo.ui.utils.CustomerFieldsHelper
import com.elsanor.mobifitnessdemo.utils.paramId

class ProfileNewEditFragment : DesignMvpFragment<ProfileNewEditView, ProfileNewEditPresenter>(),
    ProfileNewEditView, DatePickerDialogFragment.OnFragmentListener,
    SingleChoiceDialogFragment.OnFragmentListener, AlertDialogFragment.AlertDialogListener {

    private lateinit var profileClubTitle: TextView
    private lateinit var profileClubButton: TextView
    private lateinit var profileNewEditPersonalTitle: View
    private lateinit var profileNewEditPersonalContainer: View
    private lateinit var profileNewEditPassportTitle: View
    private lateinit var profileNewEditPassportContainer: View
    private lateinit var progressView: View
    private lateinit var profileClubDivider: View
    private lateinit var deleteAccount: View
    /**
     * Drives which menu action is visible, whether fields or the club button are enabled, and
     * whether reloaded data overwrites the form.
     */
    private var isEditMode = false
    /**
     * Starts as an empty model, so the first onDataLoaded has a phone value to compare against.
     */
    private var model: ProfileNewEditViewModel = ProfileNewEditViewModel()
    private lateinit var customerFieldsHelper: CustomerFieldsHelper
    private var profileClubTitleDivider: View? = null

    /**
     * The entry is pushed only on a false-to-true change, so repeated edit taps add no duplicate
     * entries. Leaving edit mode pops nothing, because the listener calls this only after the
     * entry is already gone.
     */
    private fun setEditMode(editMode: Boolean) {
        if (editMode && !isEditMode) {
            parentFragmentManager.beginTransaction()
                .addToBackStack(BACK_STACK_ID_EDIT_MODE)
                .commitAllowingStateLoss()
        }
        isEditMode = editMode
        updateEditState(editMode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Registered on the parent manager because the edit-mode entry is pushed there.
        parentFragmentManager.let { fm ->
            // Leaving the edit-mode back stack entry (e.g. via back press) ends edit mode
            fm.addOnBackStackChangedListener {
                val index = fm.backStackEntryCount - 1
                val name = if (index < 0) "" else fm.getBackStackEntryAt(index).name
                // Example: after entering edit mode the top entry is edit_mode and nothing
                // happens; after back pops it the stack no longer ends with that name, so edit
                // mode ends.
                if (isEditMode && name != BACK_STACK_ID_EDIT_MODE) {
                    setEditMode(false)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.profile_new_edit_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        activity?.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.profile_new_menu_action_save)?.isVisible = isEditMode
        // Edit is offered only outside edit mode and only when the loaded model allows editing;
        // save is offered only inside it.
        menu.findItem(R.id.profile_new_menu_action_edit)?.isVisible = !isEditMode && model.isEditAllowed
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.profile_new_menu_action_edit -> {
                setEditMode(true)
                true
            }

            R.id.profile_new_menu_action_save -> {
                commitChanges()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListeners()
        initCustomerFieldsHelper(view)
    }

    private fun initCustomerFieldsHelper(view: View) {
        // The card views that CustomerViews finds are hidden before being replaced by the views
        // under the profile card ids; those replacements keep the visibility the layout gives
        // them.
        val views = CustomerFieldsHelper.CustomerViews(view).apply {
            cardIconView?.isVisible = false
            cardField?.isVisible = false
        }
        views.cardIconView = view.findViewById<View>(R.id.profileCardIconView)
        views.cardField = view.findViewById<EditText>(R.id.profileCardField)
        // Must be set before updateEditState or applyViewModelData run, because both read this
        // lateinit helper.
        customerFieldsHelper = CustomerFieldsHelper(this, views)
    }

    private fun initView(view: View) {
        profileClubTitle = view.findViewById(R.id.profileClubTitle)
        profileClubButton = view.findViewById(R.id.profileClubButton)
        profileClubDivider = view.findViewById(R.id.profileClubDivider)
        profileNewEditPersonalTitle = view.findViewById(R.id.profilePersonalTitle)
        profileNewEditPassportTitle = view.findViewById(R.id.profilePassportTitle)
        profileNewEditPersonalContainer = view.findViewById(R.id.profilePersonalContainer)
        profileNewEditPassportContainer = view.findViewById(R.id.profilePassportContainer)
        deleteAccount = view.findViewById(R.id.delete_account)
        progressView = view.findViewById(R.id.progressView)
        // Nullable and used with ?. so that a layout variant without this id does not fail.
        profileClubTitleDivider = view.findViewById(R.id.profileClubTitleDivider)
    }


    private fun initListeners() {
        profileClubButton.setOnClickListener { selectClub() }
        deleteAccount.setOnClickListener { showDeleteAccountDialog() }
    }

    private fun selectClub() {
        // Opens the club list in selection mode for the current customer, tagged with
        // REQUEST_CHANGE_CLUB.
        startDesignClubList(
            selectMode = true,
            customerId = model.customerId,
            requestCode = REQUEST_CHANGE_CLUB
        )
    }

    override fun onScreenReady() {
        super.onScreenReady()
        profileClubTitle.text = spellingResHelper.getString(R.string.club)
        // Reapplies the current mode before loading, so the fields start enabled or disabled to
        // match isEditMode.
        updateEditState(isEditMode)
        // Without a paramId argument, the presenter receives an empty id.
        presenter.setData(arguments?.paramId ?: "")
    }

    private fun updateEditState(editMode: Boolean) {
        // The club can only be changed outside edit mode, while customer fields are editable only
        // inside it.
        profileClubButton.isEnabled = !editMode
        profileClubDivider.isVisible = customerFieldsHelper.customerViews.cardField?.isVisible == true
        customerFieldsHelper.fieldHolders.forEach { it.isEnabled = editMode }
        // Triggers onPrepareOptionsMenu again so the save and edit items follow the new mode.
        activity?.invalidateOptionsMenu()
    }

    override fun onDataLoaded(data: ProfileNewEditViewModel) {
        // Compared before model is replaced. In edit mode the form is redrawn only when the phone
        // changed, so a reload with the same phone keeps the user's unsaved input while model
        // still updates.
        val isPhoneChanged = model.customer.phone != data.customer.phone
        model = data
        updateEditState(isEditMode)
        if (isPhoneChanged || !isEditMode) {
            applyViewModelData()
        }
    }

    override fun onLogoutSuccess() {
        // The app is restarted, then the current activity is finished.
        activity?.let {
            restartApplication(it)
            it.finish()
        }
    }

    override fun onLogoutFailure() {
        showSnackbar(R.string.message_default_error_retry)
    }

    private fun showDeleteAccountDialog() {
        AlertDialogFragment.AlertDialogBuilder(requireContext())
            .setMessage(getString(R.string.delete_account_question))
            .setPositiveButtonText(R.string.yes)
            .setNegativeButtonText(R.string.no)
            .setRequestCode(REQUEST_DELETE_ACCOUNT)
            .build()
            .show(childFragmentManager, null)
    }

    override fun onNegativeButtonClicked(requestCode: Int, data: Bundle) {
    }

    override fun onPositiveButtonClicked(requestCode: Int, data: Bundle) {
        // Only the delete-account confirmation leads to an action. Other codes and the negative
        // button are ignored.
        when (requestCode) {
            REQUEST_DELETE_ACCOUNT -> {
                presenter.deleteAccount()
            }
        }
    }

    private fun applyViewModelData() {
        // The helper fills the fields from the scheme first, so hasPersonalFields and
        // hasPassportFields below reflect this model.
        customerFieldsHelper.updateData(model.scheme, model.customer)
        val isLoading = model.isLoading
        // While loading, only the progress view shows. Each section appears only when loading is
        // done and the scheme has fields for it.
        progressView.isVisible = isLoading
        profileClubTitle.isVisible = !isLoading
        profileClubTitleDivider?.isVisible = !isLoading
        profileClubButton.isVisible = !isLoading
        profileClubButton.text = model.clubTitle
        val personalFields = customerFieldsHelper.hasPersonalFields && !isLoading
        profileNewEditPersonalTitle.isVisible = personalFields
        profileNewEditPersonalContainer.isVisible = personalFields
        val passportFields = customerFieldsHelper.hasPassportFields && !isLoading
        profileNewEditPassportTitle.isVisible = passportFields
        profileNewEditPassportContainer.isVisible = passportFields
        // Deletion is offered only for a customer with an id who is not a relative.
        deleteAccount.isVisible =
            model.customer.id.isNotEmpty() && !model.isRelative
    }

    private fun commitChanges() {
        val isValid = customerFieldsHelper.checkFields()
        // Invalid fields stop the save, and nothing is sent to the presenter.
        if (!isValid) {
            return
        }
        val customer = customerFieldsHelper.getCustomerWithFieldsData()
        presenter.saveData(customer)
    }

    override fun onSaveSuccess() {
        // Pressing back pops the edit-mode entry, and the listener then leaves edit mode. The
        // count check keeps back from closing the screen when no entry exists.
        if (isEditMode && parentFragmentManager.backStackEntryCount > 0) {
            activity?.onBackPressed()
        }
    }

    override fun onTimePickerResult(requestCode: Int, year: Int, month: Int, day: Int) {
        // The request code lets the helper tell which date field the result belongs to.
        customerFieldsHelper.handleDatePickerResult(requestCode, year, month, day)
    }

    override fun onSingleChoiceDialogResult(requestCode: Int, value: Int) {
        customerFieldsHelper.handleGenderPickerResult(requestCode, value)
    }

    override fun getCanvasLayoutId(variant: String) = R.layout.component_profile_new_edit_canvas

    override fun getCardsLayoutId(variant: String) = R.layout.component_profile_new_edit_cards

    override fun getComponentName() = "profile_edit"

    companion object {
        private const val REQUEST_CHANGE_CLUB = 1
        private const val REQUEST_DELETE_ACCOUNT = 2
        private const val BACK_STACK_ID_EDIT_MODE = "edit_mode"

        fun newInstance(screen: String, bundle: Bundle? = null): ProfileNewEditFragment =
            ProfileNewEditFragment().apply {
                // Extra arguments are merged over the screen bundle, so a key present in both
                // takes the value from bundle.
                val args = DesignFragment.getArgBundle(screen)
                bundle?.let { args.putAll(it) }
                arguments = args
            }
    }
}
