/*
 * Shows a relative's settings screen as one scrolling list with two sections: permission toggles
 * first, then deposits. Each section is a header, its items and a footer, held as ranges in a
 * RangesRecyclerAdapter. onViewCreated picks layouts by palette and builds the adapter, and
 * onScreenReady asks the presenter to load data for the id in the arguments. The presenter pushes
 * results into onDataLoaded, which swaps the model that every range reads lazily. Toggles, deposit
 * taps and the navigation button are all forwarded to the presenter, which answers through
 * navigateToDeposit or navigateToProfile.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileRelativeSettingsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileRelativeSettingsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileRelativeSettingsViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignAccountDepositDetails
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfile
import com.elsanor.mobifitnessdemo.ui.widgets.LastItemSpaceDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.RangesRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new.CustomerPermissionViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new.DepositItemViewHolder
import com.elsanor.mobifitnessdemo.utils.getParamId

class ProfileRelativeSettingsFragment : DesignMvpFragment<ProfileRelativeSettingsView, ProfileRelativeSettingsPresenter>(), ProfileRelativeSettingsView {

    //region [ Companion ]

    companion object {

        //region [ Fragment creator ]
        fun newInstance(screenName: String, bundle: Bundle? = null): ProfileRelativeSettingsFragment =
            ProfileRelativeSettingsFragment().apply {
                // The screen-name bundle comes first and the optional bundle is merged over it, so
                // a duplicate key keeps the value from the caller's bundle.
                arguments = DesignFragment.getArgBundle(screenName)
                    .apply { bundle?.let { putAll(it) } }
            }
        //endregion

    }
    //endregion

    //region [ LayoutId ]

    private lateinit var layoutIds: LayoutIds

    /**
     * Holds one layout resource for each header, footer and item slot of the two sections.
     */
    data class LayoutIds(
        @LayoutRes val depositHeader: Int,
        @LayoutRes val depositFooter: Int,
        @LayoutRes val depositItem: Int,
        @LayoutRes val permissionHeader: Int,
        @LayoutRes val permissionFooter: Int,
        @LayoutRes val permissionItem: Int
    )

    /**
     * Only the "cards" palette gets card layouts; every other palette name falls to the canvas
     * set, where the permission header is an empty layout and the footer is a spacer.
     */
    private fun createLayoutIds(): LayoutIds =
        when (paletteName) {
            "cards" -> LayoutIds(
                depositHeader = R.layout.component_profile_new_list_item_deposit_header_cards,
                depositFooter = R.layout.component_profile_new_footer_cards,
                depositItem = R.layout.component_profile_new_list_item_deposit_cards,
                permissionHeader = R.layout.design_base_list_item_header_cards,
                permissionFooter = R.layout.design_base_list_item_footer_cards,
                permissionItem = R.layout.component_profile_relative_settings_list_permission_item_cards
            )
            else -> LayoutIds(
                depositHeader = R.layout.component_profile_new_list_item_deposit_header_canvas,
                depositFooter = R.layout.component_profile_new_footer_canvas,
                depositItem = R.layout.component_profile_new_list_item_deposit,
                permissionHeader = R.layout.design_base_empty_layout,
                permissionFooter = R.layout.design_base_spacer,
                permissionItem = R.layout.component_profile_relative_settings_list_permission_item
            )
        }
    //endregion

    //region [ View ]

    private lateinit var profileRecyclerView: RecyclerView

    private lateinit var accountNavigationButton: View

    /**
     * The same layout is returned whatever the variant.
     */
    override fun getCanvasLayoutId(variant: String) = R.layout.component_profile_relative_settings
    override fun getComponentName() = "profile_relative_settings"

    /**
     * Starts blank; the real title is set on the activity from the model in onDataLoaded.
     */
    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String = ""

    //endregion

    //region [ ViewModel ]

    internal var model: ProfileRelativeSettingsViewModel = ProfileRelativeSettingsViewModel.EMPTY

    /**
     * Reads the current model at call time, so it returns null until loaded data carries a money
     * format.
     */
    internal fun getMoneyFormat(): MoneyFormat? = model.moneyFormat

    //endregion

    //region [ LifeCycle ]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the adapter is built, because the range factories read the lateinit
        // layoutIds when they create view holders.
        layoutIds = createLayoutIds()
        accountNavigationButton = view.findViewById<View>(R.id.profileRelativeSettingsNavigationButton).apply {
            setOnClickListener { presenter.selectProfile() }
        }
        profileRecyclerView = view.findViewById<RecyclerView>(R.id.profileRelativeSettingsRecyclerView).apply {
            itemAnimator = DefaultItemAnimator()
            // Adds trailing space after the last row, sized from the
            // base_button_height_with_margins dimension.
            addItemDecoration(
                LastItemSpaceDecorator(
                    space = this@ProfileRelativeSettingsFragment.resources.getDimensionPixelSize(R.dimen.base_button_height_with_margins)
                )
            )
            // The adapter can be built while the model is still EMPTY, because range sizes are
            // lambdas read on every query rather than counts fixed now.
            adapter = RangesRecyclerAdapter(createRanges())
        }
    }

    //endregion

    //region [ Adapter ]

    private fun createRanges(): List<RangesRecyclerAdapter.RangeItem> =
        arrayListOf<RangesRecyclerAdapter.RangeItem>().apply {
            // Permissions are added before deposits, so the permission rows always come first in
            // adapter order.
            addAll(createPermissionRanges())
            addAll(createDepositRanges())
        }

    /**
     * Header and footer each count 1 only when the list is non-empty, so no permissions means no
     * rows at all; with 3 permissions the section has 1 + 3 + 1 = 5 rows.
     */
    private fun createPermissionRanges(): List<RangesRecyclerAdapter.RangeItem> =
        listOf(
            RangesRecyclerAdapter.RangeItem(
                size = { if (model.permissions.isNotEmpty()) 1 else 0 }) { parent, _ ->
                SimpleSectionViewHolder(createView(layoutIds.permissionHeader, parent))
            },
            RangesRecyclerAdapter.RangeItem(
                size = { model.permissions.size }) { parent, _ ->
                val view = createView(layoutIds.permissionItem, parent)
                // The data provider and the checked-change callback are separate objects that
                // receive this fragment.
                CustomerPermissionViewHolder(
                    view = view,
                    dataProvider = ProfileRelativeSettingsFragmentCreatePermissionRangesClosure4x1(this),
                    onCheckedChanged = ProfileRelativeSettingsFragmentCreatePermissionRangesClosure4x2(this)
                )
            },
            RangesRecyclerAdapter.RangeItem(
                size = { if (model.permissions.isNotEmpty()) 1 else 0 }) { parent, _ ->
                SimpleSectionViewHolder(createView(layoutIds.permissionFooter, parent))
            }
        )

    /**
     * Follows the same header/items/footer pattern; 2 deposits give 4 rows, so with 3 permissions
     * the list has 9 rows.
     */
    private fun createDepositRanges(): List<RangesRecyclerAdapter.RangeItem> =
        listOf(
            RangesRecyclerAdapter.RangeItem(
                size = { if (model.deposits.isNotEmpty()) 1 else 0 }) { parent, _ ->
                SimpleSectionViewHolder(createView(layoutIds.depositHeader, parent))
            },
            RangesRecyclerAdapter.RangeItem(
                size = { model.deposits.size }) { parent, _ ->
                val view = createView(layoutIds.depositItem, parent)
                // The data provider looks up the current model on each call, so rebound holders
                // show the latest deposits without being recreated.
                DepositItemViewHolder(
                    view = view,
                    dataProvider = { index ->
                        model.deposits[index]
                    },
                    onClickListener = ProfileRelativeSettingsFragmentCreateDepositRangesClosure4x2(this),
                    moneyFormatProvider = ProfileRelativeSettingsFragmentCreateDepositRangesClosure4x3(this))
            },
            RangesRecyclerAdapter.RangeItem(
                size = { if (model.deposits.isNotEmpty()) 1 else 0 }) { parent, _ ->
                SimpleSectionViewHolder(createView(layoutIds.depositFooter, parent))
            }
        )

    /**
     * A position outside the list does nothing; a toggle is sent only when the new state differs
     * from the model, so binding allowed=true to a checked box (true == true) is ignored.
     */
    internal fun onPermissionCheckedChanged(position: Int, isChecked: Boolean) {
        model.permissions.getOrNull(position)?.takeIf { it.allowed != isChecked }
            ?.let { presenter.togglePermission(it.id) }
    }

    internal fun onAccountDepositClicked(position: Int) {
        // Does nothing when the position is out of range or the deposit has no id.
        model.deposits.getOrNull(position)?.id?.let { presenter.selectDeposit(it) }
    }

    //endregion

    //region [ Common ]

    private fun createView(@LayoutRes layoutId: Int, parent: ViewGroup): View =
        layoutInflater.inflate(layoutId, parent, false).withPalette()

    //endregion

    //region [ DesignMvpFragment ]

    override fun onScreenReady() {
        super.onScreenReady()
        // Falls back to an empty id when there are no arguments or the param id is missing.
        presenter.loadData(relativeId = arguments?.getParamId().orEmpty())
    }

    override fun onDataLoaded(data: ProfileRelativeSettingsViewModel) {
        // The lists are compared by equality before the model is replaced, so changes to only the
        // title or the loading flag skip the full list refresh.
        val doesNeedToFullyRefresh = model.permissions != data.permissions
                || model.deposits != data.deposits
        // The model is assigned before the notify call, so the range size lambdas already return
        // the new counts.
        model = data
        activity?.title = data.title

        if (doesNeedToFullyRefresh) profileRecyclerView.adapter?.notifyDataSetChanged()

        // The dialog follows isLoading on every update, so a later result with isLoading false
        // closes it.
        if (data.isLoading) showLoadingDialog()
        else dismissLoadingDialog()
    }

    /**
     * Does nothing and returns Unit when the fragment has no activity.
     */
    override fun navigateToDeposit(paramId: String) = activity?.let { activity ->
        startDesignAccountDepositDetails(
            activity = activity,
            paramId = paramId
        )
    } ?: Unit

    /**
     * Like navigateToDeposit, this is a no-op while the fragment has no activity.
     */
    override fun navigateToProfile(paramId: String) = activity?.let { activity ->
        startDesignProfile(
            activity = activity,
            paramId = paramId
        )
    } ?: Unit

    //endregion
}
