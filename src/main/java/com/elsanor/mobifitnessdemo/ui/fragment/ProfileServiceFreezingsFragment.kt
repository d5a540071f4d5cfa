/*
 * Shows the freezes set on one profile service and lets the user add a freeze or remove one after
 * confirming. When the screen is ready, the argument id goes to the presenter, and onDataLoaded
 * takes the resulting view model, fills the header texts and rebinds the list. The list uses a
 * RangesRecyclerAdapter built from four range items whose counts and holders read the model field
 * lazily, so replacing that field and re-attaching the adapter shows the new data. A remove runs
 * from a row's delete callback through a confirmation dialog that carries the freeze id, and then
 * to presenter.removeFreeze.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileServiceFreezingsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileServiceFreezingsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileServiceFreezingsViewModel
import com.elsanor.mobifitnessdemo.snackbar.Snackbar
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfileServiceFreezingForm
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.LastItemSpaceDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.RangesRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.ProfileServiceFreezeViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.getParamId
import org.joda.time.DateTime

/**
 * Acts as the MVP view for the presenter and as the listener for its own confirmation dialog.
 */
class ProfileServiceFreezingsFragment : DesignMvpFragment<ProfileServiceFreezingsView, ProfileServiceFreezingsPresenter>(), ProfileServiceFreezingsView, AlertDialogFragment.AlertDialogListener {

    companion object {
        /**
         * Lets onPositiveButtonClicked tell the remove confirmation apart from other dialog
         * results.
         */
        private const val REQUEST_CONFIRM_REMOVE = 1

        /**
         * Key under which the dialog params carry the freeze id back to this fragment.
         */
        private const val ARG_FREEZE_ID = "arg_freeze_id"

        /**
         * Bundle.putAll overwrites any key in the screen bundle that params also contains.
         */
        fun newInstance(screen: String, params: Bundle? = null) = ProfileServiceFreezingsFragment().apply {
            arguments = DesignFragment.getArgBundle(screen).apply { params?.let { putAll(it) } }
        }
    }

    /**
     * Starts as a default instance until onDataLoaded replaces it; every range lambda reads this
     * field on each call, so nothing holds an old model.
     */
    private var model = ProfileServiceFreezingsViewModel()

    private lateinit var instructionContainer: View
    private lateinit var profileServiceFreezingListAddButton: View

    private lateinit var profileServiceFreezingListRecyclerView: RecyclerView

    private lateinit var profileServiceFreezingListTitleView: TextView
    private lateinit var profileServiceFreezingListInstructionView: TextView
    private lateinit var profileServiceFreezingListDaysLeftView: TextView

