/*
 * Lists the available authorization types and closes its activity with RESULT_OK once a type the
 * user tapped is reported as selected. A tap stores the type id in pendingSelection and asks the
 * presenter to select it. Each later onDataLoaded redraws the list and, if that id now comes back
 * selected, ends the screen. The view binding exists only between onViewCreated and onDestroyView,
 * so data arriving outside that window changes no views but can still finish the activity.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.AuthTypeSelectingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.AuthTypeSelectingView
import com.elsanor.mobifitnessdemo.mvp.viewstate.AuthTypeSelectingViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class AuthTypeSelectingFragment :
    DesignMvpFragment<AuthTypeSelectingView, AuthTypeSelectingPresenter>(),
    AuthTypeSelectingView {

    private var viewBinding: ViewBinding? = null
    // The type the user picked; the screen closes once it is saved as the selected one
    private var pendingSelection: String? = null

    override fun getComponentName(): String = "authorization_choose_auth_type"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_auth_type_selecting_canvas

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    /**
     * Loading starts when the screen reports it is ready, not when the view is created.
     */
    override fun onScreenReady() {
        super.onScreenReady()
        presenter.loadData()
    }

    override fun onDataLoaded(data: AuthTypeSelectingViewState) {
        viewBinding?.applyState(data)
        // Without a pending tap, an update only redraws the list.
        val selection = pendingSelection ?: return
        // The tapped id must be present and selected. A pending id that comes back unselected
        // keeps waiting for a later update.
        if (data.items.any { it.id == selection && it.isSelected }) {
            // Cleared before finishing, even when no activity is attached, so later updates do not
            // trigger the finish again.
            pendingSelection = null
            val activity = activity ?: return
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    private fun onTypeClicked(type: AuthTypeSelectingViewState.AuthType) {
        // Set before calling the presenter so that an update delivered during selectType already
        // sees it. A later tap replaces an earlier pending one.
        pendingSelection = type.id
        presenter.selectType(type.id)
    }

    inner class ViewBinding(root: View) {
        private val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
        private val progressIndicator: View = root.findViewById(R.id.progress_indicator)
        private val emptyView: TextView = root.findViewById(R.id.empty_state_message)
        private val adapter = Adapter()

        init {
            recyclerView.adapter = adapter
            emptyView.text = spellingResHelper.getString(R.string.message_no_auth_types)
        }

        fun applyState(state: AuthTypeSelectingViewState) {
            progressIndicator.isVisible = state.isLoading
            // The empty message shows only after loading ends with no items, so it never appears
            // together with the progress indicator.
            emptyView.isVisible = !state.isLoading && state.items.isEmpty()
            adapter.items = state.items
            // Refreshes the whole list: every visible row is rebound, including its checkbox
            // state.
            adapter.notifyDataSetChanged()
        }
    }

    inner class Adapter : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
        var items: List<AuthTypeSelectingViewState.AuthType> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.component_auth_type_selecting_list_item_canvas, parent, false)
                .withPalette()
            return AuthTypeViewHolder(view)
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position, items[position])
        }

        override fun getItemCount(): Int = items.size
    }

    inner class AuthTypeViewHolder(view: View) : SimpleRecyclerViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val checkbox: AppIconCheckableView = view.findViewById(R.id.checkbox)
        private var item: AuthTypeSelectingViewState.AuthType? = null

        init {
            // The row and the checkbox share one handler. Before the first bind, item is null and
            // taps are ignored.
            view.setOnClickListener { item?.let(::onTypeClicked) }
            checkbox.setOnClickListener { item?.let(::onTypeClicked) }
        }

        override fun applyData(position: Int, data: Any?) {
            // Data of any other type is ignored and leaves the row as it was.
            if (data !is AuthTypeSelectingViewState.AuthType) return
            super.applyData(position, data)
            item = data
            title.text = data.title
            checkbox.isChecked = data.isSelected
        }
    }

    companion object {
        fun newInstance(screenName: String, bundle: Bundle? = null): AuthTypeSelectingFragment {
            return AuthTypeSelectingFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
            }
        }
    }
}
