/*
 * Shows a debt summary card. onScreenReady asks the presenter to load data, and onDataLoaded sets
 * the button label and debt text, then hides the whole fragment view when there is no debt. The
 * layout is chosen from the variant string, and the canvas and cards lookups map the same variants
 * to matching layouts. Tapping the button calls presenter.selectDebts. navigateToDebts, part of
 * the view contract, opens the new-debt profile screen.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.DebtPreviewPresenter
import com.elsanor.mobifitnessdemo.mvp.view.DebtPreviewView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.DebtPreviewViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfileNewDebt

class DebtPreviewFragment : DesignMvpFragment<DebtPreviewView, DebtPreviewPresenter>(),
    DebtPreviewView {

    companion object {
        private const val VARIANT_MAIN: String = "main"
        private const val VARIANT_MAINROW: String = "mainrow"
        private const val VARIANT_COMMON1: String = "common1"
        private const val VARIANT_COMMON2: String = "common2"
        private const val VARIANT_ROW1: String = "row1"
        private const val VARIANT_ROWICON1: String = "rowicon1"
        private const val VARIANT_ROW2: String = "row2"
        private const val VARIANT_ROWICON2: String = "rowicon2"

        fun newInstance(screenName: String): DebtPreviewFragment {
            val fragment = DebtPreviewFragment()
            fragment.arguments = DesignFragment.getArgBundle(screenName)
            return fragment
        }
    }

    override fun getComponentName() = "debt"

    /**
     * Public lateinit views bound in onViewCreated; reading them earlier throws.
     */
    lateinit var debtPreviewPayButton: TextView
    lateinit var debtPreviewValueView: TextView

    /**
     * Eight variants share five layouts: row1 and row2 use component_debt_4, rowicon1 and rowicon2
     * use component_debt_5, common1 and common2 use component_debt_3. Any unknown variant falls
     * back to component_debt_1; for example, "rowicon2" gives component_debt_5.
     */
    override fun getCanvasLayoutId(variant: String): Int {
        return when (variant) {
            VARIANT_MAIN -> R.layout.component_debt_1
            VARIANT_ROW1 -> R.layout.component_debt_4
            VARIANT_ROWICON1 -> R.layout.component_debt_5
            VARIANT_ROW2 -> R.layout.component_debt_4
            VARIANT_ROWICON2 -> R.layout.component_debt_5
            VARIANT_MAINROW -> R.layout.component_debt_2
            VARIANT_COMMON1 -> R.layout.component_debt_3
            VARIANT_COMMON2 -> R.layout.component_debt_3
            else -> R.layout.component_debt_1
        }
    }

    /**
     * Mirrors getCanvasLayoutId with the _cards form of each layout, so a variant added to one
     * lookup needs the same entry here to keep canvas and cards matching.
     */
    override fun getCardsLayoutId(variant: String): Int {
        return when (variant) {
            VARIANT_MAIN -> R.layout.component_debt_1_cards
            VARIANT_ROW1 -> R.layout.component_debt_4_cards
            VARIANT_ROWICON1 -> R.layout.component_debt_5_cards
            VARIANT_ROW2 -> R.layout.component_debt_4_cards
            VARIANT_ROWICON2 -> R.layout.component_debt_5_cards
            VARIANT_MAINROW -> R.layout.component_debt_2_cards
            VARIANT_COMMON1 -> R.layout.component_debt_3_cards
            VARIANT_COMMON2 -> R.layout.component_debt_3_cards
            else -> R.layout.component_debt_1_cards
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        debtPreviewPayButton = view.findViewById(R.id.debtPreviewPayButton)
        debtPreviewValueView = view.findViewById(R.id.debtPreviewValueView)
        // The click only forwards to the presenter; any navigation comes later through
        // navigateToDebts.
        debtPreviewPayButton.setOnClickListener {
            presenter.selectDebts()
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.loadData()
    }

    override fun onDataLoaded(data: DebtPreviewViewModel) {
        // paymentsEnabled only changes the label; the click handler stays the same either way.
        val buttonTextId = if (data.paymentsEnabled) {
            R.string.pay
        } else {
            R.string.details
        }
        debtPreviewPayButton.text = getString(buttonTextId)
        debtPreviewValueView.text = data.debtText
        // Hides the whole root view rather than just the value when hasDebt is false; if the view
        // is already gone, view is null and the visibility change is skipped.
        view?.visibility = if (data.hasDebt) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun navigateToDebts(paramId: String) {
        // Does nothing when the fragment is detached.
        activity?.let { it.startDesignProfileNewDebt(paramId) }
    }
}
