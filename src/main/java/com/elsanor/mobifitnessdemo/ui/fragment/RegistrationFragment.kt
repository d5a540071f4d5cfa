/*
 * Shows the registration form and submits it. onScreenReady asks the presenter to load data.
 * onDataLoaded stores the model and, the first time a customer with a phone arrives for the
 * current view, fills the fields through CustomerFieldsHelper and shows only the field groups the
 * scheme uses. Date and gender dialog results go back to the same helper. On commit the helper
 * checks the fields and builds the customer, and after a successful registration the activity
 * finishes with a result code.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.integration.ServiceManager
import com.elsanor.mobifitnessdemo.mvp.presenter.RegistrationFormPresenter
import com.elsanor.mobifitnessdemo.mvp.view.RegistrationFormView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.RegistrationFormViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.dialog.DatePickerDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.SingleChoiceDialogFragment
import com.elsanor.mobifitnessdemo.ui.utils.CustomerFieldsHelper
import javax.inject.Inject

class RegistrationFragment : DesignMvpFragment<RegistrationFormView, RegistrationFormPresenter>(),
    RegistrationFormView,
    DatePickerDialogFragment.OnFragmentListener, SingleChoiceDialogFragment.OnFragmentListener {

    @Inject
    lateinit var serviceManager: ServiceManager

    /**
     * The latest loaded model; its welcome-screen flag picks the result code on success.
     */
    private var model = RegistrationFormViewModel()
    /**
     * Reset in onViewCreated, so a recreated view with fresh fields is filled again on the next
     * load that carries a phone.
     */
    private var isDataApplied = false
    private lateinit var personalInfoGroup: View
    private lateinit var passportInfoGroup: View
    private lateinit var customerFieldsHelper: CustomerFieldsHelper

    override fun getComponentName(): String = "registration"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_registration_canvas

    override fun isScrollRequired(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's title view is always hidden on this screen.
        view.findViewById<TextView>(R.id.registrationTitleView).visibility = View.GONE
        personalInfoGroup = view.findViewById(R.id.registrationPersonalInfoGroup)
        passportInfoGroup = view.findViewById(R.id.registrationPassportInfoGroup)
        view.findViewById<Button>(R.id.registrationCommitButton).apply {
            text = spellingResHelper.getString(R.string.save)
            setOnClickListener { onCommit() }
        }
        // The helper is bound to this view, so it is rebuilt every time the view is created.
        customerFieldsHelper = CustomerFieldsHelper(this, view)
        isDataApplied = false
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.loadData()
    }

    override fun onDataLoaded(data: RegistrationFormViewModel) {
        model = data
        // The fields are filled once the customer is loaded, so that the user's input survives reloads
        if (!isDataApplied && model.customer.phone.isNotEmpty()) {
            isDataApplied = true
            customerFieldsHelper.updateData(model.scheme, model.customer)
            personalInfoGroup.visibility =
                if (customerFieldsHelper.hasPersonalFields) View.VISIBLE else View.GONE
            passportInfoGroup.visibility =
                if (customerFieldsHelper.hasPassportFields) View.VISIBLE else View.GONE
        }
    }

    private fun onCommit() {
        // Nothing is sent while any field fails the helper's check.
        if (!customerFieldsHelper.checkFields()) return
        presenter.register(getParameterId(), customerFieldsHelper.getCustomerWithFieldsData())
    }

    override fun onRegisterSuccess() {
        // Push token registration starts before the activity check, so it runs even when the
        // activity is gone.
        serviceManager.startPushTokenRegistration()
        val activity = activity ?: return
        // The result is RESULT_FIRST_USER when the model has welcome screen info and RESULT_OK
        // otherwise.
        activity.setResult(if (model.hasWelcomeScreenInfo) Activity.RESULT_FIRST_USER else Activity.RESULT_OK)
        activity.finish()
    }

    override fun onTimePickerResult(dialogId: Int, year: Int, month: Int, day: Int) {
        customerFieldsHelper.handleDatePickerResult(dialogId, year, month, day)
    }

    override fun onSingleChoiceDialogResult(dialogId: Int, item: Int) {
        customerFieldsHelper.handleGenderPickerResult(dialogId, item)
    }

    companion object {
        fun newInstance(screenName: String, bundle: Bundle? = null): RegistrationFragment {
            return RegistrationFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
            }
        }
    }
}
