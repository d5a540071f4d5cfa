/*
 * Collects the purchase recipient's name, email and phone, checks the phone first and then the
 * email, and passes the values to the presenter to choose a payment. onViewCreated binds the views
 * and builds the PhoneFieldController, so it must run before purchase or onDataChanged use that
 * controller. onScreenReady subscribes to the presenter's state and command streams through
 * UiLifecycleRxObserver. State updates set the phone mask and swap the purchase button for a
 * progress bar while loading. Commands either report a Throwable or navigate: to the payment form,
 * or finish the activity with RESULT_OK.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.model.dto.NavigationCommand
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingPurchaseRecipientPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PurchaseRecipientViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignPaymentForm
import com.elsanor.mobifitnessdemo.ui.dialog.CountrySelectionBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.utils.UiLifecycleRxObserver
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialEditText4
import com.elsanor.mobifitnessdemo.ui.widgets.AppPrefixedEditTextLayout
import com.elsanor.mobifitnessdemo.ui.widgets.phone.PhoneFieldController
import com.elsanor.mobifitnessdemo.utils.ViewUtils
import com.elsanor.mobifitnessdemo.utils.getParamId
import java.util.regex.Pattern

/**
 * Форма данных получателя покупки: имя, email и телефон.
 */
class ShoppingPurchaseRecipientFragment : DesignMvpFragment<MvpView, ShoppingPurchaseRecipientPresenter>(),
    CountrySelectionBottomSheetDialogFragment.OnFragmentListener {
    /**
     * DIALOG_COUNTRY is the request id that onSingleChoiceDialogResult checks to recognise the
     * country picker's answer.
     */
    companion object {
        private const val DIALOG_COUNTRY = 10
        private const val REQUIRE_SUFFIX = " *"
        /**
         * Starts from the screen-name argument bundle and merges the extra bundle into it;
         * Bundle.putAll replaces any key already present.
         */
        fun newInstance(screenName: String, bundle: Bundle? = null): ShoppingPurchaseRecipientFragment {
            return ShoppingPurchaseRecipientFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName).also {
                    if (bundle != null) {
                        it.putAll(bundle)
                    }
                }
            }
        }
    }

    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_purchase_recipient_canvas
    }

    override fun getCardsLayoutId(variant: String): Int {
        return R.layout.component_purchase_recipient_cards
    }

    override fun getComponentName(): String {
        return "shopping_sku_certificate_recipient"
    }

    private lateinit var purchaseRecipientFormEmailField: AppMaterialEditText4
    private lateinit var purchaseRecipientFormPhoneField: AppPrefixedEditTextLayout
    private lateinit var phoneFieldController: PhoneFieldController
    private lateinit var purchaseRecipientFormNameField: AppMaterialEditText4
    private lateinit var purchaseRecipientPurchaseButton: Button
    private lateinit var purchaseRecipientProgressBar: View
    private val emailPattern: Pattern = Patterns.EMAIL_ADDRESS

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        purchaseRecipientFormEmailField = view.findViewById(R.id.purchaseRecipientFormEmailField)
        purchaseRecipientFormPhoneField = view.findViewById(R.id.purchaseRecipientFormPhoneField)
        purchaseRecipientFormNameField = view.findViewById(R.id.purchaseRecipientFormNameField)
        purchaseRecipientPurchaseButton = view.findViewById(R.id.purchaseRecipientPurchaseButton)
        purchaseRecipientProgressBar = view.findViewById(R.id.purchaseRecipientProgressBar)

        // Only email and phone are marked as required; the name field gets no suffix, and purchase
        // never checks it.
        addRequireHintSuffix(purchaseRecipientFormEmailField)
        addRequireHintSuffix(purchaseRecipientFormPhoneField.fieldView)
        purchaseRecipientFormNameField.filters = ViewUtils.getNameFilter()

        purchaseRecipientPurchaseButton.setOnClickListener { purchase() }
        purchaseRecipientFormPhoneField.setOnPrefixClickListener(this::showSelectCountry)

        phoneFieldController = PhoneFieldController(
            purchaseRecipientFormPhoneField.prefixView,
            purchaseRecipientFormPhoneField.fieldView
        )
    }

    /**
     * Skips a null or blank hint, and skips a hint that already ends with the suffix, so a
     * repeated call leaves "Email *" as it is instead of making "Email * *".
     */
    private fun addRequireHintSuffix(fieldView: TextView) {
        val hint = fieldView.hint ?: return

        if (hint.isBlank()) {
            return
        }

        if (fieldView.hint.endsWith(REQUIRE_SUFFIX)) {
            return
        }

        fieldView.hint = "${fieldView.hint}$REQUIRE_SUFFIX"
    }

    /**
     * Each tap first clears the old errors. Validation stops at the first failing field, so at
     * most one error shows, and the phone error takes precedence over the email error.
     */
    private fun purchase() {
        // clear errors attempt
        purchaseRecipientFormPhoneField.fieldView.error = null
        purchaseRecipientFormEmailField.error = null

        if (phoneFieldController.isValid().not()) {
            purchaseRecipientFormPhoneField.fieldView.error =
                getString(R.string.msg_not_entered_phone_number_of_recipient)
            return
        }

        // Null text becomes an empty string, and an empty string fails the email pattern, so an
        // empty email is rejected.
        val email = purchaseRecipientFormEmailField.text?.toString() ?: ""
        if (emailPattern.matcher(email).matches().not()) {
            purchaseRecipientFormEmailField.error =
                getString(R.string.msg_email_entered_incorrectly)
            return
        }

        // The phone number reaches the presenter as digits only, and the name may be an empty
        // string.
        val phoneNumber = phoneFieldController.getPhoneOnlyDigits()
        val firstName = purchaseRecipientFormNameField.text?.toString() ?: ""

        presenter.selectPayment(
            PurchaseRecipientViewModel.Input(
                firstName,
                email,
                phoneNumber,
            )
        )
    }

    /**
     * The picked country comes back through onSingleChoiceDialogResult, carrying DIALOG_COUNTRY as
     * its request id.
     */
    private fun showSelectCountry() {
        CountrySelectionBottomSheetDialogFragment.newInstance(DIALOG_COUNTRY)
            .show(childFragmentManager, null)
    }

    override fun onSingleChoiceDialogResult(requestId: Int, isoCode: String) {
        // Results with any other request id are ignored.
        if (requestId == DIALOG_COUNTRY) {
            presenter.setCountryCode(isoCode)
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()

        // The state stream is keyed by the param id from the arguments, or by an empty string when
        // there is none.
        UiLifecycleRxObserver(this, presenter.observeState(arguments?.getParamId() ?: ""), this::onDataChanged)

        UiLifecycleRxObserver(this, presenter.observeCommands(), this::onCommand)
    }

    private fun onDataChanged(model: PurchaseRecipientViewModel) {
        phoneFieldController.update(model.phoneMask)

        // The button and the progress bar are never visible together: while loading, only the
        // progress bar shows.
        purchaseRecipientPurchaseButton.visibility = if (model.isLoading.not()) View.VISIBLE else View.GONE
        purchaseRecipientProgressBar.visibility = if (model.isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Commands that are neither a Throwable nor a NavigationCommand are dropped.
     */
    private fun onCommand(command: Any) {
        when (command) {
            is Throwable -> onError(command)
            is NavigationCommand -> onNavigate(command)
        }
    }

    private fun onNavigate(command: NavigationCommand) {
        // Unknown targets do nothing. When the fragment has no activity, the safe call skips both
        // branches.
        when (command.target) {
            "nav_payment" -> {
                activity?.startDesignPaymentForm(command.paramId)
            }
            "nav_finish_success" -> activity?.apply {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

}
