/*
 * Shows a rental hall's description text, optionally drawn as a card. When the view is created,
 * the text view gets card margins and a card background if the component is in card mode. It then
 * asks RentLogic for the target rent details, switches to the recent template's room description
 * if that stream fails, and delivers the result on the main thread. A blank description finishes
 * the hosting activity; the text is assigned either way.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.logic.RentLogic
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.SimplePresenter
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.applyCardMargins
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.wrapInCard

import rx.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class RentHallDescriptionFragment : DesignMvpFragment<MvpView, SimplePresenter>() {

    @Inject
    lateinit var rentLogic: RentLogic

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bodyView = view.findViewById<TextView>(R.id.description)
        // In card mode, the margin comes from base_padding and the card has all four corners
        // rounded, tinted with the palette's card background.
        if (componentInfo.isCard) {
            bodyView.applyCardMargins(
                view.context.resources.getDimensionPixelSize(R.dimen.base_padding)
            )
            bodyView.wrapInCard(CardAwareProvider.Corners.ALL_CORNERS, palette.backgroundCard)
        }

        // Falls back to the room description of the recent template
        val targetRentDetails = rentLogic.getTargetRentDetails(false)
            .map { it.description }
            .onErrorResumeNext {
                // Runs only when getTargetRentDetails emits an error.
                rentLogic.getRecentTemplate()
                    .map { it.room.description }
            }
            .observeOn(AndroidSchedulers.mainThread())

        targetRentDetails
            .subscribe({ description ->
                if (description.isBlank()) {
                    // isBlank is true for an empty string and for one made only of whitespace, so
                    // either closes the screen.
                    requireActivity().finish()
                }
                bodyView.text = description
            }, { })
    }

    override fun getCanvasLayoutId(variant: String) = R.layout.component_rent_hall_description_canvas

    override fun getComponentName() = "rental_hall_description"

    @Suppress("NewApi")
    companion object {

        /**
         * The screen name is the only argument, packed by DesignFragment.getArgBundle.
         */
        fun newInstance(screenName: String) = RentHallDescriptionFragment().apply {
            arguments = DesignFragment.getArgBundle(screenName)
        }
    }
}
