/*
 * Shows a selectable list of course periods and leads to payment for the chosen one. onViewCreated
 * passes the id from the arguments to the presenter. The presenter's onDataLoaded state goes
 * through ViewBinding.applyState into Adapter.updateItems, which diffs the new rows against the
 * old ones. Row clicks report the position to the presenter, and the action button calls
 * onPeriodSelected. When the presenter calls navigateToPayment, the payment activity is launched,
 * and an OK result finishes the host activity with OK.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.CoursePeriodsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.CoursePeriodsView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CoursePeriodsViewState
import com.elsanor.mobifitnessdemo.ui.activity.PaymentFormActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.decorator.CardAwareItemDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.getParamId

class CoursePeriodsFragment : DesignMvpFragment<CoursePeriodsView, CoursePeriodsPresenter>(),
    CoursePeriodsView {

    /**
     * Registered in a property initializer, so it runs while the fragment is being constructed,
     * which the Activity Result API requires before the fragment is created. The String input is
     * the parameter id given to navigateToPayment.
     */
    private val paymentLauncher = registerForActivityResult(object : ActivityResultContract<String, Boolean>() {
        override fun createIntent(context: Context, input: String): Intent {
            return PaymentFormActivity.createIntent(requireContext(), input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            // Only RESULT_OK counts as success. A cancel or any other code gives false, whatever
            // the intent holds, and the screen stays open.
            return resultCode == Activity.RESULT_OK
        }
    },) { success ->
        if (success) {
            // Passes OK to whoever started the host activity, then closes it. The safe calls skip
            // this if the fragment is no longer attached.
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    /**
     * Stays null until onViewCreated, and onDataLoaded does nothing while it is null.
     */
    private var viewBinding: ViewBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments or the id inside them are missing, the presenter receives an empty
        // string.
        val cycleId = arguments?.getParamId().orEmpty()
        presenter.setData(cycleId)
        this.viewBinding = ViewBinding(view)
    }

    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_course_periods_canvas
    }

    override fun getComponentName(): String {
        return "course_cycle_periods"
    }

    override fun onDataLoaded(data: CoursePeriodsViewState) {
        viewBinding?.applyState(data)
    }

    override fun navigateToPayment(paramId: String) {
        paymentLauncher.launch(paramId)
    }

    companion object {
        /**
         * Starts from the screen's base argument bundle and merges the optional bundle on top, so
         * a key present in both keeps the value from bundle.
         */
        fun newInstance(screen: String, bundle: Bundle? = null): CoursePeriodsFragment {
            return CoursePeriodsFragment().apply {
                arguments = DesignFragment.getArgBundle(screen).apply {
                    if (bundle != null) {
                        putAll(bundle)
                    }
                }
            }
        }
    }


    /**
     * Looks up the views once per created view and wires the decoration, adapter, empty state and
     * button, so applyState only has to switch visibility and pass items on.
     */
    inner class ViewBinding(rootView: View) {
        private val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view)
        private val progressIndicator = rootView.findViewById<View>(R.id.progress_indicator)
        private val actionButton = rootView.findViewById<View>(R.id.action_button)
        private val emptyStateView = rootView.findViewById<View>(R.id.empty_state)

        init {
            // The same card flag and palette go to the decorator, the adapter and the empty state,
            // so all three draw in the same style.
            val isCard = componentInfo.isCard
            val palette = ColorStyler.paletteProvider(requireContext()).paletteByType(componentInfo.paletteType)
            recyclerView.addItemDecoration(
                CardAwareItemDecorator(
                    isCard = isCard,
                    padding = rootView.context.resources.getDimensionPixelSize(R.dimen.base_padding),
                    separatorColor = palette.separator,
                    separatorHeight = rootView.context.resources.getDimensionPixelSize(R.dimen.divider_line_height),
                )
            )

            recyclerView.adapter = Adapter(
                isCard = isCard,
                backgroundTint = if (isCard) palette.backgroundCard else palette.background
            )

            (emptyStateView as? CardAwareView)?.applyDesign(
                isCard = isCard,
                palette = palette
            )

            emptyStateView.findViewById<TextView>(R.id.empty_state_message).text = rootView.context.getString(
                R.string.list_is_empty)

            // The button sends no data; the presenter works out which period it is from its own
            // state.
            actionButton.setOnClickListener {
                presenter.onPeriodSelected()
            }
        }


        fun applyState(state: CoursePeriodsViewState) {
            // The button shows only when the selected period has a non-empty id; a null or "" id
            // hides it.
            actionButton.visibility = if (!state.selectedPeriod.id.isNullOrEmpty()) View.VISIBLE else View.GONE
            progressIndicator.visibility = if (state.isLoading) View.VISIBLE else View.GONE
            // The list and the progress indicator never show together. The empty view shows only
            // when loading is done and there are no items.
            recyclerView.visibility = if (!state.isLoading) View.VISIBLE else View.GONE
            emptyStateView.visibility = if (state.isLoading || state.items.isNotEmpty()) View.GONE else View.VISIBLE
            (recyclerView.adapter as? Adapter)?.updateItems(state)
        }
    }

    inner class Adapter(
        private val isCard: Boolean,
        private val backgroundTint: Int,
    ) : RecyclerView.Adapter<SimpleRecyclerViewHolder>(), CardAwareProvider {

        var items: List<CoursePeriodsViewState.Item> = emptyList()

        fun updateItems(state: CoursePeriodsViewState) {
            // Rebuilds each row, turning a null id or title into "". Selection compares the
            // selected id with the row's original id: with selected id "a", only rows with id "a"
            // are checked, and a null selected id checks rows whose id is null.
            val newItems = state.items.map { item ->
                CoursePeriodsViewState.Item(
                    id = item.id.orEmpty(),
                    title = item.title.orEmpty(),
                    isSelected = state.selectedPeriod.id == item.id,
                )
            }

            val diffCallback = object : DiffUtil.Callback() {
                override fun getOldListSize(): Int {
                    return items.size
                }

                override fun getNewListSize(): Int {
                    return newItems.size
                }

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    // Rows count as the same when their ids match. Content is compared with Item's
                    // ==, so a change in isSelected alone rebinds that row.
                    return items[oldItemPosition].id == newItems[newItemPosition].id
                }

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return items[oldItemPosition] == newItems[newItemPosition]
                }
            }

            // The diff has to be calculated against the old items before they are replaced
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            items = newItems
            // Dispatched only after items is replaced, so the binds it triggers read the new list.
            diffResult.dispatchUpdatesTo(this)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            return CoursePeriodsViewHolder(
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.component_course_period_item_canvas, parent, false),
                cardAwareProvider = this,
            )
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun isCard(position: Int): Boolean {
            return isCard
        }

        override fun backgroundTintColor(): Int {
            return backgroundTint
        }

        /**
         * A single row, or an empty list, gets all corners. With three rows, position 0 gets only
         * the top corners, 1 gets none and 2 gets only the bottom corners.
         */
        override fun getCornersByPosition(position: Int) = when {
            items.size <= 1 -> CardAwareProvider.Corners.ALL_CORNERS
            position == 0 -> CardAwareProvider.Corners.ONLY_TOP
            position == items.size - 1 -> CardAwareProvider.Corners.ONLY_BOTTOM
            else -> CardAwareProvider.Corners.NO_CORNERS
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position, items[position])
        }
    }

    inner class CoursePeriodsViewHolder(view: View, override val cardAwareProvider: CardAwareProvider)
        : SimpleRecyclerViewHolder(view), CardAwareObserver {

        private val title = view.findViewById<TextView>(R.id.title)
        private val checkBox = view.findViewById<AppIconCheckableView>(R.id.checkbox)

        init {
            view.setOnClickListener {
                // adapterPosition is passed on unchecked, so during a layout change it can be
                // RecyclerView.NO_POSITION (-1). Both the row and the checkbox report the same
                // position.
                presenter.setSelectedPeriod(adapterPosition)
            }
            checkBox.setOnClickListener {
                presenter.setSelectedPeriod(adapterPosition)
            }
        }

        override fun applyData(position: Int, data: Any?) {
            // Data that is not an Item is ignored and leaves the row as it was.
            if (data !is CoursePeriodsViewState.Item) return
            super.applyData(position, data)
            title.text = data.title
            // The checked state is set only from the bound item's isSelected value.
            checkBox.isChecked = data.isSelected
        }
    }

}
