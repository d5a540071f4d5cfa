/*
 * Shows a list of services the user can select for a course filter and forwards each tap to the
 * presenter. The presenter pushes a CourseFilterServiceViewState into onDataLoaded, which passes
 * it to ViewBinding. ViewBinding turns it into a flat list of Item rows, and the Adapter diffs
 * that list against the rows already on screen. Each view holder reports a click as an adapter
 * position, which the Adapter turns into an item id for presenter.onItemToggled. Card-style
 * corners and background come from CardAwareProvider, which the Adapter implements and the holders
 * observe.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.CoursesFilter
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseFilterServicePresenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseFilterServiceView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseFilterServiceViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.decorator.CardAwareItemDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

/**
 * Экран шаблона "Фильтр Выбор услуги"
 */
class CourseFilterServiceFragment :
  DesignMvpFragment<CourseFilterServiceView, CourseFilterServicePresenter>(),
  CourseFilterServiceView {

  /**
   * Lives only between onViewCreated and onDestroyView, so it never holds on to views of a
   * destroyed layout.
   */
  private var viewBinding: ViewBinding? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewBinding = ViewBinding(view)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    viewBinding = null
  }

  override fun onDataLoaded(data: CourseFilterServiceViewState) {
    // If state arrives while no view exists, it is dropped rather than stored.
    viewBinding?.applyState(data)
  }

  override fun getCanvasLayoutId(variant: String) =
    R.layout.component_course_filter_service_select_property

  override fun getComponentName() = COMPONENT_NAME

  inner class ViewBinding(val root: View) {

    private val recyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)
    /**
     * This property and the next one read componentInfo and requireContext, so ViewBinding can
     * only be built while the fragment is attached.
     */
    private val isCard = componentInfo.isCard
    private val palette: ColorPalette = ColorStyler.paletteProvider(requireContext())
      .paletteByType(componentInfo.paletteType)

    init {
      val padding = recyclerView.resources.getDimensionPixelSize(R.dimen.base_padding)
      val stroke = root.context.resources.getDimensionPixelSize(R.dimen.divider_line_height)
      recyclerView.addItemDecoration(
        CardAwareItemDecorator(
        isCard, padding = padding, separatorColor = palette.separator,
        separatorHeight = stroke
      )
      )
       // The tint passed here is what backgroundTintColor later hands to every card-aware holder.
       recyclerView.adapter = Adapter(
        root.context,
        isCard,
        if (isCard) palette.backgroundCard else palette.background
      )
    }

    fun applyState(state: CourseFilterServiceViewState) {
      // Makes the list visible when state is applied.
      recyclerView.isVisible = true
      (recyclerView.adapter as Adapter).updateState(state)
    }
  }

  inner class Adapter(
    context: Context,
    private val isCard: Boolean,
    private val backgroundTint: Int,
    private val isCheckAction: Boolean = true
  ) : RecyclerView.Adapter<SimpleRecyclerViewHolder>(), CardAwareProvider {

    val headerTitle = context.getString(R.string.course_filter_all_items)
    var items = emptyList<Item>()

    fun updateState(state: CourseFilterServiceViewState) {
      // With isCheckAction, the list is an "all items" header with an empty id followed by every
      // service; otherwise it is only the selected resources, each marked as selected.
      val newStates = buildList {
        // The header is skipped when there are no services, so an empty state gives an empty list
        // rather than a lone header.
        if (isCheckAction && state.services.isNotEmpty()) {
          add(Item("", headerTitle, state.isAllSelected))
        }
        addAll(if (isCheckAction) state.services.map {
          // isAllSelected ticks every row, whatever selectedItems contains.
          Item(it.id, it.title, state.isAllSelected || it.id in state.selectedItems)
        } else state.selectedResources.map { it: CoursesFilter.Service ->
          Item(it.id, it.title, true)
        }
        )
      }

      DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getOldListSize() = items.size
        override fun getNewListSize() = newStates.size
        // Rows match by id, and Item is a data class, so a change in title or selected counts as
        // changed content and is rebound.
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
          items[oldItemPosition].id == newStates[newItemPosition].id

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
          items[oldItemPosition] == newStates[newItemPosition]
      }
      ).let {
        // items is replaced before dispatching, so rebinds triggered by the diff read the new
        // list.
        items = newStates
        it.dispatchUpdatesTo(this)
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder =
      CourseFilterTrainerViewHolder(
        LayoutInflater.from(parent.context).inflate(
        R.layout.component_course_select_filter_service_list_item_canvas,
        parent,
        false
      ), this, onItemClicked = { pos: Int -> presenter.onItemToggled(items[pos].id) },
        isCheckAction = isCheckAction,
        showClear = !isCheckAction
      )

    override fun getItemCount() = items.size
    override fun isCard(position: Int) = isCard

    override fun backgroundTintColor() = backgroundTint

    /**
     * The header (position 0) is drawn as a separate card. For example, with 4 items, 0 gets all
     * corners, 1 gets top, 3 gets bottom and 2 gets none. With one item or fewer, every row gets
     * all corners.
     */
    override fun getCornersByPosition(position: Int) = when {
      items.size <= 1 || position == 0 -> CardAwareProvider.Corners.ALL_CORNERS
      position == 1 -> CardAwareProvider.Corners.ONLY_TOP
      position == items.lastIndex -> CardAwareProvider.Corners.ONLY_BOTTOM
      else -> CardAwareProvider.Corners.NO_CORNERS
    }

    override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) =
      holder.applyData(position, items[position])
  }


  inner class CourseFilterTrainerViewHolder(
    view: View,
    override val cardAwareProvider: CardAwareProvider,
    private val onItemClicked: (Int) -> Unit,
    isCheckAction: Boolean = true,
    showClear: Boolean = false
  ) : SimpleRecyclerViewHolder(view), CardAwareObserver {

    val title = view.findViewById<TextView>(R.id.text)
    val checkbox = view.findViewById<AppIconCheckableView>(R.id.checkbox)
    val clearAction = view.findViewById<View>(R.id.action_clear)

    init {
      if (isCheckAction) {
        // The whole row is clickable only in check mode. The clear action and the checkbox always
        // call back, but each is shown only in its own mode.
        view.setOnClickListener { onItemClicked(adapterPosition) }
      }
      clearAction.isVisible = showClear
      clearAction.setOnClickListener { onItemClicked(adapterPosition) }
      checkbox.isVisible = isCheckAction
      checkbox.setOnClickListener { onItemClicked(adapterPosition) }
    }

    override fun applyData(position: Int, data: Any?) {
      // Data that is not an Item is ignored, leaving the holder as it was.
      val item = data as? Item ?: return
      super.applyData(position, item)
      // An id of "0" shows a fixed not-specified label in place of the item's own title.
      title.text = if (item.id == "0") spellingResHelper
        .getString(R.string.course_filter_service_not_specified) else item.title
      checkbox.isChecked = item.selected
    }
  }

  data class Item(
    val id: String, val title: String, val selected: Boolean
  )

  companion object {

    private const val COMPONENT_NAME = "courses_filter_choose_services"

    /**
     * Builds the fragment with the argument bundle DesignFragment makes from the screen name.
     */
    fun newInstance(screenName: String) =
      CourseFilterServiceFragment().apply { arguments = DesignFragment.getArgBundle(screenName) }
  }
}
