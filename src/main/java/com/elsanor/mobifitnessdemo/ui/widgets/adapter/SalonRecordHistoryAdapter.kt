/*
 * Each record row uses one root layout, and its holder inflates extra views from
 * itemDetailsLayoutId through serviceViewCreator, with the same palette. Items come from
 * itemProvider by position. A row's date and price text are worked out from the item at the
 * holder's current dataPosition. The cancel, book and reschedule listeners are optional and are
 * passed on as null when not given.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordHistoryViewModel
import com.elsanor.mobifitnessdemo.ui.utils.withPalette
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record.SalonRecordHistoryItemViewHolder

/**
 * Salon records, one card each, with a row per booked service and the actions the list allows:
 * cancel, book again, reschedule.
 */
class SalonRecordHistoryAdapter(
    isCards: Boolean,
    private val container: ColorStyler.PaletteProvider,
    @LayoutRes private val itemRootLayoutId: Int,
    @LayoutRes private val itemDetailsLayoutId: Int,
    private val itemsSizeProvider: () -> Int,
    private val itemProvider: (Int) -> SalonRecordHistoryViewModel.Item,
    private val serviceDateProvider: (SalonRecordHistoryViewModel.Item) -> String,
    private val servicePriceProvider: (SalonRecordHistoryViewModel.Item) -> String,
    private val serviceNameLabelProvider: (Int) -> String,
    private val cancelClickListener: ((Int) -> Unit)? = null,
    private val bookClickListener: ((Int) -> Unit)? = null,
    private val rescheduleClickListener: ((Int) -> Unit)? = null
) : BaseDesignRecyclerAdapter(isCards, container) {

    /**
     * Every view type uses the same root layout.
     */
    override fun getLayoutId(viewType: Int): Int = itemRootLayoutId

    /**
     * Asked on each call, so the count follows the provider without any cached size.
     */
    override fun getItemCount(): Int = itemsSizeProvider()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
        // lateinit lets the date and price lambdas below refer to the holder they are passed into.
        // Calling either one before the assignment completes throws
        // UninitializedPropertyAccessException, so the holder must not call them during its
        // construction.
        lateinit var holder: SalonRecordHistoryItemViewHolder
        // serviceViewCreator inflates a new service view on every call.
        holder = SalonRecordHistoryItemViewHolder(
            view = createDesignView(parent, viewType),
            serviceViewCreator = { createServiceView(parent) },
            onDeleteClick = cancelClickListener,
            onVisitAgainClick = bookClickListener,
            onRescheduleClick = rescheduleClickListener,
            dataProvider = itemProvider,
            staffLabelProvider = serviceNameLabelProvider,
            dateFormat = { serviceDateProvider(itemProvider(holder.dataPosition)) },
            moneyFormat = { servicePriceProvider(itemProvider(holder.dataPosition)) }
        )
        // Reading holder.dataPosition on each call lets a recycled holder format the item it shows
        // now, not the one it was created for.
        return holder
    }

    /**
     * attachToRoot is false, so adding the view is left to the holder. withPalette applies the
     * same palette as the record rows.
     */
    private fun createServiceView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(itemDetailsLayoutId, parent, false).withPalette(container)
}
