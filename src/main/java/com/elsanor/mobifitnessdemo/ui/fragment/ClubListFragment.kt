/*
 * Shows grouped clubs in a RecyclerView whose adapter reads counts, titles and items through
 * lambdas over the mutable model field. Because the lambdas look up model on each call, setData
 * only has to swap the field and notify the adapter. Header, item and footer layouts are picked
 * from the component variant and palette. Clicks resolve the club from the current model and
 * report it to the host activity when that activity implements Callback.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubListViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.utils.distanceFormat
import com.elsanor.mobifitnessdemo.ui.widgets.LastItemSpaceDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.ClubsRecyclerAdapter

class ClubListFragment : DesignFragment() {

    interface Callback {
        /**
         * clubName defaults to an empty string, so a caller may pass only the id.
         */
        fun onClubSelected(clubId: Long, clubName: String = "")
    }

    /**
     * This is null when the host does not implement Callback or after onDetach. Clicks are then
     * silently dropped.
     */
    private var callback: Callback? = null
    private lateinit var clubListRecyclerView: RecyclerView
    /**
     * It is replaced whole by setData, never mutated here.
     */
    private var model = ClubListViewModel()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Using as? means a host without Callback leaves callback null instead of throwing
        // ClassCastException.
        callback = context as? Callback
    }

    override fun onDetach() {
        // The reference is cleared before super so the detached activity is not held.
        callback = null
        super.onDetach()
    }

    override fun getCanvasLayoutId(variant: String) = R.layout.component_club_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clubListRecyclerView = view.findViewById(R.id.clubListRecyclerView)
        clubListRecyclerView.addItemDecoration(
            LastItemSpaceDecorator(space = resources.getDimensionPixelOffset(R.dimen.base_padding))
        )
        // Lambdas are passed instead of a list so the adapter always reads the latest model after
        // setData.
        clubListRecyclerView.adapter = ClubsRecyclerAdapter(
            this,
            layoutIds = getListItemsLayoutIds(componentInfo.variant, paletteName),
            { model.groups.size },
            { groupPosition: Int -> model.groups[groupPosition].items.size },
            { groupPosition: Int -> model.groups[groupPosition].title },
            ::getItemData,
            ::getDefaultClubLabelText,
            ::onItemClicked,
            { distance: Number -> resources.distanceFormat(distance) }
        )
    }

    /**
     * Returns the layouts in header, item, footer order. For example, main2 with canvas reuses the
     * main1 canvas header with main2's item and footer. Any unknown variant or palette falls back
     * to the main1 canvas set.
     */
    private fun getListItemsLayoutIds(variant: String, palette: String): Triple<Int, Int, Int> {
        val canvasFooterLayoutId = R.layout.component_club_list_1_footer_canvas
        val canvasItemLayoutId = R.layout.component_club_list_1_item_canvas
        val canvasHeaderLayoutId = R.layout.component_club_list_1_header_canvas

        return when {
            (variant == VARIANT_MAIN1 && palette == "canvas") ->
                Triple(canvasHeaderLayoutId, canvasItemLayoutId, canvasFooterLayoutId)

            (variant == VARIANT_MAIN1 && palette == "cards") ->
                Triple(
                    R.layout.component_club_list_1_header_cards,
                    R.layout.component_club_list_1_item_cards,
                    R.layout.component_club_list_1_footer_cards
                )

            (variant == VARIANT_MAIN2 && palette == "canvas") ->
                Triple(
                    canvasHeaderLayoutId,
                    R.layout.component_club_list_2_item_canvas,
                    R.layout.component_club_list_2_footer
                )

            (variant == VARIANT_MAIN2 && palette == "cards") ->
                Triple(
                    R.layout.component_club_list_2_header_cards,
                    R.layout.component_club_list_2_item_cards,
                    R.layout.component_club_list_2_footer
                )

            else -> Triple(canvasHeaderLayoutId, canvasItemLayoutId, canvasFooterLayoutId)
        }
    }

    private fun getItemData(groupPosition: Int, itemPosition: Int): ClubListViewModel.Item {
        return model.groups[groupPosition].items[itemPosition]
    }

    private fun getDefaultClubLabelText(groupPosition: Int, itemPosition: Int): String {
        // Both positions are ignored, so every item gets the same label.
        return spellingResHelper.getString(R.string.my_club)
    }

    private fun onItemClicked(groupPosition: Int, itemPosition: Int) {
        // Positions index the current model, so they must come from the adapter bound to that same
        // model.
        val item = model.groups[groupPosition].items[itemPosition]
        callback?.onClubSelected(item.id, item.title)
    }

    fun setData(model: ClubListViewModel) {
        // This must be called after onViewCreated, or reading the lateinit clubListRecyclerView
        // throws. The notification is a full rebind with no item animations.
        this.model = model
        clubListRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun getComponentName(): String {
        return "clubs_list"
    }

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String {
        return spellingHelper.getString(R.string.clubs_on_list)
    }
    companion object {
        const val VARIANT_MAIN1 = "main1"
        const val VARIANT_MAIN2 = "main2"

        private const val PARAM_ACTION = "action"

        private const val ACTION_SELECT = "selectClub"
        private const val ACTION_SET_DEFAULT = "setDefaultClub"

        fun newInstance(screen: String, bundle: Bundle? = null) = ClubListFragment().apply {
            // The extra bundle is merged after the screen arguments, so its keys win.
            arguments = DesignFragment.getArgBundle(screen).apply { bundle?.let { putAll(it) } }
        }

        /**
         * Writes the select action into the given bundle, or into a new one, and returns that same
         * object; a passed bundle is changed in place.
         */
        fun withActionSelect(bundle: Bundle? = null) = (bundle ?: Bundle()).apply {
            putString(PARAM_ACTION, ACTION_SELECT)
        }

        /**
         * Works like withActionSelect, but stores the set-default action under the same key.
         * Calling both on one bundle keeps only the later value.
         */
        fun withActionSetDefault(bundle: Bundle? = null) = (bundle ?: Bundle()).apply {
            putString(PARAM_ACTION, ACTION_SET_DEFAULT)
        }
    }
}
