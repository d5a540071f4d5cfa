/*
 * Shows a club's load value with a title for its load level, in one of three circle layouts picked
 * by a design variant string. The text views are bound in onViewCreated, then onScreenReady asks
 * the presenter to load data. The presenter answers through onDataLoaded, which fills both views
 * and shows or hides the whole component. The lateinit views must be bound before any onDataLoaded
 * call.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubLoadInfoPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ClubLoadInfoView
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.utils.getClubLoadTitle

class ClubLoadInfoFragment : DesignMvpFragment<ClubLoadInfoView, ClubLoadInfoPresenter>(), ClubLoadInfoView {

    private lateinit var clubLoadValueView: TextView
    private lateinit var clubLoadTitleView: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both lookups must run before onDataLoaded, because reading an unset lateinit field
        // throws.
        clubLoadValueView = view.findViewById(R.id.clubLoadValueView)
        clubLoadTitleView = view.findViewById(R.id.clubLoadTitleView)
    }

    override fun getCanvasLayoutId(variant: String): Int {
        // Any variant string other than the three constants falls back to the first circle layout.
        return when(variant) {
            VARIANT_1 -> R.layout.component_club_load_1
            VARIANT_2 -> R.layout.component_club_load_2
            VARIANT_3 -> R.layout.component_club_load_3
            else -> R.layout.component_club_load_1
        }
    }

    override fun getCardsLayoutId(variant: String): Int {
        // Mirrors getCanvasLayoutId: each variant has a cards counterpart, with the same fallback
        // to the first.
        return when(variant) {
            VARIANT_1 -> R.layout.component_club_load_1_cards
            VARIANT_2 -> R.layout.component_club_load_2_cards
            VARIANT_3 -> R.layout.component_club_load_3_cards
            else -> R.layout.component_club_load_1_cards
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Data is requested here rather than in onViewCreated, so the views are already bound when
        // the presenter answers.
        presenter.loadData()
    }

    override fun onDataLoaded(loadLevel: Int, value: String) {
        clubLoadValueView.text = value
        clubLoadTitleView.text = getClubLoadTitle(spellingResHelper, loadLevel)
        // The component is hidden when there is no load value or level to show
        view?.visibility = when {
            // For example, value "12" with level 0 hides the component, and a blank value with
            // level 3 hides it too.
            value.isBlank() || loadLevel == 0 -> View.GONE
            else -> View.VISIBLE
        }
    }

    override fun getComponentName() = "club_load"

    companion object {
        const val VARIANT_1 = "circle1"
        const val VARIANT_2 = "circle2"
        const val VARIANT_3 = "circle3"

        fun newInstance(screenName: String) = ClubLoadInfoFragment().apply {
            // The screen name is carried in the arguments bundle that DesignFragment.getArgBundle
            // builds.
            arguments = DesignFragment.getArgBundle(screenName)
        }
    }
}
