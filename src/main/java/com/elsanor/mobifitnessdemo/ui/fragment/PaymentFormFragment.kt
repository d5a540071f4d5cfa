/*
 * Shows a payment form for the item named by the screen's parameter id. The user can split the
 * amount between bonuses, a deposit account and a card, accept the debt and offer terms, and pay
 * through a web gate, SBP, SberPay or Google Pay. The presenter drives the screen: onScreenReady
 * passes the parameter id to presenter.setData, and each onDataChanged redraws every view from the
 * PaymentFormViewModel kept in `model`, which the click handlers then read. A payment handed to a
 * bank app is tracked in externalBankMethod, which is saved across recreation and is cleared once
 * it is reported to the presenter. Closing the screen sets RESULT_OK on the activity only after a
 * successful payment.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.integration.PaymentManager
import com.elsanor.mobifitnessdemo.domain.model.dto.SbpBankInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.model.dto.AvailablePaymentVariants
import com.elsanor.mobifitnessdemo.mvp.presenter.PaymentFormPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PaymentFormView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormViewModel.FieldType
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormViewModel.Status
import com.elsanor.mobifitnessdemo.snackbar.Snackbar
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.createScreenIntent
import com.elsanor.mobifitnessdemo.ui.common.startWebExternal
import com.elsanor.mobifitnessdemo.ui.dialog.PaymentSelectionBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide
import com.elsanor.mobifitnessdemo.utils.putParamId
import javax.inject.Inject

/**
 * Also acts as the listener of the SBP bank bottom sheet, so the row the user picks comes back
 * through onPaymentSelectionResult.
 */
