/*
 * Shows a checkable list of ages for a course filter, fed by CourseFilterAgePresenter through the
 * CourseFilterAgeView callback onDataLoaded. The fragment builds a ViewBinding when its view is
 * created and drops it when the view is destroyed, so a state that arrives without a view is
 * ignored. The binding installs a card-aware decorator and the inner Adapter. The Adapter rebuilds
 * its rows from each state and animates the changes with DiffUtil. Row clicks go from the view
 * holder back to the presenter as onItemToggled with the row id.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseFilterAgePresenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseFilterAgeView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseFilterAgeViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.decorator.CardAwareItemDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class CourseFilterAgeFragment :
    DesignMvpFragment<CourseFilterAgeView, CourseFilterAgePresenter>(),
    CourseFilterAgeView {

    /**
     * Non-null only between onViewCreated and onDestroyView; onDataLoaded uses a safe call, so a
     * state delivered outside that window is dropped.
     */
    private var viewBinding: ViewBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references so the fragment does not keep the destroyed view hierarchy.
        viewBinding = null
    }

    override fun onDataLoaded(data: CourseFilterAgeViewState) {
        viewBinding?.applyState(data)
    }

    /**
     * Reads componentInfo and requireContext while it is constructed, so it can only be built once
     * the fragment is attached; onViewCreated is where that happens.
     */
    inner class ViewBinding(val root: View) {
        private val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
        private val isCard = componentInfo.isCard
        private val palette: ColorPalette =
            ColorStyler.paletteProvider(requireContext()).paletteByType(componentInfo.paletteType)

        init {
            recyclerView.addItemDecoration(
                CardAwareItemDecorator(
                    isCard, recyclerView.resources.getDimensionPixelSize(
                        R.dimen.base_padding
                    ),
                    separatorHeight = root.context.resources.getDimensionPixelSize(R.dimen.divider_line_height),
                    separatorColor = palette.separator
                ))

            // The adapter's tint is the card background when isCard, otherwise the plain
            // background.
            recyclerView.adapter = Adapter(
                root.context,
                isCard,
                if (isCard) palette.backgroundCard else palette.background
            )
        }

        /**
         * The cast relies on init having installed an Adapter on this RecyclerView.
         */
        fun applyState(state: CourseFilterAgeViewState) {
            recyclerView.isVisible = true
            (recyclerView.adapter as Adapter).updateState(state)
        }
    }

    inner class Adapter(
        context: Context,
        private val isCard: Boolean,
        private val backgroundTint: Int,
        private val isCheckAction: Boolean = true
    ) : RecyclerView.Adapter<SimpleRecyclerViewHolder>(), CardAwareProvider {

        val headerTitle: String = context.getString(R.string.course_filter_all_items)
        var items: List<Item> = emptyList()

        /**
         * Builds the full row list from scratch on each call. In check mode with ages [a, b] and
         * all selected, the rows are the header (empty id, headerTitle, true) followed by a and b,
         * both true whatever selectedItems holds. With no ages, no header is added and the list is
         * empty.
         */
        fun updateState(state: CourseFilterAgeViewState) {
            val list = mutableListOf<Item>()
            if (isCheckAction && state.ages.isNotEmpty()) {
                list += Item("", headerTitle, state.isAllSelected())
            }
            if (isCheckAction) {
                list += state.ages.map { trainer ->
                    Item(
                        trainer.id,
                        trainer.title,
                        state.isAllSelected() || trainer.id in state.selectedItems
                    )
                }
            } else {
                // Without check actions the rows are the selectedResources, each marked selected.
                list += state.selectedResources.map { item ->
                    Item(
                        item.id,
                        item.title,
                        true
                    )
                }
            }
            val newItems = list.toList()
            // The callback reads items, which still holds the old list at this point; items is
            // replaced only after the diff has been computed.
            val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = items.size
                override fun getNewListSize() = newItems.size
                // Rows match by id, so the header, with its empty id, is tracked as one row across
                // updates. Contents use data-class equality, so a change in title or selected
                // triggers a rebind.
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    items[oldItemPosition].id == newItems[newItemPosition].id

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    items[oldItemPosition] == newItems[newItemPosition]
            })
            // Assigning before dispatch means getItemCount and onBindViewHolder see the new list
            // when the updates are applied.
            items = newItems
            diffResult.dispatchUpdatesTo(this)
        }

        /**
         * The click lambda looks up the id at click time, so it reads the current items list; in
         * check mode the header row sends its empty id.
         */
        override fun onCreateViewHolder(parent: ViewGroup, p1: Int): SimpleRecyclerViewHolder {
            return CourseFilterTrainerViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.component_course_select_filter_age_list_item_canvas,
                        parent,
                        false
                    ), this, { position -> presenter.onItemToggled(items[position].id) },
                isCheckAction,
                isClearVisible = !isCheckAction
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
         * Position 0 is a card of its own, and the rows after it form a second group. With four
         * rows, position 0 gets ALL_CORNERS, 1 ONLY_TOP, 2 NO_CORNERS and 3 ONLY_BOTTOM. With two
         * rows, position 1 hits the position == 1 branch first and gets ONLY_TOP. A single row
         * gets ALL_CORNERS.
         */
        override fun getCornersByPosition(position: Int): CardAwareProvider.Corners {
            return ((items.size > 1).let { hasMultiple ->
                when {
                    !hasMultiple -> CardAwareProvider.Corners.ALL_CORNERS
                    position == 0 -> CardAwareProvider.Corners.ALL_CORNERS
                    position == 1 -> CardAwareProvider.Corners.ONLY_TOP
                    position == items.lastIndex -> CardAwareProvider.Corners.ONLY_BOTTOM
                    else -> CardAwareProvider.Corners.NO_CORNERS
                }
            })
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position, items[position])
        }
    }

    /**
     * The whole row is clickable only in check mode, while the checkbox and the clear action
     * always report the holder's adapterPosition to the callback.
     */
    inner class CourseFilterTrainerViewHolder(
        view: View,
        override val cardAwareProvider: CardAwareProvider,
        private val onItemClicked: (Int) -> Unit,
        isCheckAction: Boolean = true,
        isClearVisible: Boolean = false
    ) : SimpleRecyclerViewHolder(view), CardAwareObserver {

        val title: TextView = view.findViewById(R.id.text)
        val checkbox: AppIconCheckableView = view.findViewById(R.id.checkbox)
        val clearAction: View = view.findViewById(R.id.action_clear)


        init {
            if (isCheckAction) {
                view.setOnClickListener { onItemClicked(adapterPosition) }
            }
            clearAction.isVisible = isClearVisible
            clearAction.setOnClickListener { onItemClicked(adapterPosition) }
            // The adapter passes isClearVisible as the opposite of isCheckAction, so a row shows
            // either the checkbox or the clear action.
            checkbox.isGone = !isCheckAction
            checkbox.setOnClickListener { onItemClicked(adapterPosition) }
        }

        override fun applyData(itemId: Int, data: Any?) {
            // Any data that is not an Item leaves the holder untouched.
            if (data !is Item) return
            super.applyData(itemId, data)
            // id "0" marks the entry without a specified age
            title.text =
                if (data.id == "0") spellingResHelper.getString(R.string.course_filter_age_not_specified) else data.title
            checkbox.setChecked(data.selected)
        }
    }

    data class Item(
        val id: String,
        val title: String,
        val selected: Boolean
    )

    companion object {
        /**
         * Stores screenName as the fragment arguments through DesignFragment.getArgBundle.
         */
        fun newInstance(screenName: String): CourseFilterAgeFragment {
            return CourseFilterAgeFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName)
            }
        }
    }

    override fun getComponentName(): String {
        return "courses_filter_choose_ages"
    }

    /**
     * variant is ignored; every variant uses the same layout.
     */
    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_course_filter_ages_select_property
    }
}
