/*
 * Shows a bottom sheet listing payment variants taken from the fragment arguments, and reports
 * which row was tapped. newInstance packs the variants bundle together with a dialog id. onCreate
 * rebuilds AvailablePaymentVariants from those arguments, and onViewCreated attaches an adapter
 * whose count and item lambdas read that object. A row click travels from
 * PaymentSelectionViewHolder through the adapter's callback to onItemClicked. That method closes
 * the sheet and passes the dialog id and position to the first OnFragmentListener it finds.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.model.dto.AvailablePaymentVariants
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class PaymentSelectionBottomSheetDialogFragment : DesignBottomSheetDialogFragment() {

    interface OnFragmentListener {
        fun onPaymentSelectionResult(dialogId: Int, position: Int)
    }

    /**
     * Set in onCreate, which runs before onViewCreated, so it exists by the time the adapter
     * lambdas first read it.
     */
    private lateinit var args: AvailablePaymentVariants

    private lateinit var paymentSelectionRecyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = AvailablePaymentVariants(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.design_payment_selection_bottomsheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        paymentSelectionRecyclerView = view.findViewById(R.id.paymentSelectionRecyclerView)
        // The lambdas read args.items on each call instead of copying the list, and `this` serves
        // as the palette provider.
        paymentSelectionRecyclerView.adapter = PaymentSelectionRecyclerAdapter(this,

                { args.items.size },
                { args.items[it] },
                ::onItemClicked
        )
    }

    /**
     * If no listener is found, the click only closes the sheet and the chosen position is lost.
     */
    private fun onItemClicked(position: Int) {
        dismissAllowingStateLoss()
        getListener()?.onPaymentSelectionResult(getParamDialogId(), position)

    }

    // Looks for a listener in the target fragment, then the parent fragment, then the activity
    private fun getListener(): OnFragmentListener? {
        // The first match wins, so a target fragment that implements the interface is used even
        // when the activity also does.
        return when {
            targetFragment is OnFragmentListener -> targetFragment as OnFragmentListener
            parentFragment is OnFragmentListener -> parentFragment as OnFragmentListener
            activity is OnFragmentListener -> activity as OnFragmentListener
            else -> null
        }
    }

    /**
     * Gives 0 both when arguments are missing and when the key is absent, so a caller cannot tell
     * either case apart from an explicit id of 0.
     */
    private fun getParamDialogId() = arguments?.getInt(PARAM_DIALOG_ID, 0) ?: 0

    companion object {

        private const val PARAM_DIALOG_ID = "PARAM_DIALOG_ID"

        /**
         * The dialog id lets a host that opens several of these sheets tell their results apart in
         * onPaymentSelectionResult.
         */
        fun newInstance(
                args: AvailablePaymentVariants,
                dialogId: Int = 0
        ): PaymentSelectionBottomSheetDialogFragment {
            return PaymentSelectionBottomSheetDialogFragment().apply {
                arguments = args.toBundle().apply {
                    putInt(PARAM_DIALOG_ID, dialogId)
                }
            }
        }
    }

    /**
     * One row per variant; the click listener is set once and reads dataPosition when the click
     * happens, not at construction.
     */
    class PaymentSelectionViewHolder(
            view: View,
            private val dataProvider: (Int) -> AvailablePaymentVariants.Item,
            private val onClickListener: (position: Int) -> Unit
    ) : SimpleRecyclerViewHolder(view) {

        private val iconView: ImageView = view.findViewById(R.id.paymentSelectionItemIconView)
        private val titleView: TextView = view.findViewById(R.id.paymentSelectionItemTitleView)
        private val subtitleView: TextView = view.findViewById(R.id.paymentSelectionItemSubtitleView)

        init {
            view.setOnClickListener {
                onClickListener(dataPosition)
            }
        }

        /**
         * Disabled variants are drawn at half opacity, alpha 0.5 against 1 for enabled ones. Their
         * isEnabled is false, so the view does not deliver the click.
         */
        override fun applyPosition(position: Int) {
            super.applyPosition(position)

            val itemVO = dataProvider(position)

            iconView.setImageResource(itemVO.iconId)
            titleView.setTextOrHide(itemVO.title)
            subtitleView.setTextOrHide(itemVO.subtitle)

            val alpha = if (itemVO.enabled) 1F else 0.5F
            itemView.alpha = alpha
            itemView.isEnabled = itemVO.enabled
        }
    }

    /**
     * Holds no data of its own: the row count and items come from the provider lambdas, so the
     * fragment owns the list.
     */
    class PaymentSelectionRecyclerAdapter(
            paletteProvider: ColorStyler.PaletteProvider,
            private val countProvider: () -> Int,
            private val dataProvider: (Int) -> AvailablePaymentVariants.Item,
            private val onItemClickListener: (position: Int) -> Unit
    ) : BaseDesignRecyclerAdapter(paletteProvider = paletteProvider) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentSelectionViewHolder {
            return PaymentSelectionViewHolder(
                    createDesignView(parent, viewType),
                    dataProvider,
                    onItemClickListener
            )
        }

        /**
         * Every viewType uses this same row layout.
         */
        override fun getLayoutId(viewType: Int) = R.layout.design_payment_selection_item

        override fun getItemCount(): Int {
            return countProvider()
        }
    }
}
