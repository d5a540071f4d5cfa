/*
 * Shows a paged list of comments about an instructor, each with author, time, text and star
 * rating. onScreenReady hands the arguments to the presenter and loads the first page, and each
 * onDataLoaded replaces the whole list through ViewBinding. Scrolling to the last row asks for the
 * next page only while the model is not complete and the presenter's loadingState allows it. The
 * binding is dropped in onDestroyView, so presenter answers that arrive while no view exists are
 * ignored.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.model.dto.CommentsArgsDto
import com.elsanor.mobifitnessdemo.mvp.presenter.InstructorCommentsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.InstructorCommentsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.InstructorCommentsViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class InstructorCommentsFragment :
    DesignMvpFragment<InstructorCommentsView, InstructorCommentsPresenter>(),
    InstructorCommentsView {

    private var viewBinding: ViewBinding? = null

    override fun getComponentName(): String = "instructor_comments"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_instructor_comments_canvas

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
        presenter.setData(CommentsArgsDto(arguments))
        presenter.loadData(true)
    }

    override fun onDataLoaded(data: InstructorCommentsViewModel) {
        viewBinding?.applyState(data)
    }

    private fun loadNextPageIfNeeded() {
        // 1 - idle: the next page may be requested
        if (presenter.loadingState == 1) {
            presenter.loadData(false)
        }
    }

    inner class ViewBinding(root: View) {
        private val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
        private val progressIndicator: View = root.findViewById(R.id.progress_indicator)
        private val emptyView: TextView = root.findViewById(R.id.empty_state_message)
        private val adapter = Adapter()
        /**
         * Mirrors model.isComplete, so the scroll listener stops asking for pages after the last
         * one.
         */
        private var isComplete = false

        init {
            recyclerView.adapter = adapter
            emptyView.text = spellingResHelper.getString(R.string.default_empty_list_message)
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    // Fires when the last adapter position is visible; with 10 rows,
                    // findLastVisibleItemPosition() must return 9 or more. An empty list also
                    // qualifies, because -1 >= -1.
                    if (!isComplete && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                        loadNextPageIfNeeded()
                    }
                }
            })
        }

        fun applyState(model: InstructorCommentsViewModel) {
            isComplete = model.isComplete
            // The spinner shows only when there are no rows, the model is not complete and
            // loadingState is 0; any other state with no rows shows the empty message.
            val isLoading = !model.isComplete && model.items.isEmpty() && presenter.loadingState == 0
            progressIndicator.isVisible = isLoading
            emptyView.isVisible = !isLoading && model.items.isEmpty()
            // The list is replaced, not appended, so the rows shown are exactly model.items.
            adapter.items = model.items
            adapter.notifyDataSetChanged()
        }
    }

    inner class Adapter : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
        var items: List<InstructorCommentsViewModel.Item> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.component_instructor_comments_list_item_canvas, parent, false)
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
            // Data of any other type leaves the row unbound.
            if (data !is InstructorCommentsViewModel.Item) return
            super.applyData(position, data)
            author.text = data.author
            // Formats the time with the pattern dd.MM.yyyy HH:mm in the zone held by the DateTime.
            time.text = data.time.toString("dd.MM.yyyy HH:mm")
            comment.setTextOrHide(data.comment)
            // A rating of 0 or less passes null instead of a label; for example, 4.5 becomes "★
            // 4.5".
            rate.setTextOrHide(data.rateValue.toDouble().takeIf { it > 0.0 }?.let { "★ ${formatRate(it)}" })
        }
    }

    companion object {
        /**
         * Whole values drop the fraction, so 5.0 gives "5" and 4.26 gives "4.3"; String.format
         * uses the default locale, so the separator may be a comma.
         */
        fun formatRate(rate: Double): String =
            if (rate % 1.0 == 0.0) rate.toLong().toString() else String.format("%.1f", rate)

        fun newInstance(screenName: String, bundle: Bundle? = null): InstructorCommentsFragment {
            return InstructorCommentsFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
            }
        }
    }
}