class PaymentFormFragment : DesignMvpFragment<PaymentFormView, PaymentFormPresenter>(),
    PaymentFormView, PaymentSelectionBottomSheetDialogFragment.OnFragmentListener {

    /**
     * Used to prepare, start and finish Google Pay; prepareGooglePay reads it in onViewCreated, so
     * it must be set by then, or lateinit throws.
     */
    @Inject
    lateinit var paymentManager: PaymentManager

    /**
     * Starts as EMPTY, so the click handlers and the close button read defined values before the
     * first onDataChanged arrives.
     */
    private var model = PaymentFormViewModel.EMPTY
    /**
     * Stays null until the presenter calls onMoneyFormatChanged; until then formatMoney falls back
     * to formatNumber.
     */
    private var moneyFormat: MoneyFormat? = null
    /**
     * Kept so that a position from the bottom sheet maps back to its bank; each showSbpBankList
     * replaces it.
     */
    private var sbpBanks: List<SbpBankInfo> = emptyList()
    // The method of the payment finished in a bank app; it is checked on return
    private var externalBankMethod: String? = null

    /**
     * All views are bound in onViewCreated; reading any of them earlier throws, because they are
     * lateinit.
     */
    private lateinit var titleView: TextView
    private lateinit var clubView: TextView
    private lateinit var amountView: TextView
    private lateinit var promoCodeView: TextView
    private lateinit var bonusLayout: View
    private lateinit var bonusTitleView: TextView
    private lateinit var bonusField: EditText
    private lateinit var accountLayout: View
    private lateinit var accountTitleView: TextView
    private lateinit var accountField: EditText
    private lateinit var cardLayout: View
    private lateinit var cardValueView: TextView
    private lateinit var debtCheckBox: CheckBox
    private lateinit var debtAgreementCheckBox: CheckBox
    private lateinit var offerLayout: View
    private lateinit var offerCheckBox: CheckBox
    private lateinit var payButton: View
    private lateinit var sbpButton: View
    private lateinit var sberPayButton: View
    private lateinit var googlePayButton: View
    private lateinit var statusView: TextView
    private lateinit var closeButton: View
    private lateinit var progressIndicator: View

    override fun getComponentName(): String = "payment_mixed"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_payment_form_canvas

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String? =
        spellingHelper.getString(R.string.payment_form_title)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored first, so that a bank result delivered to a recreated fragment can still be
        // matched to the method it was started for.
        savedInstanceState?.let { externalBankMethod = it.getString(KEY_EXTERNAL_BANK_METHOD) }
        titleView = view.findViewById(R.id.paymentFormTitleView)
        clubView = view.findViewById(R.id.paymentFormClubView)
        amountView = view.findViewById(R.id.paymentFormAmountView)
        promoCodeView = view.findViewById(R.id.paymentFormPromoCodeView)
        bonusLayout = view.findViewById(R.id.paymentFormBonusLayout)
        bonusTitleView = view.findViewById(R.id.paymentFormBonusTitleView)
        bonusField = view.findViewById(R.id.paymentFormBonusField)
        accountLayout = view.findViewById(R.id.paymentFormAccountLayout)
        accountTitleView = view.findViewById(R.id.paymentFormAccountTitleView)
        accountField = view.findViewById(R.id.paymentFormAccountField)
        cardLayout = view.findViewById(R.id.paymentFormCardLayout)
        cardValueView = view.findViewById(R.id.paymentFormCardValueView)
        debtCheckBox = view.findViewById(R.id.paymentFormDebtCheckBox)
        debtAgreementCheckBox = view.findViewById(R.id.paymentFormDebtAgreementCheckBox)
        offerLayout = view.findViewById(R.id.paymentFormOfferLayout)
        offerCheckBox = view.findViewById(R.id.paymentFormOfferCheckBox)
        payButton = view.findViewById(R.id.paymentFormPayButton)
        sbpButton = view.findViewById(R.id.paymentFormSbpButton)
        sberPayButton = view.findViewById(R.id.paymentFormSberPayButton)
        googlePayButton = view.findViewById(R.id.paymentFormGooglePayButton)
        statusView = view.findViewById(R.id.paymentFormStatusView)
        closeButton = view.findViewById(R.id.paymentFormCloseButton)
        progressIndicator = view.findViewById(R.id.progress_indicator)

        // The guards repeat the model's flags, so a tap reaches the presenter only when the last
        // model allows that selection.
        promoCodeView.setOnClickListener { if (model.isPromoCodeEditable) presenter.selectPromoCode() }
        bonusTitleView.setOnClickListener { if (model.fields.bonus.hasOptions) presenter.selectBonus() }
        accountTitleView.setOnClickListener { if (model.fields.account.canChange) presenter.selectDeposit() }
        // AmountWatcher ignores unfocused fields, so the setText in updateAmountField is not
        // echoed back to the presenter.
        bonusField.addTextChangedListener(AmountWatcher(bonusField) { presenter.setBonusAmount(it) })
        accountField.addTextChangedListener(AmountWatcher(accountField) { presenter.setAccountAmount(it) })
        // A click listener fires on taps but not on the isChecked set in onDataChanged; the
        // presenter toggles the value and the next model sets the box.
        debtCheckBox.setOnClickListener { presenter.toggleDebtActivated() }
        // isPressed is true only for a user tap; without this check, setting isChecked in
        // onDataChanged would send the model's own value back to the presenter.
        debtAgreementCheckBox.setOnCheckedChangeListener { button, isChecked ->
            if (button.isPressed) presenter.setDebtAgreementConfirmed(isChecked)
        }
        offerCheckBox.setOnCheckedChangeListener { button, isChecked ->
            if (button.isPressed) presenter.setOfferAgreementConfirmed(isChecked)
        }
        view.findViewById<View>(R.id.paymentFormOfferLinkView).setOnClickListener {
            activity?.let { startWebExternal(it, model.offerAgreementUrl) }
        }
        // The method string chooses the gateway; "sbp" and "sberPay" match METHOD_SBP and
        // METHOD_SBER_PAY, which are reported again when the bank returns.
        payButton.setOnClickListener { presenter.commit("paymentGate") }
        sbpButton.setOnClickListener { presenter.commit("sbp") }
        sberPayButton.setOnClickListener { presenter.commit("sberPay") }
        googlePayButton.setOnClickListener { presenter.startGooglePayment() }
        // Only SUCCESS_FINISH closes with RESULT_OK; every other status closes with
        // RESULT_CANCELED.
        closeButton.setOnClickListener { finishWithResult(model.status == Status.SUCCESS_FINISH) }

        prepareGooglePay()
    }

    /**
     * Tells the presenter whether Google Pay can be used: false if no payments client can be
     * created or preparation fails, otherwise the value preparePlatformPay reports. While detached
     * from an activity it returns without telling the presenter anything.
     */
    private fun prepareGooglePay() {
        val activity = activity ?: return
        if (!paymentManager.createPaymentsClient(activity)) {
            presenter.onGooglePayReady(false)
            return
        }
        paymentManager.preparePlatformPay(
            onSuccess = { presenter.onGooglePayReady(it) },
            onError = { presenter.onGooglePayReady(false) }
        )
    }

    /**
     * The parameter id carried by the screen's arguments selects what is being paid for.
     */
    override fun onScreenReady() {
        super.onScreenReady()
        presenter.setData(getParameterId())
    }

    /**
     * A full redraw from the model. The form sections also need status FORM, while the SBP,
     * SberPay and Google Pay buttons depend only on their own flags. For example, SUCCESS_FINISH
     * hides the pay button and the form sections and shows the success text and the close button.
     */
    override fun onDataChanged(viewModel: PaymentFormViewModel) {
        model = viewModel
        val fields = viewModel.fields
        val isForm = viewModel.status == Status.FORM

        progressIndicator.isVisible = viewModel.isLoading
        setTextOrHide(titleView, viewModel.title)
        setTextOrHide(clubView, viewModel.clubTitle)
        amountView.text = "К оплате: ${formatMoney(viewModel.amount)}"

        promoCodeView.isVisible = isForm && viewModel.isPromoCodeAllowed
        promoCodeView.text = viewModel.promoCode
        promoCodeView.isEnabled = viewModel.isPromoCodeEditable

        bonusLayout.isVisible = isForm && fields.bonus.isPresent
        bonusTitleView.text = "Бонусы (доступно ${formatMoney(fields.bonus.availableAmount)})"
        bonusField.isEnabled = fields.bonus.isEditable && viewModel.isSelectionEnabled
        // Passes the amount currently assigned to bonuses; updateAmountField leaves the field
        // alone while the user is typing in it.
        updateAmountField(bonusField, viewModel.amountNumber(FieldType.BONUS))

        accountLayout.isVisible = isForm && fields.account.isPresent
        // A blank account title falls back to the default word; with a title of "" and a balance
        // of 500 and no money format, the label reads "Депозит (500)".
        accountTitleView.text = "${fields.account.title.ifBlank { "Депозит" }} (${formatMoney(fields.account.balance)})"
        accountField.isEnabled = fields.account.isEditable && viewModel.isSelectionEnabled
        updateAmountField(accountField, viewModel.amountNumber(FieldType.ACCOUNT))

        cardLayout.isVisible = isForm && fields.card.isPresent
        // The card row shows the part of the amount that is left for the card.
        cardValueView.text = formatMoney(viewModel.amountNumber(FieldType.CARD))

        debtCheckBox.isVisible = isForm && fields.debt.isPresent
        debtCheckBox.isEnabled = fields.debt.isEnabled
        debtCheckBox.isChecked = fields.debt.isOn
        debtAgreementCheckBox.isVisible = isForm && viewModel.recurrent
        debtAgreementCheckBox.isChecked = viewModel.debtAgreementIsChecked
        offerLayout.isVisible = isForm && viewModel.offerAgreementUrl.isNotEmpty()
        offerCheckBox.isChecked = viewModel.offerAgreementIsChecked

        payButton.isVisible = isForm
        // The main button needs only isPaymentEnabled; SberPay and Google Pay also need their own
        // flag, while SBP depends on its own flag alone.
        payButton.isEnabled = viewModel.isPaymentEnabled()
        sbpButton.isVisible = viewModel.isSbpPayAllowed
        sbpButton.isEnabled = viewModel.isSbpPayEnabled
        sberPayButton.isVisible = viewModel.isSberPayAllowed
        sberPayButton.isEnabled = viewModel.isSberPayEnabled && viewModel.isPaymentEnabled()
        googlePayButton.isVisible = viewModel.isGooglePayAllowed
        googlePayButton.isEnabled = viewModel.isGooglePayEnabled && viewModel.isPaymentEnabled()

        // The else branch passes null for FORM and any other status not listed here.
        statusView.setTextOrHide(
            when (viewModel.status) {
                Status.SUCCESS_FINISH -> "Оплата прошла успешно"
                Status.FAILURE_FINISH -> spellingResHelper.getString(R.string.payment_refused)
                Status.TIMEOUT_FINISH -> "Оплата ещё обрабатывается. Проверьте её статус позже"
                Status.EMPTY -> "Нет доступных способов оплаты"
                else -> null
            }
        )
        // The close button appears in every status other than FORM, EMPTY included.
        closeButton.isVisible = !isForm
    }

    /**
     * Skips a focused field, so the user's input is not overwritten while typing. Zero is shown as
     * an empty field, and the text is set only when it differs, which keeps the cursor and avoids
     * extra watcher calls. Examples: 150.0 gives "150" and 0 gives "".
     */
    private fun updateAmountField(field: EditText, amount: Number) {
        if (field.hasFocus()) return
        val text = if (amount.toDouble() == 0.0) "" else formatNumber(amount)
        if (field.text.toString() != text) field.setText(text)
    }

    /**
     * Uses the presenter's money format once one is known, otherwise the plain number.
     */
    private fun formatMoney(amount: Number): String = moneyFormat?.format(amount) ?: formatNumber(amount)

    /**
     * Whole values drop the decimals, other values get two, in the default locale. For example,
     * 100.0 gives "100" and 99.999 gives "100.00", because the check sees a fraction before
     * rounding.
     */
    private fun formatNumber(amount: Number): String {
        val value = amount.toDouble()
        return if (value % 1.0 == 0.0) value.toLong().toString() else String.format("%.2f", value)
    }

    /**
     * Only stores the format; the views pick it up on the next onDataChanged.
     */
    override fun onMoneyFormatChanged(moneyFormat: MoneyFormat) {
        this.moneyFormat = moneyFormat
    }

    override fun startWebPayFlow(url: String, paymentId: String?) {
        performPurchase(url, paymentId)
    }

    /**
     * The callback maps RESULT_OK to completed and any other code to canceled. While detached from
     * an activity nothing starts and the presenter gets no answer.
     */
    override fun startGooglePayFlow(properties: PaymentManager.PaymentProperties.GooglePay) {
        val activity = activity ?: return
        paymentManager.performPayment(activity, REQUEST_GOOGLE_PAY, getParameterId(), properties) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                presenter.onPaymentCompleted(METHOD_GOOGLE_PAY)
            } else {
                presenter.onPaymentCanceled(METHOD_GOOGLE_PAY)
            }
        }
    }

    override fun onPromoCodeWrong() {
        activity?.let { Snackbar.with(it).message("Промокод не найден").show() }
    }

    /**
     * All three selection screens share REQUEST_SELECTING and get the url or promo code as their
     * parameter id.
     */
    override fun navigateToSelectingPaymentVariant(url: String) {
        openForResult(DesignId.SCREEN_ID_PAYMENT_CHOOSE_TYPE, url, REQUEST_SELECTING)
    }

    override fun navigateToSelectingPaymentDeposit(url: String) {
        openForResult(DesignId.SCREEN_ID_PAYMENT_CHOOSE_DEPOSIT, url, REQUEST_SELECTING)
    }

    override fun navigateToEditPromoCode(promo: String) {
        openForResult(DesignId.SCREEN_ID_PAYMENT_EDIT_PROMO_CODE, promo, REQUEST_SELECTING)
    }

    /**
     * Opens the screen as a modal and passes paramId through the argument bundle.
     */
    private fun openForResult(screen: String, paramId: String, requestCode: Int) {
        val intent = requireContext().createScreenIntent(screen, args = Bundle().putParamId(paramId), isModal = true)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Returns when no bank flow is pending. Clearing the method before reporting means that, of
     * the link and the activity result, only the first to arrive reports the payment;
     * attachToPresenter is called before reporting, as in onActivityResult.
     */
    override fun onExternalBankPaymentSucceed(url: String) {
        // the bank's link back ends the payment the bank was opened for, as the bank app's return does
        val method = externalBankMethod ?: return
        externalBankMethod = null
        attachToPresenter()
        presenter.onPaymentCompleted(method)
    }

    /**
     * The positions of the sheet rows follow the order of sbpBanks, because the items are built by
     * mapping that list in place.
     */
    override fun showSbpBankList(sbpBanks: List<SbpBankInfo>) {
        this.sbpBanks = sbpBanks
        val variants = AvailablePaymentVariants(
            sbpBanks.map { AvailablePaymentVariants.Item(id = it.id.toString(), title = it.bankName) }
        )
        PaymentSelectionBottomSheetDialogFragment.newInstance(variants, DIALOG_SBP_BANKS)
            .show(childFragmentManager, null)
    }

    /**
     * Results from other dialogs and positions outside the list are ignored.
     */
    override fun onPaymentSelectionResult(dialogId: Int, position: Int) {
        if (dialogId != DIALOG_SBP_BANKS) return
        sbpBanks.getOrNull(position)?.let { presenter.selectSbpBank(it) }
    }

    /**
     * A non-null bankPackageName marks the flow as SBP, and null marks it as SberPay. `any` stops
     * at the first link that launches, trying url first; a blank second value is dropped. If
     * nothing opens, the pending method is cleared, so a later return reports no payment, and a
     * toast is shown.
     */
    override fun startExternalBankFlow(url: String, bankPackageName: String?) {
        externalBankMethod = if (bankPackageName != null) METHOD_SBP else METHOD_SBER_PAY
        // The bank's link opens as it is; where no app takes it, the fallback link (the second argument) opens instead
        val opened = listOfNotNull(url, bankPackageName?.takeIf { it.isNotBlank() }).any { link ->
            try {
                startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse(link)), REQUEST_EXTERNAL_BANK)
                true
            } catch (e: ActivityNotFoundException) {
                false
            }
        }
        if (!opened) {
            externalBankMethod = null
            Toast.makeText(requireContext(), R.string.activity_not_found, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Saves the pending bank method so that onViewCreated can restore it after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_EXTERNAL_BANK_METHOD, externalBankMethod)
    }

    /**
     * RESULT_OK tells the calling screen to reload; the activity is finished in either case.
     */
    override fun finishWithResult(isNeedToReloadPeriods: Boolean) {
        val activity = activity ?: return
        activity.setResult(if (isNeedToReloadPeriods) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        activity.finish()
    }

    /**
     * For Google Pay, paymentManager reads the result, and cancel, error and failure are all
     * reported as canceled. For a bank app, any result code counts as completed, but only while a
     * method is pending; it is cleared before reporting.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_GOOGLE_PAY -> paymentManager.onPaymentFinished(
                requestCode, data,
                onCancel = { presenter.onPaymentCanceled(METHOD_GOOGLE_PAY) },
                onError = { presenter.onPaymentCanceled(METHOD_GOOGLE_PAY) },
                onFailure = { presenter.onPaymentCanceled(METHOD_GOOGLE_PAY) }
            )
            REQUEST_EXTERNAL_BANK -> externalBankMethod?.let {
                externalBankMethod = null
                attachToPresenter()
                presenter.onPaymentCompleted(it)
            }
        }
    }

    /**
     * Reads the user's amount with a comma taken as the decimal point; text that cannot be parsed
     * becomes 0.0. For example, "12,5" gives 12.5 and "" gives 0.0.
     */
    private class AmountWatcher(private val field: EditText, private val onAmountChanged: (Number) -> Unit) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            // Only the user's input goes to the presenter
            if (!field.hasFocus()) return
            onAmountChanged(s?.toString()?.replace(',', '.')?.toDoubleOrNull() ?: 0.0)
        }
    }

    /**
     * The request codes tell the results apart in onActivityResult, and the method strings are
     * what the presenter receives for each payment route.
     */
    companion object {
        private const val REQUEST_GOOGLE_PAY = 52
        private const val REQUEST_SELECTING = 53
        private const val REQUEST_EXTERNAL_BANK = 54
        private const val DIALOG_SBP_BANKS = 1
        private const val METHOD_GOOGLE_PAY = "googlePay"
        private const val METHOD_SBER_PAY = "sberPay"
        private const val METHOD_SBP = "sbp"
        private const val KEY_EXTERNAL_BANK_METHOD = "external_bank_method"

        /**
         * The extra bundle is merged over the design arguments, so its keys win over any keys with
         * the same name.
         */
        fun newInstance(screenName: String, bundle: Bundle? = null): PaymentFormFragment {
            return PaymentFormFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
            }
        }
    }
}
