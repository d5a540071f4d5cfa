/*
 * Edits a customer profile. Once the screen is ready the presenter loads data, and onDataLoaded
 * keeps the returned view model and, if the phone differs, passes scheme and customer to
 * CustomerFieldsHelper, which fills the fields and tells which containers to show. Date and
 * single-choice dialog results go straight to the helper by request code. The save menu item
 * validates through the helper and sends the built customer to the presenter, and onSaveSuccess
 * closes the activity with RESULT_OK. Account deletion first asks for confirmation in an alert
 * dialog.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileOldPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileOldView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileOldViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.restartApplication
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.DatePickerDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.SingleChoiceDialogFragment
import com.elsanor.mobifitnessdemo.ui.utils.CustomerFieldsHelper

class ProfileOldEditFragment :
    DesignMvpFragment<ProfileOldView, ProfileOldPresenter>(),
    ProfileOldView,
    DatePickerDialogFragment.OnFragmentListener,
    SingleChoiceDialogFragment.OnFragmentListener,
    AlertDialogFragment.AlertDialogListener {

    override fun getComponentName(): String = "profile_old_edit"

    override fun navigateToDocuments(paramId: String) {
        // no-op for edit component
    }

    override fun navigateToRenewCard(paramId: String) {
        // no-op for edit component
    }

    companion object {
        /**
         * Set on the confirmation dialog and checked in onPositiveButtonClicked, so positive
         * clicks carrying another code do nothing.
         */
        private const val DELETE_ACCOUNT_REQUEST = 1

        fun newInstance(screen: String): ProfileOldEditFragment {
            return ProfileOldEditFragment().apply {
                arguments = DesignFragment.getArgBundle(screen)
            }
        }
    }

    /**
     * Replaced on every load. Its phone is the reference onDataLoaded compares against, so if the
     * first loaded phone equals this default's phone the fields are never filled.
     */
    private var model = ProfileOldViewModel()

    private lateinit var profileOldEditPersonalContainer: View
    private lateinit var profileOldEditPassportContainer: View

    private lateinit var deleteAccount: View
    private lateinit var customerFieldsHelper: CustomerFieldsHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the save item never appears.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListeners()

        // Built after initView against the same root view. applyViewModelData, commitChanges and
        // both dialog result handlers use it, so they need the view created first.
        customerFieldsHelper = CustomerFieldsHelper(this, view)
    }

    private fun initView(view: View) {
        profileOldEditPersonalContainer = view.findViewById(R.id.profileOldEditPersonalContainer)
        profileOldEditPassportContainer = view.findViewById(R.id.profileOldEditPassportContainer)
        deleteAccount = view.findViewById(R.id.delete_account)
    }

    private fun initListeners() {
        deleteAccount.setOnClickListener { showDeleteAccountDialog() }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.loadData()
    }

    override fun onDataLoaded(data: ProfileOldViewModel) {
        // Only a phone change redraws the fields. A reload with the same phone but other changes
        // updates model while leaving the visible fields, and any unsaved input in them, as they
        // are.
        val needUpdateView = model.customer.phone != data.customer.phone

        model = data

        if (needUpdateView) {
            applyViewModelData()
        }
    }

    private fun applyViewModelData() {
        customerFieldsHelper.updateData(model.scheme, model.customer)
        profileOldEditPersonalContainer.visibility = if (customerFieldsHelper.hasPersonalFields) View.VISIBLE else View.GONE
        profileOldEditPassportContainer.visibility = if (customerFieldsHelper.hasPassportFields) View.VISIBLE else View.GONE

        // Deletion is offered only when the customer has a non-empty id.
        deleteAccount.visibility = if (model.customer.id.isNotEmpty()) {
            View.VISIBLE
        } else View.GONE
    }

    private fun showDeleteAccountDialog() {
        AlertDialogFragment.AlertDialogBuilder(requireContext())
            .setMessage(getString(R.string.delete_account_question))
            .setPositiveButtonText(R.string.yes)
            .setNegativeButtonText(R.string.no)
            .setRequestCode(DELETE_ACCOUNT_REQUEST)
            .build()
            .show(childFragmentManager, null)
    }

    override fun onPositiveButtonClicked(requestCode: Int, params: Bundle) {
        if (requestCode == DELETE_ACCOUNT_REQUEST) {
            presenter.deleteAccount()
        }
    }

    override fun onNegativeButtonClicked(requestCode: Int, params: Bundle) = Unit

    override fun onLogoutSuccess() {
        // If the fragment is no longer attached, activity is null and nothing happens.
        activity?.apply {
            restartApplication(this)
            finish()
        }
    }

    override fun onLogoutFailure() {
        showSnackbar(R.string.message_default_error_retry)
    }

    override fun onSaveSuccess() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.profile_old_edit_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the save item as handled. Other items fall through to the default
        // handling.
        return if (item.itemId == R.id.menu_save) {
            commitChanges()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun commitChanges() {
        // If checkFields returns false, nothing is built or sent to the presenter.
        if (!customerFieldsHelper.checkFields()) return

        val customer = customerFieldsHelper.getCustomerWithFieldsData()

        presenter.saveData(customer)
    }

    /**
     * The request code is passed on unchanged, and the helper decides which field it refers to.
     */
    override fun onTimePickerResult(requestCode: Int, year: Int, month: Int, day: Int) {
        customerFieldsHelper.handleDatePickerResult(requestCode, year, month, day)
    }

    override fun onSingleChoiceDialogResult(requestCode: Int, which: Int) {
        customerFieldsHelper.handleGenderPickerResult(requestCode, which)
    }

    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_profile_old_edit_canvas
    }

    override fun getCardsLayoutId(variant: String): Int {
        return R.layout.component_profile_old_edit_cards
    }
}
