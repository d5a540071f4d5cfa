/*
 * Shows a club's instructors as a list and acts as the view in an MVP pair with
 * TrainerListPresenter. After the view is created, the recycler, swipe-to-refresh and dividers are
 * set up. When the screen is ready, or the user swipes, presenter.loadData is called with the club
 * id, and the presenter answers through onDataLoaded. That call swaps the whole model, refreshes
 * the adapter, the empty view, the spinner and the filter icon. The adapter reads the current
 * model through lambdas, so a new model shows up without building a new adapter.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.GlideApp
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.TrainerListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.TrainerListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.TrainerListViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignInstructorDetails
import com.elsanor.mobifitnessdemo.ui.common.startDesignInstructorFilter
import com.elsanor.mobifitnessdemo.ui.utils.SearchMenuItemHelper
import com.elsanor.mobifitnessdemo.ui.widgets.AppCustomRatingView
import com.elsanor.mobifitnessdemo.ui.widgets.DrawableProcessor
import com.elsanor.mobifitnessdemo.ui.widgets.VerticalDividerDecoration
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.DrawerDrawable
import com.elsanor.mobifitnessdemo.utils.RatingHelper
import java.text.DecimalFormat
import javax.inject.Inject

class InstructorListFragment : DesignMvpFragment<TrainerListView, TrainerListPresenter>(), TrainerListView {

    companion object {
        /**
         * Starts from the base bundle for the screen, then merges the caller's args with putAll,
         * so a caller key that matches a base key overwrites it.
         */
        fun newInstance(screen: String, args: Bundle? = null): InstructorListFragment {
            return InstructorListFragment().apply {
                arguments = DesignFragment.getArgBundle(screen).also { b ->
                    if (args != null) {
                        b.putAll(args)
                    }
                }
            }
        }

        /**
         * Writes into the given bundle and returns that same bundle, or creates one when none is
         * given; the id is stored as a string and parsed back by argClubId.
         */
        fun withClubId(args: Bundle? = null, clubId: String): Bundle {
            return (args ?: Bundle()).apply {
                putString(ARG_CLUB_ID, clubId)
            }
        }

        private const val ARG_CLUB_ID = "arg_club_id"

        private const val VARIANT_SQUARE1 = "square1"
        private const val VARIANT_CIRCLE1 = "circle1"
        private const val VARIANT_CIRCLE2 = "circle2"
    }

    /**
     * Computed again on every read: the argument string is parsed with toLong (for example "42"
     * gives 42L, and a non-numeric string makes toLong throw); with no argument it falls back to
     * clubPrefs.id.
     */
    private val argClubId: Long
        get() {
            val str = arguments?.getString(ARG_CLUB_ID)
            return str?.toLong() ?: clubPrefs.id
        }

    /**
     * Must be injected before argClubId is read without a club argument, otherwise reading this
     * lateinit property throws.
     */
    @Inject
    lateinit var clubPrefs: ClubPrefs

    /**
     * Replaced as a whole in onDataLoaded; the adapter's lambdas read this property on each call,
     * so they always see the latest instance.
     */
    private var model = TrainerListViewModel()

    private lateinit var instructorsEmptyView: View
    private lateinit var instructorsSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var instructorsRecyclerView: RecyclerView

    /**
     * Stays null until onPrepareOptionsMenu finds the item; while it is null, updateFilterMenuItem
     * does nothing.
     */
    private var filterItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's menu callbacks are not called, so the filter and search
        // items would never appear.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        instructorsEmptyView = view.findViewById(R.id.instructorsEmptyView)
        // A swipe reloads through the same loadData path as onScreenReady; onDataLoaded turns the
        // spinner off once model.isLoading is false.
        instructorsSwipeRefreshLayout =
            view.findViewById<SwipeRefreshLayout>(R.id.instructorsSwipeRefreshLayout)
                .also { it.setColorSchemeColors(palette.primary, palette.primaryDark) }
                .also { it.setOnRefreshListener { loadData() } }
        instructorsRecyclerView = view.findViewById(R.id.instructorsRecyclerView)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // In "cards" style the base adapter gets isCardsStyle = true and no divider decoration is
        // added.
        val cards = paletteName == "cards"
        // One drawable is built once and shared by every row; the provider lambda ignores the
        // position it is given.
        val photoPlaceholder = createStaffIconPlaceholder()
        val isCircleImage = componentInfo.variant == VARIANT_CIRCLE1 || componentInfo.variant == VARIANT_CIRCLE2
        instructorsRecyclerView.adapter = Adapter(
            isCircleImage,
            this,
            { photoPlaceholder },
            { model.size },
            { model.items[it] },
            ::onItemClicked,
            cards
        )
        if (!cards) {
            createItemDecoration()
                ?.let { instructorsRecyclerView.addItemDecoration(it) }
        }
    }

    private fun createStaffIconPlaceholder(): Drawable {
        val context = requireContext()
        return DrawableProcessor(context)
            .getDrawableWithTint(
                R.drawable.ic_human_photo_outline_black_40dp,
                palette.icon
            )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.trainer_list, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // If the menu has no filter item, the method returns before assigning, so filterItem keeps
        // its earlier value and search is not wired up either.
        filterItem = menu.findItem(R.id.menu_filter) ?: return
        // Search input is sent to presenter.updateFilter.
        SearchMenuItemHelper(menu.findItem(R.id.menu_search) ?: return, presenter::updateFilter)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true even when there is no activity, so the tap counts as handled without
        // opening the filter screen.
        return if (item.itemId == R.id.menu_filter) {
            activity?.let {
                startDesignInstructorFilter(it, argClubId.toString())
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun createItemDecoration(): RecyclerView.ItemDecoration? {
        // square1 and circle1 get a thin separator inset by the large thumbnail margin; circle2
        // gets a full-width spacer line; any other variant gets no decoration.
        return when (componentInfo.variant) {
            VARIANT_SQUARE1, VARIANT_CIRCLE1 -> {
                VerticalDividerDecoration(
                    resources.getDimensionPixelSize(R.dimen.base_thumbnail_margin_start_big),
                    0,
                    resources.getDimensionPixelSize(R.dimen.divider_line_height),
                    palette.separator
                )
            }

            VARIANT_CIRCLE2 -> {
                VerticalDividerDecoration(
                    0, 0,
                    resources.getDimensionPixelSize(R.dimen.spacer_line_height),
                    palette.spacer
                )
            }

            else -> null
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        loadData()
    }

    private fun loadData() {
        presenter.loadData(argClubId)
    }

    override fun onDataLoaded(data: TrainerListViewModel) {
        model = data
        instructorsRecyclerView.adapter?.notifyDataSetChanged()
        // The empty view shows only when there are no items and no load is running, so it does not
        // flash during a load (empty and loading gives GONE).
        instructorsEmptyView.visibility = if (model.isEmpty && !model.isLoading) View.VISIBLE else View.GONE
        instructorsSwipeRefreshLayout.isRefreshing = model.isLoading
        updateFilterMenuItem()
    }

    private fun updateFilterMenuItem() {
        (filterItem ?: return).let { item ->
            val enabled = model.isFilterEnabled
            // If the context is gone, the return below leaves the item visible with its old icon.
            if (enabled != null) {
                item.isVisible = true
                item.icon = DrawerDrawable(
                    context ?: return,
                    R.drawable.ic_filter_white_24dp,
                    palette.warning,
                    showAlways = enabled
                )
            } else {
                item.isVisible = false
            }
        }
    }

    private fun onItemClicked(position: Int) {
        // adapterPosition can be negative (RecyclerView.NO_POSITION) when the row is removed or
        // not yet laid out, so such clicks are ignored.
        if (position < 0) return
        val instructorId = model.items[position].id
        activity?.let {
            startDesignInstructorDetails(it, instructorId, argClubId.toString())
        }
    }

    /**
     * Every variant uses the same layout; variants change only the image shape and the dividers.
     */
    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_instructor_list
    }

    override fun getComponentName(): String {
        return "instructors_list"
    }

    /**
     * Holds no data of its own: the item count and each item come from the providers on every
     * call, so notifyDataSetChanged is enough after the fragment's model changes.
     */
    class Adapter(
        val isCircleImage: Boolean,
        paletteProvider: ColorStyler.PaletteProvider,
        private val photoPlaceholderProvider: (Int) -> Drawable,
        private val dataCountProvider: () -> Int,
        private val dataProvider: (Int) -> TrainerListViewModel.Item,
        private val onItemClickHandler: ((Int) -> Unit)? = null,
        isCardsStyle: Boolean = false
    ) : BaseDesignRecyclerAdapter(isCardsStyle, paletteProvider) {

        override fun getItemCount(): Int {
            return dataCountProvider.invoke()
        }

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.component_instructor_list_item
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val holder = TrainerViewHolder(
                createDesignView(parent, viewType),
                isCircleImage,
                photoPlaceholderProvider,
                dataProvider,
                onItemClickHandler
            )
            return holder
        }
    }

    class TrainerViewHolder(
        itemView: View,
        private val isCircleImage: Boolean,
        private val photoPlaceholderProvider: (Int) -> Drawable,
        private val dataProvider: (Int) -> TrainerListViewModel.Item,
        private val onItemClickHandler: ((Int) -> Unit)? = null
    ) : SimpleRecyclerViewHolder(itemView) {

        private val imageView: ImageView = itemView.findViewById(R.id.instructorsItemImageView)
        private val titleView: TextView = itemView.findViewById(R.id.instructorsItemTitleView)
        private val subtitleView: TextView = itemView.findViewById(R.id.instructorsItemSubtitleView)
        private val ratingView: AppCustomRatingView = itemView.findViewById(R.id.instructorsItemRatingView)
        private val ratingCommentsView: TextView = itemView.findViewById(R.id.instructorRatingCommentsView)

        /**
         * Up to two decimals with trailing zeros dropped: 4.567 gives "4.57" and 4.0 gives "4".
         */
        private val ratingValueFormat: DecimalFormat = DecimalFormat("###.##")

        init {
            // The position is read when the click happens, not when the holder is bound, so it
            // follows moves in the adapter.
            itemView.setOnClickListener { onItemClickHandler?.invoke(adapterPosition) }
        }

        override fun applyPosition(position: Int) {
            val item = dataProvider.invoke(position)
            // The float out of 5 drives the stars and decides visibility, while the text shows the
            // raw item.rating.
            val ratingFor5 = RatingHelper.normalizeRatingToFive(item.rating).toFloat()
            val ratingValue = ratingValueFormat.format(item.rating)
            // A count of zero or less becomes null, which becomes an empty string, so the text is
            // just the rating value; with 3 comments it becomes "value (plural text for 3)".
            val ratingCommentsCount = item.commentsCount.takeIf { it > 0 }
            val ratingComments = ratingCommentsCount?.let {
                itemView.resources.getQuantityString(R.plurals.reviews, it, it)
            }.orEmpty().let {
                if (it.isNotBlank()) {
                    "$ratingValue ($it)"
                } else ratingValue
            }

            titleView.setTextOrHide(item.title)
            subtitleView.setTextOrHide(item.subtitle)
            // Five stars, with the value rounded by RatingHelper.getRoundedToHalf.
            ratingView.setValue(5, RatingHelper.getRoundedToHalf(ratingFor5))
            // The stars and the rating text are hidden together when the normalized rating is zero
            // or less.
            ratingView.isVisible = ratingFor5 > 0f
            ratingCommentsView.isVisible = ratingFor5 > 0f
            ratingCommentsView.text = ratingComments
            applyImageUrl(item.imageUrl, isCircleImage, photoPlaceholderProvider(position))
        }

        private fun applyImageUrl(imageUrl: String, isCircleImage: Boolean, placeholder: Drawable?) {
            // With a blank URL, any pending Glide request on this recycled view is cleared first,
            // so an older load cannot replace the placeholder later.
            if (imageUrl.isNotBlank()) {
                // The same placeholder is used while loading, on error and for a null model;
                // circle variants are cropped to a circle, others are fitted and given rounded
                // card corners.
                GlideApp.with(imageView)
                    .load(imageUrl)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .fallback(placeholder)
                    .transform(
                        if (isCircleImage) {
                            CircleCrop()
                        } else {
                            MultiTransformation(
                                FitCenter(),
                                RoundedCorners(
                                    imageView.resources.getDimensionPixelSize(R.dimen.card_corner_radius)
                                )
                            )
                        }
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
            } else {
                GlideApp.with(imageView).clear(imageView)
                imageView.setImageDrawable(placeholder)
            }
        }

    }
}
