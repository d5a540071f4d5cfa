/*
 * Shows a list of rentable hall summaries inside a design-driven MVP fragment, and opens a
 * separate design screen to create a rental. The presenter pushes RentCreateTemplateViewState into
 * onDataLoaded. ViewBinding turns that state into visibility of the progress, empty, error and
 * list views, then hands it to Adapter, which diffs rows by id. Row clicks go to
 * presenter.onRoomSelected. The presenter may call startNewRent, which uses the launcher
 * registered in onCreate; a successful result opens "my_rental" and finishes the host activity.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.RentCreateTemplatePresenter
import com.elsanor.mobifitnessdemo.mvp.view.RentCreateTemplateView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentCreateTemplateViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignNavigation
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.decorator.CardAwareItemDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.rent.RentHallSummaryViewHolder

class RentCreateTemplateFragment :
    DesignMvpFragment<RentCreateTemplateView, RentCreateTemplatePresenter>(),
    RentCreateTemplateView {

    // Request create new rent
    /**
     * RequestContract for requesting new rent
     * @param spellingResHelper - SpellingResHelper instance
     */
    class RentCreateRequestContract(
        private val spellingResHelper: SpellingResHelper
    ) : ActivityResultContract<Any, Boolean>() {

        /**
         * The input is ignored, so every launch builds the same intent: the "rental_hall_card"
         * design screen with a localized title and one component whose bundle is empty.
         */
        override fun createIntent(context: Context, input: Any) =
            DesignActivity.createDesignIntent(
                context as Activity,
                "rental_hall_card",
                title = spellingResHelper.getString(R.string.screen_rent_hall_summary_about_title),
                components = mapOf("rental_hall_card" to Bundle.EMPTY)
            )

        /**
         * Only RESULT_OK yields true; cancellation and any other code give false, so the callback
         * does nothing. The returned intent's data is never read.
         */
        override fun parseResult(resultCode: Int, intent: Intent?) =
            resultCode == Activity.RESULT_OK
    }

    /**
     * Assigned once in onCreate; startNewRent reads it, so that call is only valid after onCreate
     * has run.
     */
    private lateinit var requestCreateRentLauncher: ActivityResultLauncher<Any>

    /**
     * AndroidX requires registerForActivityResult to run before the fragment reaches STARTED,
     * which is why registration happens here and not lazily inside startNewRent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On successful creation open the rentals list and close the current screen
        requestCreateRentLauncher = registerForActivityResult(
            RentCreateRequestContract(
                spellingResHelper = spellingResHelper
            )
        ) { success ->
            if (success) {
                // Navigation is started while the activity is still alive, then finish closes it.
                // Both calls are skipped when the fragment is no longer attached.
                activity?.let {
                    startDesignNavigation(it, "my_rental")
                }
                activity?.finish()
            }
        }
    }

    // View binding
    private var viewBinding: ViewBinding? = null

    /**
     * The binding is rebuilt for each new view hierarchy, so its init block runs again after every
     * view recreation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Init ViewBinding
        viewBinding = ViewBinding(view)
    }

    /**
     * Clearing the binding before super drops references to the destroyed views; any later
     * onDataLoaded call then becomes a no-op.
     */
    override fun onDestroyView() {
        // Clear ViewBinding
        viewBinding = null
        super.onDestroyView()
    }

    /**
     * View interface method to inflate content layout by variant
     * @param variant - name of variant
     * @return layout id
     */
    override fun getCanvasLayoutId(variant: String): Int =
        R.layout.component_rent_create_template_canvas

    /**
     * View interface method to get component name
     * @return component name
     */
    override fun getComponentName(): String = "rental"

    /**
     * View interface method to start new rent flow
     */
    override fun startNewRent() {
        // Any object works as the argument because RentCreateRequestContract.createIntent never
        // reads its input.
        requestCreateRentLauncher.launch(Any())
    }

    /**
     * View interface method to update state
     * @param data - updated state of data
     */
    override fun onDataLoaded(data: RentCreateTemplateViewState) {
        // State arriving while no view exists is dropped, not queued, so it is only shown if the
        // presenter delivers it again.
        viewBinding?.applyState(data)
    }

    /**
     * View-binding class for mapping id & views
     * @param root - Root view
     */
    inner class ViewBinding(root: View) {
        private val recyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)
        private val progressIndicator = root.findViewById<View>(R.id.progress_indicator)
        private val emptyStateView = root.findViewById<View>(R.id.empty_state)
        private val errorStateView = root.findViewById<View>(R.id.error_state)
        private val errorStateMessageView = root.findViewById<TextView>(R.id.error_state_message)

        /**
         * Runs inside onViewCreated, so componentInfo, requireContext and presenter must already
         * be usable at that point. Card mode uses small_padding horizontally and base_padding
         * between items; flat mode sets both to 0 but keeps the list's top and bottom padding.
         */
        init {
            val isCard = componentInfo.isCard
            val colorPalette = ColorStyler.paletteProvider(requireContext())
                .paletteByType(componentInfo.paletteType)
            // setUp recyclerView
            recyclerView.addItemDecoration(
                CardAwareItemDecorator(
                    isCard = isCard,
                    horizontalPadding = if (isCard) root.context.resources.getDimensionPixelSize(R.dimen.small_padding) else 0,
                    listTopPadding = root.context.resources.getDimensionPixelSize(R.dimen.base_padding),
                    verticalPadding = if (isCard) root.context.resources.getDimensionPixelSize(R.dimen.base_padding) else 0,
                    listBottomPadding = root.context.resources.getDimensionPixelSize(R.dimen.base_padding),
                    separatorColor = colorPalette.separator,
                    separatorHeight = root.context.resources.getDimensionPixelSize(R.dimen.divider_line_height)
                )
            )
            // A fresh adapter starts with no items and no money format until the first applyState
            // call.
            recyclerView.adapter = Adapter(
                isCard = isCard,
                backgroundTint = colorPalette.backgroundCard
            )
            // SetUp empty state
            (emptyStateView as? CardAwareView)?.applyDesign(
                isCard = isCard,
                palette = colorPalette
            )
            // The empty-state text is fixed and set only once per view; only the error message
            // changes with state.
            emptyStateView.findViewById<TextView>(R.id.empty_state_message).text =
                root.context.getString(R.string.default_empty_list_message)
            // SetUp error state
            (errorStateView as? CardAwareView)?.applyDesign(
                isCard = isCard,
                palette = colorPalette
            )
            // Retry only calls loadData; the outcome reaches this screen again through
            // onDataLoaded and applyState.
            errorStateView.findViewById<TextView>(R.id.error_state_action_retry).setOnClickListener {
                presenter.loadData()
            }
        }

        fun applyState(state: RentCreateTemplateViewState) {
            // Example: with isLoading true and 3 items, progress, empty, error and list are all
            // hidden. With isLoading false and no items, the screen shows the error view if
            // exception is set, and otherwise the empty view.
            progressIndicator.isVisible =
                state.isLoading && state.items.isEmpty()
            emptyStateView.isVisible =
                !state.isLoading && state.items.isEmpty() && state.exception == null
            if (
                !state.isLoading && state.items.isEmpty() && state.exception != null
            ) {
                errorStateMessageView.text = state.exception?.message
                errorStateView.isVisible = true
            } else {
                errorStateView.isVisible = false
            }
            // The adapter is updated even while the list is hidden, so its rows are current
            // whenever it becomes visible.
            recyclerView.isVisible = !state.isLoading && state.items.isNotEmpty()
            (recyclerView.adapter as? Adapter)?.updateState(state)
        }
    }

    /**
     * RecyclerView adapter
     * @param isCard - define card view or flat
     */
    inner class Adapter(
        private val isCard: Boolean,
        @ColorInt private val backgroundTint: Int,
    ) :
        RecyclerView.Adapter<SimpleRecyclerViewHolder>(), CardAwareProvider {

        fun updateState(state: RentCreateTemplateViewState) {
            // The diff runs on the calling thread. It compares the old items field against the new
            // state list, and both callbacks match rows by id only.
            val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int {
                    return items.size
                }

                override fun getNewListSize(): Int {
                    return state.items.size
                }

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return items[oldItemPosition].id == state.items[newItemPosition].id
                }

                override fun areContentsTheSame(
                    oldItemPosition: Int,
                    newItemPosition: Int
                ): Boolean {
                    return items[oldItemPosition].id == state.items[newItemPosition].id
                }
            })
            // The fields are replaced after the diff is computed but before dispatch. This order
            // keeps the old list available to the callbacks while rebinding reads the new list.
            items = state.items
            moneyFormat = state.moneyFormat
            result.dispatchUpdatesTo(this)
        }

        /**
         * Read lazily by holders through the moneyFormatProvider lambda, so a holder sees the
         * value current at bind time.
         */
        var moneyFormat: MoneyFormat? = null

        /**
         * Replaced as a whole on each update and never mutated in place, which keeps the diff's
         * old list stable.
         */
        var items: List<RentCreateTemplateViewState.Item> = emptyList()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SimpleRecyclerViewHolder {
            // There is one view type, so every row is a RentHallSummaryViewHolder. The adapter
            // itself supplies card styling, and clicks go straight to the presenter.
            return RentHallSummaryViewHolder(
                view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.component_rent_hall_summary_canvas,
                        parent,
                        false
                    ),
                cardAwareProvider = this,
                moneyFormatProvider = { moneyFormat },
                spellingResHelper = spellingResHelper,
                onViewClick = { presenter.onRoomSelected(it) }
            )
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Styling ignores position: every row gets the same card flag, the same tint and all four
         * corners rounded, so each row is drawn as its own card.
         */
        override fun isCard(position: Int): Boolean {
            return isCard
        }

        override fun backgroundTintColor(): Int {
            return backgroundTint
        }

        override fun getCornersByPosition(position: Int): CardAwareProvider.Corners {
            return CardAwareProvider.Corners.ALL_CORNERS
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            // The holder receives both the position and the item at that position in the current
            // list.
            holder.applyData(position, items[position])
        }
    }

    companion object {
        /**
         * The screen name travels in the arguments bundle, which the fragment framework restores
         * when it recreates the fragment.
         */
        fun newInstance(screenName: String): RentCreateTemplateFragment {
            return RentCreateTemplateFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName)
            }
        }
    }
}
