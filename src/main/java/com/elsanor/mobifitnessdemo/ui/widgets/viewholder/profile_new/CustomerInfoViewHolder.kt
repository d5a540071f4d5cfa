/*
 * Binds one profile header row from the ProfileNewViewModel.CustomerInfo that dataProvider returns
 * for a position. The row shows name, club, phone, documents, gift certificate, a card entry and
 * referral codes. Each block turns one model field into text, and into VISIBLE or GONE for the
 * views that show it. Click handlers are attached once in init and pass dataPosition, or no
 * argument for the share and gift actions, so each click reads the position at the moment it
 * happens.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new

import android.view.View
import android.widget.TextView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.models.CustomerCard
import com.elsanor.mobifitnessdemo.domain.model.dto.ReferralCode
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

/**
 * phoneFormatter and every click callback are optional. A null callback for info or card means no
 * listener is set on that view. For documents, referral code, share and gift certificate, a
 * listener is still set but does nothing.
 */
class CustomerInfoViewHolder(
    view: View,
    private val dataProvider: (position: Int) -> ProfileNewViewModel.CustomerInfo,
    private val phoneFormatter: ((phone: String) -> String)? = null,
    private val onInfoClickListener: ((position: Int) -> Unit)? = null,
    private val onCardClickListener: ((position: Int) -> Unit)? = null,
    private val onDocumentsClickListener: ((position: Int) -> Unit)? = null,
    private val onReferralCodeClickListener: ((position: Int) -> Unit)? = null,
    private val onReferralCodeShareClickListener: (() -> Unit)? = null,
    private val onActivateGiftCertificate : (() -> Unit)? = null,
    private val spellingResHelper: SpellingResHelper

) : SimpleRecyclerViewHolder(view) {

    private val profileAccountLayout = view.findViewById<View>(R.id.profileAccountLayout)
    private val profileNameView = view.findViewById<TextView>(R.id.profileNameView)
    private val profileClubView = view.findViewById<TextView>(R.id.profileClubView)
    private val profilePhoneView = view.findViewById<TextView>(R.id.profilePhoneView)
    private val profileCardView = view.findViewById<TextView>(R.id.profileCardView)
    private val profileDocumentsButton = view.findViewById<TextView>(R.id.profileDocumentsButton)
    private val profilePromoCodeContainer = view.findViewById<View>(R.id.profile_referral_code_container)
    private val promoCode = view.findViewById<TextView>(R.id.referral_code)
    private val promoCodeTitle = view.findViewById<TextView>(R.id.referral_code_title)
    private val promoCodeForFriends = view.findViewById<TextView>(R.id.referral_code_for_friends)
    private val sharePromoCodeButton = view.findViewById<View>(R.id.share_icon)
    private val promoCodeButton = view.findViewById<View>(R.id.referral_code_linear)
    private val documentDivider = view.findViewById<View>(R.id.document_divider)
    private val cardDivider = view.findViewById<View>(R.id.card_divider)
    private val phoneIcon = view.findViewById<View>(R.id.profilePhoneIconView)

    private val giftCertificateButton = view.findViewById<View>(R.id.gift_certificate_button)

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        // The model is fetched again on every bind, so the row reflects whatever dataProvider
        // returns for this position at bind time.
        val customerInfo = dataProvider.invoke(position)
        profileNameView.text = customerInfo.name
        profileClubView.text = customerInfo.club

        // Set phone
        phoneIcon.visibility = if (customerInfo.phone.isNotEmpty()) View.VISIBLE else View.GONE
        // The icon and the number share one condition, so an empty phone string hides both
        // together.
        profilePhoneView.visibility = if (customerInfo.phone.isNotEmpty()) View.VISIBLE else View.GONE
        // Without phoneFormatter the ?. call yields null, which a TextView shows as empty text.
        profilePhoneView.text = phoneFormatter?.invoke(customerInfo.phone)

        // Set documents
        profileDocumentsButton.visibility = if (customerInfo.hasDocuments) View.VISIBLE else View.GONE
        // The divider uses the same flag as the documents button, so it is shown only when the
        // button is.
        documentDivider.visibility = if (customerInfo.hasDocuments) View.VISIBLE else View.GONE

        if (customerInfo.giftCertificateEnable) {
            giftCertificateButton.visibility = View.VISIBLE
        } else {
            giftCertificateButton.visibility = View.GONE
        }


        // Set cards
        cardDivider.visibility = if (customerInfo.isCardEnabled && customerInfo.cards.isNotEmpty() || customerInfo.temporaryPass) View.VISIBLE else View.GONE

        // && binds tighter than ||, so the card entry shows when cards are enabled and at least
        // one exists. It also shows whenever temporaryPass is set, even if isCardEnabled is false.
        // The card divider uses this same condition.
        profileCardView.visibility = if (customerInfo.isCardEnabled && customerInfo.cards.isNotEmpty() || customerInfo.temporaryPass) View.VISIBLE else View.GONE
        // The label ignores isCardEnabled and is picked in this order. Two or more cards give
        // my_cards_title. Exactly one card gives that card's card value if there is no temporary
        // pass, or my_cards_title if there is. No cards plus a temporary pass give club_pass_title
        // from spellingResHelper. Anything else gives empty text. For example, one card with
        // temporaryPass true shows my_cards_title, not the card.
        profileCardView.text = if(customerInfo.cards.size > 1){
            itemView.resources.getString(R.string.my_cards_title)
        }else if(customerInfo.cards.size == 1 && !customerInfo.temporaryPass){
            customerInfo.cards.first().card
        }else if(customerInfo.cards.size == 1 && customerInfo.temporaryPass){
            itemView.resources.getString(R.string.my_cards_title)
        }else if(customerInfo.temporaryPass){
            spellingResHelper.getString(R.string.club_pass_title)
        } else ""

        // Set promo codes
        with(customerInfo.referralCodes) {
            // An empty list hides the whole container. One code fills the code, its title and the
            // share icon. Several codes show only the promo_codes_for_friends text.
            profilePromoCodeContainer.visibility = if (isNotEmpty()) View.VISIBLE else View.GONE

            if (size == 1) {
                promoCode.text = first().code
                promoCode.visibility = View.VISIBLE
                promoCodeTitle.text = first().title
                promoCodeTitle.visibility = View.VISIBLE
                sharePromoCodeButton.visibility = View.VISIBLE
            } else if (size > 1) {
                promoCodeForFriends.text = itemView.resources.getString(R.string.promo_codes_for_friends)
                promoCodeForFriends.visibility = View.VISIBLE
            }
        }
    }

    init {
        // The account layout gets a listener only when onInfoClickListener is non-null; the card
        // view below follows the same rule with onCardClickListener.
        onInfoClickListener?.apply {
            profileAccountLayout.setOnClickListener { onInfoClickListener.invoke(dataPosition) }
        }
        onCardClickListener?.apply {
            profileCardView.setOnClickListener { this.invoke(dataPosition) }
        }
        profileDocumentsButton.setOnClickListener {
            onDocumentsClickListener?.invoke(dataPosition)
        }
        promoCodeButton.setOnClickListener {
            onReferralCodeClickListener?.invoke(dataPosition)
        }
        sharePromoCodeButton.setOnClickListener {
            onReferralCodeShareClickListener?.invoke()
        }
        giftCertificateButton.setOnClickListener {
            onActivateGiftCertificate?.invoke()
        }

    }
}
