/*
 * Shows a form that asks the customer to fill in only the profile fields the server requires, then
 * saves them and closes the hosting activity. The fragment owns the current view model, while
 * CustomerFieldsHelper builds and validates the field views. On screen ready, the fields are first
 * drawn from the empty model and then the presenter loads real data, which comes back through
 * onDataLoaded. Date and single-choice dialog results are passed to the helper. The save menu item
 * validates the fields and sends them to the presenter, which calls finishWithSuccess.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileRefillingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileRefillingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileRefillingViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.dialog.DatePickerDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.SingleChoiceDialogFragment
import com.elsanor.mobifitnessdemo.ui.utils.CustomerFieldsHelper
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide

class ProfileFieldsRefillingFragment : DesignMvpFragment<ProfileRefillingView, ProfileRefillingPresenter>(),
    ProfileRefillingView,
    DatePickerDialogFragment.OnFragmentListener, SingleChoiceDialogFragment.OnFragmentListener {

    /**
     * Starts as an empty model so onScreenReady can draw the fields before loading. Its customer
     * phone is the key that onDataLoaded compares.
     */
    private var model = ProfileRefillingViewModel()
    private lateinit var profileRefillingTitleView: TextView
    private lateinit var profileRefillingPersonalInfoGroup: View
    private lateinit var profileRefillingPassportInfoGroup: View
    private lateinit var customerFieldsHelper: CustomerFieldsHelper

    override fun getComponentName(): String = "profile_fields_refill"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        customerFieldsHelper = CustomerFieldsHelper(this, view)
    }

    private fun initViews(view: View) {
        profileRefillingTitleView = view.findViewById(R.id.profileRefillingTitleView)
        profileRefillingPersonalInfoGroup = view.findViewById(R.id.profileRefillingPersonalInfoGroup)
        profileRefillingPassportInfoGroup = view.findViewById(R.id.profileRefillingPassportInfoGroup)

    }

    /**
     * The helper is created in onViewCreated, so this must run after it. Fields are drawn from the
     * current model first, and the load may then replace them.
     */
    override fun onScreenReady() {
        super.onScreenReady()
        setTextOrHide(profileRefillingTitleView, getString(R.string.refilling_profile_message))
        applyViewModelData()
        presenter.loadData()
    }

    override fun onDataLoaded(data: ProfileRefillingViewModel) {
        // This is read before the model is replaced, so the comparison is against the customer
        // already shown. A later load with the same phone swaps the model but leaves the drawn
        // fields as they are.
        val oldPhone = model.customer.phone

        this.model = data

        // The fields are refilled only when another customer (phone) was loaded
        if (oldPhone != this.model.customer.phone)
            applyViewModelData()
    }

    private fun applyViewModelData() {
        customerFieldsHelper.updateData(model.scheme, model.customer)
        // Each holder is used and shown only if its infoId is in requiredFieldList. With an empty
        // list, every field is hidden.
        customerFieldsHelper.fieldHolders.forEach {
            it.isUsed = model.requiredFieldList.contains(it.infoId)
            it.isVisible = it.isUsed
        }
        // Each group is hidden when the helper reports no fields of that kind after the flags
        // above were set.
        profileRefillingPersonalInfoGroup.visibility =
            if (customerFieldsHelper.hasPersonalFields) View.VISIBLE else View.GONE
        profileRefillingPassportInfoGroup.visibility =
            if (customerFieldsHelper.hasPassportFields) View.VISIBLE else View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.profile_fields_refilling_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_save -> {
                onCommit()
                // Returning true marks the menu item as handled, so it is not passed on to super.
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun onCommit() {
        // If validation fails, nothing is sent and the form stays open.
        if (!customerFieldsHelper.checkFields())
            return

        val customerWithFieldsData = customerFieldsHelper.getCustomerWithFieldsData()
        presenter.saveData(customerWithFieldsData)
    }

    override fun finishWithSuccess() {
        // If the fragment is no longer attached, activity is null and no result is set.
        activity?.let {
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
    }

    /**
     * The requestCode is passed through so the helper can work out which date field opened the
     * picker.
     */
    override fun onTimePickerResult(requestCode: Int, year: Int, month: Int, day: Int) {
        customerFieldsHelper.handleDatePickerResult(requestCode, year, month, day)
    }

    /**
     * The requestCode is passed through so the helper can work out which field the choice belongs
     * to.
     */
    override fun onSingleChoiceDialogResult(requestCode: Int, which: Int) {
        customerFieldsHelper.handleGenderPickerResult(requestCode, which)
    }

    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_profile_fields_refilling_canvas
    }

    override fun getCardsLayoutId(variant: String): Int {
        return R.layout.component_profile_fields_refilling_cards
    }

    companion object {
        fun newInstance(screenName: String, bundle: Bundle? = null): ProfileFieldsRefillingFragment {
            val fragment = ProfileFieldsRefillingFragment()
            // Extra bundle entries are merged after the screen-name arguments, so any duplicate
            // keys take the caller's values.
            val arguments = DesignFragment.getArgBundle(screenName)
            bundle?.let {
                arguments.putAll(bundle)
            }
            fragment.arguments = arguments
            return fragment
        }
    }
}
