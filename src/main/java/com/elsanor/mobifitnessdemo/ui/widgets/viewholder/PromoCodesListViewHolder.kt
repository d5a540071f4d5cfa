/*
 * Binds a referral code row from the data handed to applyData and reports taps on the row or the
 * share icon by dataPosition.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.dto.ReferralCode
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider

/**
 * A referral code of the account with its title; a click on it passes its position on.
 */
class PromoCodesListViewHolder(
    view: View,
    onClickListener: (position: Int) -> Unit,
    override val cardAwareProvider: CardAwareProvider?
) : SimpleRecyclerViewHolder(view), CardAwareObserver {

    private val titleView: TextView = view.findViewById(R.id.referral_code_title)
    private val codeView: TextView = view.findViewById(R.id.referral_code)
    /**
     * Nullable so layouts without a share icon still bind; when present, it shares the row's
     * listener.
     */
    private val shareView: View? = view.findViewById(R.id.share_icon)

    init {
        val click = View.OnClickListener { if (dataPosition >= 0) onClickListener(dataPosition) }
        itemView.setOnClickListener(click)
        shareView?.setOnClickListener(click)
    }

    override fun applyData(position: Int, data: Any?) {
        super.applyData(position, data)
        // Data that is not a ReferralCode returns early, leaving the views as they were.
        val referralCode = data as? ReferralCode ?: return
        titleView.setTextOrHide(referralCode.title)
        codeView.text = referralCode.code
    }
}
