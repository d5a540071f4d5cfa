/*
 * Shows a club's workout-group filter as a RecyclerView list and forwards the user's choices to
 * TrainerFilterPresenter. When the screen is ready, the presenter is asked to load groups and
 * later pushes a TrainerFilterViewModel into onDataLoaded, which diffs it against the current
 * `data`, swaps it in and notifies the adapter. The adapter holds no list of its own: it reads the
 * size and items through lambdas over `data`. Item clicks toggle a group by id, the menu cancels,
 * applies or resets the filter, and closeScreen finishes the host activity.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.mvp.presenter.TrainerFilterPresenter
import com.elsanor.mobifitnessdemo.mvp.view.TrainerFilterView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.TrainerFilterViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.VerticalDividerDecoration
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.InstructorFilterViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import javax.inject.Inject

class InstructorsFilterFragment : DesignMvpFragment<TrainerFilterView, TrainerFilterPresenter>(), TrainerFilterView {

      private lateinit var instructorsFilterEmptyView: View
  private lateinit var instructorsFilterRecyclerView: RecyclerView
  private var data: TrainerFilterViewModel = TrainerFilterViewModel()

  // Uses the club id passed in the arguments, otherwise the currently selected club
  override fun getClubId(): Long {
    // The id is stored as a String (see withClubId), so a non-numeric value makes toLong throw
    // instead of falling back to clubPrefs.
    return arguments?.getString(ARG_CLUB_ID)?.toLong() ?: clubPrefs.id
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for this
    // fragment.
    setHasOptionsMenu(true)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.trainers_filter_menu, menu)
    val commitMenuItem = menu.findItem(R.id.menu_commit)
    // The commit item is forced visible after inflation, and the safe call tolerates a menu that
    // lacks it.
    commitMenuItem?.isVisible = true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      // let { true } runs the presenter call and then reports the event as consumed; the Up button
      // discards changes rather than applying them.
      android.R.id.home -> presenter.cancelChanges().let { true }
      R.id.menu_commit -> presenter.applyChanges().let { true }
      R.id.menu_reset -> presenter.resetFilter().let { true }
      else -> super.onOptionsItemSelected(item)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    instructorsFilterEmptyView = view.findViewById(R.id.instructorsFilterEmptyView)
    instructorsFilterRecyclerView = view.findViewById(R.id.instructorsFilterRecyclerView)
    instructorsFilterRecyclerView.layoutManager = LinearLayoutManager(context)
    // The lambdas read the `data` property at call time, so a model assigned later in onDataLoaded
    // is seen without a new adapter; rows get a subtitle only for variant main2.
    instructorsFilterRecyclerView.adapter = InstructorFilterAdapter(
            componentInfo.variant == VARIANT_MAIN2,
            { data.size },
            { data.getItem(it) },
            { onItemClicked(it) })
    // The canvas palette insets the divider by base_padding on both sides, while other palettes
    // draw it edge to edge.
    val itemDecoration = if (paletteName == "canvas")
      VerticalDividerDecoration(
              resources.getDimensionPixelSize(R.dimen.base_padding),
              resources.getDimensionPixelSize(R.dimen.base_padding),
              resources.getDimensionPixelSize(R.dimen.divider_line_height),
              palette.separator)
    else
      VerticalDividerDecoration(0, 0, resources.getDimensionPixelSize(R.dimen.divider_line_height), palette.separator)
    instructorsFilterRecyclerView.addItemDecoration(itemDecoration)
  }

  override fun onScreenReady() {
    super.onScreenReady()
    presenter.loadGroups(getString(R.string.trainer_filter_all_groups))
  }

  internal fun onItemClicked(position: Int) {
    // Skips negative positions such as RecyclerView.NO_POSITION (-1), which have no item to
    // toggle.
    if (position >= 0) {
      presenter.toggleWorkoutGroup(data.getItemId(position))
    }
  }

  override fun onDataLoaded(model: TrainerFilterViewModel) {
    val callback = object : DiffUtil.Callback() {
      override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Rows count as the same item when their ids match, and two null items also match.
        return data.getItem(oldItemPosition)?.id == model.getItem(newItemPosition)?.id
      }

      override fun getOldListSize(): Int {
        return data.size
      }

      override fun getNewListSize(): Int {
        return model.size
      }

      override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Contents are compared with the Item's equals.
        return data.getItem(oldItemPosition) == model.getItem(newItemPosition)
      }
    }
    // The diff must run while `data` still holds the old model; if the assignment came first, the
    // callback would compare the new model with itself and dispatch no updates.
    val result = DiffUtil.calculateDiff(callback)
    data = model
    (instructorsFilterRecyclerView.adapter ?: return).apply {
      result.dispatchUpdatesTo(this)
    }
  }

  override fun closeScreen() {
    activity?.finish()
  }

  inner class InstructorFilterAdapter(private val hasSubtitle: Boolean,
                                      private val sizeProvider: () -> Int,
                                      private val dataProvider: (position: Int) -> TrainerFilterViewModel.Item?,
                                      private val onItemCheckClicked: (Int) -> Unit)
    : BaseDesignRecyclerAdapter(false) {

    override fun getItemCount(): Int {
      return sizeProvider()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
      // Each holder gets the data provider and the click callback so it can look up its own item
      // by position.
      return InstructorFilterViewHolder(
              createDesignView(parent, viewType).withPalette(),
              hasSubtitle,
              dataProvider,
              onItemCheckClicked)
    }

    override fun getLayoutId(viewType: Int): Int {
      return R.layout.component_instructors_filter_item
    }
  }

  override fun getCanvasLayoutId(variant: String): Int = R.layout.component_instructors_filter_canvas

  override fun getCardsLayoutId(variant: String): Int = R.layout.component_instructors_filter_cards

  override fun getComponentName(): String = COMPONENT_NAME

  companion object {

    private const val COMPONENT_NAME = "instructors_filter"

      private const val ARG_CLUB_ID = "arg_club_id"

    private const val VARIANT_MAIN1 = "main1"
    private const val VARIANT_MAIN2 = "main2"

    fun newInstance(screen: String, args: Bundle? = null): InstructorsFilterFragment {
      return InstructorsFilterFragment().apply {
        // Extra args are added after the screen bundle, so any key they share overwrites the
        // screen's value.
        arguments = DesignFragment.getArgBundle(screen).apply { args?.let { putAll(it) } }
      }
    }

      /**
       * A null clubId is stored as null, and getClubId then falls back to clubPrefs; the passed
       * bundle itself is filled and returned.
       */
      fun withClubId(bundle: Bundle? = null, clubId: String?): Bundle {
          return (bundle ?: Bundle()).apply {
              putString(ARG_CLUB_ID, clubId)
          }
      }
  }

    /**
     * Injected field that getClubId reads when the arguments carry no club id.
     */
    @Inject
    lateinit var clubPrefs: ClubPrefs
}
