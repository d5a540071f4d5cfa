/*
 * Shows the comments left about one salon staff member. The staff and club ids are read from the
 * arguments and exposed to the presenter as view properties. onScreenReady calls
 * presenter.getData. Each loaded SalonStaffCommentsViewModel goes to the view-scoped binding,
 * which toggles the spinner and the empty message and rebinds the whole list. Each row shows the
 * author, time, comment text and a star rating.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonStaffCommentsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonStaffCommentsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonStaffCommentsViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank

class SalonStaffCommentsFragment :
    DesignMvpFragment<SalonStaffCommentsView, SalonStaffCommentsPresenter>(),
    SalonStaffCommentsView {

    private var viewBinding: ViewBinding? = null

    /**
     * An explicit staff extra wins; if it is missing or blank, the screen's parameter id is used,
     * and the result is null when both are blank.
     */
    override val staffId: String?
        get() = arguments?.getString(EXTRA_STAFF_ID).takeIfNotBlank() ?: getParameterId().takeIfNotBlank()

    /**
     * Null when the extra is missing or blank; there is no fallback.
     */
    override val clubId: String?
        get() = arguments?.getString(EXTRA_CLUB_ID).takeIfNotBlank()

    override fun getComponentName(): String = "salon_staff_comments"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_salon_staff_comments_canvas

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    override fun onDestroyView() {
        viewBinding = null
        // Cleared before super, so data that arrives late finds null.
        super.onDestroyView()
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.getData()
    }

    override fun onDataLoaded(data: SalonStaffCommentsViewModel) {
        viewBinding?.applyState(data)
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

        fun applyState(model: SalonStaffCommentsViewModel) {
            // The spinner shows only while loading with no rows yet; existing rows stay during a
            // reload.
            progressIndicator.isVisible = model.isLoading && model.items.isEmpty()
            // The empty message waits until loading ends, so it does not appear before the data
            // does.
            emptyView.isVisible = !model.isLoading && model.items.isEmpty()
            adapter.items = model.items
            adapter.notifyDataSetChanged()
        }
    }

    inner class Adapter : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
        var items: List<SalonStaffCommentsViewModel.Item> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.component_salon_staff_comments_list_item_canvas, parent, false)
                .withPalette()
            return CommentViewHolder(view)
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position, items[position])
        }

        override fun getItemCount(): Int = items.size
    }

    inner class CommentViewHolder(view: View) : SimpleRecyclerViewHolder(view) {
        private val author: TextView = view.findViewById(R.id.title)
        private val time: TextView = view.findViewById(R.id.subtitle)
        private val comment: TextView = view.findViewById(R.id.description)
        private val rate: TextView = view.findViewById(R.id.value)

        override fun applyData(position: Int, data: Any?) {
            if (data !is SalonStaffCommentsViewModel.Item) return
            super.applyData(position, data)
            author.text = data.author
            // The time includes hours and minutes, for example 05.03.2024 14:30.
            time.text = data.time.toString("dd.MM.yyyy HH:mm")
            comment.setTextOrHide(data.comment)
            // Only positive rates are shown, formatted by InstructorCommentsFragment.formatRate
            // and prefixed with a star; a rate of 0 passes null.
            rate.setTextOrHide(
                data.rateValue.toDouble().takeIf { it > 0.0 }
                    ?.let { "★ ${InstructorCommentsFragment.formatRate(it)}" }
            )
        }
    }

    companion object {
        private const val EXTRA_STAFF_ID = "extra_staff_id"
        private const val EXTRA_CLUB_ID = "extra_club_id"

        /**
         * The extra bundle's keys, such as the staff and club id extras read above, are copied
         * into the bundle built from the screen name.
         */
        fun newInstance(screenName: String, bundle: Bundle? = null): SalonStaffCommentsFragment {
            return SalonStaffCommentsFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
            }
        }
    }
}
