/*
 * Shows a list of rentable resources that can be checked, with an optional "all" row at the top,
 * and a bottom-sheet dialog that lists only the chosen resources. The presenter drives the screen
 * through onDataLoaded, showResourceDetailsDialog and finishWithResult. The fragment passes each
 * call to a ViewBinding that exists only between onViewCreated and onDestroyView. The ViewBinding
 * feeds the same view state to two Adapter instances: the main checkable list and, while the
 * dialog is open, a details list. Each adapter rebuilds its rows from the state and applies the
 * change with DiffUtil.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.RentSelectResourcesPresenter
import com.elsanor.mobifitnessdemo.mvp.view.RentSelectResourcesView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentSelectResourcesViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.wrapInCard
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.decorator.CardAwareItemDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class RentSelectResourcesFragment :
    DesignMvpFragment<RentSelectResourcesView, RentSelectResourcesPresenter>(), RentSelectResourcesView {

    /**
     * One row of either list. The "all" header row is built with an empty id and the header title.
     */
    data class Item(val id: String, val title: String, val selected: Boolean)

    override fun getComponentName(): String = "rental_choose_resource"

    override fun getCanvasLayoutId(variant: String) = R.layout.component_rent_select_property_resource

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper) =
        context.getString(R.string.screen_rent_select_resource_title)

    /**
     * Set only while the view exists. Every presenter callback goes through ?., so calls that
     * arrive after the view is destroyed do nothing.
     */
    private var viewBinding: ViewBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so later presenter callbacks become no-ops instead of touching
        // views that are gone.
        viewBinding = null
    }

    override fun onDataLoaded(data: RentSelectResourcesViewState) {
        viewBinding?.applyState(data)
    }

    override fun showResourceDetailsDialog(state: RentSelectResourcesViewState) {
        viewBinding?.showDetailsDialog(state)
    }

    override fun finishWithResult(isSelected: Boolean) {
        // Any selection ends the host activity with RESULT_OK, and no selection ends it with
        // RESULT_CANCELED. If the fragment is detached, activity is null and neither the result
        // nor finish is applied.
        val resultCode = if (isSelected) Activity.RESULT_OK else Activity.RESULT_CANCELED
        activity?.apply {
            setResult(resultCode)
            finish()
        }
    }

    /**
     * Runs in two modes. With isCheckAction true it shows every resource with checkboxes. With
     * false it shows only the selected resources, each with a clear action.
     */
    inner class Adapter(
        context: Context,
        private val isCard: Boolean,
        private val backgroundTint: Int,
        private val isCheckAction: Boolean = true,
    ) : RecyclerView.Adapter<SimpleRecyclerViewHolder>(), CardAwareProvider {

        val headerTitle = context.getString(R.string.rent_select_resources_option_all)

        var items: List<Item> = emptyList()

        fun updateState(state: RentSelectResourcesViewState) {
            val newItems = mutableListOf<Item>()
            // The header row is added only in check mode and only when there is at least one
            // resource. It appears checked exactly when isAllSelected() is true.
            if (isCheckAction && state.resources.isNotEmpty()) {
                newItems.add(Item("", headerTitle, state.isAllSelected()))
            }
            if (isCheckAction) {
                // A row is checked if everything is selected or if its id is in selectedItems. For
                // example, with selectedItems = {b}, resources a, b, c give unchecked, checked,
                // unchecked unless isAllSelected() holds.
                newItems += state.resources.map { resource ->
                    Item(
                        id = resource.id,
                        title = resource.title,
                        selected = state.isAllSelected() || state.selectedItems.contains(resource.id)
                    )
                }
            } else {
                // Details mode takes rows from selectedResources instead and marks each one as
                // selected.
                newItems += state.selectedResources.map { resource ->
                    Item(
                        id = resource.id,
                        title = resource.title,
                        selected = true
                    )
                }
            }
            val newItemsList = newItems.toList()
            // The diff is calculated while items still holds the old list. Items is swapped before
            // the updates are dispatched, so any rebind triggered by the notify calls reads the
            // new rows.
            val diffResult = DiffUtil.calculateDiff(RentSelectResourcesFragmentAdapterUpdateStateClosure(this, newItemsList))
            items = newItemsList
            diffResult.dispatchUpdatesTo(this)
        }

        /**
         * Both modes inflate the same row layout. The holder shows the checkbox or the clear
         * action depending on the mode.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            return ResourceViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.component_rent_select_resouce_list_item_canvas,
                    parent,
                    false
                ),
                cardAwareProvider = this,
                onItemClicked = RentSelectResourcesFragmentAdapterOnCreateViewHolderClosure(this@RentSelectResourcesFragment, this),
                isCheckAction = isCheckAction,
                showClearAction = !isCheckAction
            )
        }

        override fun getItemCount() = items.size

        override fun isCard(position: Int) = isCard

        override fun backgroundTintColor() = backgroundTint

        /**
         * With 4 items, position 0 gets ALL_CORNERS, 1 gets ONLY_TOP, 2 gets NO_CORNERS and 3 gets
         * ONLY_BOTTOM. With 2 items, position 1 gets ONLY_TOP, because that branch is tested
         * before the last-index one. A single item gets ALL_CORNERS.
         */
        override fun getCornersByPosition(position: Int) = when {
            items.size <= 1 || position == 0 -> CardAwareProvider.Corners.ALL_CORNERS
            position == 1 -> CardAwareProvider.Corners.ONLY_TOP
            position == items.lastIndex -> CardAwareProvider.Corners.ONLY_BOTTOM
            else -> CardAwareProvider.Corners.NO_CORNERS
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position, items[position])
        }

    }

    inner class ResourceViewHolder(
        view: View,
        override val cardAwareProvider: CardAwareProvider,
        private val onItemClicked: (Int) -> Unit,
        isCheckAction: Boolean = true,
        showClearAction: Boolean = false
    ) : SimpleRecyclerViewHolder(view), CardAwareObserver {

        val title: TextView = view.findViewById(R.id.text)
        val checkbox: AppIconCheckableView = view.findViewById(R.id.checkbox)
        val clearAction: View = view.findViewById(R.id.action_clear)

        init {
            if (isCheckAction) {
                // adapterPosition is read when the click happens, so it reflects moves made by
                // DiffUtil after binding. The whole row is clickable only in check mode.
                view.setOnClickListener { onItemClicked(adapterPosition) }
            }
            clearAction.visibility = if (showClearAction) View.VISIBLE else View.GONE
            // The clear listener is attached in both modes but can only be reached when the view
            // is visible, which happens only when showClearAction is true.
            clearAction.setOnClickListener { onItemClicked(adapterPosition) }
            checkbox.visibility = if (isCheckAction) View.VISIBLE else View.GONE
            checkbox.setOnClickListener { onItemClicked(adapterPosition) }
        }

        override fun applyData(position: Int, data: Any?) {
            // Data that is not an Item is ignored before the base class sees it.
            if (data !is Item) return
            super.applyData(position, data)
            this.title.text = data.title
            checkbox.isChecked = data.selected
        }
    }

    /**
     * Holds the views of one inflated layout. It owns the main adapter and, while the details
     * dialog is open, the dialog and its adapter.
     */
    inner class ViewBinding(val root: View) {

        private val progressIndicator: View = root.findViewById(R.id.progress_indicator)
        private val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
        private val summaryFrame: View = root.findViewById(R.id.summary_frame)
        private val summaryTitle: TextView = root.findViewById(R.id.summary_title)
        private val resetButton: View = root.findViewById(R.id.summary_action_reset)
        private val detailsButton: View = root.findViewById(R.id.summary_action_details)
        private val commitButton: View = root.findViewById(R.id.action_commit)

        private var dialog: BottomSheetDialog? = null
        private var detailsAdapter: Adapter? = null

        /**
         * componentInfo comes from the base class. It decides card styling and the palette for
         * both lists and the dialog.
         */
        private val isCard = componentInfo.isCard
        private val palette =
            ColorStyler.paletteProvider(requireContext()).paletteByType(componentInfo.paletteType)

        init {
            // The actions stay hidden until the first state that is not loading decides whether
            // they show.
            resetButton.isVisible = false
            detailsButton.isVisible = false
            commitButton.isVisible = false
            resetButton.setOnClickListener { presenter.clearAll() }
            detailsButton.setOnClickListener { presenter.onShowDetailsClicked() }
            commitButton.setOnClickListener { presenter.commit() }

            recyclerView.apply {
                val margin = resources.getDimensionPixelSize(R.dimen.base_padding)
                addItemDecoration(
                    CardAwareItemDecorator(
                        isCard = isCard,
                        separatorColor = palette.separator,
                        separatorHeight = root.context.resources.getDimensionPixelSize(R.dimen.divider_line_height),
                        padding = margin,
                    )
                )
                // The main list uses check mode. Rows are tinted with the card background in card
                // mode and the plain background otherwise.
                adapter = Adapter(
                    root.context,
                    isCard,
                    if (isCard) palette.backgroundCard else palette.background
                )
            }
            root.findViewById<View>(R.id.rent_select_resources_summary_shadow).backgroundTintList =
                ColorStateList.valueOf(palette.background)
        }

        fun applyState(state: RentSelectResourcesViewState) {
            // While loading, only the progress indicator is visible. The early return keeps the
            // reset and details buttons, the summary and the list exactly as they were.
            progressIndicator.isVisible = state.isLoading
            summaryFrame.isVisible = !state.isLoading
            recyclerView.isVisible = !state.isLoading
            commitButton.isVisible = !state.isLoading
            if (state.isLoading) {
                return
            }

            resetButton.isVisible = state.selectedItems.isNotEmpty()
            detailsButton.isVisible = state.selectedItems.isNotEmpty()

            commitButton.isEnabled = state.isCommitAllowed()

            // The summary appears only when at least two resources are required. For example, 3 is
            // formatted with the resources plural and placed into the template. For 0 or 1 the
            // text is empty.
            summaryTitle.text = if (state.requiredResourceCount >= 2) {
                root.context.getString(
                    R.string.rent_select_resources_select_at_least_template,
                    root.context.resources.getQuantityString(
                        R.plurals.resources,
                        state.requiredResourceCount,
                        state.requiredResourceCount
                    )
                )
            } else {
                ""
            }
            (recyclerView.adapter as Adapter).updateState(state)
            // If the dialog is open and the selection has been emptied, the dialog is dismissed,
            // and its dismiss listener clears both references. Otherwise the details list, if one
            // exists, is refreshed with the same state.
            if (dialog != null && state.selectedItems.isEmpty()) {
                dialog?.dismiss()
            } else {
                detailsAdapter?.updateState(state)
            }
        }

        fun showDetailsDialog(state: RentSelectResourcesViewState) {
            // Each call builds a new dialog, and the dialog reference is replaced by the latest
            // one.
            val dialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
            this.dialog = dialog

            // Passing root as the parent without attaching gives dialogRoot layout params, which
            // updateLayoutParams needs later when the height is set.
            val dialogRoot = layoutInflater.inflate(
                R.layout.component_rent_dialog_selection_details_canvas,
                root as ViewGroup,
                false
            )
            dialogRoot.wrapInCard(CardAwareProvider.Corners.ONLY_TOP, palette.backgroundCard)
            dialogRoot.findViewById<View>(R.id.dialog_action_close).setOnClickListener {
                dialog.dismiss()
            }
            dialogRoot.findViewById<RecyclerView>(R.id.recycler_view).apply {
                val margin = resources.getDimensionPixelSize(R.dimen.base_padding)
                // Extra padding at the bottom of the list is added only in card mode.
                val bottomMargin = if (isCard) {
                    resources.getDimensionPixelSize(R.dimen.base_padding)
                } else {
                    0
                }
                addItemDecoration(
                    CardAwareItemDecorator(
                        isCard = isCard,
                        separatorColor = palette.separator,
                        separatorHeight =
                            root.resources.getDimensionPixelSize(R.dimen.divider_line_height),
                        padding = margin,
                        listBottomPadding = bottomMargin,
                    )
                )
                // The details adapter runs without check actions and is filled with the current
                // state right away, so the dialog opens with content.
                detailsAdapter = Adapter(root.context, isCard, if (isCard) palette.backgroundCard else palette.background, isCheckAction = false).also {
                    it.updateState(state)
                }
                adapter = detailsAdapter
                withPalette()
            }

            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            val maxHeight = displayMetrics.heightPixels
            val itemHeight =
                dialogRoot.context.resources.getDimensionPixelSize(R.dimen.drawer_right_screen_margin)
            val bottomMargin = if (isCard) {
                resources.getDimensionPixelSize(R.dimen.base_padding) * 2
            } else {
                0
            }
            // The height fits one more row than there are selected items, plus padding in card
            // mode, and is capped at half the screen height. For example, with itemHeight 56,
            // padding 16, card mode and 3 selected items: 32 + 56 × 4 = 256. On a 1920 px screen
            // the cap is 960, so the height stays 256.
            val dialogHeightCalculated =
                bottomMargin + itemHeight * (state.selectedItems.size + 1)
            val finalHeight = dialogHeightCalculated.coerceAtMost(maxHeight / 2)
            dialogRoot.updateLayoutParams { height = finalHeight }
            dialog.setContentView(dialogRoot)
            // Clearing both references stops applyState from updating or dismissing a dialog that
            // is already closed.
            dialog.setOnDismissListener {
                this.dialog = null
                detailsAdapter = null
            }
            dialog.show()
        }
    }

    companion object {
        /**
         * The screen name is passed to getArgBundle, which comes from the base class.
         */
        fun newInstance(screenName: String) = RentSelectResourcesFragment().apply {
            arguments = getArgBundle(screenName)
        }
    }
}
