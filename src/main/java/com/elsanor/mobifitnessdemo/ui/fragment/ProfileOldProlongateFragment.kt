/*
 * Shows a form for a name, a phone number and an optional card, and sends each edit to the
 * presenter as it happens. The presenter is asked to confirm only after the name and phone pass
 * local checks. onViewCreated binds the views, wraps the phone prefix and field in a
 * PhoneFieldController, puts one focus listener on every EditText in the view tree, and then wires
 * the listeners. Presenter data comes back through onDataChanged. Country choice goes through a
 * bottom sheet dialog whose result returns tagged with a request code. On success the host
 * activity gets RESULT_OK and finishes.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.isVisible
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileOldProlongatePresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileOldProlongateView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileOldProlongateViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.dialog.CountrySelectionBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconView
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialEditText4
import com.elsanor.mobifitnessdemo.ui.widgets.AppPrefixedEditTextLayout
import com.elsanor.mobifitnessdemo.ui.widgets.phone.PhoneFieldController
import com.elsanor.mobifitnessdemo.utils.ClearErrorListener
import com.elsanor.mobifitnessdemo.utils.ViewUtils
import com.elsanor.mobifitnessdemo.utils.getParamId

class ProfileOldProlongateFragment : DesignMvpFragment<ProfileOldProlongateView,
        ProfileOldProlongatePresenter>(),
    ProfileOldProlongateView,
    CountrySelectionBottomSheetDialogFragment.OnFragmentListener {

    companion object {
        /**
         * Request code passed to the country dialog; onSingleChoiceDialogResult ignores results
         * with any other code.
         */
        private const val DIALOG_COUNTRY = 10
        fun newInstance(
            screen: String,
            bundle: Bundle? = null
        ): ProfileOldProlongateFragment {
            return ProfileOldProlongateFragment().apply {
                // Bundle.putAll overwrites existing keys, so a key in the extra bundle replaces
                // the same key from the screen bundle.
                val arg = DesignFragment.getArgBundle(screen)
                bundle?.let {
                    arg.putAll(bundle)
                }
                arguments = arg
            }
        }
    }

    /**
     * A single instance is shared by every EditText that initFocusListener finds.
     */
    private val focusListener = ClearErrorListener()


    private lateinit var profileOldProlongatePhoneField: AppPrefixedEditTextLayout
    private lateinit var profileOldProlongateNameField: AppMaterialEditText4
    private lateinit var profileOldProlongateCardIcon: AppIconView
    private lateinit var profileOldProlongateCardField: AppMaterialEditText4
    private lateinit var profileOldProlongateSendButton: AppMaterialButton


    private lateinit var phoneFieldController: PhoneFieldController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        profileOldProlongatePhoneField = view.findViewById(R.id.profileOldProlongatePhoneField)
        profileOldProlongateNameField = view.findViewById(R.id.profileOldProlongateNameField)
        profileOldProlongateCardIcon = view.findViewById(R.id.profileOldProlongateCardIcon)
        profileOldProlongateCardField = view.findViewById(R.id.profileOldProlongateCardField)
        profileOldProlongateSendButton = view.findViewById(R.id.profileOldProlongateSendButton)

        // Must exist before initListeners and onDataChanged run, because the phone watcher and the
        // data updates both call it.
        phoneFieldController = PhoneFieldController(
            profileOldProlongatePhoneField.prefixView,
            profileOldProlongatePhoneField.fieldView
        )
        initFocusListener(view)

        profileOldProlongateNameField.filters = ViewUtils.nameFilter


        initListeners()
    }


    /**
     * Walks the view tree depth first and gives the shared listener to each EditText it reaches;
     * other views are left untouched.
     */
    private fun initFocusListener(view: View) {
        if (view is EditText) {
            view.onFocusChangeListener = focusListener
        }
        if (view is ViewGroup) {
            if (view.childCount != 0) {
                for (index in 0 until view.childCount) {
                    val child = view.getChildAt(index)
                    initFocusListener(child)
                }
            }
        }
    }

    private fun initListeners() {

        profileOldProlongatePhoneField.setOnPrefixClickListener {
            showSelectCountry()
        }

        profileOldProlongatePhoneField.fieldView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The value sent comes from the controller, not from the Editable, so the
                // presenter gets the controller's form of the number rather than the raw field
                // text.
                val phone = phoneFieldController.getPhoneOnlyDigits()
                presenter.setPhone(phone)
            }
        })


        profileOldProlongateNameField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Trimmed before sending, so "  Ann " reaches the presenter as "Ann".
                presenter.setName(s.toString().trim())
            }

        })

        profileOldProlongateCardField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                presenter.setCard(s.toString().trim())
            }

        })

        profileOldProlongateSendButton.setOnClickListener { onSendButtonClicked() }

    }

    internal fun showSelectCountry() {
        CountrySelectionBottomSheetDialogFragment
            .newInstance(DIALOG_COUNTRY)
            .show(childFragmentManager, null)
    }

    /**
     * The presenter gets the ISO code; any resulting change to the phone mask returns later
     * through onDataChanged.
     */
    override fun onSingleChoiceDialogResult(requestCode: Int, isoCode: String) {
        when (requestCode) {
            DIALOG_COUNTRY -> {
                presenter.setCountryCode(isoCode)
            }
        }
    }


    private fun onSendButtonClicked() {
        if (checkFields()) {
            presenter.confirm()
        }
    }


    /**
     * Each Triple holds a field, its error message and its check. Every failing field gets its
     * error, not just the first one. For example, a blank name with an invalid phone marks both
     * fields and returns false. The card field is not checked here.
     */
    private fun checkFields(): Boolean {
        var result = true

        listOf<Triple<AppMaterialEditText4, Int, () -> Boolean>>(
            //name
            Triple(profileOldProlongateNameField, R.string.your_name_is_required) {
                !profileOldProlongateNameField.text.isNullOrBlank()
            },

            //phone
            Triple(profileOldProlongatePhoneField.fieldView, R.string.phone_is_required) {
                phoneFieldController.isValid()
            }
        ).filterNot {
            it.third()
        }.forEach {
            it.first.error = getString(it.second)
            result = false
        }
        return result
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // With no param id in the arguments, the presenter receives an empty string.
        presenter.setData((arguments?.getParamId() ?: ""))
    }

    override fun onDataChanged(data: ProfileOldProlongateViewModel) {


        // Fills the field only while it is blank, so repeated data updates do not overwrite what
        // the user typed.
        if (profileOldProlongateNameField.text.isNullOrBlank()) {
            profileOldProlongateNameField.setText(data.name)
        }


        // For example, if the card is enabled but the card value is "", both the icon and the
        // field stay hidden.
        val cardVisible = data.isCardEnabled && data.card.isNotBlank()

        profileOldProlongateCardIcon.isVisible = cardVisible
        profileOldProlongateCardField.isVisible = cardVisible

        // setText triggers the card watcher, which sends the trimmed value back to the presenter
        // through setCard.
        if (profileOldProlongateCardField.text.isNullOrBlank()) {
            profileOldProlongateCardField.setText(data.card)
        }

        // The controller is updated only when the mask actually differs, so it is not rebuilt on
        // every data update.
        if (phoneFieldController.phoneMask != data.phoneMask) {
            phoneFieldController.update(data.phoneMask)
        }
        // The phone is set only while the controller reports no data, so a number the user entered
        // is kept.
        if (phoneFieldController.isEmptyData()) {
            phoneFieldController.setPhone(data.phone)
        }


    }

    override fun finishWithSuccess() {
        // If the fragment is no longer attached, activity is null and nothing happens.
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun getComponentName(): String {
        return "profile_old_prolongate"
    }

    /**
     * The variant is ignored; every variant uses the same cards layout, and the canvas layout
     * below works the same way.
     */
    override fun getCardsLayoutId(variant: String): Int =
        R.layout.component_profile_old_prolongate_cards

    override fun getCanvasLayoutId(variant: String): Int =
        R.layout.component_profile_old_prolongate_canvas
}
