/*
 * Drives the phone login screen. The presenter pushes an AuthViewModel into onDataLoaded, which
 * stores it as the current model and uses its state string to pick a StateActionHolder that
 * redraws the form. Phone edits and button taps look up the holder again from the stored model's
 * state, so send-button refreshes and confirm actions follow whatever model arrived last. Ingoing
 * methods (call, SMS, WhatsApp) go to presenter.recoverAccount, while outgoing methods open a
 * separate screen with the digits-only phone. Follow-up screens start with request codes, and
 * onActivityResult chains the registration, welcome and profile-refill steps until onAuthFinished
 * closes the activity with RESULT_OK.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.AuthPresenter
import com.elsanor.mobifitnessdemo.mvp.view.AuthView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.AuthViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignAuthOutgoing
import com.elsanor.mobifitnessdemo.ui.common.startDesignClubList
import com.elsanor.mobifitnessdemo.ui.common.startDesignNavigation
import com.elsanor.mobifitnessdemo.ui.common.startDesignRefilling
import com.elsanor.mobifitnessdemo.ui.common.startDesignRegistration
import com.elsanor.mobifitnessdemo.ui.common.startDesignRegistrationWelcome
import com.elsanor.mobifitnessdemo.ui.common.startDesignSmsCode
import com.elsanor.mobifitnessdemo.ui.common.startDesignWeb
import com.elsanor.mobifitnessdemo.ui.common.startWebExternal
import com.elsanor.mobifitnessdemo.ui.dialog.CountrySelectionBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.utils.KeyboardHelper
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.AppPrefixedEditTextLayout
import com.elsanor.mobifitnessdemo.ui.widgets.AppUnderlinedTextView
import com.elsanor.mobifitnessdemo.ui.widgets.phone.PhoneFieldController
import com.elsanor.mobifitnessdemo.utils.ProfileUtils
import com.elsanor.mobifitnessdemo.utils.SimpleTextWatcher

class AuthFragment : DesignMvpFragment<AuthView, AuthPresenter>(), AuthView,
    CountrySelectionBottomSheetDialogFragment.OnFragmentListener {

    /**
     * Bundles the callbacks for one screen state. updateState redraws the whole form,
     * updateSendButton refreshes only button enablement after a phone edit, and confirm receives
     * an ingoing method id. The defaults are no-ops, so a state that leaves them out ignores those
     * calls: confirm("sms") while in state_form_outgoing does nothing.
     */
    data class StateActionHolder(
        val state: String,
        val updateState: () -> Unit,
        val updateSendButton: () -> Unit = {},
        val confirm: (String) -> Unit = {}
    )

    private lateinit var authProgressBar: ProgressBar

    private lateinit var authRegistrationContainer: View

    private lateinit var authPhoneField: AppPrefixedEditTextLayout
    private lateinit var authClubField: AppUnderlinedTextView

    private lateinit var authRulesLinkView: TextView
    private lateinit var authRegistrationLinkView: TextView
    private lateinit var authTitleView: TextView
    private lateinit var availableMethods: TextView

    private lateinit var authAcceptRulesCheckbox: AppIconCheckableView
    private lateinit var authClubGroup: Group
    private lateinit var authAcceptRulesGroup: Group
    private lateinit var authPhoneGroup: Group
    private lateinit var ingoingCall: Button
    private lateinit var ingoingSms: Button
    private lateinit var ingoingWhatsApp: Button
    private lateinit var outgoingCall: Button
    private lateinit var outgoingTelegram: Button
    private lateinit var outgoingWhatsapp: Button

    private lateinit var phoneFieldController: PhoneFieldController
    /**
     * Holds the last model from onDataLoaded. Listeners read it rather than asking the presenter,
     * so before the first load they act on EMPTY.
     */
    private var model: AuthViewModel = AuthViewModel.EMPTY

    /**
     * Keys must match the state strings carried by AuthViewModel. The holder's own state field
     * repeats the key and is not read anywhere in this class.
     */
    private val stateUpdaterMap = mapOf(
        "state_no_variants" to StateActionHolder(
            "state_no_variants",
            updateState = this::showNoAuthTypesState
        ),
        "state_prepare" to StateActionHolder("state_prepare", updateState = this::showPreparingState),
        "state_form_ingoing" to StateActionHolder(
            "state_form_ingoing",
            updateState = this::showIngoingState,
            updateSendButton = this::updateSendIngoing,
            confirm = this::confirmIngoing
        ),
        "state_form_outgoing" to StateActionHolder(
            "state_form_outgoing",
            updateState = this::showOutgoingState,
            updateSendButton = this::updateSendOutgoing
        ),
    )

    companion object {

        // Distinct request codes let onActivityResult tell which started screen is returning. Any
        // code its when does not list falls into the generic else branch.
        private const val REQUEST_SEND_SMS = 1
        private const val REQUEST_REGISTRATION = 2
        private const val REQUEST_WELCOME_SCREEN = 3
        private const val REQUEST_CHANGE_CLUB = 4
        private const val REQUEST_UPDATE_PROFILE = 5
        private const val REQUEST_OUTGOING_AUTH = 6

        // Layout variant names. getCanvasLayoutId and getCardsLayoutId map any other value to the
        // variant 1 layouts.
        private const val VARIANT_MAIN_1 = "main1"
        private const val VARIANT_MAIN_2 = "main2"

        private const val DIALOG_COUNTRY = 1

        fun newInstance(screenName: String) =
            AuthFragment().apply {
                // The screen name travels in the argument bundle built by
                // DesignFragment.getArgBundle.
                arguments = DesignFragment.getArgBundle(screenName)
            }
    }

    override fun getCanvasLayoutId(variant: String) = when (variant) {
        VARIANT_MAIN_1 -> R.layout.component_auth_1_canvas
        VARIANT_MAIN_2 -> R.layout.component_auth_2_canvas
        else -> R.layout.component_auth_1_canvas
    }

    override fun getCardsLayoutId(variant: String) = when (variant) {
        VARIANT_MAIN_1 -> R.layout.component_auth_1_cards
        VARIANT_MAIN_2 -> R.layout.component_auth_2_cards
        else -> R.layout.component_auth_1_cards
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The helper is built on each onCreate and bound to this fragment as lifecycle owner. No
        // reference to it is kept in a field.
        KeyboardHelper()
            .setFragment(this)
            .setLifecycleOwner(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        authRegistrationContainer = view.findViewById(R.id.authRegistrationContainer)
        authPhoneField = view.findViewById(R.id.authPhoneField)
        authClubField = view.findViewById(R.id.authClubField)
        authRulesLinkView = view.findViewById(R.id.authRulesLinkView)
        authRegistrationLinkView = view.findViewById(R.id.authRegistrationLinkView)
        authAcceptRulesCheckbox = view.findViewById(R.id.authAcceptRulesCheckbox)
        authTitleView = view.findViewById(R.id.authTitleView)
        authClubGroup = view.findViewById(R.id.authClubGroup)
        authAcceptRulesGroup = view.findViewById(R.id.authAcceptRulesGroup)
        authProgressBar = view.findViewById(R.id.authProgressBar)
        authPhoneGroup = view.findViewById(R.id.authPhoneGroup)

        // Wraps the prefix and field views of the phone layout. It must exist before
        // initListeners, because the outgoing handlers and validity checks call it.
        phoneFieldController =
            PhoneFieldController(authPhoneField.prefixView, authPhoneField.fieldView)

        // initViews binds the method buttons that initListeners wires next, so this order must
        // hold.
        initViews(view)

        initListeners()
    }

    private fun initViews(view: View) {
        authProgressBar = view.findViewById(R.id.authProgressBar)
        ingoingCall = view.findViewById(R.id.ingoing_call)
        ingoingSms = view.findViewById(R.id.ingoing_sms)
        ingoingWhatsApp = view.findViewById(R.id.ingoing_whatsapp)
        outgoingCall = view.findViewById(R.id.outgoing_call)
        outgoingTelegram = view.findViewById(R.id.outgoing_telegram)
        outgoingWhatsapp = view.findViewById(R.id.outgoing_whatsapp)
        availableMethods = view.findViewById(R.id.available_methods)
    }

    private fun initListeners() {
        authPhoneField.fieldView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Each edit re-evaluates the send buttons for the current state. In the prepare
                // and no-variants states this is the default no-op.
                getStateActionHolder(model.state).updateSendButton()
            }
        })
        authPhoneField.setOnPrefixClickListener { showSelectCountry() }
        authClubField.setOnClickListener { onChooseClubClicked() }
        authRulesLinkView.setOnClickListener { onRulesLinkClicked() }
        authRegistrationLinkView.setOnClickListener { onRegistrationLinkClicked() }
        // The checkbox result goes to the presenter, not into the local model. isDataValidForPhone
        // keeps reading model.rulesAccepted until a new model reaches onDataLoaded.
        authAcceptRulesCheckbox.setCheckedChangeListener { checked ->
            view?.let { KeyboardHelper.hideKeyboard(it) }
            presenter.setRuledAccepted(checked)
        }
        // Ingoing taps pass through the state holder, so they reach confirmIngoing only while the
        // state is state_form_ingoing.
        ingoingCall.setOnClickListener { getStateActionHolder(model.state).confirm("call") }
        ingoingSms.setOnClickListener { getStateActionHolder(model.state).confirm("sms") }
        ingoingWhatsApp.setOnClickListener { getStateActionHolder(model.state).confirm("whats_app") }
        // Outgoing taps call goToOutgoingAuth directly with the digits-only phone. Whether a tap
        // gets through depends on the isClickable flag set by showOutgoingState and
        // updateSendOutgoing.
        outgoingCall.setOnClickListener {
            goToOutgoingAuth(
                "outgoing_call",
                phoneFieldController.getPhoneOnlyDigits()
            )
        }
        outgoingTelegram.setOnClickListener {
            goToOutgoingAuth(
                "outgoing_telegram",
                phoneFieldController.getPhoneOnlyDigits()
            )
        }
        outgoingWhatsapp.setOnClickListener {
            goToOutgoingAuth(
                "outgoing_whatsapp",
                phoneFieldController.getPhoneOnlyDigits()
            )
        }
    }

    private fun showSelectCountry() {
        // The dialog id DIALOG_COUNTRY comes back through onSingleChoiceDialogResult, which routes
        // the chosen ISO code.
        CountrySelectionBottomSheetDialogFragment.newInstance(DIALOG_COUNTRY)
            .show(childFragmentManager, null)
    }

    override fun onSingleChoiceDialogResult(dialogId: Int, isoCode: String) {
        // Only DIALOG_COUNTRY is handled; other ids are ignored. The new phone mask is applied
        // when a later model passes through updateForPhoneState.
        when (dialogId) {
            DIALOG_COUNTRY -> presenter.setCountryCode(isoCode)
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()

        // Loading starts when the base class reports the screen ready, not in onViewCreated.
        presenter.loadData()
    }

    override fun onDataLoaded(data: AuthViewModel) {
        // The model is stored first because the state handlers read the model field, not the data
        // argument. The progress bar follows isLoading independently of the state.
        model = data
        availableMethods.isVisible = model.state !in setOf("state_prepare", "state_no_variants")
        authProgressBar.isVisible = data.isLoading
        getStateActionHolder(data.state).updateState()
    }

    /**
     * Hides every form part. Only the progress bar and the methods label, both set in
     * onDataLoaded, stay under model control.
     */
    private fun showPreparingState() {
        authTitleView.isVisible = false
        authClubGroup.isVisible = false
        authPhoneGroup.isVisible = false
        authAcceptRulesGroup.isVisible = false
        authRegistrationContainer.isVisible = false
    }

    /**
     * Shows the no-methods message but keeps the club picker when several clubs exist, so the user
     * can switch to a club that offers methods.
     */
    private fun showNoAuthTypesState() {
        authTitleView.text = spellingResHelper.getString(R.string.message_no_auth_types)
        authTitleView.isVisible = true
        authClubField.text = model.clubTitle
        authClubGroup.isVisible = model.isSingleClub.not()
        authPhoneGroup.isVisible = false
        authAcceptRulesGroup.isVisible = false
        authRegistrationContainer.isVisible = false
    }

    private fun showIngoingState() {
        authTitleView.isVisible = true
        authTitleView.text = getString(R.string.screen_auth_title_methods)
        authClubField.text = model.clubTitle
        authClubGroup.isVisible = model.isSingleClub.not()

        authAcceptRulesGroup.isVisible = model.loyaltyRulesUrl.isNotBlank()
        authAcceptRulesCheckbox.setChecked(model.rulesAccepted)

        authPhoneGroup.isVisible = true
        // Keys are auth type ids; they must match the ids handled in the container switch below.
        val buttonsMap = mapOf(
            "sms" to ingoingSms,
            "call" to ingoingCall,
            "whats_app" to ingoingWhatsApp
        )

        // The container is cleared, then buttons are re-added in sortOrder order. For example,
        // types sms(order 2) and call(order 1) give call above sms. Types with other ids are
        // skipped, and buttons whose type is not offered are not added back.
        view?.findViewById<LinearLayout>(R.id.authActionButtonContainer)?.also {
            it.removeAllViews()
            val sorted = model.authTypes.types.sortedBy { authType -> authType.sortOrder }
            sorted.forEach { authType ->
                when (authType.id) {
                    "call" -> it.addView(ingoingCall)
                    "sms" -> it.addView(ingoingSms)
                    "whats_app" -> it.addView(ingoingWhatsApp)
                }
            }
        }

        val isDataValid = isDataValidForPhone()
        // A button shows only if its type is offered and nothing is loading. It stays at 0.4 alpha
        // and disabled until the rules are accepted and the phone is valid.
        buttonsMap.forEach { (key, button) ->
            button.isVisible = model.authTypes.types.any { it.id == key } && !model.isLoading
            button.alpha = if (isDataValid) 1f else 0.4f
            button.isEnabled = isDataValid
        }

        updateForPhoneState()
    }

    /**
     * Redraws the form for outgoing methods. Button visibility here depends only on the offered
     * types, not on isLoading, and blocking uses isClickable rather than isEnabled.
     */
    private fun showOutgoingState() {
        authPhoneGroup.isVisible = true
        authTitleView.isVisible = true
        authTitleView.text = spellingResHelper.getString(R.string.screen_auth_title_methods)

        val buttonsMap = mapOf(
            "outgoing_call" to outgoingCall,
            "outgoing_telegram" to outgoingTelegram,
            "outgoing_whatsapp" to outgoingWhatsapp
        )

        val isDataValid = isDataValidForPhone()
        buttonsMap.forEach { (key, button) ->
            button.isVisible = model.authTypes.types.any { it.id == key }
            button.alpha = if (isDataValid) 1f else 0.4f
            button.isClickable = isDataValid
        }

        // Same ordering rule as the ingoing container: offered outgoing types are added by
        // ascending sortOrder, and unknown ids are skipped.
        view?.findViewById<LinearLayout>(R.id.outgoing_buttons_layout)?.also {
            it.removeAllViews()
            val sorted = model.authTypes.types.sortedBy { authType -> authType.sortOrder }
            sorted.forEach { authType ->
                when (authType.id) {
                    "outgoing_telegram" -> it.addView(outgoingTelegram)
                    "outgoing_call" -> it.addView(outgoingCall)
                    "outgoing_whatsapp" -> it.addView(outgoingWhatsapp)
                }
            }
        }

        updateForPhoneState()
    }

    /**
     * Shared tail of both form states. It refreshes the club and rules rows, hides the
     * registration container, reapplies the country's phone mask and focuses the phone field.
     */
    private fun updateForPhoneState() {
        authClubField.text = model.clubTitle
        authClubGroup.isVisible = model.isSingleClub.not()
        authAcceptRulesGroup.isVisible = model.loyaltyRulesUrl.isNotBlank()
        authAcceptRulesCheckbox.setChecked(model.rulesAccepted)

        authRegistrationContainer.isVisible = false

        phoneFieldController.update(model.phoneMask)
        authPhoneField.requestFocus()
    }

    /**
     * Touches all three outgoing buttons, including hidden ones, and leaves visibility as the last
     * updateState set it.
     */
    private fun updateSendOutgoing() {
        val isDataValid = isDataValidForPhone()
        val alpha = if (isDataValid) 1f else 0.4f
        applyToOutgoingViews {
            this.alpha = alpha
            isClickable = isDataValid
        }
    }

    private fun applyToOutgoingViews(action: View.() -> Unit) {
        listOf(outgoingCall, outgoingTelegram, outgoingWhatsapp).forEach { it.action() }
    }

    private fun applyToIngoingViews(action: View.() -> Unit) {
        listOf(ingoingCall, ingoingSms, ingoingWhatsApp).forEach { it.action() }
    }

    /**
     * Ingoing counterpart of updateSendOutgoing. It toggles isEnabled, matching showIngoingState.
     */
    private fun updateSendIngoing() {
        val isDataValid = isDataValidForPhone()
        applyToIngoingViews {
            alpha = if (isDataValid) 1f else 0.4f
            isEnabled = isDataValid
        }
    }

    private fun confirmIngoing(method: String) {
        // Validity is checked again because the tap can come after the rules or phone changed. The
        // presenter receives the formatted phone, unlike the outgoing path, which sends digits
        // only.
        if (isDataValidForPhone()) {
            view?.let { KeyboardHelper.hideKeyboard(it) }
            presenter.recoverAccount(phoneFieldController.getPhoneFormatted(), method)
        }
    }

    /**
     * Both must hold: rules accepted in the current model and the phone complete for the
     * controller's mask.
     */
    private fun isDataValidForPhone() = model.rulesAccepted && phoneFieldController.isValid()

    private fun onRulesLinkClicked() {
        // Opens the rules URL in the app's own web screen. This does nothing while the fragment is
        // detached.
        activity?.let { it.startDesignWeb(model.loyaltyRulesUrl) }
    }

    private fun onRegistrationLinkClicked() {
        // A blank URL shows a snackbar instead of launching an external browser.
        if (model.registrationUrl.isBlank()) {
            showSnackbar(R.string.no_registration_link)
        } else {
            activity?.let { it.startWebExternal(model.registrationUrl) }
        }
    }

    private fun onChooseClubClicked() {
        // The club list returns under REQUEST_CHANGE_CLUB.
        startDesignClubList(userAction = true, requestCode = REQUEST_CHANGE_CLUB)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Routes each result by the request code that started the screen. The generic branch
        // covers results such as the SMS code screen: RESULT_OK goes to onAuthSuccess(false), and
        // RESULT_FIRST_USER starts registration with the extra data read by ConfirmSmsFragment.
        // Any other result code, such as a cancel, leaves the screen open.
        when (requestCode) {
            REQUEST_REGISTRATION -> {
                onResultFromRegistration(resultCode)
            }
            REQUEST_WELCOME_SCREEN -> {
                onResultFromWelcome(resultCode)
            }
            REQUEST_UPDATE_PROFILE -> {
                onResultFromUpdateProfile()
            }
            REQUEST_OUTGOING_AUTH -> {
                onResultFromOutgoingAuth(resultCode, data)
            }
            else -> when (resultCode) {
                Activity.RESULT_OK -> onAuthSuccess(false)
                Activity.RESULT_FIRST_USER ->
                    startRegistration(ConfirmSmsFragment.getExtraData(data))
            }
        }
    }

    private fun startRegistration(data: String?) {
        // The registration result comes back as REQUEST_REGISTRATION and is handled by
        // onResultFromRegistration.
        startDesignRegistration(data, REQUEST_REGISTRATION)
    }

    private fun onResultFromUpdateProfile() {
        onAuthFinished()
    }

    private fun onResultFromWelcome(resultCode: Int) {
        // On RESULT_OK, a configured welcome button action opens its navigation target without
        // finishing this activity. With no action set, or for any other result, the flow finishes.
        when (resultCode) {
            Activity.RESULT_OK -> {
                val buttonAction = franchisePrefs.welcomeScreenInfo?.buttonAction
                if (buttonAction != null) {
                    activity?.startDesignNavigation(buttonAction)
                } else {
                    onAuthFinished()
                }
            }
            else -> onAuthFinished()
        }
    }

    private fun onResultFromRegistration(resultCode: Int) {
        // RESULT_OK finishes the flow and RESULT_FIRST_USER opens the registration welcome screen.
        // Other codes leave the screen as it is.
        when (resultCode) {
            Activity.RESULT_OK -> onAuthFinished()
            Activity.RESULT_FIRST_USER -> startDesignRegistrationWelcome(REQUEST_WELCOME_SCREEN)
        }
    }

    private fun onResultFromOutgoingAuth(resultCode: Int, data: Intent?) {
        // Mirrors the generic branch, except that RESULT_OK finishes through onAuthFinished
        // instead of onAuthSuccess.
        when (resultCode) {
            Activity.RESULT_OK -> onAuthFinished()
            Activity.RESULT_FIRST_USER ->
                startRegistration(ConfirmSmsFragment.getExtraData(data))
        }
    }

    private fun onAuthFinished() {
        // Reports success to the hosting activity and closes it. This is a no-op when the fragment
        // is detached.
        activity?.run {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onAuthSuccess(direct: Boolean) {
        // The refill screen opens only when the user is logged in and the profile check asks for
        // an update. Its result, under REQUEST_UPDATE_PROFILE, finishes the flow whatever its
        // code.
        val customerDataUpdateRequired =
            ProfileUtils.isCustomerDataUpdateRequired(accountPrefs.getSettings(), franchisePrefs.customerScheme)
        if (accountPrefs.isLoggedIn && customerDataUpdateRequired) {
            // после авторизации обновляем профиль клиента
            startDesignRefilling(REQUEST_UPDATE_PROFILE)
        }
        else onAuthFinished()
    }

    override fun goToOutgoingAuth(method: String, phone: String) {
        // The outgoing screen receives the method id and the phone. Its outcome returns under
        // REQUEST_OUTGOING_AUTH.
        startDesignAuthOutgoing(method, phone, REQUEST_OUTGOING_AUTH)
    }

    override fun goToSmsCode() {
        // RESULT_FIRST_USER is the code that the generic branch of onActivityResult maps to
        // startRegistration.
        startDesignSmsCode(
            phoneFieldController.getPhoneFormatted(),
            resultRegistrationCode = Activity.RESULT_FIRST_USER
        )
    }

    // Unknown states fall back to the "no variants" handler
    private fun getStateActionHolder(state: String) =
        stateUpdaterMap[state] ?: stateUpdaterMap["state_no_variants"]!!

    /**
     * Name reported to the base design fragment for this component.
     */
    override fun getComponentName() = "authorization"
}
