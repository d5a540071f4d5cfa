/*
 * Lists rental services so the user can pick one, then reports the outcome to the activity.
 * initViews sets up a RecyclerView with a card-aware decorator and an adapter whose tint depends
 * on card mode. The presenter pushes state through onDataLoaded, which switches between the
 * progress indicator and the list and hands the items to the adapter. The adapter diffs each new
 * list against the old one before swapping them. Tapping a row sends its id, kept in the view's
 * tag, to selectService; finishWithResult sets the activity result and navigates back.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.RentSelectServicePresenter
import com.elsanor.mobifitnessdemo.mvp.view.RentSelectServiceView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentSelectServiceViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.decorator.CardAwareItemDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class RentSelectServiceFragment : DesignMvpFragment<RentSelectServiceView, RentSelectServicePresenter>(), RentSelectServiceView {

    /**
     * Both view references are nulled in onDestroyView. onDataLoaded uses safe calls, so state
     * that arrives after the view is destroyed is dropped.
     */
    private var recyclerView: RecyclerView? = null

    private var progressIndicator: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        val card = componentInfo.isCard
        val palette = ColorStyler.paletteProvider(requireContext()).paletteByType(componentInfo.paletteType)
        progressIndicator = view.findViewById(R.id.progress_indicator)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            val divider = resources.getDimensionPixelSize(R.dimen.base_padding)
            // With base_padding at 16px, card mode gives 16px vertical and 16px horizontal
            // padding. Non-card mode gives 0 vertical padding and keeps 16px horizontal padding.
            val margin = if (card) resources.getDimensionPixelSize(R.dimen.base_padding) else 0
            this.addItemDecoration(
                CardAwareItemDecorator(
                    card, divider, verticalPadding = margin, horizontalPadding = divider, separatorColor = palette.separator,
                    separatorHeight = view.context.resources.getDimensionPixelSize(R.dimen.divider_line_height)
                )
            )

            // Cards use the palette's card background and plain rows use the normal background.
            adapter = Adapter(card, if (card) palette.backgroundCard else palette.background)
        }
    }

    override fun onDestroyView() {
        recyclerView = null
        progressIndicator = null
        super.onDestroyView()
    }

    override fun onDataLoaded(data: RentSelectServiceViewState) {
        // The indicator and the list always get opposite visibilities, so only one of them shows.
        progressIndicator?.visibility = if (data.isLoading) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (data.isLoading) View.GONE else View.VISIBLE
        (recyclerView?.adapter as? Adapter)?.items = data.items
    }

    override fun finishWithResult(success: Boolean) {
        val resultCode = if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED
        // The result has to be set before onBackPressed, because the default back handling
        // finishes the activity and returns whatever result is set at that moment.
        requireActivity().run {
            setResult(resultCode)
            onBackPressed()
        }
    }

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper) =
        context.getString(R.string.service)

    override fun getCanvasLayoutId(variant: String) = R.layout.component_rent_select_property_service

    override fun getComponentName() = "rental_choose_service"

    @Suppress("NewApi")
    companion object {
        fun newInstance(screenName: String) = RentSelectServiceFragment().apply {
            arguments = DesignFragment.getArgBundle(screenName)
        }
    }

    inner class Adapter(private val isCard: Boolean, @ColorInt private val backgroundTint: Int)
        : RecyclerView.Adapter<SimpleRecyclerViewHolder>(), CardAwareProvider {

        var items: List<RentSelectServiceViewState.Item> = listOf()
            set(value) {
                // The diff runs while field still holds the old list, so items inside the callback
                // means the old rows. Assigning field first would diff the new list against itself
                // and dispatch no changes.
                val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {

                    override fun getOldListSize() = items.size

                    override fun getNewListSize() = value.size

                    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                        items[oldItemPosition].id == value[newItemPosition].id

                    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                        items[oldItemPosition] == value[newItemPosition]
                })

                field = value
                // Dispatching after the assignment means the rebinds it triggers read the new list
                // in onBindViewHolder.
                result.dispatchUpdatesTo(this)
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ServiceViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.component_rent_select_service_list_item_canvas, parent, false),
                this
            )

        override fun getItemCount() = items.size

        override fun isCard(position: Int) = isCard

        override fun backgroundTintColor(): Int = backgroundTint

        /**
         * With 3 items, position 0 gets ONLY_TOP, 1 gets NO_CORNERS and 2 gets ONLY_BOTTOM. A
         * single item gets ALL_CORNERS.
         */
        override fun getCornersByPosition(position: Int): CardAwareProvider.Corners = when {
            items.size <= 1 -> CardAwareProvider.Corners.ALL_CORNERS
            position == 0 -> CardAwareProvider.Corners.ONLY_TOP
            position == items.size - 1 -> CardAwareProvider.Corners.ONLY_BOTTOM
            else -> CardAwareProvider.Corners.NO_CORNERS
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) =
            holder.applyData(position, items[position])
    }

    inner class ServiceViewHolder(
        view: View, override val cardAwareProvider: CardAwareProvider
    ): SimpleRecyclerViewHolder(view), CardAwareObserver {

        /**
         * The listener is attached once per holder and reads the tag only at click time, so a
         * recycled row sends the id of the item it currently shows.
         */
        init {
            itemView.setOnClickListener {
                presenter.selectService(it.tag as String)
            }
        }

        /**
         * Data that is not a RentSelectServiceViewState.Item is ignored and leaves the row as it
         * was. The id goes into the tag so the click listener can read it.
         */
        override fun applyData(position: Int, inData: Any?) {
            (inData as? RentSelectServiceViewState.Item)?.let { data ->
                super.applyData(position, data)
                (itemView as TextView).apply {
                    tag = data.id
                    text = data.title
                }
            }
        }
    }
}
