/*
 * Shows one price option of a shopping SKU: its title, formatted price, description, an optional
 * agreement block and a purchase button. When the screen is ready, the fragment passes the param
 * id from its arguments to the presenter. It then draws each view model that arrives through
 * onDataChanged. Every update replaces the stored model, which the agreement link and rules block
 * read afterwards. The checkbox and purchase button send user input back to the presenter, and
 * finishWithSuccess or navigateToPayment close the host activity with RESULT_OK or open the
 * payment form.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingSkuPriceDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ShoppingSkuPriceDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ShoppingSkuPriceDetailsViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignPaymentForm
import com.elsanor.mobifitnessdemo.ui.common.startDesignWeb
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide
import com.elsanor.mobifitnessdemo.utils.getParamId

class ShoppingSkuPriceDetailsFragment : DesignMvpFragment<ShoppingSkuPriceDetailsView, ShoppingSkuPriceDetailsPresenter>(), ShoppingSkuPriceDetailsView {

    companion object {
        /**
         * Starts from the base screen arguments for screenName and copies every entry of the
         * optional bundle on top, so a key in bundle overwrites the same key from getArgBundle.
         */
        fun newInstance(screenName: String, bundle: Bundle? = null): ShoppingSkuPriceDetailsFragment {
            val fragment = ShoppingSkuPriceDetailsFragment()
            fragment.arguments = DesignFragment.getArgBundle(screenName).also { args ->
                bundle?.let { args.putAll(it) }
            }
            return fragment
        }
    }

    /**
     * Starts as a default view model so openAgreementLink and updateRulesBlock have a value before
     * the first onDataChanged; each update replaces it as a whole.
     */
    private var model = ShoppingSkuPriceDetailsViewModel()

    private lateinit var shoppingSkuDetailsTitleView: TextView
    private lateinit var shoppingSkuDetailsSubtitleView: TextView
    private lateinit var shoppingSkuDetailsDescriptionView: TextView
    private lateinit var shoppingSkuDetailsProgressBar: View
    private lateinit var shoppingSkuDetailsChoosePriceTypeButton: Button
    private lateinit var shoppingSkuDetailsPicturesContainer: View
    private lateinit var shoppingSkuDetailsRulesLink: TextView
    private lateinit var shoppingSkuDetailsRulesCheckView: AppIconCheckableView
    private lateinit var shoppingSkuDetailsPurchaseButton: Button
    private lateinit var descriptionContainer: View
    private lateinit var rulesContainer: View

    /**
     * Both layout getters ignore variant and return one fixed layout each.
     */
    override fun getCardsLayoutId(variant: String): Int = R.layout.component_shopping_sku_details_1_cards

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_shopping_sku_details_1_canvas

    override fun getComponentName(): String = "shopping_sku_price_detail"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        descriptionContainer = view.findViewById(R.id.shoppingSkuDetailsDescriptionContainer)
        rulesContainer = view.findViewById(R.id.shoppingSkuDetailsRulesContainer)
        shoppingSkuDetailsChoosePriceTypeButton = view.findViewById(R.id.shoppingSkuDetailsChoosePriceTypeButton)
        shoppingSkuDetailsPicturesContainer = view.findViewById(R.id.shoppingSkuDetailsPicturesContainer)
        shoppingSkuDetailsRulesLink = view.findViewById(R.id.shoppingSkuDetailsRulesLink)
        shoppingSkuDetailsRulesCheckView = view.findViewById(R.id.shoppingSkuDetailsRulesCheckView)
        shoppingSkuDetailsPurchaseButton = view.findViewById(R.id.shoppingSkuDetailsPurchaseButton)
        shoppingSkuDetailsTitleView = view.findViewById(R.id.shoppingSkuDetailsTitleView)
        shoppingSkuDetailsSubtitleView = view.findViewById(R.id.shoppingSkuDetailsSubtitleView)
        shoppingSkuDetailsDescriptionView = view.findViewById(R.id.shoppingSkuDetailsDescriptionView)
        shoppingSkuDetailsProgressBar = view.findViewById(R.id.shoppingSkuDetailsProgressBar)

        // The restriction area, price type chooser and pictures are part of the layout, but this
        // screen never shows them, so they are hidden on every view creation.
        view.findViewById<View>(R.id.shoppingSkuDetailsRestrictionContainer).isVisible = false
        shoppingSkuDetailsChoosePriceTypeButton.isVisible = false
        shoppingSkuDetailsPicturesContainer.isVisible = false

        // The underline is set on the text's Paint, so it covers the whole link text whatever
        // string is set later.
        shoppingSkuDetailsRulesLink.paint.apply {
            isUnderlineText = true
        }
        shoppingSkuDetailsRulesLink.setOnClickListener {
            openAgreementLink()
        }
        // The checkbox state is not kept here; the presenter gets it, and the next onDataChanged
        // sets the box again from model.agreementConfirmed.
        shoppingSkuDetailsRulesCheckView.setCheckedChangeListener {
            presenter.setAgreementConfirmed(it)
        }
        shoppingSkuDetailsPurchaseButton.setOnClickListener {
            presenter.confirm()
        }
    }

    private fun openAgreementLink() {
        // Uses the URL of the latest model; before any data arrives, that is the default model's
        // value.
        activity?.startDesignWeb(model.agreementUrl, getString(R.string.activity_title_agreement))
    }

    override fun finishWithSuccess() {
        // When the fragment is not attached, activity is null and nothing happens.
        activity?.let {
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
    }

    override fun navigateToPayment(paramId: String) {
        activity?.startDesignPaymentForm(paramId)
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // When the arguments or the param id are missing, the presenter gets an empty string.
        presenter.setData(arguments?.getParamId() ?: "")
    }

    override fun onDataChanged(data: ShoppingSkuPriceDetailsViewModel) {
        this.model = data

        // The price is formatted only when the model has a moneyFormat; otherwise an empty string
        // goes to setTextOrHide.
        val price = data.moneyFormat?.format(data.price, true) ?: ""
        shoppingSkuDetailsTitleView.text = data.title
        shoppingSkuDetailsSubtitleView.setTextOrHide(price)
        descriptionContainer.isVisible = data.description.isNotBlank()
        // updateRulesBlock reads this.model, so the model must be assigned at the top before this
        // call.
        updateRulesBlock()
        shoppingSkuDetailsDescriptionView.text = data.description
        shoppingSkuDetailsProgressBar.isVisible = data.isLoading
        // Enabled state and visibility are separate: with id "" or isLoading true, the button is
        // hidden whatever purchaseEnabled says.
        shoppingSkuDetailsPurchaseButton.isEnabled = model.purchaseEnabled
        shoppingSkuDetailsPurchaseButton.isVisible = data.id.isNotBlank() && !data.isLoading
    }

    private fun updateRulesBlock() {
        // The rules block is shown only when an agreement link exists and loading is done
        val visible = model.hasAgreementLink && !model.isLoading
        rulesContainer.isVisible = visible
        if (!visible) return
        // The wording depends on whether confirmation is required, and the checkbox is shown only
        // in that case.
        shoppingSkuDetailsRulesLink.setText(if (model.agreementConfirmNeeded) R.string.read_and_agree_with_buy_offer else R.string.agree_with_buy_offer)
        shoppingSkuDetailsRulesCheckView.isVisible = model.agreementConfirmNeeded
        // The checked state always comes from the model, so the box shows the presenter's value
        // after every update.
        shoppingSkuDetailsRulesCheckView.setChecked(model.agreementConfirmed)
    }
}
