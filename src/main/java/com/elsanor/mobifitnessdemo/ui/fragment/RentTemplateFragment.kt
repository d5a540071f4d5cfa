/*
 * Drives a screen for building a hall rental from a template. It shows a hall summary, three
 * choosable properties (service, resources, slots), a total price and a commit button, all drawn
 * from the state the presenter pushes. ViewBinding is built in onViewCreated and dropped in
 * onDestroyView, so the view is only reachable while it exists. User taps go either straight to
 * navigation helpers or to the presenter, which answers through the RentTemplateView callbacks. A
 * successful payment, or finishWithSuccess, sets RESULT_OK on the host activity and closes it.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.view.isVisible
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.RentTemplatePresenter
import com.elsanor.mobifitnessdemo.mvp.view.RentTemplateView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentTemplateViewState
import com.elsanor.mobifitnessdemo.ui.activity.PaymentFormActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.navigateRentResourcesSelection
import com.elsanor.mobifitnessdemo.ui.common.navigateRentServiceSelection
import com.elsanor.mobifitnessdemo.ui.common.navigateRentSlotsSelection
import com.elsanor.mobifitnessdemo.ui.common.navigateRentTemplateDetails
import com.elsanor.mobifitnessdemo.ui.common.startDesignAuth
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppFrameLayout
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.applyCardMargins
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.wrapInCard
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.rent.RentHallSummaryViewHolder

class RentTemplateFragment : DesignMvpFragment<RentTemplateView, RentTemplatePresenter>(), RentTemplateView,
    AlertDialogFragment.AlertDialogListener {
    /**
     * Nullable because the view lives for less time than the fragment. It is set in onViewCreated
     * and cleared in onDestroyView.
     */
    private var viewBinding: ViewBinding? = null

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * created, as the Activity Result API requires. The contract turns a String id into a
     * PaymentFormActivity intent and reduces the reply to whether it was RESULT_OK. Only true
     * closes the host activity; false leaves the user on this screen.
     */
    private val paymentLauncher = registerForActivityResult(object : ActivityResultContract<String, Boolean>() {
        override fun createIntent(context: Context, input: String): Intent {
            return PaymentFormActivity.createIntent(requireContext(), input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            // Any other result code, including a cancel, yields false, and the returned intent's
            // data is ignored.
            return resultCode == Activity.RESULT_OK
        }
    }) { success ->
        if (success) {
            activity?.let {
                it.setResult(Activity.RESULT_OK)
                it.finish()
            }
        }
    }

    override fun getComponentName() = "rental_hall_card"
    override fun getCanvasLayoutId(variant: String) = R.layout.component_rent_create_fragment_canvas

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    override fun onDestroyView() {
        // Cleared before super so that any later onDataLoaded call becomes a no-op instead of
        // touching detached views.
        viewBinding = null
        super.onDestroyView()
    }

    override fun onDataLoaded(data: RentTemplateViewState) {
        // The state is not stored here. Data that arrives while no view exists is dropped, and the
        // next applyState starts from whatever the layout holds.
        viewBinding?.applyState(data)
    }

    override fun navigateToPayment(paramId: String) {
        paymentLauncher.launch(paramId)
    }

    override fun finishWithSuccess() {
        activity?.let {
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
    }

    override fun navigateToLogin() {
        requireActivity().startDesignAuth()
    }

    override fun navigationToSelectResources() {
        navigateRentResourcesSelection()
    }

    override fun navigateToSelectSlots() {
        navigateRentSlotsSelection()
    }

    override fun informAboutServiceRequirement() {
        context?.let { Toast.makeText(it, R.string.rent_template_error_service_is_required, Toast.LENGTH_SHORT).show() }
    }

    /**
     * The requestCode is not checked, so any positive answer routed to this listener wipes the
     * whole selection through the presenter. The reset dialog below is the only one shown here.
     */
    override fun onPositiveButtonClicked(requestCode: Int, params: Bundle) {
        presenter.clearAll()
    }

    override fun onNegativeButtonClicked(requestCode: Int, params: Bundle) {
    }

    /**
     * The dialog goes through childFragmentManager with no tag, and the fragment acts as its
     * AlertDialogListener. OK leads to clearAll; Cancel does nothing.
     */
    private fun showResetDialog() {
        AlertDialogFragment.AlertDialogBuilder(requireContext())
                .setMessage(requireContext().resources.getString(R.string.dialog_reset_rent_confirmation_message))
                .setPositiveButtonText(R.string.ok)
                .setNegativeButtonText(R.string.cancel)
                .build()
                .show(childFragmentManager, null)
    }

    /**
     * Inner so it can reach the fragment's presenter, componentInfo and spellingResHelper. As a
     * CardAwareProvider it tells the hall summary holder and the card helpers whether to draw as a
     * card, with which corners and tint.
     */
    inner class ViewBinding(val root: View) : CardAwareProvider {

        private val contentView = root.findViewById<View>(R.id.rent_content_frame)
        private val progressView = root.findViewById<View>(R.id.progress_indicator)
        private val resetButton = root.findViewById<TextView>(R.id.rent_template_action_reset)
        private val showSummaryButton = root.findViewById<TextView>(R.id.rent_template_action_details)
        private val createRentButton = root.findViewById<View>(R.id.action_commit)
        private val selectedPriceLayout = root.findViewById<View>(R.id.summary_frame)
        private val selectedPriceText = root.findViewById<TextView>(R.id.rent_cost)
        private val propertiesHeader = root.findViewById<AppFrameLayout>(R.id.rent_create_selected_properties_header)
        private val propertiesHeaderText = root.findViewById<TextView>(R.id.section_header_title)
        private val rentInfoViewHolder = RentHallSummaryViewHolder(
            root.findViewById(R.id.rent_create_hall_summary),
            this, spellingResHelper = spellingResHelper,
            onAboutClick = { navigateRentTemplateDetails() }
        )
        /**
         * Read once when the binding is built; isCard returns this for every position.
         */
        private val isCardDesign = componentInfo.isCard
        /**
         * Assigned in init from the palette chosen by componentInfo.paletteType. It is used both
         * for wrapping the properties card and by backgroundTintColor.
         */
        private val backgroundCardTint: Int

        /**
         * Filled once in init and keyed by RentProperty, so updatePropertyPreview finds the row,
         * title, value and clear button of a property without any view lookups.
         */
        private val propertiesLayoutMap: Map<RentProperty, View>
        private val propertiesTitlesMap: Map<RentProperty, TextView>
        private val propertiesValuesMap: Map<RentProperty, TextView>
        private val propertiesResetButtonsMap: Map<RentProperty, View>

        init {
            val context = root.context
            val palette = ColorStyler.paletteProvider(context).paletteByType(componentInfo.paletteType)
            backgroundCardTint = palette.backgroundCard

            // Disabled until the first applyState sets it from isCommitAllowed, so an early tap
            // cannot call createRent.
            createRentButton.isEnabled = false
            createRentButton.setOnClickListener { presenter.createRent() }
            resetButton.setOnClickListener { showResetDialog() }
            showSummaryButton.setOnClickListener { navigateRentTemplateDetails() }
            propertiesHeaderText.text = spellingResHelper.getString(R.string.rent_template_services_section_title).uppercase()
            propertiesHeader.setBackgroundTintEnum(palette, when {
                isCardDesign -> 3
                else -> 6
            })

            /**
             *  setup rent properties component
             */

            val rentProperties = mutableMapOf<RentProperty, View>()
            val propertiesTitles = mutableMapOf<RentProperty, TextView>()
            val propertiesValues = mutableMapOf<RentProperty, TextView>()
            val propertiesResets = mutableMapOf<RentProperty, View>()

            // Five parallel lists. Index i in each belongs to the same property, so they must keep
            // the same order and length, or init throws IndexOutOfBoundsException. For example,
            // index 1 pairs RESOURCE with R.id.resource_layout, the resource title,
            // onSelectResourcesClicked and clearResources.
            val rentPropertyEntries = listOf(RentProperty.SERVICE, RentProperty.RESOURCE, RentProperty.SLOT)
            val rentPropertyViewIds = listOf(R.id.service_layout, R.id.resource_layout, R.id.slots_layout)
            val rentPropertyTitles = listOf(R.string.service, R.string.screen_rent_select_resource_title, R.string.screen_rent_selection_slots_title)
            // A service tap navigates at once, while resource and slot taps go to the presenter,
            // which responds through the view callbacks.
            val rentPropertyClicks: List<() -> Unit> = listOf({ navigateRentServiceSelection() }, { presenter.onSelectResourcesClicked() }, { presenter.onSelectSlotsClicked() })
            val rentPropertyClearCallbacks: List<() -> Unit> = listOf({ presenter.clearService() }, { presenter.clearResources() }, { presenter.clearSlots() })

            val rentPropertiesContainer = root.findViewById<View>(R.id.rent_create_properties_preview)
            rentPropertyEntries.forEachIndexed { index, property ->
                val entryContainer = rentPropertiesContainer.findViewById<View>(rentPropertyViewIds[index])

                entryContainer.setOnClickListener { rentPropertyClicks[index].invoke() }

                val entryTitle = entryContainer.findViewById<TextView>(R.id.title).apply {
                    // Title and hint use the same string, so an empty value still shows the
                    // property's label as the hint.
                    text = getString(rentPropertyTitles[index])
                }
                val entryValue = entryContainer.findViewById<TextView>(R.id.value).apply {
                    hint = getString(rentPropertyTitles[index])
                }

                // This local shadows the binding's resetButton field and is used only for this
                // row's clear action.
                val resetButton = entryContainer.findViewById<View>(R.id.action_clear).apply {
                    setOnClickListener { rentPropertyClearCallbacks[index].invoke() }
                }

                rentProperties[property] = entryContainer
                propertiesTitles[property] = entryTitle
                propertiesValues[property] = entryValue
                propertiesResets[property] = resetButton
            }

            // Copied into read-only maps after the loop, since the fields are vals that can only
            // be assigned once in init.
            propertiesLayoutMap = rentProperties.toMap()
            propertiesTitlesMap = propertiesTitles.toMap()
            propertiesValuesMap = propertiesValues.toMap()
            propertiesResetButtonsMap = propertiesResets.toMap()


            /**
             *
             *  Apply card style
             */
            if (isCardDesign) {
                // Position 0 with this binding as provider draws the summary as a card with all
                // corners, using backgroundCardTint.
                rentInfoViewHolder.apply {
                    onPositionChanged(
                        itemView,
                        0,
                        this@ViewBinding
                    )
                    itemView.applyCardMargins(
                        rightMargin = root.context.resources.getDimensionPixelSize(R.dimen.base_padding),
                        leftMargin = root.context.resources.getDimensionPixelSize(R.dimen.base_padding),
                        bottomMargin = root.context.resources.getDimensionPixelSize(R.dimen.small_padding)
                    )
                }

                // The properties block becomes a single card with all corners rounded. Only top
                // and left margins are set on it.
                rentPropertiesContainer.wrapInCard(CardAwareProvider.Corners.ALL_CORNERS, backgroundCardTint)
                rentPropertiesContainer.applyCardMargins(
                    topMargin = root.context.resources.getDimensionPixelSize(R.dimen.small_padding),
                    leftMargin = root.context.resources.getDimensionPixelSize(R.dimen.base_padding)
                )

                propertiesHeader.applyCardMargins(
                    leftMargin = root.context.resources.getDimensionPixelSize(R.dimen.base_padding)
                )
            }

            // The shadow under the summary takes the palette background whether or not the card
            // design is on.
            val shadowView = root.findViewById<View>(R.id.rent_template_summary_shadow)
            shadowView.backgroundTintList = ColorStateList.valueOf(palette.background)
        }

        fun applyState(state: RentTemplateViewState) {
            // While loading, the progress indicator replaces the content and the commit button is
            // hidden; otherwise the reverse holds.
            progressView.isVisible = state.isLoading
            contentView.isVisible = !state.isLoading
            createRentButton.isEnabled = state.isCommitAllowed
            createRentButton.isVisible = !state.isLoading
            selectedPriceLayout.isVisible = state.isPriceAvailable
            // With no moneyFormat the price text is empty, even when isPriceAvailable makes its
            // frame visible.
            selectedPriceText.text = state.moneyFormat?.run {
                getString(R.string.rent_template_summary_total_price_template,
                    format(state.totalPrice)
                )
            } ?: ""

            rentInfoViewHolder.applyState(state.rentItemInfo, state.moneyFormat)

            // Service counts as empty when its id is null or empty, and its row is always shown.
            // The resource row is shown only when resourcesUsed is exactly true, so a null hides
            // it.
            updatePropertyPreview(RentProperty.SERVICE, state.service?.id.isNullOrEmpty(), true, value = state.service?.title ?: "")
            updatePropertyPreview(
                property = RentProperty.RESOURCE,
                isEmpty = state.resources.isNullOrEmpty(),
                isSelectionAllowed = state.isResourceSelectionAllowed,
                isLayoutVisible = state.rentItemInfo.resourcesUsed == true,
                value = state.resources?.joinToString(", ") { it.title } ?: ""
            )
            updatePropertyPreview(RentProperty.SLOT, state.slots.isNullOrEmpty(),
                state.isSlotSelectionAllowed, value = state.slots?.joinToString(", ") {
                    // A blank serviceTitle is replaced by the generic resource string. Slots
                    // titled "Yoga" and "" show as "Yoga, " followed by that string.
                    it.serviceTitle.ifBlank { getString(R.string.resource) }
            } ?: "")
        }

        /**
         * The title and clear button show only when the property has a value. The value is always
         * written, so "" falls back to the hint set in init.
         */
        private fun updatePropertyPreview(
            property: RentProperty, isEmpty: Boolean,
            isSelectionAllowed: Boolean,
            isLayoutVisible: Boolean = true,
            value: String
        ) {
            propertiesLayoutMap[property]?.let { it.isVisible = isLayoutVisible }
            propertiesTitlesMap[property]?.let { it.isVisible = isEmpty.not() }
            propertiesValuesMap[property]?.text = value
            propertiesResetButtonsMap[property]?.isVisible = isEmpty.not()
        }

        /**
         * Every position gets the same answer, all corners and one tint, because the screen holds
         * fixed views rather than a list.
         */
        override fun isCard(position: Int) = isCardDesign
        override fun getCornersByPosition(position: Int): CardAwareProvider.Corners {
            return CardAwareProvider.Corners.ALL_CORNERS
        }
        override fun backgroundTintColor(): Int = backgroundCardTint

    }

    enum class RentProperty {
        SERVICE,
        RESOURCE,
        SLOT
    }

    companion object {
        /**
         * The screen name goes into the arguments bundle through DesignFragment.getArgBundle.
         * Android keeps arguments across fragment recreation, unlike constructor parameters.
         */
        fun newInstance(screenName: String): RentTemplateFragment {
            return RentTemplateFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName)
            }
        }
    }
}
