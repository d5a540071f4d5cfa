/*
 * Shows the customer's loyalty points screen. From onScreenReady, a presenter state stream is
 * delivered to onDataChanged, which passes each PointsViewModel to the view-scoped ViewBinding.
 * The binding is built in onViewCreated and dropped in onDestroyView, so states that arrive while
 * no view exists are skipped by the null-safe call. The four action views open other screens by id
 * through navigate, and each model's flags decide which of them are visible.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.mvp.presenter.PointsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PointsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PointsViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.createScreenIntent
import com.elsanor.mobifitnessdemo.ui.utils.UiLifecycleRxObserver
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide
import kotlin.math.roundToInt

class PointsFragment : DesignMvpFragment<PointsView, PointsPresenter>(), PointsView {

    /**
     * Non-null only between onViewCreated and onDestroyView.
     */
    private var viewBinding: ViewBinding? = null

    override fun getComponentName(): String = "points"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_points_canvas

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    override fun onDestroyView() {
        // Cleared before super, so a late state update finds null instead of touching views that
        // are being destroyed.
        viewBinding = null
        super.onDestroyView()
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // The subscription starts only once the screen is ready; states go to onDataChanged and
        // failures to the inherited onError.
        UiLifecycleRxObserver(this, presenter.observeState(), ::onDataChanged, ::onError)
    }

    private fun onDataChanged(model: PointsViewModel) {
        viewBinding?.applyState(model)
    }

    private fun navigate(screen: String) {
        startActivity(requireContext().createScreenIntent(screen))
    }

    inner class ViewBinding(root: View) {
        private val customerTitle: TextView = root.findViewById(R.id.points_customer_title)
        private val statusTitle: TextView = root.findViewById(R.id.points_status_title)
        private val balance: TextView = root.findViewById(R.id.points_balance)
        private val levelProgress: ProgressBar = root.findViewById(R.id.points_level_progress)
        private val nextLevel: TextView = root.findViewById(R.id.points_next_level)
        private val loyaltyText: TextView = root.findViewById(R.id.points_loyalty_text)
        private val historyAction: View = root.findViewById(R.id.points_action_history)
        private val helpAction: View = root.findViewById(R.id.points_action_help)
        private val gettingAction: View = root.findViewById(R.id.points_action_getting)
        private val prizesAction: View = root.findViewById(R.id.points_action_prizes)
        private val progressIndicator: View = root.findViewById(R.id.progress_indicator)

        init {
            historyAction.setOnClickListener { navigate(DesignId.SCREEN_ID_POINTS_HISTORY) }
            helpAction.setOnClickListener { navigate(DesignId.SCREEN_ID_HOW_TO_GET_POINTS) }
            gettingAction.setOnClickListener { navigate(DesignId.SCREEN_ID_REFERRAL_PROGRAM) }
            prizesAction.setOnClickListener { navigate(DesignId.SCREEN_ID_PRIZES) }
        }

        fun applyState(model: PointsViewModel) {
            // The spinner shows only while the model equals PointsViewModel.EMPTY, so any other
            // state hides it.
            progressIndicator.isVisible = model == PointsViewModel.EMPTY
            setTextOrHide(customerTitle, model.customerTitle)
            // When statuses are disabled, the status title is passed as null.
            setTextOrHide(statusTitle, model.statusTitle.takeIf { model.statusEnabled })
            balance.text = "Баллы: ${formatPoints(model.pointsBalance)}"
            // The bar appears only when statuses are enabled and there is at least one level.
            levelProgress.isVisible = model.statusEnabled && model.levelsCount > 0
            // The fraction is clamped to 0..1 and then scaled to a percent, so 0.456 becomes 46,
            // 1.3 becomes 100 and -0.2 becomes 0.
            levelProgress.progress = (model.levelProgress.coerceIn(0f, 1f) * 100).roundToInt()
            // The next-level line needs statuses enabled, a non-blank next status title and a
            // positive number of points left; otherwise null is passed.
            setTextOrHide(
                nextLevel,
                if (model.statusEnabled && model.nextLevelStatusTitle.isNotBlank() && model.pointsLeftForNextLevel > 0)
                    "До статуса «${model.nextLevelStatusTitle}» осталось ${model.pointsLeftForNextLevel} из ${model.pointsNextLevel}"
                else null
            )
            setTextOrHide(loyaltyText, model.loyaltyText)
            historyAction.isVisible = model.pointsHistoryEnabled
            helpAction.isVisible = model.pointsHelpEnabled
            gettingAction.isVisible = model.pointsGettingEnabled
            prizesAction.isVisible = model.prizesEnabled
        }

        /**
         * Whole values drop their fraction and others keep two decimals, so 120.0 gives "120" and
         * 12.5 gives "12.50".
         */
        private fun formatPoints(points: Double): String {
            return if (points % 1.0 == 0.0) points.toLong().toString() else String.format("%.2f", points)
        }
    }

    companion object {
        fun newInstance(screenName: String): PointsFragment {
            return PointsFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName)
            }
        }
    }
}
