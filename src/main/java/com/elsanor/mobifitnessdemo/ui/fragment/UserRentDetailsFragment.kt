/*
 * Shows the details of a user's rent booking and lets the user cancel it after confirming in a
 * dialog. The presenter pushes view states to onDataLoaded, and the ViewBinding uses each one to
 * toggle the progress indicator, cancel button and list before handing it to the Adapter. The
 * ViewBinding exists only from onViewCreated to onDestroyView. The Adapter flattens each state
 * into rows: an optional cancellation notice, the hall summary, a section header and one row per
 * slot. It then diffs them against the previous rows. Confirming the dialog calls
 * presenter.cancelRent, and onCancelSuccess closes the screen.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.UserRent
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.presenter.UserRentDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.UserRentDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewstate.UserRentDetailsViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider.Corners
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.decorator.CardAwareItemDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.rent.RentHallSummaryViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.rent.RentSlotDetailsViewHolder

class UserRentDetailsFragment : DesignMvpFragment<UserRentDetailsView, UserRentDetailsPresenter>(),
    UserRentDetailsView, AlertDialogFragment.AlertDialogListener {

    /**
     * Non-null only between onViewCreated and onDestroyView, so state delivered outside that
     * window has nowhere to go.
     */
    private var viewBinding: ViewBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    /**
     * Clearing the binding before super releases the destroyed view hierarchy, including the
     * RecyclerView and the adapter it holds.
     */
    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onDataLoaded(data: UserRentDetailsViewState) {
        // The safe call drops any state that arrives while no view exists; such a state is not
        // cached for later.
        viewBinding?.applyState(data)
    }

    override fun onCancelSuccess() {
        // After a successful cancel the screen closes the same way a back press would.
        requireActivity().onBackPressed()
    }

    /**
     * requestCode and params are ignored, so confirming the cancel dialog is enough to start the
     * cancellation in the presenter.
     */
    override fun onPositiveButtonClicked(requestCode: Int, params: Bundle) {
        presenter.cancelRent()
    }

    override fun onNegativeButtonClicked(requestCode: Int, params: Bundle) {
        // NO OP
    }

    /**
     * Only shows the confirmation, with no tag, in the child fragment manager; the cancellation
     * itself starts in onPositiveButtonClicked.
     */
    private fun onCancelClicked() {
        AlertDialogFragment.AlertDialogBuilder(requireContext())
            .setMessage(
                requireContext().resources
                    .getString(R.string.dialog_cancel_rent_confirmation_message)
            )
            .setPositiveButtonText(R.string.ok)
            .setNegativeButtonText(R.string.cancel)
            .build()
            .show(childFragmentManager, null)
    }

    /**
     * The variant is ignored; every variant gets the same canvas layout.
     */
    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_user_rent_details_canvas
    }

    override fun getComponentName(): String {
        return "rental_booked"
    }

    companion object {
        /**
         * The screen name travels in the arguments bundle so it is available after the fragment is
         * recreated.
         */
        fun newInstance(screenName: String): UserRentDetailsFragment {
            val fragment = UserRentDetailsFragment()
            fragment.arguments = DesignFragment.getArgBundle(screenName)
            return fragment
        }
    }

    /**
     * Looks up the views once and wires the list. It reads componentInfo and requireContext, so it
     * must be built while the fragment is attached, as onViewCreated guarantees.
     */
    inner class ViewBinding(root: View) {
        private val recyclerView: RecyclerView
        private val progressIndicator: View
        private val cancelActionButton: View

        init {
            recyclerView = root.findViewById(R.id.recycler_view)
            progressIndicator = root.findViewById(R.id.progress_indicator)
            cancelActionButton = root.findViewById(R.id.action_cancel)

            // The same card flag drives both the item decorator and the adapter, so spacing and
            // card corners stay in agreement.
            val isCardItems = componentInfo.isCard
            val context = requireContext()
            val colorPalette = ColorStyler.paletteProvider(context)
                .paletteByType(componentInfo.paletteType)

            cancelActionButton.setOnClickListener { onCancelClicked() }

            // Stays hidden until the first applyState sets it from isLoading.
            progressIndicator.visibility = View.GONE
            recyclerView.addItemDecoration(
                CardAwareItemDecorator(
                    isCard = isCardItems,
                    listTopPadding = root.context.resources
                        .getDimensionPixelSize(R.dimen.tiny_padding),
                    verticalPadding = root.context.resources
                        .getDimensionPixelSize(R.dimen.base_padding),
                    horizontalPadding = root.context.resources
                        .getDimensionPixelSize(R.dimen.small_padding),
                    padding = root.context.resources
                        .getDimensionPixelSize(R.dimen.base_padding)
                )
            )
            // The adapter starts with no rows; nothing is shown until the first updateState.
            recyclerView.adapter = Adapter(isCardItems, colorPalette.backgroundCard)
        }

        fun applyState(state: UserRentDetailsViewState) {
            progressIndicator.isVisible = state.isLoading
            // Visible only once loading is done and the rent is not already cancelled. For
            // example, isLoading=false and isCancelled=true hides the button.
            cancelActionButton.isVisible = !state.isLoading && !state.isCancelled
            recyclerView.isVisible = !state.isLoading

            val adapter = recyclerView.adapter
            // The type check skips the update if some other adapter has been set on the list.
            if (adapter is Adapter) {
                adapter.updateState(state)
            }
        }
    }

    /**
     * Every row carries its own corner shape, so getCornersByPosition can answer without knowing
     * the row kind.
     */
    sealed class Item(
        open val corners: CardAwareProvider.Corners
    ) {
        data class Cancelled(val reason: String) : Item(
            CardAwareProvider.Corners.ALL_CORNERS
        )

        data class Summary(
            val data: UserRent.HallSummary
        ) : Item(
            CardAwareProvider.Corners.ALL_CORNERS
        )

        /**
         * Holds no data, so one shared instance serves every state, and the diff always treats it
         * as unchanged.
         */
        object Header : Item(
            CardAwareProvider.Corners.ALL_CORNERS
        )

        /**
         * Unlike the other rows, a slot takes its corners as a parameter, because its shape
         * depends on where it sits in the slot group.
         */
        data class Slot(
            override val corners: CardAwareProvider.Corners,
            val slot: UserRent.SlotSummary
        ) : Item(corners)
    }

    inner class Adapter(
        private val isCard: Boolean,
        private val backgroundTint: Int
    ) : RecyclerView.Adapter<SimpleRecyclerViewHolder>(), CardAwareProvider {
        /**
         * Read through a lambda by RentHallSummaryViewHolder, so holders created earlier still see
         * the latest format.
         */
        var moneyFormat: MoneyFormat? = null
        /**
         * Replaced as a whole on every update and used as the old side of the diff.
         */
        var items: List<Item> = emptyList()

        fun updateState(state: UserRentDetailsViewState) {
            moneyFormat = state.moneyFormat
            // Row order is fixed: the cancellation notice (only when cancelled), then the summary,
            // the header and the slots in state order.
            val newItems = buildList {
                if (state.isCancelled) {
                    add(Item.Cancelled(state.rentItemInfo.cancelReason))
                }
                add(Item.Summary(state.rentItemInfo))
                add(Item.Header)
                state.items.forEachIndexed { index, item ->
                    add(
                        Item.Slot(
                            corners = when (index) {
                                // For 3 slots the corners are ONLY_TOP, NO_CORNERS, ONLY_BOTTOM,
                                // and for 2 slots ONLY_TOP, ONLY_BOTTOM. For a single slot, index
                                // 0 is also the last index, but this branch wins and gives
                                // ALL_CORNERS.
                                0 -> {
                                    if (state.items.size == 1) Corners.ALL_CORNERS
                                    else Corners.ONLY_TOP
                                }
                                state.items.lastIndex -> Corners.ONLY_BOTTOM
                                else -> Corners.NO_CORNERS
                            },
                            slot = item
                        )
                    )
                }
            }
            // Both callbacks compare with equals. Data classes compare by field, so a slot whose
            // fields changed counts as a removed row plus an inserted one, not as an in-place
            // change. The diff runs on the calling thread.
            val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = items.size

                override fun getNewListSize(): Int = newItems.size

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return items[oldItemPosition] == newItems[newItemPosition]
                }

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return items[oldItemPosition] == newItems[newItemPosition]
                }
            })
            // Must come after the diff, whose callbacks read the old items. It must also come
            // before dispatch, because the notifications make RecyclerView call getItemCount and
            // bind against the new list.
            items = newItems
            moneyFormat = state.moneyFormat
            diffResult.dispatchUpdatesTo(this)
        }

        /**
         * Layout resource ids double as view types, so onCreateViewHolder can inflate viewType
         * directly.
         */
        override fun getItemViewType(position: Int): Int {
            return when (items[position]) {
                is Item.Slot -> R.layout.component_user_rent_details_list_item_canvas
                is Item.Summary -> R.layout.component_rent_hall_summary_canvas
                is Item.Header -> R.layout.component_user_rent_details_list_item_section_header_canvas
                is Item.Cancelled -> R.layout.component_user_rent_details_list_item_cancellation_notice_canvas
            }
        }

        /**
         * Any view type not matched below falls through to the slot holder, which inflates
         * whatever layout the id names.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            return when (viewType) {
                R.layout.component_rent_hall_summary_canvas -> {
                    val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                    RentHallSummaryViewHolder(
                        view = view,
                        cardAwareProvider = this,
                        moneyFormatProvider = { moneyFormat },
                        spellingResHelper = spellingResHelper
                    )
                }
                R.layout.component_user_rent_details_list_item_cancellation_notice_canvas -> {
                    val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                    CancelReasonHeaderViewHolder(
                        itemView = view,
                        cardAwareProvider = this
                    )
                }
                R.layout.component_user_rent_details_list_item_section_header_canvas -> {
                    val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                    SectionHeaderViewHolder(
                        itemView = view,
                        cardAwareProvider = this,
                    )
                }
                else -> {
                    val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                    RentSlotDetailsViewHolder(
                        itemView = view,
                        cardAwareProvider = this,
                        actionHandler = SlotActionHandler { _, _ ->
                        }
                    )
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Every position reports the same card flag; the position is not used.
         */
        override fun isCard(position: Int): Boolean {
            return isCard
        }

        override fun backgroundTintColor(): Int {
            return backgroundTint
        }

        /**
         * Reads the corners stored in the row, which updateState computed from the slot's index.
         */
        override fun getCornersByPosition(position: Int): Corners {
            return items[position].corners
        }

        /**
         * Slot and summary holders receive their unwrapped payload. Every other holder receives
         * the Item itself, which CancelReasonHeaderViewHolder type-checks.
         */
        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            when (holder) {
                is RentSlotDetailsViewHolder -> holder.applyData(
                    position,
                    (items[position] as Item.Slot).slot
                )
                is RentHallSummaryViewHolder -> holder.applyData(
                    position,
                    (items[position] as Item.Summary).data
                )
                else -> holder.applyData(position, items[position])
            }
        }
    }

    inner class SectionHeaderViewHolder(
        itemView: View,
        override val cardAwareProvider: CardAwareProvider
    ) : SimpleRecyclerViewHolder(itemView), CardAwareObserver {

        init {
            val colorPalette = ColorStyler.getPalette(itemView)
            // The spacer colour is applied only for the "canvas" palette type; other palettes keep
            // the layout's own background.
            if (colorPalette.type == "canvas") {
                itemView.setBackgroundColor(colorPalette.spacer)
            }
        }
    }

    inner class CancelReasonHeaderViewHolder(
        itemView: View,
        override val cardAwareProvider: CardAwareProvider
    ) : SimpleRecyclerViewHolder(itemView), CardAwareObserver {

        val reason: TextView = itemView.findViewById(R.id.cancel_reason)

        override fun applyData(position: Int, data: Any?) {
            super.applyData(position, data)

            // Any data other than a cancellation row leaves the previous reason text in place.
            if (data !is Item.Cancelled) {
                return
            }

            reason.text = data.reason
        }
    }
}
