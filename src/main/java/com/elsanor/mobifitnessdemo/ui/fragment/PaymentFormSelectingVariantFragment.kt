/*
 * Lists payment types with their balances and lets the user choose one. onScreenReady passes the
 * parameter id to the presenter, and each onDataChanged replaces the adapter's whole model. Taps
 * on enabled rows send the item's type to presenter.selectType. The presenter drives what follows
 * through navigateToSelectingDeposit, which opens a deposit picker, and finishWithResult. View
 * holders read the money format and the selected variant id through lambdas, so they follow the
 * newest model.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.PaymentFormSelectingVariantPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PaymentFormSelectingVariantView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormSelectingVariantViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.createScreenIntent
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.putParamId

class PaymentFormSelectingVariantFragment :
    DesignMvpFragment<PaymentFormSelectingVariantView, PaymentFormSelectingVariantPresenter>(),
    PaymentFormSelectingVariantView {

    private var viewBinding: ViewBinding? = null

    override fun getComponentName(): String = "payment_choose_type"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_payment_form_selecting_variant_canvas

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String? =
        spellingHelper.getString(R.string.payment_form_title)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.setData(getParameterId())
    }

    override fun onDataChanged(model: PaymentFormSelectingVariantViewModel) {
        viewBinding?.applyState(model)
    }

    override fun navigateToSelectingDeposit(paramId: String) {
        // Opens the deposit choice as a modal screen with the parameter id in its arguments; its
        // result comes back under REQUEST_SELECTING_DEPOSIT.
        val intent = requireContext().createScreenIntent(
            DesignId.SCREEN_ID_PAYMENT_CHOOSE_DEPOSIT, args = Bundle().putParamId(paramId), isModal = true
        )
        startActivityForResult(intent, REQUEST_SELECTING_DEPOSIT)
    }

    override fun finishWithResult(success: Boolean) {
        val activity = activity ?: return
        // A true value closes with RESULT_OK and false with RESULT_CANCELED; nothing happens when
        // the fragment has no activity.
        activity.setResult(if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        activity.finish()
    }

    inner class ViewBinding(root: View) {
        private val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
        private val progressIndicator: View = root.findViewById(R.id.progress_indicator)
        private val emptyView: TextView = root.findViewById(R.id.empty_state_message)
        private val adapter = Adapter()

        init {
            recyclerView.adapter = adapter
            emptyView.text = spellingResHelper.getString(R.string.default_empty_list_message)
        }

        fun applyState(model: PaymentFormSelectingVariantViewModel) {
            // The spinner shows only while loading with no rows; once loading ends with no rows,
            // the empty message shows instead.
            progressIndicator.isVisible = model.isLoading && model.items.isEmpty()
            emptyView.isVisible = !model.isLoading && model.items.isEmpty()
            adapter.model = model
            adapter.notifyDataSetChanged()
        }
    }

    inner class Adapter : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
        var model = PaymentFormSelectingVariantViewModel.EMPTY

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.component_payment_form_selecting_variant_list_item_canvas, parent, false)
                .withPalette()
            // The lambdas read the adapter's model when a row is bound, not when the holder is
            // created.
            return VariantViewHolder(view, { model.moneyFormat }, { model.selectedVariantId })
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position, model.items[position])
        }

        override fun getItemCount(): Int = model.items.size
    }

    inner class VariantViewHolder(
        view: View,
        private val moneyFormatProvider: () -> MoneyFormat?,
        private val selectedIdProvider: () -> String
    ) : SimpleRecyclerViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val balance: TextView = view.findViewById(R.id.value)
        private val checkView: AppIconCheckableView = view.findViewById(R.id.checkbox)
        private var item: PaymentFormSelectingVariantViewModel.Item? = null

        init {
            // Taps on disabled items, or taps before any bind, do nothing.
            view.setOnClickListener { item?.takeIf { it.enabled }?.let { presenter.selectType(it.type) } }
            checkView.setOnClickListener { item?.takeIf { it.enabled }?.let { presenter.selectType(it.type) } }
        }

        override fun applyData(position: Int, data: Any?) {
            if (data !is PaymentFormSelectingVariantViewModel.Item) return
            super.applyData(position, data)
            item = data
            // The check view stays enabled, so on that view only the enabled check in its click
            // listener blocks disabled items.
            itemView.isEnabled = data.enabled
            itemView.alpha = if (data.enabled) 1f else 0.5f
            title.text = getPaymentTypeTitle(data.type)
            // The balance shows only for an item without hasMany that has a positive balance and a
            // known money format; in every other case null is passed.
            balance.setTextOrHide(
                data.balance.takeIf { !data.hasMany && it.toDouble() > 0.0 }
                    ?.let { moneyFormatProvider()?.format(it) }
            )
            // && binds tighter than ||, so a row is checked when its non-blank id equals the
            // selected id, or when its type does; for example, selectedVariantId "card" checks a
            // row of type card even if its id is blank.
            checkView.isChecked = data.id.isNotBlank() && data.id == selectedIdProvider() ||
                data.type == selectedIdProvider()
        }
    }

    companion object {
        /**
         * Request code for the deposit picker started from navigateToSelectingDeposit.
         */
        private const val REQUEST_SELECTING_DEPOSIT = 1

        /**
         * Known type codes get fixed display labels; any other code is shown as it is.
         */
        fun getPaymentTypeTitle(type: String): String = when (type) {
            "bonus" -> "Бонусы"
            "account" -> "Депозит"
            "card" -> "Банковская карта"
            "debt" -> "В долг"
            "sbp" -> "СБП"
            else -> type
        }

        fun newInstance(screenName: String, bundle: Bundle? = null): PaymentFormSelectingVariantFragment {
            return PaymentFormSelectingVariantFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
            }
        }
    }
}
