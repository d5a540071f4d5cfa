/*
 * Shows a row of share buttons, one per share target, and fills each with the bonus points the
 * presenter reports for that target. onViewCreated binds the views and wires every button to the
 * host activity's ShareManager. onScreenReady first renders whatever model is held, then asks the
 * presenter to load data for the activity's share type and the targets configured for this
 * component. The presenter answers through onDataChanged, which stores the model and re-renders;
 * the whole component is hidden while the model has no items.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.SharingComponentPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SharingComponentView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SharingViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppShareButton
import com.elsanor.mobifitnessdemo.utils.Utils
import com.elsanor.mobifitnessdemo.utils.share.ShareContentProvider
import com.elsanor.mobifitnessdemo.utils.share.ShareManager

class SharingComponentFragment : DesignMvpFragment<SharingComponentView, SharingComponentPresenter>(), SharingComponentView {

    private lateinit var shareSocialsContainer: View
    private lateinit var titleView: TextView
    private lateinit var shareTitleIconView: View
    private lateinit var shareDivider: View
    private lateinit var descriptionView: TextView
    /**
     * Keyed by ShareManager.Type values, the same keys used to match SharingViewModel items by
     * type; lateinit, so it is only usable after initViews has run in onViewCreated.
     */
    private lateinit var shareButtonsMap: Map<Int, AppShareButton>

    /**
     * Starts as an empty default model so updateViews can run in onScreenReady before the
     * presenter has delivered anything; replaced on each onDataChanged.
     */
    private var data: SharingViewModel = SharingViewModel()

    override fun getComponentName(): String = "sharing"

    /**
     * Any unrecognised variant string falls back to the first layout, here and in
     * getCardsLayoutId.
     */
    override fun getCanvasLayoutId(variant: String): Int = when (variant) {
        VARIANT_1 -> R.layout.component_sharing_1_canvas
        VARIANT_2 -> R.layout.component_sharing_2_canvas
        VARIANT_3 -> R.layout.component_sharing_3_canvas
        else -> R.layout.component_sharing_1_canvas
    }

    override fun getCardsLayoutId(variant: String): Int = when (variant) {
        VARIANT_1 -> R.layout.component_sharing_1_cards
        VARIANT_2 -> R.layout.component_sharing_2_cards
        VARIANT_3 -> R.layout.component_sharing_3_cards
        else -> R.layout.component_sharing_1_cards
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Each listener captures its own map key, so a click reports the share type of the button
        // that was pressed.
        getShareButtons().forEach { buttonEntry ->
            buttonEntry.value.setOnClickListener { onShareItemClicked(buttonEntry.key) }
        }
    }

    private fun initViews(view: View) {
        shareSocialsContainer = view.findViewById(R.id.shareSocialsContainer)
        titleView = view.findViewById(R.id.shareTitleView)
        shareTitleIconView = view.findViewById(R.id.shareTitleIconView)
        shareDivider = view.findViewById(R.id.share_divider)
        descriptionView = view.findViewById(R.id.shareDescriptionView)
        // Every variant layout is searched for the same nine button ids; the keys here decide
        // which view-model item each button shows.
        shareButtonsMap = mapOf(
                ShareManager.Type.VK to view.findViewById(R.id.shareVkButton),
                ShareManager.Type.FACEBOOK to view.findViewById(R.id.shareFacebookButton),
                ShareManager.Type.INSTAGRAM to view.findViewById(R.id.shareInstagramButton),
                ShareManager.Type.TWITTER to view.findViewById(R.id.shareTwitterButton),
                ShareManager.Type.TELEGRAM to view.findViewById(R.id.shareTelegramButton),
                ShareManager.Type.ODNOKLASSNIKI to view.findViewById(R.id.shareOdnoklassnikiButton),
                ShareManager.Type.WHATSAPP to view.findViewById(R.id.shareWhatsAppButton),
                ShareManager.Type.EMAIL to view.findViewById(R.id.shareEmailButton),
                ShareManager.Type.SMS to view.findViewById(R.id.shareSmsButton)
        )
    }

    private fun getShareButtons(): Map<Int, AppShareButton> = shareButtonsMap

    /**
     * When the host activity does not implement ShareManager, the safe cast yields null and the
     * click does nothing.
     */
    private fun onShareItemClicked(shareType: Int) {
        (activity as? ShareManager)?.share(shareType)
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Show the current data before the presenter reloads it
        updateViews()
        presenter.loadData(getShareType(), getShareManagerTypes())
    }

    /**
     * Activities that are not a DetailsProvider are treated as TYPE_NONE, which also leads the
     * title getters to return an empty string.
     */
    private fun getShareType() = (activity as? ShareManager.DetailsProvider)?.provideShareType()
            ?: ShareContentProvider.TYPE_NONE

    /**
     * Config names that have no entry in shareTypeMap are dropped; for example ["vk", "OK", "foo"]
     * becomes [VK, ODNOKLASSNIKI]. Lookup is case-sensitive, so "ok" would be dropped.
     */
    private fun getShareManagerTypes(): List<Int> {
        val sharing = componentInfo.sharing
        val mappedShare = sharing.mapNotNull { shareTypeMap[it] }
        return ArrayList(mappedShare)
    }

    override fun onDataChanged(data: SharingViewModel) {
        this.data = data
        updateViews()
    }

    private fun updateViews() {
        // A null or empty item list hides the root view, and the early return then skips every
        // lateinit view below.
        view?.visibility = if (!data.items.isNullOrEmpty()) View.VISIBLE else View.GONE
        if (view?.visibility != View.VISIBLE) return
        // Referral mode applies only to TYPE_GET_POINTS; the text comes from franchise prefs and
        // the code from the customer's first referral code.
        val isReferral = getShareType() == ShareContentProvider.TYPE_GET_POINTS
        val hasReferralText = !franchisePrefs.referralText.isNullOrEmpty()
        val hasReferralCode = !accountPrefs.getSettings().customer.referralCodes.firstOrNull()?.code.isNullOrEmpty()

        if (isReferral) {
            updateReferralViewState(hasReferralText, hasReferralCode)
        }

        val hasPoints = data.hasPoints
        // Point values on the buttons need points, a model flag, and a variant other than
        // VARIANT_3. The title below checks only the first two, so in VARIANT_3 it can still use
        // the with-points wording.
        val showBonusesSharing = hasPoints && (componentInfo.variant != VARIANT_3) && data.showBonusesSharing

        titleView.text = when {
            hasPoints && data.showBonusesSharing -> getTitleWithPoints()
            else -> getTitleWithoutPoints()
        }
        descriptionView.text = getString(R.string.news_share_description)

        // The description appears only outside referral mode and only when the model has points.
        descriptionView.visibility = when {
            isReferral -> View.GONE
            hasPoints -> View.VISIBLE
            else -> View.GONE
        }
        titleView.visibility = when {
            isReferral -> View.GONE
            else -> View.VISIBLE
        }
        shareTitleIconView.visibility = when {
            isReferral -> View.GONE
            else -> View.VISIBLE
        }
        shareDivider.visibility = when {
            isReferral -> View.GONE
            else -> View.VISIBLE
        }

        // Buttons whose type has no item in the model are hidden by updateShareButton.
        getShareButtons().forEach { entry ->
            updateShareButton(entry.value, getViewModelItem(entry.key), showBonusesSharing)
        }

        shareSocialsContainer.requestLayout()
    }

    private fun updateReferralViewState(hasReferralText: Boolean, hasReferralCode: Boolean) {
        // The socials container's visibility is set only here, so outside referral mode it keeps
        // its layout value.
        shareSocialsContainer.visibility = if (hasReferralText && hasReferralCode) View.VISIBLE else View.GONE
    }

    /**
     * Share types other than news, video and schedule give an empty title.
     */
    private fun getTitleWithPoints() : String {
        return when (getShareType()) {
            ShareContentProvider.TYPE_NEWS -> getString(R.string.news_share_text)
            ShareContentProvider.TYPE_VIDEO -> getString(R.string.share_video_message)
            ShareContentProvider.TYPE_SCHEDULE -> getString(R.string.schedule_item_share_text)
            else -> ""
        }
    }

    private fun getTitleWithoutPoints() : String {
        return when (getShareType()) {
            ShareContentProvider.TYPE_NEWS -> getString(R.string.news_share_text_no_points)
            ShareContentProvider.TYPE_VIDEO -> getString(R.string.share_video_message_no_points)
            ShareContentProvider.TYPE_SCHEDULE -> getString(R.string.schedule_item_share_text_no_points)
            else -> ""
        }
    }

    /**
     * If several items share a type, only the first one is used.
     */
    private fun getViewModelItem(shareType: Int): SharingViewModel.Item? =
            data.items.firstOrNull { shareType == it.type }

    private fun updateShareButton(button: AppShareButton, item: SharingViewModel.Item?, showValue: Boolean) {
        if (item == null) {
            button.visibility = View.GONE
        } else {
            // VK sharing needs a configured VK app id
            if (item.type == ShareManager.Type.VK && resources.getInteger(R.integer.com_vk_sdk_AppId) == 0) {
                button.visibility = View.GONE
                return
            }
            button.visibility = View.VISIBLE
            // For example, showValue true and points 3.0 give the formatted count, a space, and
            // the plural word picked for quantity 3, with the "0" argument's digits stripped out.
            // With showValue false the value is 0.0, so the text is empty and the vertical line is
            // hidden.
            val value = if (showValue) item.points else 0.0
            val formattedCount = with(Utils) { value.formatDouble() }
            val pointsText = when {
                // value.toInt() truncates, so 0.5 points still shows text but selects the plural
                // form for quantity 0.
                value > 0 -> formattedCount + " " + resources.getQuantityString(R.plurals.points_only_text, value.toInt(), 0).replace("0", "")
                else -> ""
            }
            button.setValueText(pointsText)
            button.setVerticalLineVisible(pointsText.isNotEmpty())
        }
    }

    companion object {
        const val VARIANT_1 = "row1"
        const val VARIANT_2 = "row2"
        const val VARIANT_3 = "row3"

        /**
         * Keys are the target names listed in componentInfo.sharing; "OK" is matched in upper
         * case, unlike the rest.
         */
        private val shareTypeMap = mapOf(
                "vk" to ShareManager.Type.VK,
                "facebook" to ShareManager.Type.FACEBOOK,
                "twitter" to ShareManager.Type.TWITTER,
                "instagram" to ShareManager.Type.INSTAGRAM,
                "email" to ShareManager.Type.EMAIL,
                "sms" to ShareManager.Type.SMS,
                "telegram" to ShareManager.Type.TELEGRAM,
                "OK" to ShareManager.Type.ODNOKLASSNIKI,
                "whatsapp" to ShareManager.Type.WHATSAPP
        )

        /**
         * The screen name travels in the fragment arguments through DesignFragment.getArgBundle.
         */
        fun newInstance(screen: String): SharingComponentFragment {
            val result = SharingComponentFragment()
            result.arguments = DesignFragment.getArgBundle(screen)
            return result
        }
    }
}
