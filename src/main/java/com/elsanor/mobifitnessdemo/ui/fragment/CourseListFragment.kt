/*
 * Shows the course list delivered by the presenter, with a filter action in the options menu that
 * opens the course filter screen. Each onDataLoaded stores the state, redraws the list through a
 * diffing adapter, and refreshes the menu only when the filter icon's active flag changed.
 * onPrepareOptionsMenu reads that stored state to draw the icon. Tapping a course reports its id
 * to the presenter and then opens the course details screen.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.Course
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseListView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseListViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignCourseDetails
import com.elsanor.mobifitnessdemo.ui.common.createScreenIntent
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.DrawerDrawable

class CourseListFragment : DesignMvpFragment<CourseListView, CourseListPresenter>(), CourseListView {

    private var viewBinding: ViewBinding? = null
    /**
     * Held by the fragment rather than the binding, so onPrepareOptionsMenu can read it even when
     * no view exists.
     */
    private var state = CourseListViewState()

    override fun getComponentName(): String = "courses"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_course_list_canvas

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true)
    }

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
        presenter.loadData()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.schedule_fragment_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val context = context ?: return
        // The icon is rebuilt at every prepare from the stored active flag. A change in the flag
        // therefore shows only after invalidateOptionsMenu.
        menu.findItem(R.id.menu_filter)?.icon = DrawerDrawable(
            context, R.drawable.ic_filter_white_24dp, palette.warning,
            showAlways = state.menuItemIsActive
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_filter -> {
                // Opens the filter screen as a separate activity. No result is requested.
                startActivity(requireContext().createScreenIntent(DesignId.SCREEN_ID_COURSE_FILTERS))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDataLoaded(data: CourseListViewState) {
        // Compared before state is replaced, so the menu is invalidated only when the flag flips
        // (for example, false to true), not on every list update.
        val menuChanged = state.menuItemIsActive != data.menuItemIsActive
        state = data
        viewBinding?.applyState(data)
        if (menuChanged) activity?.invalidateOptionsMenu()
    }

    private fun onCourseClicked(course: Course) {
        // The presenter receives the id first, because startDesignCourseDetails takes no course
        // argument.
        presenter.onCourseSelected(course.id)
        startDesignCourseDetails()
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

        fun applyState(state: CourseListViewState) {
            // The spinner shows only while loading with nothing listed yet, so a reload keeps the
            // current courses on screen. The empty message needs loading to have finished with no
            // items.
            progressIndicator.isVisible = state.isLoading && state.items.isEmpty()
            emptyView.isVisible = !state.isLoading && state.items.isEmpty()
            adapter.updateItems(state.items)
        }
    }

    inner class Adapter : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
        private var items: List<Course> = emptyList()

        fun updateItems(newItems: List<Course>) {
            // Courses match by id and count as unchanged only when they compare equal with ==, so
            // only changed rows are rebound.
            val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = items.size
                override fun getNewListSize() = newItems.size
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    items[oldItemPosition].id == newItems[newItemPosition].id

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    items[oldItemPosition] == newItems[newItemPosition]
            })
            // items is replaced before dispatching, because the notified adapter reads the new
            // list.
            items = newItems
            diffResult.dispatchUpdatesTo(this)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.component_course_list_list_item_canvas, parent, false)
                .withPalette()
            return CourseViewHolder(view)
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position, items[position])
        }

        override fun getItemCount(): Int = items.size
    }

    inner class CourseViewHolder(view: View) : SimpleRecyclerViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val subtitle: TextView = view.findViewById(R.id.subtitle)
        private val description: TextView = view.findViewById(R.id.description)
        private val value: TextView = view.findViewById(R.id.value)
        private var course: Course? = null

        init {
            // course is null until the first bind, so early taps do nothing.
            view.setOnClickListener { course?.let(::onCourseClicked) }
        }

        override fun applyData(position: Int, data: Any?) {
            // Data of any other type leaves the row untouched.
            if (data !is Course) return
            super.applyData(position, data)
            course = data
            title.text = data.title
            // Joins the service, level and age titles, skipping null or blank ones, with a middle
            // dot. For example, service Yoga, a blank level and age Adults give Yoga · Adults.
            subtitle.setTextOrHide(
                listOfNotNull(data.service.title, data.level.title, data.age.title)
                    .filter { it.isNotBlank() }
                    .joinToString(" · ")
            )
            // Joins the titles of the details that have one, separated by commas.
            description.setTextOrHide(data.details.mapNotNull { it.title }.joinToString(", "))
            value.setTextOrHide(
                when {
                    // The enrolled label takes priority over the no-slots label. The no-slots
                    // label needs a slot limit with none left, for example totalSlots 10 and
                    // availableSlots 0, so a totalSlots of 0 never shows it. In every other case
                    // null is passed.
                    data.reserved -> spellingResHelper.getString(R.string.course_enrolled)
                    data.totalSlots > 0 && data.availableSlots <= 0 ->
                        spellingResHelper.getString(R.string.course_detail_have_not_available_slot)
                    else -> null
                }
            )
        }
    }

    companion object {
        fun newInstance(screenName: String): CourseListFragment {
            return CourseListFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName)
            }
        }
    }
}
