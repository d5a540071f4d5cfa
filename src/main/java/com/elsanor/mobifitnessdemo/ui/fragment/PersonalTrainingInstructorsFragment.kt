/*
 * Lists instructors for personal training, offers a search box in the options menu and returns to
 * the caller once one is chosen. onScreenReady asks the presenter for data, and each onDataLoaded
 * replaces the adapter list through ViewBinding. ViewBinding exists only between onViewCreated and
 * onDestroyView. Search text goes to presenter.updateFilter, and a tap on a row sends the
 * instructor id to presenter.selectInstructor. The screen is closed through finishWithResult.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingInstructorsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingInstructorsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.utils.SearchMenuItemHelper
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class PersonalTrainingInstructorsFragment :
    DesignMvpFragment<PersonalTrainingInstructorsView, PersonalTrainingInstructorsPresenter>(),
    PersonalTrainingInstructorsView {

    private var viewBinding: ViewBinding? = null

    override fun getComponentName(): String = "personal_training_instructors"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_personal_training_instructors_canvas

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String? =
        spellingHelper.getString(R.string.select_personal_trainer_activity_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment would not receive onCreateOptionsMenu, and the search
        // item would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_only_search, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Returns without wiring search when the inflated menu has no search item.
        val menuItem = menu.findItem(R.id.menu_search) ?: return
        // Filter text from the helper goes straight to presenter.updateFilter.
        SearchMenuItemHelper(menuItem) { presenter.updateFilter(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    override fun onDestroyView() {
        // Clearing the binding first means presenter answers after this point change nothing on
        // screen.
        viewBinding = null
        super.onDestroyView()
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.getData()
    }

    override fun onDataLoaded(data: PersonalTrainingViewModel.Instructors) {
        // Ignored while no view exists, because viewBinding is then null.
        viewBinding?.applyState(data)
    }

    override fun finishWithResult(success: Boolean) {
        val activity = activity ?: return
        // A true value closes with RESULT_OK and false with RESULT_CANCELED; nothing happens
        // without an activity.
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

        fun applyState(state: PersonalTrainingViewModel.Instructors) {
            // The spinner shows only while loading with no rows; an empty result after loading
            // shows the message instead, and rows already present hide both.
            progressIndicator.isVisible = state.isLoading && state.items.isEmpty()
            emptyView.isVisible = !state.isLoading && state.items.isEmpty()
            adapter.items = state.items
            // The whole list is redrawn for every state.
            adapter.notifyDataSetChanged()
        }
    }

    inner class Adapter : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
        var items: List<PersonalTrainingViewModel.Instructors.Item> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.component_personal_training_instructors_list_item_canvas, parent, false)
                .withPalette()
            return InstructorViewHolder(view)
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position, items[position])
        }

        override fun getItemCount(): Int = items.size
    }

    inner class InstructorViewHolder(view: View) : SimpleRecyclerViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val subtitle: TextView = view.findViewById(R.id.subtitle)
        private val description: TextView = view.findViewById(R.id.description)
        private val rating: TextView = view.findViewById(R.id.value)
        private var item: PersonalTrainingViewModel.Instructors.Item? = null

        init {
            // A tap before the first bind finds the item null and does nothing.
            view.setOnClickListener { item?.let { presenter.selectInstructor(it.id) } }
        }

        override fun applyData(position: Int, data: Any?) {
            if (data !is PersonalTrainingViewModel.Instructors.Item) return
            super.applyData(position, data)
            item = data
            title.text = data.title
            subtitle.setTextOrHide(data.subtitle)
            // Example: 12 comments give "Отзывов: 12"; a count of 0 or fewer passes null instead
            // of a label.
            description.setTextOrHide(data.commentsCount.takeIf { it > 0 }?.let { "Отзывов: $it" })
            // Reuses formatRate, so a rating of 5.0 shows "★ 5" and 4.5 shows "★ 4.5"; a rating of
            // 0 or less passes null.
            rating.setTextOrHide(
                data.rating.toDouble().takeIf { it > 0.0 }
                    ?.let { "★ ${InstructorCommentsFragment.formatRate(it)}" }
            )
        }
    }

    companion object {
        fun newInstance(screenName: String, bundle: Bundle? = null): PersonalTrainingInstructorsFragment {
            return PersonalTrainingInstructorsFragment().apply {
                // Extra arguments are merged into the screen bundle with putAll, overriding any
                // key the two share.
                arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
            }
        }
    }
}
