/*
 * Shows the customer's referral promo code and lets them share it. onViewCreated binds the views
 * and asks the presenter to load data, passing whether bonuses are enabled. The presenter answers
 * through onDataLoaded, which sets the visibility of the progress, empty-state, code and bonus
 * views from the view state. Tapping the code or the share button starts a plain text share of the
 * first referral code in account settings. As a ShareContentProvider, the fragment also supplies
 * share types and a message built from the franchise referral text with the promo code inserted.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.PointsGettingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PointsGettingView
import com.elsanor.mobifitnessdemo.mvp.viewstate.PointsGettingViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startSimpleShare
import com.elsanor.mobifitnessdemo.utils.getParamId
import com.elsanor.mobifitnessdemo.utils.share.ShareContentProvider
import com.elsanor.mobifitnessdemo.utils.share.ShareManager

class PointsGettingFragment : DesignMvpFragment<PointsGettingView, PointsGettingPresenter>(), PointsGettingView, ShareContentProvider {

    private lateinit var promoCodeLayout: View
    private lateinit var promoCodeView: TextView
    private lateinit var getBonusForFriendText: TextView
    private lateinit var sharePromoCodeButton: View
    private lateinit var haveNoDataView: View
    private lateinit var progressView: View

    override fun getComponentName(): String = "referral_program"
    override fun getCanvasLayoutId(variant: String) = R.layout.component_points_getting_canvas
    override fun getCardsLayoutId(variant: String) = R.layout.component_points_getting_cards

    companion object {

        fun newInstance(screen: String, bundle: Bundle? = null) =
            PointsGettingFragment().apply {
                arguments = getArgBundle(screen).apply {
                    bundle?.let(::putAll)
                }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // initViews must run first, because onDataLoaded writes to the lateinit views it assigns.
        presenter.loadData(franchisePrefs.features.isBonusesEnabled)
    }

    private fun initViews(view: View) {
        promoCodeLayout = view.findViewById(R.id.promo_code_layout)
        promoCodeView = view.findViewById(R.id.promo_code_view)
        getBonusForFriendText = view.findViewById(R.id.get_bonus_for_friend_text)
        sharePromoCodeButton = view.findViewById(R.id.share_promo_code_button)
        haveNoDataView = view.findViewById(R.id.do_not_have_data)
        progressView = view.findViewById(R.id.progress_view)

        sharePromoCodeButton.setOnClickListener {
            sharePromoCode()
        }

        promoCodeView.setOnClickListener {
            sharePromoCode()
        }
    }

    private fun sharePromoCode() {
        // The code comes from account settings, not from the loaded view state, so it can differ
        // from the code on screen.
        val promoCode = accountPrefs.getSettings().customer.referralCodes.firstOrNull()?.code
                ?: ""
        // With no referral code the tap does nothing.
        if (promoCode.isNotEmpty()) {
            startSimpleShare(requireActivity(), promoCode)
        }
    }

    override fun onDataLoaded(data: PointsGettingViewState) {
        val isLoading = data.isLoading
        progressView.visibility = if (isLoading) View.VISIBLE else View.GONE
        // A null code and an empty code both count as absent.
        val hasPromoCode = data.promoCode?.code.isNullOrEmpty().not()
        // While loading, both the empty view and the code layout are hidden. After loading,
        // exactly one of them shows; for example, a code "ABC" shows the layout and hides the
        // empty view.
        haveNoDataView.visibility = if (!hasPromoCode && !isLoading) View.VISIBLE else View.GONE
        promoCodeLayout.visibility = if (hasPromoCode && !isLoading) View.VISIBLE else View.GONE
        promoCodeView.text = data.promoCode?.code ?: ""
        getBonusForFriendText.text = getBonusForFriendText.resources.getString(R.string.simple_share_text, data.friendPoints)
        // The text is always formatted, but it is visible only when friendPoints is non-empty,
        // bonuses are enabled, a code exists and loading has finished.
        getBonusForFriendText.visibility = if (data.friendPoints.isNotEmpty() && franchisePrefs.features.isBonusesEnabled && hasPromoCode && !isLoading) View.VISIBLE
        else View.GONE
    }

    override fun getAvailableShareTypes(): List<Int> {
        return listOf(ShareManager.Type.VK, ShareManager.Type.FACEBOOK, ShareManager.Type.INSTAGRAM, ShareManager.Type.TWITTER, ShareManager.Type.EMAIL, ShareManager.Type.SMS, ShareManager.Type.TELEGRAM, ShareManager.Type.WHATSAPP)
    }

    override fun getShareContentType(): Int {
        return ShareContentProvider.TYPE_GET_POINTS
    }

    override fun getShareContent(): ShareContentProvider.PromoCodeContent {
        return ShareContentProvider.PromoCodeContent(
            getShareMessageText(),
            getFacebookShareUrl()
        )
    }

    private fun getShareMessageText(): String {
        // A non-empty param id in the arguments wins; otherwise the first referral code is used,
        // and then an empty string.
        val promoCode = arguments?.getParamId()
            ?.takeUnless { it.isNullOrEmpty() }
            ?: accountPrefs.getSettings().customer.referralCodes.firstOrNull()?.code
            ?: ""
        // Only the exact placeholder "{{ customer.promoCode }}" is replaced. For example, "Use {{
        // customer.promoCode }}" with code "X1" becomes "Use X1". A null referral text yields an
        // empty message.
        return franchisePrefs.referralText?.replace("{{ customer.promoCode }}", promoCode).orEmpty()
    }

    private fun getFacebookShareUrl(): String {
        val template = getString(R.string.share_promo_facebook_url_template)
        val franchise = getString(R.string.franchise)
        // The franchise string is inserted into the template's format specifier to build the
        // Facebook share URL.
        return String.format(template, franchise)
    }
}
