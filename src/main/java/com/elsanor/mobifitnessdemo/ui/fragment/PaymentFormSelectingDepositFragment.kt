/*
 * Lets the user pick one deposit from grouped lists and closes the screen with RESULT_OK once the
 * choice is confirmed. onScreenReady passes the parameter id to the presenter, which answers
 * through onDataLoaded with groups, a money format and the selected id. A tap stores the item id
 * in pendingSelection and asks the presenter to select it. The screen finishes only when a later
 * model reports that same id as selected. The adapter flattens the groups into rows, and its view
 * holders read the money format and the selected id through lambdas at bind time.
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
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.PaymentFormSelectingDepositPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PaymentFormSelectingDepositView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormSelectingDepositViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class PaymentFormSelectingDepositFragment :
    DesignMvpFragment<PaymentFormSelectingDepositView, PaymentFormSelectingDepositPresenter>(),
    PaymentFormSelectingDepositView {

    private var viewBinding: ViewBinding? = null
    // The deposit the user picked; the screen closes once the presenter confirms it
    private var pendingSelection: String? = null

    override fun getComponentName(): String = "payment_choose_deposit"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_payment_form_selecting_deposit_canvas

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String? =
        spellingHelper.getString(R.string.profile_deposit_title)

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

    override fun onDataLoaded(data: PaymentFormSelectingDepositViewModel) {
        viewBinding?.applyState(data)
        // A model that arrives before the confirmation, or that selects another id, leaves the
        // screen open with pendingSelection still set.
        if (pendingSelection != null && pendingSelection == data.selectedId) {
            // Cleared before finishing, so a repeated model with the same id does not run the
            // finish path again; it also stays cleared if the activity is already gone.
            pendingSelection = null
            val activity = activity ?: return
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    private fun onItemClicked(item: PaymentFormSelectingDepositViewModel.Item) {
        // Taps on disabled items are ignored and leave pendingSelection unchanged.
        if (!item.enabled) return
        pendingSelection = item.id
        presenter.selectVariant(item.id)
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

        fun applyState(model: PaymentFormSelectingDepositViewModel) {
            // Counts as empty when every group has no items, which includes the case of no groups
            // at all.
            val isEmpty = model.groups.all { it.items.isEmpty() }
            progressIndicator.isVisible = model.isLoading && isEmpty
            emptyView.isVisible = !model.isLoading && isEmpty
            adapter.updateState(model)
        }
    }

    inner class Adapter : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
        private var rows: List<Row> = emptyList()
        private var moneyFormat: MoneyFormat? = null
        private var selectedId: String = ""

        fun updateState(model: PaymentFormSelectingDepositViewModel) {
            moneyFormat = model.moneyFormat
            selectedId = model.selectedId
            // Example: group A with items x and y, and group B with item z, become rows (A, x),
            // ("", y), (B, z), so only the first row of a group carries its title.
            rows = model.groups.flatMap { group ->
                group.items.mapIndexed { index, item ->
                    Row(if (index == 0) group.title else "", item)
                }
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.component_payment_form_selecting_deposit_list_item_canvas, parent, false)
                .withPalette()
            // The lambdas read the adapter's current fields, so holders created before a later
            // updateState still show the newest format and selection.
            return DepositViewHolder(view, { moneyFormat }, { selectedId })
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position, rows[position])
        }

        override fun getItemCount(): Int = rows.size
    }

    inner class DepositViewHolder(
        view: View,
        private val moneyFormatProvider: () -> MoneyFormat?,
        private val selectedIdProvider: () -> String
    ) : SimpleRecyclerViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val groupTitle: TextView = view.findViewById(R.id.subtitle)
        private val balance: TextView = view.findViewById(R.id.value)
        private val checkView: AppIconCheckableView = view.findViewById(R.id.checkbox)
        private var item: PaymentFormSelectingDepositViewModel.Item? = null

        init {
            // Both the row and its check view send taps to onItemClicked for the item bound last;
            // before any bind the item is null and the tap is ignored.
            view.setOnClickListener { item?.let(::onItemClicked) }
            checkView.setOnClickListener { item?.let(::onItemClicked) }
        }

        override fun applyData(position: Int, data: Any?) {
            if (data !is Row) return
            super.applyData(position, data)
            item = data.item
            // Disabled rows still receive clicks but are drawn at half opacity.
            itemView.alpha = if (data.item.enabled) 1f else 0.5f
            title.text = data.item.title
            groupTitle.setTextOrHide(data.groupTitle)
            // Without a money format, the raw balance is shown through toString.
            balance.text = moneyFormatProvider()?.format(data.item.balance) ?: data.item.balance.toString()
            // Only the row whose id equals the model's selectedId is checked.
            checkView.isChecked = data.item.id == selectedIdProvider()
        }
    }

    data class Row(
        val groupTitle: String,
        val item: PaymentFormSelectingDepositViewModel.Item
    )

    companion object {
        fun newInstance(screenName: String, bundle: Bundle? = null): PaymentFormSelectingDepositFragment {
            return PaymentFormSelectingDepositFragment().apply {
                // Extra arguments are copied over the screen bundle with putAll, so a key present
                // in both takes its value from bundle.
                arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
            }
        }
    }
}
