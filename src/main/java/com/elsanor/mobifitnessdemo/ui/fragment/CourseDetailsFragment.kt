/*
 * Shows one course's details as a single scrolling list of sections and starts a booking flow for
 * that course. When the screen reports ready, the fragment asks the presenter to load data. The
 * presenter answers through onDataLoaded, which the view binding passes on to the adapter. The
 * adapter rebuilds a flat list of Item rows from each view state, gives each row a card corner
 * shape so that neighbouring sections read as one card, and applies the change through DiffUtil.
 * Row taps go back to the presenter, and a successful booking result triggers another load.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.Course
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseDetailsViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppRecyclerView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.decorator.CardAwareItemDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.sections.CourseDetailsCustomersViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.sections.CourseDetailsDescriptionViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.sections.CourseDetailsInfoViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.sections.CourseDetailsStatusViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.sections.CourseDetailsTrainerViewHolder
import com.elsanor.mobifitnessdemo.utils.putParamId

class CourseDetailsFragment : DesignMvpFragment<CourseDetailsView, CourseDetailsPresenter>(), CourseDetailsView {
    /**
     * Set only between onViewCreated and onDestroyView, so view state that arrives outside that
     * window is silently dropped by the safe call in onDataLoaded.
     */
    private var viewBinding: ViewBinding? = null

    // Opens the reservation screen and reloads the data after a successful booking.
    private val bookingLauncher: ActivityResultLauncher<String> = registerForActivityResult(object : ActivityResultContract<String, Boolean>() {
        // Wraps the course id into a bundle with putParamId and opens the "local/reserve_course"
        // design screen, passing that bundle as the arguments for the component of the same name.
        override fun createIntent(context: Context, input: String): Intent {
            val args = Bundle().putParamId(input)
            return DesignActivity.createDesignIntent(
                requireActivity(),
                "local/reserve_course",
                components = mapOf("local/reserve_course" to args)
            )
        }

        // Any result code other than RESULT_OK, including a cancelled screen, maps to false, so no
        // reload follows.
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return resultCode == Activity.RESULT_OK
        }
    }) { result ->
        if (result) {
            // Called with true here, unlike the no-argument call made when the screen first
            // becomes ready.
            presenter.loadData(true)
        }
    }


    override fun getComponentName(): String = "course_detail"

    /**
     * The variant is ignored, so every variant gets the same canvas layout.
     */
    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_course_detail_canvas
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    /**
     * The binding is dropped before the superclass tears the view down, so no view references
     * outlive the view.
     */
    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    override fun onDataLoaded(data: CourseDetailsViewState) {
        viewBinding?.applyState(data)
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.loadData()
    }

    /**
     * Launches the contract above, which turns the id into the reservation screen intent.
     */
    override fun navigateToBooking(paramId: String) {
        bookingLauncher.launch(paramId)
    }

    /**
     * Looks up the list and progress views once and sets up the decoration and adapter. Both
     * depend on componentInfo, which is read from the fragment during construction.
     */
    inner class ViewBinding(root: View) {
        private val recyclerView: AppRecyclerView
        private val progressIndicator: View

        init {
            recyclerView = root.findViewById(R.id.recycler_view)
            progressIndicator = root.findViewById(R.id.progress_indicator)

            val isCard = componentInfo.isCard
            val paletteProvider = ColorStyler.paletteProvider(requireContext())
            val palette = paletteProvider.paletteByType(componentInfo.paletteType)
            // The progress view starts hidden and is shown only by applyState.
            progressIndicator.isGone = true
            val defaultHorizontalPadding = root.context.resources.getDimensionPixelSize(R.dimen.base_padding)
            val defaultVerticalPadding = root.context.resources.getDimensionPixelSize(R.dimen.small_padding)
            val offsetSidePadding = root.context.resources.getDimensionPixelSize(R.dimen.small_padding)
            val offsetVerticalPadding = root.context.resources.getDimensionPixelSize(R.dimen.small_padding)
            // Uses a separator height of zero, so rows are spaced only by the decorator's padding
            // values.
            recyclerView.addItemDecoration(
                CardAwareItemDecorator(
                    isCard = isCard,
                    horizontalPadding = defaultVerticalPadding,
                    verticalPadding = defaultHorizontalPadding,
                    listTopPadding = offsetVerticalPadding,
                    listBottomPadding = offsetSidePadding,
                    separatorHeight = 0
                )
            )
            // The card flag and the palette's card background reach the decorator through the
            // adapter's CardAwareProvider methods.
            recyclerView.adapter = Adapter(
                isCard,
                palette.backgroundCard
            )
        }

        fun applyState(state: CourseDetailsViewState) {
            // Progress and list are never visible together. The adapter is still updated while
            // loading, so the list is current when it becomes visible.
            progressIndicator.isVisible = state.isLoading
            recyclerView.isVisible = !state.isLoading
            (recyclerView.adapter as? Adapter)?.updateState(state)
        }
    }


    /**
     * Turns a view state into typed rows and serves both the view holders and the card decorator,
     * which asks it for corners, tint and the card flag.
     */
    inner class Adapter(private val isCard: Boolean, private val backgroundTint: Int) :
        RecyclerView.Adapter<SimpleRecyclerViewHolder>(), CardAwareProvider {
        /**
         * Replaced as a whole in updateState. Every position-based callback reads from it.
         */
        var items: List<Item> = emptyList()

        fun updateState(state: CourseDetailsViewState) {
            // With no course in the state, the list is emptied with a full refresh instead of a
            // diff.
            val item = state.item ?: run {
                items = emptyList()
                notifyDataSetChanged()
                return
            }

            val list = mutableListOf<Item>()
            list.add(Item.Info(item))
            // A customer section appears only for two or more customers. With zero or one customer
            // it is left out.
            if (state.customers.size > 1) {
                val corners = if (isCard) {
                    CardAwareProvider.Corners.ONLY_TOP
                } else {
                    CardAwareProvider.Corners.NO_CORNERS
                }
                list.add(Item.Customer(corners, state.customers))
            }

            // Status closes the card that the customer row opens. For example, with 2 customers in
            // card mode the customer row is ONLY_TOP and status is ONLY_BOTTOM. With 1 customer,
            // status gets ALL_CORNERS.
            val corners = if (state.customers.size > 1) {
                CardAwareProvider.Corners.ONLY_BOTTOM
            } else {
                CardAwareProvider.Corners.ALL_CORNERS
            }
            list.add(Item.Status(corners, state.status))

            // Trainers form one group. Three trainers give ONLY_TOP, NO_CORNERS, ONLY_BOTTOM. A
            // single trainer gets ALL_CORNERS, and an empty list adds no rows.
            for ((index, trainer) in item.trainers.withIndex()) {
                val corners = if (index == 0) {
                    if (item.trainers.size == 1) {
                        CardAwareProvider.Corners.ALL_CORNERS
                    } else {
                        CardAwareProvider.Corners.ONLY_TOP
                    }
                } else if (index == item.trainers.lastIndex) {
                    CardAwareProvider.Corners.ONLY_BOTTOM
                } else {
                    CardAwareProvider.Corners.NO_CORNERS
                }
                list.add(Item.Trainer(corners, trainer))
            }
            // Header and description always close the list, whatever the customers or trainers.
            list.add(Item.Header)
            list.add(Item.Description(item.service))


            val newItems = list.toList()
            // Rows match when their Item subclasses match, so all Trainer rows look alike to the
            // diff. Contents use data-class equality, which includes corners, so a change in
            // corners alone rebinds a row.
            val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = items.size

                override fun getNewListSize(): Int = newItems.size

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    items[oldItemPosition]::class == newItems[newItemPosition]::class

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    items[oldItemPosition] == newItems[newItemPosition]
            })
            // Items must be swapped before dispatching, because the resulting adapter callbacks
            // bind positions against the new list.
            items = newItems
            diffResult.dispatchUpdatesTo(this)
        }

        /**
         * The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
         * directly.
         */
        override fun getItemViewType(position: Int): Int {
            val item: Item = items[position]
            return when (item) {
                is Item.Info -> R.layout.component_course_details_info_canvas
                is Item.Customer -> R.layout.component_course_details_customers_canvas
                is Item.Status -> R.layout.component_course_details_status_canvas
                is Item.Trainer -> R.layout.component_course_details_trainer_canvas
                is Item.Header -> R.layout.component_course_details_description_header_canvas
                is Item.Description -> R.layout.component_course_details_description_canvas
            }
        }


        /**
         * Header rows have no branch of their own and fall through to the else case.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            return when (viewType) {
                R.layout.component_course_details_info_canvas -> {
                    val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                    CourseDetailsInfoViewHolder(view, this)
                }

                R.layout.component_course_details_customers_canvas -> {
                    val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                    CourseDetailsCustomersViewHolder(
                        view,
                        { customer -> presenter.onCustomerSelected(customer) },
                        isCard,
                        this
                    )
                }

                R.layout.component_course_details_status_canvas -> {
                    val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                    // hasCustomers() is read only when the holder is created, so a recycled holder
                    // keeps that value from its creation.
                    CourseDetailsStatusViewHolder(
                        view,
                        presenter.hasCustomers(),
                        { presenter.onBookClicked() },
                        this
                    )
                }

                R.layout.component_course_details_trainer_canvas -> {
                    val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                    CourseDetailsTrainerViewHolder(view, this)
                }

                R.layout.component_course_details_description_canvas -> {
                    val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                    CourseDetailsDescriptionViewHolder(view, this)
                }

                else -> {
                    val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                    SectionHeaderViewHolder(view)
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The argument is ignored. The answer is the flag fixed when the adapter was built.
         */
        override fun isCard(backgroundColor: Int): Boolean {
            return isCard
        }

        override fun backgroundTintColor(): Int {
            return backgroundTint
        }

        /**
         * The decorator reads each row's corners from here, so corners set in updateState decide
         * how the card is drawn.
         */
        override fun getCornersByPosition(position: Int): CardAwareProvider.Corners {
            return items[position].corners
        }


        /**
         * The casts rely on getItemViewType having chosen the holder from the same row. The else
         * branch gets Header rows and receives the whole Item.
         */
        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            when (holder) {
                is CourseDetailsInfoViewHolder -> holder.applyData(position, (items[position] as Item.Info).data)
                is CourseDetailsCustomersViewHolder -> holder.applyData(
                    position,
                    (items[position] as Item.Customer).data
                )

                is CourseDetailsStatusViewHolder -> holder.applyData(position, (items[position] as Item.Status).data)
                is CourseDetailsTrainerViewHolder -> holder.applyData(position, (items[position] as Item.Trainer).trainer)
                is CourseDetailsDescriptionViewHolder -> holder.applyData(
                    position,
                    (items[position] as Item.Description).data
                )

                else -> holder.applyData(position, items[position])
            }
        }
    }

    /**
     * Each row carries the corner shape used for drawing. Info, Header and Description are fixed
     * to ALL_CORNERS, while the other rows take corners from updateState.
     */
    sealed class Item(open val corners: CardAwareProvider.Corners) {
        data class Info(val data: Course) :
            Item(corners = CardAwareProvider.Corners.ALL_CORNERS)

        data class Status(override val corners: CardAwareProvider.Corners, val data: CourseDetailsViewState.Status) :
            Item(corners)

        data class Trainer(override val corners: CardAwareProvider.Corners, val trainer: com.elsanor.mobifitnessdemo.database.Trainer) :
            Item(corners)

        /**
         * The base receives ALL_CORNERS, but the overriding property returns the constructor's
         * corners, and that is what getCornersByPosition reads.
         */
        data class Customer(
            override val corners: CardAwareProvider.Corners,
            val data: List<CourseDetailsViewState.CustomerInfo>
        ) : Item(CardAwareProvider.Corners.ALL_CORNERS)

        /**
         * Holds no data, so the diff always treats the header's contents as unchanged.
         */
        object Header : Item(corners = CardAwareProvider.Corners.ALL_CORNERS)

        data class Description(val data: Course.Service) :
            Item(corners = CardAwareProvider.Corners.ALL_CORNERS)
    }

    /**
     * Holds the description header row, with only the base holder's behaviour.
     */
    inner class SectionHeaderViewHolder(view: View) : SimpleRecyclerViewHolder(view)

    companion object {
        /**
         * Starts from DesignFragment.getArgBundle(screen) and merges the optional bundle over it,
         * so its keys replace any equal keys. A null bundle leaves the base arguments as they are.
         */
        fun newInstance(screen: String, bundle: Bundle? = null): CourseDetailsFragment {
            val fragment = CourseDetailsFragment()
            fragment.arguments = DesignFragment.getArgBundle(screen).apply {
                if (bundle != null) {
                    putAll(bundle)
                }
            }
            return fragment
        }
    }

}
