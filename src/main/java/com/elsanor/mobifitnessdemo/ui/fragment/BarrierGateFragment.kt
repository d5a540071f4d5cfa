/*
 * Shows a button that opens a barrier gate after the user confirms. A click opens a yes/cancel
 * dialog tagged with REQUEST_CODE_OPEN_BARRIER. A positive answer arrives through the
 * AlertDialogListener callback, which asks the presenter to open the gate. Data loads once the
 * screen is ready. The resulting state only toggles the fragment's whole view, and presenter
 * messages appear in a plain alert.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.BarrierGatePresenter
import com.elsanor.mobifitnessdemo.mvp.view.BarrierGateView
import com.elsanor.mobifitnessdemo.mvp.viewstate.BarrierGateViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment

/**
 * Компонент для открытия турникета
 */
class BarrierGateFragment : DesignMvpFragment<BarrierGateView, BarrierGatePresenter>(),
        BarrierGateView,
        AlertDialogFragment.AlertDialogListener {

    companion object {
        private const val REQUEST_CODE_OPEN_BARRIER = 1
        fun newInstance(screenName: String): BarrierGateFragment {
            return BarrierGateFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName)
            }
        }
    }

    override fun getComponentName(): String {
        return "barrier_gate"
    }

    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_barrier_gate_canvas
    }

    override fun getCardsLayoutId(variant: String): Int {
        return R.layout.component_barrier_gate_cards
    }

    /**
     * Nullable so it can be cleared in onDestroyView and the fragment keeps no reference to a
     * destroyed view.
     */
    private var barrierGateButton: View? = null

    override fun onDestroyView() {
        super.onDestroyView()
        barrierGateButton = null
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Loading waits for onScreenReady rather than starting in onViewCreated.
        presenter.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        barrierGateButton = view.findViewById(R.id.barrierGateButton)
        barrierGateButton?.setOnClickListener {
            openBarrier()
        }
    }

    private fun openBarrier() {
        // The request code lets onPositiveButtonClicked tell which dialog was confirmed.
        AlertDialogFragment.AlertDialogBuilder(requireContext())
                .setTitle(R.string.question_open_barrier_gate)
                .setPositiveButtonText(R.string.yes)
                .setNegativeButtonText(R.string.cancel)
                .setRequestCode(REQUEST_CODE_OPEN_BARRIER)
                .build()
                .show(childFragmentManager, null)
    }

    override fun onDataChanged(state: BarrierGateViewState) {
        // Hides or shows the whole component. When the view is already gone, the call does
        // nothing.
        view?.isVisible = state.isVisible
    }

    override fun showBarrierMessage(message: String) {
        AlertDialogFragment.AlertDialogBuilder(requireContext())
                .setMessage(message)
                .build()
                .show(childFragmentManager, null)
    }

    override fun onPositiveButtonClicked(requestCode: Int, params: Bundle) {
        // Any other request code is ignored.
        when (requestCode) {
            REQUEST_CODE_OPEN_BARRIER -> {
                presenter.openBarrierGate()
            }
        }
    }

    /**
     * Cancelling leaves the gate closed and does nothing else.
     */
    override fun onNegativeButtonClicked(requestCode: Int, params: Bundle) {

    }

}
