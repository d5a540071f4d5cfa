/*
 * Lays out one details row. When there are left services, it adds a header, one row per left
 * service and a footer. Row count and view type follow from position alone: 0 is the body, 1 the
 * header, the last row the footer, and the rows in between are items whose list index is their
 * position minus 2. Model data is read through dataProvider on each access. The body's holder also
 * gets the palette's positive and warning colours, the date pattern and the action handlers.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ServiceDetailsViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.service_details.ServiceDetailsViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.service_details.ServiceLeftViewHolder

/**
 * A purchased service: its details block, then, when it includes services, a header, one row per
 * included service with what is left of it, and a footer. Empty until the data is ready.
 */
class ProfileServiceDetailsAdapter(
    private val designPaletteProvider: ColorStyler.PaletteProvider,
    private val layoutIds: LayoutIds,
    private val isDataReady: () -> Boolean,
    private val dataProvider: () -> ServiceDetailsViewModel,
    private val prolongHandler: () -> Unit,
    private val freezesShowHandler: () -> Unit,
    private val freezeHandler: () -> Unit,
    private val defreezeHandler: () -> Unit,
    private val activateHandler: () -> Unit,
    private val guestVisitsClickHandler: () -> Unit,
    private val leftServiceClickHandler: (Int) -> Unit,
    private val datePattern: String
) : BaseDesignRecyclerAdapter(paletteProvider = designPaletteProvider) {

    data class LayoutIds(
        @LayoutRes val bodyLayoutResId: Int,
        @LayoutRes val leftServicesHeaderResId: Int,
        @LayoutRes val leftServicesItemsLayoutResId: Int,
        @LayoutRes val leftServicesFooterResId: Int
    )

    /**
     * A getter, so every access asks dataProvider again and the count and item lookups follow the
     * current model.
     */
    private val leftServices: List<ServiceDetailsViewModel.SingleServicePreview>
        get() = dataProvider().leftServices

    /**
     * Before the data is ready the list is empty. With no left services only the body shows.
     * Otherwise the list has body, header, items and footer: 4 services give 7 rows.
     */
    override fun getItemCount(): Int = when {
        !isDataReady() -> 0
        leftServices.isEmpty() -> 1
        else -> leftServices.size + 3
    }

    /**
     * Branch order matters for the single-row case: itemCount - 1 is then 0, and the body branch
     * wins. Position 1 exists only when there is at least one left service, so the header and
     * footer never collide.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> TYPE_BODY
        1 -> TYPE_LEFT_HEADER
        itemCount - 1 -> TYPE_LEFT_FOOTER
        else -> TYPE_LEFT_ITEM
    }

    /**
     * Any view type other than body, header and item gets the footer layout.
     */
    override fun getLayoutId(viewType: Int): Int = when (viewType) {
        TYPE_BODY -> layoutIds.bodyLayoutResId
        TYPE_LEFT_HEADER -> layoutIds.leftServicesHeaderResId
        TYPE_LEFT_ITEM -> layoutIds.leftServicesItemsLayoutResId
        else -> layoutIds.leftServicesFooterResId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
        val view = createDesignView(parent, viewType)
        return when (viewType) {
            // The two palette colours are read once, here, and passed to the holder as values.
            TYPE_BODY -> ServiceDetailsViewHolder(
                view,
                dataProvider,
                designPaletteProvider.palette.positive,
                designPaletteProvider.palette.warning,
                datePattern,
                prolongHandler,
                freezesShowHandler,
                freezeHandler,
                defreezeHandler,
                activateHandler,
                guestVisitsClickHandler
            )
            // The lookup indexes leftServices afresh on each call and expects the item index made
            // in onBindViewHolder, not the adapter position.
            TYPE_LEFT_ITEM -> ServiceLeftViewHolder(view, { index -> leftServices[index] }, leftServiceClickHandler)
            else -> SimpleRecyclerViewHolder(view)
        }
    }

    override fun onBindViewHolder(viewHolder: SimpleRecyclerViewHolder, position: Int) {
        // Item rows are shifted past the body and header: position 2 binds left service 0, and
        // position 5 binds service 3. The body, header and footer get their raw position.
        val index = if (getItemViewType(position) == TYPE_LEFT_ITEM) position - 2 else position
        viewHolder.applyPosition(index)
    }

    private companion object {
        const val TYPE_BODY = 0
        const val TYPE_LEFT_HEADER = 1
        const val TYPE_LEFT_ITEM = 2
        const val TYPE_LEFT_FOOTER = 3
    }
}
