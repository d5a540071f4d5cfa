/*
 * Shows the details of one purchasable SKU and lets the user buy it, buy it as a gift or pick a
 * price type. When the screen is ready, it subscribes to the presenter's state stream for the SKU
 * id taken from the fragment arguments, and to a separate command stream. dataChanged stores each
 * state snapshot in model and redraws every view from it. onCommand sends navigation commands to
 * other screens and errors to the base error handling. Listeners set in onViewCreated call back
 * into the presenter, so the views must be bound before any state or tap arrives.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.model.dto.NavigationCommand
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingSkuDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SkuDetailsViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignAuth
import com.elsanor.mobifitnessdemo.ui.common.startDesignPaymentForm
import com.elsanor.mobifitnessdemo.ui.common.startDesignPhotoPager
import com.elsanor.mobifitnessdemo.ui.common.startDesignShoppingSkuPrices
import com.elsanor.mobifitnessdemo.ui.common.startDesignWeb
import com.elsanor.mobifitnessdemo.ui.common.startShoppingPurchaseRecipient
import com.elsanor.mobifitnessdemo.ui.utils.UiLifecycleRxObserver
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.AppPagerIndicator
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.ImagePagerAdapter
import com.elsanor.mobifitnessdemo.utils.getParamId

class ShoppingSkuDetailsFragment : DesignMvpFragment<MvpView, ShoppingSkuDetailsPresenter>() {

    companion object {
        /**
         * The caller's bundle is merged after the base arguments are built from screenName, so any
         * key it shares with them overwrites the base value; a null bundle leaves only the base
         * arguments.
         */
        fun newInstance(screenName: String, bundle: Bundle? = null) = ShoppingSkuDetailsFragment().apply {
            arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(bundle) } }
        }
    }

    /**
     * All view fields are bound in initViews, and reading one before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shoppingSkuDetailsRestrictionView: TextView
    private lateinit var shoppingSkuDetailsRestrictionContainer: View
    private lateinit var shoppingSkuDetailsDescriptionContainer: View
    private lateinit var shoppingSkuDetailsRulesContainer: View
    private lateinit var shoppingSkuDetailsPicturesContainer: View
    private lateinit var shoppingSkuDetailsIndicatorView: AppPagerIndicator
    private lateinit var shoppingSkuDetailsPhotoViewPager: ViewPager
    private lateinit var shoppingSkuDetailsRulesLink: TextView
    private lateinit var shoppingSkuDetailsRulesCheckView: AppIconCheckableView
    private lateinit var shoppingSkuDetailsPurchaseButton: Button
    private lateinit var shoppingSkuDetailsPurchaseAsGiftButton: Button
    private lateinit var shoppingSkuDetailsChoosePriceTypeButton: Button
    private lateinit var shoppingSkuDetailsHeaderContainer: View
    private lateinit var shoppingSkuDetailsTitleView: TextView
    private lateinit var shoppingSkuDetailsSubtitleView: TextView
    private lateinit var shoppingSkuDetailsDescriptionView: TextView
    private lateinit var shoppingSkuDetailsProgressBar: View
    private lateinit var shoppingSkuRecurrentContainer: View
    private lateinit var shoppingSkuDependentSkuPrice: TextView
    private lateinit var shoppingSkuFeeEntranceDescriptionText: View

    private lateinit var imagePagerAdapter: ImagePagerAdapter

    /**
     * Starts as a default model so that photo taps and the agreement link can read it before the
     * first state arrives; dataChanged replaces it as a whole.
     */
    private var model: SkuDetailsViewModel = SkuDetailsViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the listeners below, because they are attached to the lateinit view
        // fields it binds.
        initViews(view)
        shoppingSkuDetailsRulesLink.paint.isUnderlineText = true
        shoppingSkuDetailsRulesLink.setOnClickListener { openAgreementLink() }
        // The checkbox only reports its new state to the presenter; the checkbox is redrawn later
        // from model.agreementConfirmed in updateRulesBlock.
        shoppingSkuDetailsRulesCheckView.setCheckedChangeListener { presenter.setAgreementConfirmed(it) }
        shoppingSkuDetailsPurchaseButton.setOnClickListener { presenter.selectSku() }
        shoppingSkuDetailsPurchaseAsGiftButton.setOnClickListener { presenter.selectSkuAsGift() }
        shoppingSkuDetailsChoosePriceTypeButton.setOnClickListener { presenter.selectPriceTypes() }
        // The label is set only once here; dataChanged later toggles this button's visibility but
        // never its text.
        shoppingSkuDetailsChoosePriceTypeButton.text = spellingResHelper.getString(R.string.select_trainer)
    }

    private fun initViews(view: View) {
        shoppingSkuDetailsDescriptionContainer = view.findViewById(R.id.shoppingSkuDetailsDescriptionContainer)
        shoppingSkuDetailsRestrictionContainer = view.findViewById(R.id.shoppingSkuDetailsRestrictionContainer)
        shoppingSkuDetailsRulesContainer = view.findViewById(R.id.shoppingSkuDetailsRulesContainer)
        shoppingSkuDetailsPicturesContainer = view.findViewById(R.id.shoppingSkuDetailsPicturesContainer)
        shoppingSkuDetailsIndicatorView = view.findViewById(R.id.shoppingSkuDetailsIndicatorView)
        shoppingSkuDetailsPhotoViewPager = view.findViewById(R.id.shoppingSkuDetailsPhotoViewPager)
        shoppingSkuDetailsRulesLink = view.findViewById(R.id.shoppingSkuDetailsRulesLink)
        shoppingSkuDetailsRulesCheckView = view.findViewById(R.id.shoppingSkuDetailsRulesCheckView)
        shoppingSkuDetailsPurchaseButton = view.findViewById(R.id.shoppingSkuDetailsPurchaseButton)
        shoppingSkuDetailsPurchaseAsGiftButton = view.findViewById(R.id.shoppingSkuDetailsPurchaseAsGiftButton)
        shoppingSkuDetailsChoosePriceTypeButton = view.findViewById(R.id.shoppingSkuDetailsChoosePriceTypeButton)
        shoppingSkuDetailsHeaderContainer = view.findViewById(R.id.shoppingSkuDetailsHeaderContainer)
        shoppingSkuDetailsTitleView = view.findViewById(R.id.shoppingSkuDetailsTitleView)
        shoppingSkuDetailsSubtitleView = view.findViewById(R.id.shoppingSkuDetailsSubtitleView)
        shoppingSkuDetailsDescriptionView = view.findViewById(R.id.shoppingSkuDetailsDescriptionView)
        shoppingSkuDetailsProgressBar = view.findViewById(R.id.shoppingSkuDetailsProgressBar)
        shoppingSkuDetailsRestrictionView = view.findViewById(R.id.shoppingSkuDetailsRestrictionView)
        shoppingSkuRecurrentContainer = view.findViewById(R.id.shopping_sku_details_recurrent_container)
        shoppingSkuDependentSkuPrice = view.findViewById(R.id.dependent_sku_price)
        shoppingSkuFeeEntranceDescriptionText = view.findViewById(R.id.fee_entrance_description)
        // Runs last because it uses the pager and indicator fields bound just above.
        initPhotoSlider()
    }

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String? =
            spellingHelper.getString(R.string.activity_label_shopping_list)

    private fun initPhotoSlider() {
        imagePagerAdapter = ImagePagerAdapter()
        // Taps on a null or empty url are ignored; otherwise the photo pager opens at the tapped
        // position over the pictures of the model current at tap time.
        imagePagerAdapter.setOnSelectListener { url, position ->
            if (!url.isNullOrEmpty()) startDesignPhotoPager(requireActivity(), model.pictures, position)
        }
        shoppingSkuDetailsPhotoViewPager.adapter = imagePagerAdapter
        shoppingSkuDetailsIndicatorView.setViewPager(shoppingSkuDetailsPhotoViewPager)
        // The indicator shows only for two or more pictures; updateShopSkuDetailsPhotosBlockState
        // repeats this check after every state update.
        shoppingSkuDetailsIndicatorView.isVisible = model.pictures.size > 1
    }

    private fun openAgreementLink() {
        // Does nothing when the fragment is not attached to an activity.
        activity?.startDesignWeb(model.agreementUrl, getString(R.string.activity_title_agreement))
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Falls back to an empty string when there are no arguments or no id in them.
        val skuId = arguments?.getParamId().orEmpty()
        // Each stream gets its own closure holding this fragment, and each observer is also given
        // the fragment itself.
        UiLifecycleRxObserver(this, presenter.observeState(skuId),
                ShoppingSkuDetailsFragmentOnScreenReadyClosure(this))
        UiLifecycleRxObserver(this, presenter.observeCommands(),
                ShoppingSkuDetailsFragmentOnScreenReadyClosure2(this))
    }

    internal fun dataChanged(model: SkuDetailsViewModel) {
        this.model = model

        // With price types the subtitle shows a generic message and the price is not formatted;
        // otherwise the price is formatted, and a null moneyFormat gives an empty string.
        val priceString = if (model.hasPriceTypes) {
            getString(R.string.price_types_available)
        } else {
            model.moneyFormat?.format(model.price, true).orEmpty()
        }

        // The header hides while loading, and the progress bar below uses the opposite flag.
        shoppingSkuDetailsHeaderContainer.isVisible = !model.isLoading
        shoppingSkuDetailsTitleView.setTextOrHide(model.title)
        shoppingSkuDetailsSubtitleView.setTextOrHide(priceString)

        // isNotBlank hides a whitespace-only description or restriction container, although its
        // text is still set just below.
        shoppingSkuDetailsDescriptionContainer.isVisible = model.description.isNotBlank()
        shoppingSkuDetailsRestrictionContainer.isVisible = model.restriction.isNotBlank()

        shoppingSkuDetailsDescriptionView.text = model.description
        shoppingSkuDetailsRestrictionView.text = model.restriction

        // Both helpers read this.model, so the assignment at the top of this method must come
        // first.
        updateRulesBlock()
        updateShopSkuDetailsPhotosBlockState()

        shoppingSkuDetailsPurchaseButton.isEnabled = model.purchaseEnabled
        shoppingSkuDetailsPurchaseButton.isVisible = model.purchaseAllowed

        // Only the label changes: in both cases a click still calls selectSku.
        shoppingSkuDetailsPurchaseButton.text = if (model.onlySelected) {
            shoppingSkuDetailsPurchaseButton.resources.getString(R.string.select)
        } else {
            shoppingSkuDetailsPurchaseButton.resources.getString(R.string.purchase)
        }

        shoppingSkuDetailsPurchaseAsGiftButton.isEnabled = model.purchaseEnabled
        shoppingSkuDetailsPurchaseAsGiftButton.isVisible = model.purchaseAsGiftAllowed
        shoppingSkuDetailsPurchaseAsGiftButton.isEnabled = model.purchaseAsGiftEnabled

        shoppingSkuDetailsChoosePriceTypeButton.isVisible = !model.isLoading && model.hasPriceTypes

        shoppingSkuDetailsProgressBar.isVisible = model.isLoading

        // Example: a recurrent SKU with dependentSkuIds ["a"] shows the recurrent block, the
        // entrance fee and its description; a recurrent SKU with null or empty ids shows the block
        // without the fee lines; a non-recurrent SKU hides all three.
        val hasDependentSku = model.isRecurrent && !model.dependentSkuIds.isNullOrEmpty()
        // The fee text is built even when it will be hidden.
        val depedentSkuPriceString = shoppingSkuDependentSkuPrice.resources.getString(R.string.entrance_fee_colon) + " " + model.moneyFormat?.format(model.dependentSkuPrice, false).orEmpty()
        shoppingSkuDependentSkuPrice.text = depedentSkuPriceString

        shoppingSkuDependentSkuPrice.isVisible = hasDependentSku
        shoppingSkuRecurrentContainer.isVisible = model.isRecurrent
        shoppingSkuFeeEntranceDescriptionText.isVisible = hasDependentSku
    }

    private fun updateRulesBlock() {
        // Example: a model with an agreement link, no price types and not loading shows the block;
        // if any one of these fails, the block is hidden and its contents are left as they were.
        val showRulesBlock = model.hasAgreementLink() && !model.hasPriceTypes && !model.isLoading
        shoppingSkuDetailsRulesContainer.isVisible = showRulesBlock

        if (showRulesBlock) {
            // When confirmation is needed, the wording asks the user to read and agree, and the
            // checkbox is shown; otherwise the text only states agreement and the checkbox is
            // hidden.
            shoppingSkuDetailsRulesLink.setText(if (model.agreementConfirmNeeded) R.string.read_and_agree_with_buy_offer else R.string.agree_with_buy_offer)
            shoppingSkuDetailsRulesCheckView.isVisible = model.agreementConfirmNeeded
            shoppingSkuDetailsRulesCheckView.setChecked(model.agreementConfirmed)
        }
    }

    /**
     * The pictures container hides when there are no pictures, but the adapter still gets the
     * empty list, so any old images are cleared.
     */
    private fun updateShopSkuDetailsPhotosBlockState() {
        shoppingSkuDetailsPicturesContainer.isVisible = model.pictures.isNotEmpty()
        imagePagerAdapter.setItems(model.pictures)
        shoppingSkuDetailsIndicatorView.isVisible = model.pictures.size > 1
    }

    /**
     * Commands that are neither navigation nor throwables are dropped silently.
     */
    internal fun onCommand(command: Any) {
        when (command) {
            is NavigationCommand -> onNavigation(command)
            is Throwable -> onError(command)
        }
    }

    private fun onNavigation(command: NavigationCommand) {
        // Unknown targets do nothing. Most targets are skipped when the fragment is detached, but
        // nav_authorization uses requireActivity, which throws in that case.
        when (command.target) {
            "nav_price_types" -> activity?.startDesignShoppingSkuPrices(command.paramId)
            "nav_payment" -> activity?.startDesignPaymentForm(command.paramId)
            "nav_authorization" -> requireActivity().startDesignAuth()
            "nav_success_finish" -> activity?.apply {
                // The result is set before finish so that the calling activity receives RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
            }

            "nav_gift_certificate" -> activity?.startShoppingPurchaseRecipient(command.paramId)

        }
    }

    /**
     * Only the error's type changes: a NumberFormatException becomes an ApiException, and all
     * handling stays in the base class.
     */
    override fun onError(throwable: Throwable) {
        super.onError(
                when (throwable) {
                // number format errors are reported as external errors
                is NumberFormatException -> ApiException(ApiErrorType.EXTERNAL_ERROR)
                else -> throwable
            })
    }

    /**
     * The variant is ignored here and in getCardsLayoutId, so each method returns one fixed
     * layout.
     */
    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_shopping_sku_details_1_canvas

    override fun getCardsLayoutId(variant: String): Int = R.layout.component_shopping_sku_details_1_cards

    override fun getComponentName(): String = "shopping_sku_detail"

}
