/*
 * Shows a checkable list of trainers for a course filter and reports each toggle back to the
 * presenter. The presenter pushes a CourseFilterTrainerViewState into onDataLoaded, which passes
 * it to ViewBinding.applyState and then Adapter.updateState. There the state is turned into Item
 * rows, diffed against the previous rows and dispatched to the RecyclerView. A row click sends
 * that row's id to presenter.onItemToggled, and the presenter answers with a new state. The
 * binding exists only between onViewCreated and onDestroyView, so a state that arrives without a
 * view is dropped.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseFilterTrainerPresenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseFilterTrainerView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseFilterTrainerViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.decorator.CardAwareItemDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class CourseFilterTrainerFragment :
    DesignMvpFragment<CourseFilterTrainerView, CourseFilterTrainerPresenter>(),
    CourseFilterTrainerView {

    companion object {

        fun newInstance(screenName: String): CourseFilterTrainerFragment {
            return CourseFilterTrainerFragment().apply {
                // The screen name travels in the arguments bundle built by
                // DesignFragment.getArgBundle, so it survives fragment recreation.
                arguments = DesignFragment.getArgBundle(screenName)
            }
        }
    }

    /**
     * Non-null only while the view exists; onDataLoaded uses a safe call, so a state delivered
     * outside that window does nothing.
     */
    private var viewBinding: ViewBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops references to the destroyed view hierarchy and its
        // RecyclerView.
        viewBinding = null
    }

    override fun getComponentName(): String {
        return "courses_filter_choose_instructors"
    }

    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_course_filter_trainer_select_property
    }

    override fun onDataLoaded(data: CourseFilterTrainerViewState) {
        viewBinding?.applyState(data)
    }

    /**
     * One instance is created per view; its init attaches the decoration and adapter, so
     * applyState only has to feed data.
     */
    inner class ViewBinding(val root: View) {

        private val recyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)
        private val palette: ColorPalette
        /**
         * isCard chooses both the decorator style and which palette colour tints the rows.
         */
        private val isCard = componentInfo.isCard

        init {
            palette =
                ColorStyler.paletteProvider(requireContext()).paletteByType(componentInfo.paletteType)

            val listDividerSize =
                recyclerView.resources.getDimensionPixelSize(R.dimen.base_padding)
            // The divider_line_height dimension is passed to the decorator as its separator
            // height.
            val cardElevation =
                root.context.resources.getDimensionPixelSize(R.dimen.divider_line_height)

            recyclerView.addItemDecoration(
                CardAwareItemDecorator(
                    isCard = isCard,
                    padding = listDividerSize,
                    separatorColor = palette.separator,
                    separatorHeight = cardElevation
                )
            )

            // With isCheckAction true the rows show checkboxes and the list gets a leading all
            // entry.
            recyclerView.adapter =
                Adapter(
                    context = root.context,
                    isCard = isCard,
                    backgroundTint = if (isCard) palette.backgroundCard else palette.background,
                    isCheckAction = true
                )
        }

        fun applyState(state: CourseFilterTrainerViewState) {
            // The list becomes visible when a state is applied.
            recyclerView.visibility = View.VISIBLE
            (recyclerView.adapter as Adapter).updateState(state)
        }
    }

    /**
     * Data class equality compares id, title and selected, and the diff's content check relies on
     * it.
     */
    data class Item(
        val id: String, val title: String, val selected: Boolean
    )

    inner class Adapter(
        context: Context,
        private val isCard: Boolean,
        private val backgroundTint: Int,
        private val isCheckAction: Boolean = true
    ) : RecyclerView.Adapter<SimpleRecyclerViewHolder>(), CardAwareProvider {

        val allItemTitle: String =
            context.getString(R.string.course_filter_all_items)

        /**
         * The rows last dispatched; updateState replaces the whole list rather than changing it in
         * place.
         */
        var items = listOf<Item>()

        /**
         * In check mode a leading all row mirrors isAllSelected, and each trainer is selected if
         * all are or its id is in selectedItems. For example, with trainers A and B, selectedItems
         * {B} and not all selected, the rows are [all:false, A:false, B:true]. Otherwise only
         * selectedResources are listed, each marked selected.
         */
        fun updateState(state: CourseFilterTrainerViewState) {
            val immutableList = buildList {
                if (isCheckAction) {
                    if (state.trainers.isNotEmpty()) {
                        val allSelected = state.isAllSelected
                        // The "all" entry carries an empty id
                        add(
                            Item(
                                id = "",
                                title = allItemTitle,
                                selected = allSelected,
                            )
                        )
                    }

                    addAll(
                        state.trainers.map { item ->
                            Item(
                                id = item.id,
                                title = item.title,
                                selected = state.isAllSelected || state.selectedItems.contains(item.id),
                            )
                        }
                    )
                } else {
                    addAll(
                        state.selectedResources.map { item ->
                            Item(
                                id = item.id,
                                title = item.title,
                                selected = true
                            )
                        }
                    )
                }
            }

            // The callback reads items as the old list, so items is swapped only after
            // calculateDiff returns and before dispatch; binds triggered by the dispatch then read
            // the new rows.
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = items.size

                override fun getNewListSize() = immutableList.size

                // Rows match by id alone, so a row whose selection flips is reported as changed
                // rather than removed and re-inserted, and the all row keeps matching across
                // updates.
                override fun areItemsTheSame(
                    oldItemPosition: Int, newItemPosition: Int
                ): Boolean = items[oldItemPosition].id == immutableList[newItemPosition].id

                override fun areContentsTheSame(
                    oldItemPosition: Int,
                    newItemPosition: Int
                ): Boolean = items[oldItemPosition] == immutableList[newItemPosition]
            }).also {
                items = immutableList
            }.dispatchUpdatesTo(this)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SimpleRecyclerViewHolder {
            // showClearAction is the inverse of isCheckAction, so a row shows either a checkbox or
            // a clear button, never both.
            return CourseFilterTrainerViewHolder(
                view = LayoutInflater.from(parent.context).inflate(
                    R.layout.component_course_select_filter_trainer_list_item_canvas, parent, false
                ),
                cardAwareProvider = this,
                isCheckAction = isCheckAction,
                showClearAction = !isCheckAction,
                onItemClicked = { position ->
                    presenter.onItemToggled(items[position].id)
                }
            )
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position = position, data = items[position])
        }

        override fun getItemCount(): Int = items.size

        override fun isCard(position: Int): Boolean = isCard

        override fun backgroundTintColor(): Int = backgroundTint

        override fun getCornersByPosition(position: Int): CardAwareProvider.Corners {
            return when {
                // The first row stands alone with all corners, and the trainer block below it is
                // rounded as a group. For 4 rows: 0 gets all corners, 1 top, 2 none, 3 bottom. For
                // 2 rows, position 1 is also lastIndex but gets only top, because that branch is
                // checked first.
                items.size <= 1 || position == 0 -> CardAwareProvider.Corners.ALL_CORNERS
                position == 1 -> CardAwareProvider.Corners.ONLY_TOP
                position == items.lastIndex -> CardAwareProvider.Corners.ONLY_BOTTOM
                else -> CardAwareProvider.Corners.NO_CORNERS
            }
        }
    }

    inner class CourseFilterTrainerViewHolder(
        view: View,
        override val cardAwareProvider: CardAwareProvider,
        private val onItemClicked: (Int) -> Unit,
        isCheckAction: Boolean = true,
        showClearAction: Boolean = false,
    ) : SimpleRecyclerViewHolder(view), CardAwareObserver {

        val title = view.findViewById<TextView>(R.id.text)
        val checkbox = view.findViewById<AppIconCheckableView>(R.id.checkbox)
        val clearAction = view.findViewById<View>(R.id.action_clear)

        init {
            if (isCheckAction) {
                // The whole row is clickable only in check mode, while the clear action and
                // checkbox always route to the same callback.
                view.setOnClickListener { onItemClicked(adapterPosition) }
            }
            clearAction.visibility = if (showClearAction) View.VISIBLE else View.GONE
            // adapterPosition is read at click time, so it follows moves made by earlier diff
            // updates.
            clearAction.setOnClickListener { onItemClicked(adapterPosition) }
            checkbox.visibility = if (isCheckAction) View.VISIBLE else View.GONE
            checkbox.setOnClickListener { onItemClicked(adapterPosition) }
        }

        override fun applyData(position: Int, data: Any?) {
            // Data that is not an Item leaves the holder unchanged.
            if (data !is Item) return
            super.applyData(position, data)
            // Id "0" stands for a course without an assigned trainer
            title.text =
                if (data.id == "0") spellingResHelper.getString(R.string.course_filter_trainer_not_specified)
                else data.title
            // Checked state is set on every bind, so a recycled holder never keeps a previous
            // row's check.
            checkbox.setChecked(data.selected)
        }
    }
}
