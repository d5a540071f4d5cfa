/*
 * Shows the user's referral codes as a list and passes a tapped code to the presenter. View lookup
 * and recycler setup live in ViewBinding, which is created in onViewCreated and dropped in
 * onDestroyView. onDataLoaded routes state through it, so state that arrives while no view exists
 * is ignored. ViewBinding reads card or plain styling from componentInfo and gives it to both the
 * item decorator and the Adapter. The Adapter diffs each new list against the old one and tells
 * the card-aware drawing which corners to round at each position.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.dto.ReferralCode
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.ReferralCodeListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ReferralCodeListView
import com.elsanor.mobifitnessdemo.mvp.viewstate.PromoCodeListViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignGetPoints
import com.elsanor.mobifitnessdemo.ui.widgets.AppRecyclerView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.decorator.CardAwareItemDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.PromoCodesListViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class ReferralCodeListFragment :
    DesignMvpFragment<ReferralCodeListView, ReferralCodeListPresenter>(),
    ReferralCodeListView {

    private var viewBinding: ViewBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    override fun onDestroyView() {
        // Cleared before super so no view references outlive the destroyed view.
        viewBinding = null
        super.onDestroyView()
    }

    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_referral_codes_list_canvas
    }

    override fun getComponentName(): String {
        return "my_promocodes"
    }

    override fun onDataLoaded(data: PromoCodeListViewState) {
        viewBinding?.apply {
            applyState(data)
        }
    }

    inner class ViewBinding(root: View) {
        val recyclerView: AppRecyclerView = root.findViewById(R.id.recycler_view)
        val progressIndicator: View = root.findViewById(R.id.progress_indicator)

        init {
            // componentInfo and the context must already be available when the binding is built in
            // onViewCreated.
            val card = componentInfo.isCard
            val palette = ColorStyler.paletteProvider(requireContext())
                .paletteByType(componentInfo.paletteType)

            val margin = root.context.resources.getDimensionPixelSize(R.dimen.base_padding)
            val divider =
                root.context.resources.getDimensionPixelSize(R.dimen.divider_line_height)
            recyclerView.addItemDecoration(
                CardAwareItemDecorator(
                    isCard = card,
                    padding = margin,
                    separatorColor = palette.separator,
                    separatorHeight = divider
                )
            )
            // Card mode tints items with the palette's card background; plain mode uses the
            // ordinary background.
            recyclerView.adapter =
                Adapter(card, if (card) palette.backgroundCard else palette.background)
        }

        fun applyState(state: PromoCodeListViewState) {
            // While loading, the indicator is shown and the list hidden, but the adapter still
            // receives the state's items.
            progressIndicator.isVisible = state.isLoading
            recyclerView.isVisible = !state.isLoading
            (recyclerView.adapter as? Adapter)?.updateState(state)
        }
    }

    inner class Adapter(private val isCard: Boolean, private val backgroundTint: Int) :
        RecyclerView.Adapter<SimpleRecyclerViewHolder>(), CardAwareProvider {

        var items: List<ReferralCode> = emptyList()

        /**
         * The diff runs while items still holds the old list; the callback compares it with
         * state.items.
         */
        fun updateState(state: PromoCodeListViewState) {
            val diffCResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = items.size

                override fun getNewListSize(): Int = state.items.size

                // Rows are matched by code, so a code whose other fields changed is updated in
                // place, not removed and reinserted.
                override fun areItemsTheSame(posOld: Int, posNew: Int): Boolean =
                    items[posOld].code == state.items[posNew].code

                // Relies on ReferralCode equality to decide whether a matched row needs rebinding.
                override fun areContentsTheSame(posOld: Int, posNew: Int): Boolean =
                    items[posOld] == state.items[posNew]

            })
            // The new list must be in place before dispatch, because the rebinds and item counts
            // that follow read items.
            items = state.items
            diffCResult.dispatchUpdatesTo(this)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SimpleRecyclerViewHolder =
            PromoCodesListViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.component_referral_codes_list_item_canvas,
                        parent,
                        false
                    ),
                { presenter.onReferralCodeSelected(it) },
                this
            )

        override fun getItemCount(): Int = items.size
        /**
         * The same card flag applies to every position.
         */
        override fun isCard(position: Int): Boolean = isCard
        override fun backgroundTintColor(): Int = backgroundTint

        /**
         * With 0 or 1 items every corner is rounded. With 3 items, position 0 gets ONLY_TOP, 1
         * gets NO_CORNERS and 2 gets ONLY_BOTTOM, so the rows draw as one block.
         */
        override fun getCornersByPosition(position: Int): CardAwareProvider.Corners =
            if (items.size <= 1)
                CardAwareProvider.Corners.ALL_CORNERS
            else if (position == 0)
                CardAwareProvider.Corners.ONLY_TOP
            else if (position == items.size - 1)
                CardAwareProvider.Corners.ONLY_BOTTOM
            else CardAwareProvider.Corners.NO_CORNERS


        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            // The position indexes items directly, so it must stay within the list last given to
            // updateState.
            holder.applyData(position, items[position])
        }
    }

    override fun navigateToGetPoint(code: String) {
        // Opens the points screen with the code, using the hosting activity; the fragment must be
        // attached when this runs.
        startDesignGetPoints(requireActivity(), code)
    }

    companion object {
        fun newInstance(screenName: String): ReferralCodeListFragment {
            val fragment = ReferralCodeListFragment()
            val bundle = DesignFragment.getArgBundle(screenName)
            with(fragment) {
                arguments = bundle
            }
            return fragment
        }
    }
}
