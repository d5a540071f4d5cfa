/*
 * Lets the user enter a deposit top-up amount and pay it. Every edit of the amount field is parsed
 * and sent to the presenter. The presenter answers through onDataLoaded with a view model that
 * sets the button state and may rewrite the field. The action button asks the presenter to select
 * a payment, and the presenter then calls navigateToPayment or finishWithResult on the host
 * activity.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.AccountDepositReplenishmentPresenter
import com.elsanor.mobifitnessdemo.mvp.view.AccountDepositReplenishmentView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.DepositReplenishmentViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignPaymentForm
import com.elsanor.mobifitnessdemo.ui.utils.KeyboardHelper
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialEditText4
import com.elsanor.mobifitnessdemo.ui.widgets.DecimalDigitsInputFilter
import com.elsanor.mobifitnessdemo.utils.getParamId
import com.elsanor.mobifitnessdemo.utils.toFloatNumberOrZero

class AccountDepositReplenishmentFragment :
    DesignMvpFragment<AccountDepositReplenishmentView, AccountDepositReplenishmentPresenter>(),
    AccountDepositReplenishmentView {

    companion object {
        /**
         * Keys from bundle are copied over the screen argument bundle, so a key present in both
         * takes the value from bundle.
         */
        fun newInstance(screen: String, bundle: Bundle? = null) = AccountDepositReplenishmentFragment()
            .apply { arguments = DesignFragment.getArgBundle(screen).also { bundle?.let { pBundle -> it.putAll(pBundle) } } }
    }

    override fun getCanvasLayoutId(variant: String) = R.layout.component_account_deposit_replenishment_canvas
    override fun getCardsLayoutId(variant: String) = R.layout.component_account_deposit_replenishment_cards
    override fun getComponentName() = "profile_account_deposit_replenish"

    private lateinit var accountDepositReplenishmentActionButton: AppMaterialButton
    private lateinit var accountDepositReplenishmentValueField: AppMaterialEditText4
    /**
     * Holds the last model from the presenter and stays EMPTY until the first onDataLoaded; the
     * button state and navigateToPayment both read it.
     */
    private var model = DepositReplenishmentViewModel.EMPTY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KeyboardHelper().setLifecycleOwner(this).setFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        accountDepositReplenishmentActionButton = view.findViewById(R.id.accountDepositReplenishmentActionButton)
        accountDepositReplenishmentValueField = view.findViewById(R.id.accountDepositReplenishmentValueField)
        initViewsListeners()
    }

    private fun initViewsListeners() {
        accountDepositReplenishmentActionButton.setOnClickListener {
            presenter.selectPayment()
        }
        accountDepositReplenishmentValueField.filters = DecimalDigitsInputFilter(0).inArray()
        accountDepositReplenishmentValueField.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Fires for user edits and also for setText in onDataLoaded; the equality check there
            // stops an echoed amount from being written back again.
            override fun afterTextChanged(s: Editable?) { presenter.setAmount(getEnteredValue()) }
        })
    }

    private fun getEnteredValue() = accountDepositReplenishmentValueField.text.toString().toFloatNumberOrZero()

    override fun onScreenReady() {
        super.onScreenReady()
        accountDepositReplenishmentValueField.requestFocus()
        // An empty string is passed when there are no arguments or no param id.
        presenter.setData(arguments?.getParamId() ?: "")
    }

    override fun onDataLoaded(data: DepositReplenishmentViewModel) {
        model = data
        accountDepositReplenishmentActionButton.isEnabled = model.paymentAllowed
        // Rewrites the field only when the presenter's amount differs from the parsed text. If the
        // user types 150 and 150 comes back, the text and cursor are left alone. A different
        // amount replaces the text and puts the cursor after its last character.
        if (getEnteredValue() != model.amount.toFloat()){
            val amount = model.amount.toString()
            accountDepositReplenishmentValueField.setText(amount)
            accountDepositReplenishmentValueField.setSelection(amount.length)
        }
    }

    override fun navigateToPayment(paramId: String) {
        // Checks the latest model again, so payment opens only while that model allows it, and
        // nothing happens once the fragment has no activity.
        if (model.paymentAllowed){
            activity?.let {
                startDesignPaymentForm(it, paramId)
            }
        }
    }

    override fun finishWithResult(success: Boolean) {
        activity?.let {
            // Success maps to RESULT_OK and failure to RESULT_CANCELED, then the host activity is
            // closed.
            it.setResult(if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            it.finish()
        }
    }

}
