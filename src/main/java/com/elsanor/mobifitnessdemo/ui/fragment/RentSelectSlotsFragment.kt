/*
 * Shows a day's rentable time slots under a week strip and lets the user toggle them. A summary
 * bar can reset the selection, open a bottom sheet listing the selected intervals, or commit. The
 * presenter pushes RentSelectSlotsViewState through onDataLoaded into ViewBinding.applyState,
 * which diffs the slot rows in Adapter and, while the sheet is open, the interval rows in
 * SlotGroupAdapter. Row clicks, interval clears and summary buttons all call back into the
 * presenter rather than changing state locally. ViewBinding exists only between onViewCreated and
 * onDestroyView, and its dialog and detailsAdapter exist only while the sheet is showing.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.RentTemplate
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.presenter.RentSelectSlotsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.RentSelectSlotsView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentSelectSlotsViewState
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentSelectSlotsViewState.Item
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.AppWeekView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider.Corners
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.applyCardMargins
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.wrapInCard
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.decorator.CardAwareItemDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.TimeUtils

import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.Interval

class RentSelectSlotsFragment :
    DesignMvpFragment<RentSelectSlotsView, RentSelectSlotsPresenter>(), RentSelectSlotsView {
  companion object {
    /**
     * Builds the fragment with the argument bundle that DesignFragment.getArgBundle produces for
     * the given screen name.
     */
    fun newInstance(screenName: String): RentSelectSlotsFragment {
      return RentSelectSlotsFragment().apply {
        this.arguments = DesignFragment.getArgBundle(screenName)
      }
    }
  }

  override fun getComponentName(): String = "rental_choose_resource"

  /**
   * Holds the view references for the current view lifetime; null before onViewCreated and after
   * onDestroyView, so presenter callbacks arriving then are silently dropped through the safe
   * calls below.
   */
  private var viewBinding: ViewBinding? = null

  override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_rent_select_property_slots
    }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewBinding = ViewBinding(view)
  }

  override fun onDestroyView() {
    // Cleared before super so no view references outlive the fragment's view.
    viewBinding = null
    super.onDestroyView()
  }

  override fun onDataLoaded(data: RentSelectSlotsViewState) {
    viewBinding?.applyState(data)
  }

  override fun showSlotDetailsDialog(state: RentSelectSlotsViewState) {
    viewBinding?.showDetailsDialog(state)
  }

  override fun finishWithResult(success: Boolean) {
    // Does nothing if the fragment is no longer attached to an activity.
    val activity = activity ?: return
    activity.setResult(if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED)
    activity.finish()
  }

  /**
   * Looks up all views once, wires listeners and list decoration in init, then turns each view
   * state into visibility and adapter updates; also owns the optional details bottom sheet.
   */
  inner class ViewBinding(val root: View) {
    val weekView: AppWeekView = root.findViewById(R.id.week_view)
    private val progressIndicator: View = root.findViewById(R.id.progress_indicator)

    private val emptyView: View = root.findViewById(R.id.empty_state)

    private val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)

    private val commitButton: View = root.findViewById(R.id.action_commit)
    private val summaryFrame: View = root.findViewById(R.id.summary_frame)
    private val summaryTitle: TextView = root.findViewById(R.id.summary_title)
    private val resetButton: View = root.findViewById(R.id.summary_action_reset)
    private val detailsButton: View = root.findViewById(R.id.summary_action_details)

    private val isCard = componentInfo.isCard
    private val palette: ColorPalette

    /**
     * Non-null only while the details sheet is open; the dismiss listener resets it and
     * detailsAdapter together.
     */
    private var dialog: BottomSheetDialog? = null
    private var detailsAdapter: SlotGroupAdapter? = null

    init {
      palette = ColorStyler.paletteProvider(requireContext()).paletteByType(componentInfo.paletteType)
      commitButton.setOnClickListener { presenter.commit() }
      resetButton.setOnClickListener { presenter.clearAll() }
      detailsButton.setOnClickListener { presenter.onShowDetailsClicked() }
      // The week strip is limited to 50 weeks and starts on today at midnight; day changes are
      // passed to CurrentDayChangedListener.
      weekView.setVisibleWeeksCount(50)
      weekView.setCurrentDayChangedListener(CurrentDayChangedListener(this@RentSelectSlotsFragment, this))
      val today = DateTime.now().withTimeAtStartOfDay()
      weekView.setCurrentDay(today)
      emptyView.findViewById<TextView>(R.id.empty_state_message).text = root.context.getString(R.string.rent_select_slots_empty_state)

      // In card mode the empty state gets the same margins and fully rounded card background as
      // the list rows.
      if (isCard) {
                val margins = root.context.resources.getDimensionPixelSize(R.dimen.base_padding)
                emptyView.applyCardMargins(margins)
                emptyView.wrapInCard(CardAwareProvider.Corners.ALL_CORNERS, palette.backgroundCard)
      }

      val parentPadding = root.context.resources.getDimensionPixelSize(R.dimen.base_padding)
      val dividerHeightPx = root.context.resources.getDimensionPixelSize(R.dimen.divider_line_height)
      recyclerView.addItemDecoration(CardAwareItemDecorator(isCard, parentPadding, separatorColor = palette.separator, separatorHeight = dividerHeightPx))
      // The row tint is the card background in card mode and the plain background otherwise,
      // matching the decorator's mode.
      recyclerView.adapter = Adapter(isCard, if (isCard) palette.backgroundCard else palette.background)

      root.findViewById<View>(R.id.rent_select_slots_summary_shadow)
        .backgroundTintList = ColorStateList.valueOf(palette.background)
    }

    fun applyState(state: RentSelectSlotsViewState) {
      progressIndicator.isVisible = state.isLoading
      summaryFrame.isVisible = state.summaryAvailable
      // minLength is in minutes and converted to milliseconds for the plural formatter, e.g. 90
      // becomes 5,400,000 ms; 0 leaves the title empty.
      summaryTitle.text = if (state.minLength != 0) root.context.getString(
        R.string.rent_select_slots_min_duration_template,
        TimeUtils.getDurationPlurals(root.context, Duration.standardMinutes(state.minLength.toLong()).millis)
      )
      else ""
      // Reset, details and commit are only usable once at least one slot is selected.
      resetButton.isVisible = state.selectedItems.isNotEmpty()
      detailsButton.isVisible = state.selectedItems.isNotEmpty()
      commitButton.isEnabled = state.selectedItems.isNotEmpty()
      // The empty state is hidden while loading so it doesn't flash before slots arrive.
      emptyView.isVisible = state.slots.isEmpty() && !state.isLoading
      recyclerView.isVisible = true
      (recyclerView.adapter as? Adapter)?.updateItems(state)
      // When the selection becomes empty with the sheet open, the sheet is dismissed, and its
      // dismiss listener clears detailsAdapter; otherwise the sheet's list, if any, is refreshed
      // with the same state.
      if (dialog != null && state.selectedItems.isEmpty()) {
        dialog?.dismiss()
      } else detailsAdapter?.updateItems(state)
    }

    fun showDetailsDialog(state: RentSelectSlotsViewState) {
      // A new dialog and adapter are created on every call, replacing the stored references.
      val dialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
      this.dialog = dialog
      // Inflating against root without attaching gives contentView layout params, which the height
      // assignment below relies on.
      val contentView =
        layoutInflater.inflate(R.layout.component_rent_dialog_selection_details_canvas, root as ViewGroup, false)
      contentView.wrapInCard(CardAwareProvider.Corners.ONLY_TOP, palette.backgroundCard)
      contentView.findViewById<View>(R.id.dialog_action_close).setOnClickListener {
        dialog.dismiss()
      }
      val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)
      val parentPadding = recyclerView.resources.getDimensionPixelSize(R.dimen.base_padding)
      val dividerHeightPx = root.resources.getDimensionPixelSize(R.dimen.divider_line_height)
      recyclerView.addItemDecoration(
        CardAwareItemDecorator(isCard, parentPadding, separatorHeight = dividerHeightPx, separatorColor = palette.separator)
      )
      // Kept as a field so applyState can push later states into the open sheet.
      detailsAdapter = SlotGroupAdapter(isCard, if (isCard) palette.backgroundCard else palette.background)
      detailsAdapter?.updateItems(state)
      recyclerView.adapter = detailsAdapter
      recyclerView.withPalette()

      val displayMetrics = DisplayMetrics()
      requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

      // One row per selected item plus one, capped at half the screen height
      val maxHeight = displayMetrics.heightPixels
      // The row height is read from this dimension resource. Example: 100 px rows, 3 selected
      // items and 16 px padding in card mode give 100 * 4 + 32 = 432 px, kept as is unless the
      // screen is under 864 px tall.
      val groupItemHeight = contentView.context.resources.getDimensionPixelSize(R.dimen.drawer_right_screen_margin)
      val recyclerViewPadding = if (isCard) 2 * resources.getDimensionPixelSize(R.dimen.base_padding) else 0
      val calculatedHeight = groupItemHeight * (state.selectedItems.size + 1) + recyclerViewPadding
      val minHeight = calculatedHeight.coerceAtMost(maxHeight / 2)
      contentView.layoutParams = contentView.layoutParams.apply {
        height = minHeight
      }
      dialog.setContentView(contentView)

      // Dropping both references here lets applyState know the sheet is gone, whether it was
      // closed by the button, a swipe or the empty-selection dismiss.
      dialog.setOnDismissListener {
        this@ViewBinding.dialog = null
        this@ViewBinding.detailsAdapter = null
      }

      dialog.show()
    }
  }

  /**
   * Lists the slots of the current day as checkable rows and reports card shape per position to
   * the card-aware decoration.
   */
  inner class Adapter(private val isCard: Boolean, @ColorInt private val backgroundTint: Int) :
    RecyclerView.Adapter<SimpleRecyclerViewHolder>(), CardAwareProvider {
    /**
     * Read lazily by each holder through a lambda, so a format arriving in a later state applies
     * to rows bound after it.
     */
    var moneyFormat: MoneyFormat? = null
    var items = emptyList<Item>()

    fun updateItems(state: RentSelectSlotsViewState) {
      val slots = state.slots
      val selectedItems = state.selectedItems
      this.moneyFormat = state.moneyFormat
      // Each slot becomes a row keyed by its start millis, titled with start and end times, e.g.
      // 10:00 with length 60 gives "10:00 – 11:00"; a row is selected when any selected item has
      // the same start millis.
      val items = slots
        .map {
          val from = it.dateTime.toString("HH:mm")
          val to = it.dateTime.plusMinutes(it.length).toString("HH:mm")
          Item(
            it.dateTime.millis, "$from \u2013 $to", it.price,
            selectedItems.any { selected -> selected.dateTime.millis == it.dateTime.millis }
          )
        }
      // The diff is computed before the list is swapped, while the adapter still holds the old
      // rows; items is assigned before dispatch so binds triggered by the dispatch read the new
      // list.
      val diffResult = DiffUtil.calculateDiff(SlotItemsCallback(this, items))
      this.items = items
      diffResult.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotViewHolder {
      val layoutInflater = LayoutInflater.from(parent.context)
      val view = layoutInflater.inflate(R.layout.component_rent_select_slots_list_item_canvas, parent, false)
      return SlotViewHolder(view, this) { moneyFormat }
    }

    override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
      holder.applyData(position, items[position])
    }

    override fun getItemCount(): Int {
      return items.size
    }

    override fun isCard(position: Int): Boolean {
      return isCard
    }

    override fun backgroundTintColor(): Int {
      return backgroundTint
    }

    /**
     * With three rows, position 0 gets top corners, 1 none and 2 bottom; a single row gets all
     * four.
     */
    override fun getCornersByPosition(position: Int): Corners {
      return when {
        this@Adapter.itemCount <= 1 -> Corners.ALL_CORNERS
        position == 0 -> Corners.ONLY_TOP
        position == items.lastIndex -> Corners.ONLY_BOTTOM
        else -> Corners.NO_CORNERS
      }
    }
  }

  /**
   * Binds one slot row; both the row and its checkbox forward the bound position to the presenter,
   * which decides the new selection.
   */
  inner class SlotViewHolder(
    view: View,
    override val cardAwareProvider: CardAwareProvider,
    private val moneyFormatProvider: () -> MoneyFormat?,
  ) : SimpleRecyclerViewHolder(view), CardAwareObserver {
    private val title: TextView = view.findViewById(R.id.title)
    private val price: TextView = view.findViewById(R.id.price_value)
    private val checkBox: AppIconCheckableView = view.findViewById(R.id.checkbox)

    init {
      view.setOnClickListener {
        presenter.onSlotClicked(dataPosition)
      }
      checkBox.setOnClickListener {
        presenter.onSlotClicked(dataPosition)
      }
    }

    override fun applyData(position: Int, data: Any?) {
      if (data !is Item) return
      super.applyData(position, data)
      title.text = data.title
      // A zero price or a missing money format both produce an empty price text.
      val priceText = when (data.price) {
        0.0 -> ""
        else -> moneyFormatProvider()?.format(data.price) ?: ""
      }
      price.setTextOrHide(priceText)
      checkBox.isChecked = data.isSelected
    }
  }

  /**
   * Lists the selected intervals inside the details sheet, one row per interval, with the same
   * corner rules as Adapter.
   */
  inner class SlotGroupAdapter(private val isCard: Boolean, @ColorInt private val backgroundTint: Int) :
    RecyclerView.Adapter<SimpleRecyclerViewHolder>(), CardAwareProvider {
    var items = emptyList<RentTemplate.SlotGroup>()

    fun updateItems(state: RentSelectSlotsViewState) {
      // Each interval with its slots becomes a group of slot start times with two empty strings,
      // the summed slot price and the interval length in whole minutes, then the groups are
      // ordered by SlotGroupComparator.
      val items = state.intervals
        .toList().map { (interval, slots) ->
          RentTemplate.SlotGroup(
            slots.map { it.dateTime }, "", "",
            slots.sumOf { it.price }, interval.toDuration().standardMinutes.toInt()
          )
        }.sortedWith(SlotGroupComparator())

      // Same ordering as Adapter.updateItems: diff against the held list, swap, then dispatch.
      val diffResult = DiffUtil.calculateDiff(SlotGroupItemsCallback(this, items))
      this.items = items
      diffResult.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotGroupViewHolder {
      val layoutInflater = LayoutInflater.from(parent.context)
      val view = layoutInflater.inflate(R.layout.component_rent_select_slots_list_item_canvas, parent, false)
      return SlotGroupViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
      holder.applyData(position, items[position])
    }

    override fun getItemCount(): Int {
      return items.size
    }

    override fun isCard(position: Int): Boolean {
      return isCard
    }

    override fun backgroundTintColor(): Int {
      return backgroundTint
    }

    override fun getCornersByPosition(position: Int): Corners {
      return when {
        this@SlotGroupAdapter.itemCount <= 1 -> Corners.ALL_CORNERS
        position == 0 -> Corners.ONLY_TOP
        position == items.lastIndex -> Corners.ONLY_BOTTOM
        else -> Corners.NO_CORNERS
      }
    }
  }

  /**
   * Reuses the slot row layout but hides price and checkbox and shows a clear action for the whole
   * interval.
   */
  inner class SlotGroupViewHolder(
    view: View,
    override val cardAwareProvider: CardAwareProvider,
  ) : SimpleRecyclerViewHolder(view), CardAwareObserver {
    private val title: TextView = view.findViewById(R.id.title)
    private val price: TextView = view.findViewById(R.id.price_value)
    private val checkBox: AppIconCheckableView = view.findViewById(R.id.checkbox)
    private val actionClear: View = view.findViewById(R.id.action_clear)

    init {
      price.isVisible = false
      checkBox.isVisible = false
      actionClear.isVisible = true
      actionClear.setOnClickListener {
        // The interval is read from the view tag set in applyData, so the button clears whatever
        // group the holder is currently bound to.
        presenter.clearInterval(it.tag as Interval)
      }
    }

    override fun applyData(position: Int, data: Any?) {
      if (data !is RentTemplate.SlotGroup) return
      super.applyData(position, data)
      actionClear.tag = data.interval
      // The title combines the start date as dd.MM.yy, the start and end times, and the interval's
      // duration text.
      val start = data.interval.start.toString("dd.MM.yy")
      val from = TimeUtils.formatScheduleTime(data.interval.start)
      val to = TimeUtils.formatScheduleTime(data.interval.end)
      title.text = itemView.context.getString(
        R.string.rent_details_date_length_template, start, from, to, TimeUtils.toDurationString(itemView.context, data.interval.toDuration())
      )
    }
  }
}
