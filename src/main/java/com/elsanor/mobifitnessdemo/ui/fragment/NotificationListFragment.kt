/*
 * Shows a user's notifications as a list, with a count line, an empty-state view and a "read more"
 * button on news items that opens the matching news details screen. The fragment owns the current
 * list in `data`; the adapter and each view holder get no copy and instead call lambdas that read
 * `data` by position. Once the screen is ready the presenter is asked to load, and `onDataLoaded`
 * swaps `data` and refreshes the views. Taps travel back from the view holder through the adapter
 * into `onItemDetailsClicked`.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.UserNotificationModel
import com.elsanor.mobifitnessdemo.database.fieldtype.NotificationType
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.NotificationsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.NotificationsView
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignNewsDetails
import com.elsanor.mobifitnessdemo.ui.widgets.VerticalDividerDecoration
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.LinkifyUtils
import org.joda.time.DateTime

class NotificationListFragment : DesignMvpFragment<NotificationsView, NotificationsPresenter>(), NotificationsView {

    private lateinit var notificationsCountView: TextView
    private lateinit var notificationsEmptyView: View
    private lateinit var notificationsRecyclerView: RecyclerView

    /**
     * Starts empty, so the adapter shows zero rows until the first `onDataLoaded`; it is replaced
     * whole, never changed in place.
     */
    private var data: List<UserNotificationModel> = emptyList()

    override fun getComponentName() = "notifications_list"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        notificationsCountView = view.findViewById(R.id.notificationsCountView)
        notificationsEmptyView = view.findViewById(R.id.notificationsEmptyView)
        notificationsRecyclerView = view.findViewById(R.id.notificationsRecyclerView)

        notificationsRecyclerView.layoutManager = LinearLayoutManager(context)
        val datePattern = getString(R.string.date_only_short_format)
        // The lambdas read `data` when they are called, so reassigning `data` later is enough for
        // the adapter to see the new list after a notify.
        notificationsRecyclerView.adapter = Adapter(this, { data.size }, { data[it] },
                this::canReadMore, this::onItemDetailsClicked, datePattern)

        val itemDecoration = createItemDecoration()
        notificationsRecyclerView.addItemDecoration(itemDecoration)
    }

    private fun createItemDecoration() = run {
        // A one-dp divider in pixels; for example, density 2.0 gives 2 and density 1.5 gives 1
        // after truncation.
        val decorationHeight = (1 * resources.displayMetrics.density).toInt()
        // The Elvis operator binds tighter than `==`, so a non-null component `colorSet` overrides
        // the screen's design; only "canvas" indents the divider from the start edge.
        val offsetStart = if (componentInfo.colorSet ?: screenInfo.design == "canvas") {
            resources.getDimensionPixelSize(R.dimen.base_title_margin_left)
        } else {
            0
        }
        VerticalDividerDecoration(offsetStart, 0, decorationHeight, palette.separator)
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Loading waits for `onScreenReady`, not `onViewCreated`.
        presenter.loadData()
    }

    override fun onDataLoaded(items: List<UserNotificationModel>) {
        data = items
        // With zero items the empty view is shown while the count text still reads for zero.
        notificationsEmptyView.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
        // `data.size` is passed twice: once to pick the plural form and once as the format
        // argument.
        notificationsCountView.text = resources.getQuantityString(R.plurals.showing_number_recent_notifications,
                data.size, data.size)
        // A full refresh, because the whole list was swapped and no per-item changes are worked
        // out.
        notificationsRecyclerView.adapter?.notifyDataSetChanged()
    }

    private fun onItemDetailsClicked(position: Int) {
        // The check is repeated here because the click may come from a row whose item has since
        // changed or vanished.
        if (!canReadMore(position)) {
            return
        }
        // A stale or unbound position, such as -1 from `adapterPosition`, gives null here and the
        // click is ignored.
        val item = data.getOrNull(position) ?: return
        // Skipped when the fragment is not attached to an activity.
        activity?.let {
            startDesignNewsDetails(it, item.newsId.toString())
        }
    }

    // Only news notifications that reference an article have a details screen
    private fun canReadMore(position: Int) = data.getOrNull(position)?.let {
        it.type == NotificationType.NEWS && it.newsId != 0L
    } ?: false

    /**
     * Both design variants share one adapter; the `variant` argument is not used.
     */
    override fun getCardsLayoutId(variant: String) = R.layout.component_notification_list_cards
    override fun getCanvasLayoutId(variant: String) = R.layout.component_notification_list_canvas

    companion object {
        fun newInstance(screenName: String): NotificationListFragment = NotificationListFragment().apply {
            // The screen name travels in the arguments bundle, so it is still there when the
            // system recreates the fragment.
            arguments = DesignFragment.getArgBundle(screenName)
        }
    }

    /**
     * Holds no data of its own: the item count, the items, the read-more rule and the click
     * handling all come from the fragment through the constructor lambdas.
     */
    class Adapter(paletteProvider: ColorStyler.PaletteProvider,
                  private val dataCountProvider: () -> Int,
                  private val dataProvider: (Int) -> UserNotificationModel,
                  private val canReadMore: (Int) -> Boolean,
                  private val onItemDetailsClickedHandler: (Int) -> Unit,
                  private val datePattern: String)
        : BaseDesignRecyclerAdapter(false, paletteProvider) {

        override fun getItemCount() = dataCountProvider()

        override fun getLayoutId(viewType: Int) = R.layout.component_notification_list_item

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = createDesignView(parent, viewType)
            return NotificationViewHolder(view, dataItemProvider, onItemDetailsClickedHandler, canReadMore, datePattern)
        }

        /**
         * A property, so it is set at construction, before any `onCreateViewHolder` call that uses
         * it.
         */
        private val dataItemProvider: (Int) -> UserNotificationModel = { dataProvider(it) }
    }

    class NotificationViewHolder(view: View,
                                 private val dataProvider: (Int) -> UserNotificationModel,
                                 private val onItemDetailsClicked: (Int) -> Unit,
                                 private val canReadMore: (Int) -> Boolean,
                                 private val datePattern: String): SimpleRecyclerViewHolder(view) {
        private val notificationItemIconView: ImageView = view.findViewById(R.id.notificationItemIconView)
        private val notificationItemTitleView: TextView = view.findViewById(R.id.notificationItemTitleView)
        private val notificationItemDateView: TextView = view.findViewById(R.id.notificationItemDateView)
        private val notificationItemReadMoreButton: TextView = view.findViewById(R.id.notificationItemReadMoreButton)

        override fun applyPosition(position: Int) {
            val item = dataProvider(position)

            notificationItemTitleView.text = item.message
            LinkifyUtils.addLinks(notificationItemTitleView)
            // Formats the date with the Joda pattern from resources, in the default time zone.
            notificationItemDateView.text = DateTime(item.date).toString(datePattern)
            notificationItemIconView.setImageResource(item.getIcon())
            // Uses the same rule as the click handler, so the button only appears on rows that can
            // open details.
            notificationItemReadMoreButton.visibility = if (canReadMore(position)) View.VISIBLE else View.GONE
        }

        @DrawableRes
        private fun UserNotificationModel.getIcon() = when (type) {
            NotificationType.MESSAGE -> R.drawable.ic_info_outline_black_24dp
            NotificationType.NEWS -> R.drawable.ic_news_outline_black_24dp
            NotificationType.LOYALTY -> R.drawable.ic_sale_outline_black_24dp
            NotificationType.SCHEDULE -> R.drawable.ic_schedule_outline_black_24dp
            else -> 0
        }

        init {
            notificationItemReadMoreButton.setOnClickListener {
                // Reads the position at click time, not at bind time, so a recycled holder reports
                // the row it currently shows.
                onItemDetailsClicked(adapterPosition)
            }
        }
    }
}
