/*
 * Shows a customer profile screen: the presenter supplies a ProfileOldViewModel, and the fragment
 * fills the matching views, shows or hides whole sections, and sends button clicks either to other
 * screens or back to the presenter. onViewCreated binds the views, wraps each data view in a
 * FieldHolder keyed by an InfoId, and then attaches click listeners. onScreenReady asks the
 * presenter to load data, and onDataLoaded stores the model, rebuilds phoneHelper and pushes
 * everything to the views. The model and phoneHelper fields are shared state that click listeners
 * and the phone field's applier read after loading.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileOldPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileOldView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileOldViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.restartApplication
import com.elsanor.mobifitnessdemo.ui.common.startDesignBarcode
import com.elsanor.mobifitnessdemo.ui.common.startDesignClubList
import com.elsanor.mobifitnessdemo.ui.common.startDesignPoints
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfileOldEdit
import com.elsanor.mobifitnessdemo.ui.common.startDesignRenewCard
import com.elsanor.mobifitnessdemo.ui.common.startDesignSuspendCard
import com.elsanor.mobifitnessdemo.ui.common.startProfileDocuments
import com.elsanor.mobifitnessdemo.ui.widgets.AppDivider
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconView
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppUnderlinedTextView
import com.elsanor.mobifitnessdemo.ui.widgets.FieldHolder
import com.elsanor.mobifitnessdemo.ui.widgets.FieldHolderListBuilder
import com.elsanor.mobifitnessdemo.ui.widgets.phone.PhoneHelper
import com.elsanor.mobifitnessdemo.utils.info.InfoId

class ProfileOldFragment : DesignMvpFragment<ProfileOldView, ProfileOldPresenter>(), ProfileOldView {

    /**
     * Internal rather than private, so code elsewhere in the module can reach it; the phone
     * field's applier is handed this fragment.
     */
    internal lateinit var profileOldPhoneField: AppUnderlinedTextView
    private lateinit var profileOldFirstNameField: TextView
    private lateinit var profileOldLastNameField: TextView
    private lateinit var profileOldSecondNameField: AppUnderlinedTextView
    private lateinit var profileOldBirthdayField: AppUnderlinedTextView
    private lateinit var profileOldEmailField: TextView
    private lateinit var profileOldCardField: TextView
    private lateinit var profileOldAdditionalPhoneField: TextView
    private lateinit var profileOldCarField: TextView
    private lateinit var profileOldPromoCodeField: TextView
    private lateinit var profileOldPassportSerialField: TextView
    private lateinit var profileOldPassportNumberField: TextView
    private lateinit var profileOldPassportDateField: TextView
    private lateinit var profileOldPassportPlaceField: TextView
    private lateinit var profileOldPassportResidenceField: TextView
    private lateinit var profileOldGenderField: AppUnderlinedTextView
    private lateinit var profileOldLoyaltyRankView: TextView
    private lateinit var profileOldLoyaltyPointsView: TextView
    private lateinit var profileOldProgressView: View
    private lateinit var profileOldClubButton: TextView
    private lateinit var profileOldFreezeCardButton: AppMaterialButton
    private lateinit var profileOldRenewCardButton: AppMaterialButton
    private lateinit var profileOldDocumentsButton: AppMaterialButton
    private lateinit var profileOldLogoutButton: TextView
    private lateinit var profileOldClubTitle: TextView
    private lateinit var profileOldPersonalTitle: TextView
    private lateinit var profileOldPersonalContainer: View
    private lateinit var profileOldPassportTitle: TextView
    private lateinit var profileOldPassportContainer: View
    private lateinit var profileOldLoyaltyTitle: TextView
    private lateinit var profileOldLoyaltyContainer: View
    private lateinit var profileOldFreezeCardDivider: AppDivider
    private lateinit var profileOldRenewCardDivider: AppDivider
    private lateinit var profileOldDocumentsDivider: AppDivider

    private lateinit var profileOldProfileIconView : AppIconView
    private lateinit var profileOldPhoneIconView : AppIconView
    private lateinit var profileOldBirthdayIconView : AppIconView
    private lateinit var profileOldGenderIconView : AppIconView
    private lateinit var profileOldEmailIconView : AppIconView
    private lateinit var profileOldCardIconView : AppIconView
    private lateinit var profileOldAdditionalPhoneIconView : AppIconView
    private lateinit var profileOldCarIconView : AppIconView
    private lateinit var profileOldPromoCodeIconView : AppIconView


    private lateinit var fieldsBuilder: FieldHolderListBuilder
    /**
     * Empty until initFieldHolders runs. If updateFields ran first, the loop would do nothing and
     * the personal and passport sections would be hidden.
     */
    private var fieldHolders: List<FieldHolder> = emptyList()
    /**
     * Starts as a default instance, so the card click listener has a model to read even before
     * onDataLoaded replaces it.
     */
    private var model: ProfileOldViewModel = ProfileOldViewModel()
    /**
     * Replaced on every onDataLoaded with one built from the loaded model's phone mask.
     */
    internal var phoneHelper: PhoneHelper = PhoneHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment would not receive onCreateOptionsMenu or
        // onPrepareOptionsMenu.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.profile_old_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The edit item's visibility is read from account settings each time the menu is prepared.
        // The ?. skips the assignment if the inflated menu has no such item.
        menu.findItem(R.id.menu_edit)?.isVisible = accountPrefs.getSettings().isEditAllowed
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_edit) {
            // Opens the edit screen with REQUEST_EDIT_PROFILE and returns true to mark the item as
            // handled; other items go to the superclass.
            startDesignProfileOldEdit(REQUEST_EDIT_PROFILE)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context: Context = view.context
        // The builder needs a context, so it is created here before initFieldHolders uses it.
        this.fieldsBuilder = FieldHolderListBuilder(context)

        // The order matters: initFieldHolders and initViewsListeners read lateinit views that only
        // initView assigns, and would throw if the views were read first.
        initView(view)
        initFieldHolders()
        initViewsListeners()
    }


    private fun initView(view: View) {
        profileOldPersonalContainer =  view.findViewById(R.id.profileOldPersonalContainer)
        profileOldPassportContainer =  view.findViewById(R.id.profileOldPassportContainer)
        profileOldLoyaltyContainer =  view.findViewById(R.id.profileOldLoyaltyContainer)

        profileOldPhoneField =  view.findViewById(R.id.profileOldPhoneField)
        profileOldPhoneIconView = view.findViewById(R.id.profileOldPhoneIconView)
        profileOldFirstNameField =  view.findViewById(R.id.profileOldFirstNameField)
        profileOldLastNameField =  view.findViewById(R.id.profileOldLastNameField)
        profileOldSecondNameField =  view.findViewById(R.id.profileOldSecondNameField)
        profileOldBirthdayField =  view.findViewById(R.id.profileOldBirthdayField)
        profileOldBirthdayIconView = view.findViewById(R.id.profileOldBirthdayIconView)
        profileOldGenderField =  view.findViewById(R.id.profileOldGenderField)
        profileOldGenderIconView = view.findViewById(R.id.profileOldGenderIconView)
        profileOldEmailField =  view.findViewById(R.id.profileOldEmailField)
        profileOldEmailIconView = view.findViewById(R.id.profileOldEmailIconView)
        profileOldCardField =  view.findViewById(R.id.profileOldCardField)
        profileOldCardIconView = view.findViewById(R.id.profileOldCardIconView)
        profileOldAdditionalPhoneField =  view.findViewById(R.id.profileOldAdditionalPhoneField)
        profileOldAdditionalPhoneIconView = view.findViewById(R.id.profileOldAdditionalPhoneIconView)
        profileOldCarField =  view.findViewById(R.id.profileOldCarField)
        profileOldCarIconView = view.findViewById(R.id.profileOldCarIconView)
        profileOldPromoCodeField =  view.findViewById(R.id.profileOldPromoCodeField)
        profileOldPromoCodeIconView = view.findViewById(R.id.profileOldPromoCodeIconView)
        profileOldPassportSerialField =  view.findViewById(R.id.profileOldPassportSerialField)
        profileOldPassportNumberField =  view.findViewById(R.id.profileOldPassportNumberField)
        profileOldPassportDateField =  view.findViewById(R.id.profileOldPassportDateField)
        profileOldPassportPlaceField =  view.findViewById(R.id.profileOldPassportPlaceField)
        profileOldPassportResidenceField =  view.findViewById(R.id.profileOldPassportResidenceField)

        profileOldClubButton =  view.findViewById(R.id.profileOldClubButton)
        profileOldFreezeCardButton =  view.findViewById(R.id.profileOldFreezeCardButton)
        profileOldRenewCardButton =  view.findViewById(R.id.profileOldRenewCardButton)
        profileOldDocumentsButton =  view.findViewById(R.id.profileOldDocumentsButton)
        profileOldLogoutButton =  view.findViewById(R.id.profileOldLogoutButton)
        profileOldClubTitle =  view.findViewById(R.id.profileOldClubTitle)
        profileOldFreezeCardDivider =  view.findViewById(R.id.profileOldFreezeCardDivider)
        profileOldRenewCardDivider =  view.findViewById(R.id.profileOldRenewCardDivider)
        profileOldDocumentsDivider =  view.findViewById(R.id.profileOldDocumentsDivider)

        profileOldLoyaltyRankView =  view.findViewById(R.id.profileOldLoyaltyRankView)
        profileOldLoyaltyPointsView =  view.findViewById(R.id.profileOldLoyaltyPointsView)

        profileOldProgressView = view.findViewById(R.id.profileOldProgressView)
        profileOldProfileIconView = view.findViewById(R.id.profileOldProfileIconView)
        profileOldPersonalTitle= view.findViewById(R.id.profileOldPersonalTitle)
        profileOldPassportTitle = view.findViewById(R.id.profileOldPassportTitle)
        profileOldLoyaltyTitle = view.findViewById(R.id.profileOldLoyaltyTitle)
    }


    private fun initFieldHolders() {

        // Each addField pairs an InfoId with its view. The optional lambda then configures that
        // holder, here by attaching its icon as a linked view. build() returns the list that
        // updateFields walks.
        fieldHolders = fieldsBuilder
            .addField(InfoId.PHONE, profileOldPhoneField) {
                it.linkedViews = listOf(profileOldPhoneIconView)
                // Only the phone holder replaces its applyData, using an applier that is given
                // this fragment instead of the builder's default.
                it.applyData = PhoneFieldDataApplier(this)
            }
            .addField(InfoId.FIRST_NAME, profileOldFirstNameField)
            .addField(InfoId.LAST_NAME, profileOldLastNameField)
            .addField(InfoId.MIDDLE_NAME, profileOldSecondNameField)
            .addField(InfoId.BIRTHDAY_FRAME, profileOldBirthdayField) {
                it.linkedViews = listOf(profileOldBirthdayIconView)
            }
            .addField(InfoId.GENDER_SPINNER, profileOldGenderField) {
                it.linkedViews = listOf(profileOldGenderIconView)
            }
            .addField(InfoId.EMAIL, profileOldEmailField) {
                it.linkedViews = listOf(profileOldEmailIconView)
            }
            .addField(InfoId.CARD, profileOldCardField) {
                it.linkedViews = listOf(profileOldCardIconView)
            }
            .addField(InfoId.PHONE_ADD, profileOldAdditionalPhoneField) {
                it.linkedViews = listOf(profileOldAdditionalPhoneIconView)
            }
            .addField(InfoId.CAR_NUMBER, profileOldCarField) {
                it.linkedViews = listOf(profileOldCarIconView)
            }
            .addField(InfoId.PROMO_CODE, profileOldPromoCodeField) {
                it.linkedViews = listOf(profileOldPromoCodeIconView)
            }
            .addField(InfoId.PASS_SERIES, profileOldPassportSerialField)
            .addField(InfoId.PASS_NUMBER, profileOldPassportNumberField)
            .addField(InfoId.PASS_DATE_FRAME, profileOldPassportDateField)
            .addField(InfoId.PASS_CREATE_PLACE, profileOldPassportPlaceField)
            .addField(InfoId.PASS_RES_PLACE, profileOldPassportResidenceField)
            .build()
    }

    private fun initViewsListeners() {
        profileOldClubButton.setOnClickListener {
            // selectMode = true opens the club list for choosing a club rather than browsing, with
            // REQUEST_SELECT_CLUB as the request code.
            startDesignClubList(selectMode = true, request = REQUEST_SELECT_CLUB)
        }

        profileOldFreezeCardButton.setOnClickListener {
            startDesignSuspendCard(REQUEST_CARD_ACTION_SUSPEND)
        }
        profileOldRenewCardButton.setOnClickListener {
            // Unlike the freeze button, this does not navigate directly. The presenter decides,
            // and the screen opens only through navigateToRenewCard.
            presenter.selectRenewCard()
        }

        profileOldCardIconView.setOnClickListener {
            // Forwards the icon tap to the card field's listener, so tapping either one opens the
            // barcode.
            profileOldCardField.performClick()
        }

        profileOldCardField.setOnClickListener {
            // model.card.value is read at click time, so after loading it is the loaded card;
            // before that it comes from the default model. Nothing happens if the fragment has no
            // activity.
            activity?.let { it.startDesignBarcode(model.card.value) }
        }
        profileOldDocumentsButton.setOnClickListener {
            presenter.selectDocuments()
        }

        profileOldLoyaltyContainer.setOnClickListener {
            // The whole loyalty container is clickable and opens the points screen.
            activity?.let { it.startDesignPoints() }
        }
        profileOldLogoutButton.setOnClickListener { presenter.logout() }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // The club title comes from spellingResHelper rather than plain resources, then loadData
        // starts the request that ends in onDataLoaded.
        profileOldClubTitle.text = spellingResHelper.getString(R.string.club)
        presenter.loadData()
    }

    override fun onDataLoaded(data: ProfileOldViewModel) {
        this.model = data
        // phoneHelper is rebuilt before applyViewModelData, so anything that reads it during the
        // field update sees the mask from this model; the true flag is passed as is.
        this.phoneHelper = PhoneHelper(model.phoneMask, true)
        applyViewModelData()
    }

    private fun applyViewModelData() {
        profileOldClubButton.text = model.clubTitle

        // Each action button and its divider share the same flag, so a divider is never left
        // showing without its button.
        profileOldFreezeCardButton.isVisible = model.isCardSuspensionAllowed

        profileOldFreezeCardDivider.isVisible = model.isCardSuspensionAllowed

        profileOldRenewCardButton.isVisible = model.isCardProlongationAllowed

        profileOldRenewCardDivider.isVisible = model.isCardProlongationAllowed

        profileOldDocumentsButton.isVisible = model.isDocumentsAllowed

        profileOldDocumentsDivider.isVisible = model.isDocumentsAllowed

        profileOldLoyaltyRankView.text = model.statusTitle
        // getQuantityString uses model.points twice: once to pick the plural form and once as the
        // format argument, so 1 and 5 can get different wording.
        profileOldLoyaltyPointsView.text = resources.getQuantityString(R.plurals.points, model.points, model.points)

        // The progress view follows the model's isLoading flag and is set on each data apply.
        profileOldProgressView.isVisible = model.isLoading

        updateFields()

    }

    private fun updateFields() {
        val scheme = model.scheme
        val customer = model.customer
        for (field in fieldHolders) {
            // Scheme first, then data, then visibility. Visibility is taken from isUsed only after
            // both have been applied to the holder.
            field.applyScheme(scheme)
            field.applyData(customer)
            field.isVisible = field.isUsed
        }
        // Reads the name views' own visibility after the loop. The profile icon shows when at
        // least one of first, middle or last name is visible, and hides when none are.
        val canShowProfileIcon = profileOldFirstNameField.isVisible
                || profileOldSecondNameField.isVisible
                || profileOldLastNameField.isVisible

        profileOldProfileIconView.isVisible = canShowProfileIcon
        profileOldPersonalContainer.isVisible =
            fieldHolders.any { it.tag == "data_personal" && it.isVisible }
        // The title simply mirrors its container.
        profileOldPersonalTitle.isVisible = profileOldPersonalContainer.isVisible

        profileOldPassportContainer.isVisible =
            fieldHolders.any { it.tag == "data_passport" && it.isVisible }
        profileOldPassportTitle.isVisible = profileOldPassportContainer.isVisible

        // The loyalty section ignores field holders and depends only on isBonusesEnabled.
        profileOldLoyaltyTitle.isVisible = model.isBonusesEnabled
        profileOldLoyaltyContainer.isVisible = model.isBonusesEnabled
    }

    override fun navigateToRenewCard(paramId: String) {
        // Called back through ProfileOldView with a paramId, after the renew button asked the
        // presenter to handle the choice.
        activity?.let { it.startDesignRenewCard(paramId) }
    }

    override fun navigateToDocuments(paramId: String) {
        // Same pattern as renew: the documents button calls presenter.selectDocuments, and this
        // callback opens the documents screen with the given paramId.
        activity?.let { it.startProfileDocuments(paramId) }
    }

    /**
     * A save callback needs no action on this screen.
     */
    override fun onSaveSuccess() {
        // NOP
    }

    override fun onLogoutSuccess() {
        // A successful logout restarts the whole application instead of navigating within it; this
        // is skipped if the fragment has no activity.
        activity?.let { it.restartApplication() }
    }

    override fun onLogoutFailure() {
        // On logout failure the user stays on the screen and sees a retry message.
        showSnackbar(R.string.message_default_error_retry)
    }

    @LayoutRes
    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_profile_old_canvas
    }

    @LayoutRes
    override fun getCardsLayoutId(variant: String): Int {
        // As with the canvas layout, the variant is ignored here.
        return R.layout.component_profile_old_cards
    }

    override fun getComponentName(): String {
        // Fixed name for this component, returned to the base design fragment.
        return "profile_old"
    }

    companion object {
        /**
         * Request codes passed to the screens this fragment starts; each action uses its own value
         * so the codes do not clash.
         */
        private const val REQUEST_SELECT_CLUB = 1
        private const val REQUEST_CARD_ACTION_SUSPEND = 2
        private const val REQUEST_EDIT_PROFILE = 4

        /**
         * Create a new instance of Profile Screen
         */
        fun newInstance(screenName: String): ProfileOldFragment {
            // The only argument set is the bundle DesignFragment.getArgBundle builds from
            // screenName.
            val fragment = ProfileOldFragment()
            fragment.arguments = DesignFragment.getArgBundle(screenName)
            return fragment
        }
    }
}