    /**
     * Holds the header, row and footer layouts, in that order.
     */
    private lateinit var layoutIds: Triple<Int, Int, Int>

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper) =
            spellingHelper.getString(R.string.my_freezings)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        instructionContainer = view.findViewById(R.id.profileServiceFreezingListInstructionContainer)
        profileServiceFreezingListAddButton = view.findViewById(R.id.profileServiceFreezingListAddButton)

        profileServiceFreezingListRecyclerView = view.findViewById(R.id.profileServiceFreezingListRecyclerView)

        profileServiceFreezingListTitleView = view.findViewById(R.id.profileServiceFreezingListTitleView)
        profileServiceFreezingListInstructionView = view.findViewById(R.id.profileServiceFreezingListInstructionView)
        profileServiceFreezingListDaysLeftView = view.findViewById(R.id.profileServiceFreezingListDaysLeftView)

        // Only the "cards" palette gets a visible footer; every other palette uses an empty layout
        // in that slot.
        layoutIds = when (paletteName) {
            "cards" -> Triple(
                    R.layout.component_profile_service_freezing_list_item_header_cards,
                    R.layout.component_profile_service_freezing_list_item_cards,
                    R.layout.design_base_list_item_footer_cards
            )
            else -> Triple(
                    R.layout.component_profile_service_freezing_list_item_header_canvas,
                    R.layout.component_profile_service_freezing_list_item_canvas,
                    R.layout.design_base_empty_layout
            )
        }

        // Must run after layoutIds is assigned, because the range items read layoutIds.first and
        // .third at once and an unset lateinit would throw.
        initRecyclerView()

        profileServiceFreezingListAddButton.setOnClickListener { presenter.selectFreezingForm() }
    }

    private fun initRecyclerView() {
        // Adds bottom space below the last item equal to twice the button-height dimension.
        profileServiceFreezingListRecyclerView.addItemDecoration(
                LastItemSpaceDecorator(0, 2 * resources.getDimensionPixelOffset(R.dimen.base_button_height_with_margins))
        )
        // Rows run in this order: the loading row, then the header, then one row per freeze, then
        // the footer.
        profileServiceFreezingListRecyclerView.adapter = RangesRecyclerAdapter(
                listOf(createLoadingRangeItem(), createEdgeRangeItem(layoutIds.first), createFreezeRangeItem(), createEdgeRangeItem(layoutIds.third))
        )
        profileServiceFreezingListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Shows the instructions when scrolling up or not moving and the minimum is
                // positive, and hides them on any downward scroll.
                val freezeLimitExceeded = dy <= 0 && model.freezeMinimum > 0

                instructionContainer.visibility = if (freezeLimitExceeded) View.VISIBLE else View.GONE
            }
        })
    }

    private fun createLoadingRangeItem(): RangesRecyclerAdapter.RangeItem = RangesRecyclerAdapter.RangeItem({
        // Gives one loading row while loading and none otherwise.
        if (model.isLoading) 1 else 0
    }, { parent, _ ->
        SimpleRecyclerViewHolder(createView(R.layout.design_base_list_item_loading, parent))
    })

    private fun createEdgeRangeItem(@LayoutRes layoutId: Int) = RangesRecyclerAdapter.RangeItem({
        // Header and footer appear only when there are freezes; with 3 items and no loading the
        // list has 1 + 3 + 1 = 5 rows.
        if (model.items.isNotEmpty()) 1 else 0
    }, { parent, _ ->
        SimpleRecyclerViewHolder(createView(layoutId, parent))
    })

    private fun createFreezeRangeItem() = RangesRecyclerAdapter.RangeItem({
        model.items.size
    }, { parent, position ->
        val view = createView(layoutIds.second, parent)
        // The holder looks up its item by index through the current model, and the delete callback
        // gets that index.
        ProfileServiceFreezeViewHolder(view, { model.items[it] }, ::onDeleteItemClicked, datePattern)
    })

    /**
     * Resolved on each access, so it needs the fragment to be attached.
     */
    private val datePattern
        get() = getString(R.string.date_only_short_format)

    /**
     * attachToRoot is false because RecyclerView adds the row view itself.
     */
    private fun createView(@LayoutRes layoutId: Int, parent: ViewGroup) =
            layoutInflater.inflate(layoutId, parent, false).withPalette()

    /**
     * Returns quietly when detached or when the position no longer exists, for example after a
     * reload shortened the list.
     */
    private fun onDeleteItemClicked(position: Int) {
        val context = this.context ?: return

        val item = model.items.getOrNull(position) ?: return

        // Sends the freeze id rather than the position, so the confirmed removal targets that
        // freeze even if the list changes while the dialog is open.
        AlertDialogFragment.AlertDialogBuilder(context)
                .setRequestCode(REQUEST_CONFIRM_REMOVE)
                .setMessage(R.string.question_remove_freeze)
                .apply { setParams(Bundle().apply { putString(ARG_FREEZE_ID, item.id) }) }
                .setPositiveButtonText(R.string.yes)
                .setNegativeButtonText(R.string.cancel)
                .build()
                .show(childFragmentManager, null)
    }

    override fun onPositiveButtonClicked(requestCode: Int, params: Bundle) {
        when (requestCode) {
            REQUEST_CONFIRM_REMOVE -> {
                // A missing id ends the call without contacting the presenter.
                val freezeId = params.getString(ARG_FREEZE_ID) ?: return

                presenter.removeFreeze(freezeId)
            }
        }
    }

    /**
     * Cancelling only closes the dialog; no state changes.
     */
    override fun onNegativeButtonClicked(requestCode: Int, params: Bundle) {
    }

    override fun onScreenReady() {
        super.onScreenReady()

        // Passes an empty string when there are no arguments or no id.
        presenter.setData(arguments?.getParamId().orEmpty())
    }

    override fun onDataLoaded(data: ProfileServiceFreezingsViewModel) {
        this.model = data

        profileServiceFreezingListTitleView.setTextOrHide(data.serviceName)
        // Shows the instructions only when a positive minimum exists and adding is allowed; the
        // scroll listener checks only the minimum.
        instructionContainer.visibility =
                if (model.freezeMinimum > 0 && data.addFreezeEnabled) View.VISIBLE else View.GONE
        // For example, freezeMinimum 5 picks the plural form for 5 and inserts "5" into the
        // template.
        profileServiceFreezingListInstructionView.text =
                getString(R.string.freezing_instructions_template_2,
                        resources.getQuantityString(R.plurals.days, data.freezeMinimum, data.freezeMinimum))
        // Puts the allowed and total counts into the template as strings, such as "3" and "10".
        profileServiceFreezingListDaysLeftView.text =
                getString(R.string.template_value_from_count, data.freezeAllowed.toString(), data.freezeAllowedTotal.toString())

        // Re-attaching the adapter makes it rebind every range
        profileServiceFreezingListRecyclerView.adapter = profileServiceFreezingListRecyclerView.adapter
        profileServiceFreezingListAddButton.visibility = if (data.addFreezeEnabled) View.VISIBLE else View.GONE
    }

    override fun navigateToServiceFreezingForm(paramId: String) {
        // Does nothing when the fragment has no activity.
        activity?.startDesignProfileServiceFreezingForm(paramId)
    }

    override fun showServiceFreezeSuccessMessage(startDate: DateTime) {
        // Formats the start date with the same short pattern the rows use.
        val message = getString(R.string.service_will_be_frozen_at_date_template, startDate.toString(datePattern));
        Snackbar.with(activity).message(message).show()
    }

    /**
     * Both layout getters ignore the variant and always return one layout per palette.
     */
    override fun getCanvasLayoutId(variant: String) = R.layout.component_profile_service_freezing_list_canvas

    override fun getCardsLayoutId(variant: String) = R.layout.component_profile_service_freezing_list_cards

    override fun getComponentName() = "profile_membership_freezes"
}
