/*
 * Shows a multi-select list of course levels for the course filter, headed by an extra entry that
 * stands for all levels. The presenter pushes a CourseFilterLevelViewState into onDataLoaded. The
 * adapter turns that state into Item rows and diffs them against the current list. A tap on a row
 * or its checkbox is only sent to the presenter as a toggle, so the checked marks change only when
 * a new state arrives. Rows are drawn as cards or plain rows according to the component's isCard
 * setting, and corners are chosen per position.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseFilterLevelPresenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseFilterLevelView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseFilterLevelViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.decorator.CardAwareItemDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class CourseFilterLevelFragment :
    DesignMvpFragment<CourseFilterLevelView, CourseFilterLevelPresenter>(),
    CourseFilterLevelView {

    private var viewBinding: ViewBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped after the superclass call. onDataLoaded uses a safe call, so
        // states arriving without a view are ignored.
        viewBinding = null
    }

    override fun onDataLoaded(data: CourseFilterLevelViewState) {
        viewBinding?.applyState(data)
    }

    inner class ViewBinding(val root: View) {
        private val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
        /**
         * Card mode and palette are read once when the binding is created. The adapter's
         * background tint follows card mode.
         */
        private val isCard = componentInfo.isCard
        private val palette: ColorPalette = paletteByType(componentInfo.paletteType)

        init {
            recyclerView.addItemDecoration(
                CardAwareItemDecorator(
                    isCard,
                    root.resources.getDimensionPixelSize(R.dimen.base_padding),
                    separatorColor = palette.separator,
                    separatorHeight = root.resources.getDimensionPixelSize(R.dimen.divider_line_height)
                )
            )
            recyclerView.adapter = Adapter(isCard, if (isCard) palette.backgroundCard else palette.background)
        }

        fun applyState(state: CourseFilterLevelViewState) {
            (recyclerView.adapter as Adapter).updateState(state)
        }
    }

    inner class Adapter(
        private val isCard: Boolean,
        private val backgroundTint: Int
    ) : RecyclerView.Adapter<SimpleRecyclerViewHolder>(), CardAwareProvider {

        var items: List<Item> = emptyList()

        fun updateState(state: CourseFilterLevelViewState) {
            val list = mutableListOf<Item>()
            // When everything is selected, each level row is shown checked as well, whatever
            // selectedItems holds.
            val isAllSelected = state.isAllSelected()
            // The all-levels entry is added only when at least one level exists, so a state
            // without levels gives an empty list.
            if (state.levels.isNotEmpty()) {
                list += Item(ALL_ITEMS_ID, spellingResHelper.getString(R.string.course_filter_all_items), isAllSelected)
            }
            list += state.levels.map { level ->
                Item(level.id, level.title, isAllSelected || level.id in state.selectedItems)
            }
            val newItems = list.toList()
            // Rows match by id. They count as unchanged only when id, title and selected flag are
            // all equal (data class equality), so a toggle rebinds just the rows whose mark
            // changed.
            val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = items.size
                override fun getNewListSize() = newItems.size
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    items[oldItemPosition].id == newItems[newItemPosition].id

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    items[oldItemPosition] == newItems[newItemPosition]
            })
            // items is swapped before dispatching, because the adapter callbacks fired by
            // dispatchUpdatesTo read the new list.
            items = newItems
            diffResult.dispatchUpdatesTo(this)
        }

        private fun onItemClicked(position: Int) {
            // adapterPosition is -1 (NO_POSITION) while a row is being removed. getOrNull turns
            // that case into a no-op.
            val item = items.getOrNull(position) ?: return
            // The all-levels entry has its own presenter call. Every other row toggles its own
            // level id.
            if (item.id == ALL_ITEMS_ID) {
                presenter.onAllItemsToggled()
            } else {
                presenter.onItemToggled(item.id)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            return LevelViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.component_course_select_filter_level_list_item_canvas, parent, false),
                this,
                ::onItemClicked
            )
        }

        override fun getItemCount(): Int = items.size

        override fun isCard(position: Int): Boolean = isCard

        override fun backgroundTintColor(): Int = backgroundTint

        /**
         * The all-levels row at position 0 forms a card of its own, and the level rows below it
         * form a second card. For example, with 4 items: position 0 gets all corners, 1 only top,
         * 2 none, and 3 only bottom. A list of one item or none gets all corners.
         */
        override fun getCornersByPosition(position: Int): CardAwareProvider.Corners {
            return when {
                items.size <= 1 || position == 0 -> CardAwareProvider.Corners.ALL_CORNERS
                position == 1 -> CardAwareProvider.Corners.ONLY_TOP
                position == items.lastIndex -> CardAwareProvider.Corners.ONLY_BOTTOM
                else -> CardAwareProvider.Corners.NO_CORNERS
            }
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position, items[position])
        }
    }

    inner class LevelViewHolder(
        view: View,
        override val cardAwareProvider: CardAwareProvider,
        private val onItemClicked: (Int) -> Unit
    ) : SimpleRecyclerViewHolder(view), CardAwareObserver {

        private val title: TextView = view.findViewById(R.id.text)
        private val checkbox: AppIconCheckableView = view.findViewById(R.id.checkbox)

        init {
            // The clear action in the item layout is hidden here, because rows are only toggled.
            view.findViewById<View>(R.id.action_clear).visibility = View.GONE
            // Clicks report the holder's current adapter position rather than the position it was
            // bound at, so rows moved by the diff still toggle the right item.
            view.setOnClickListener { onItemClicked(adapterPosition) }
            checkbox.setOnClickListener { onItemClicked(adapterPosition) }
        }

        override fun applyData(position: Int, data: Any?) {
            if (data !is Item) return
            super.applyData(position, data)
            // id "0" marks the entry without a specified level
            title.text =
                if (data.id == "0") spellingResHelper.getString(R.string.course_filter_level_not_specified) else data.title
            checkbox.setChecked(data.selected)
        }
    }

    data class Item(
        val id: String,
        val title: String,
        val selected: Boolean
    )

    override fun getComponentName(): String {
        return "courses_filter_choose_levels"
    }

    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_course_filter_levels_select_property
    }

    companion object {
        /**
         * Marks the all-levels entry. It must not equal any real level id, because onItemClicked
         * picks its branch by id alone.
         */
        private const val ALL_ITEMS_ID = ""

        fun newInstance(screenName: String): CourseFilterLevelFragment {
            return CourseFilterLevelFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName)
            }
        }
    }
}
