/*
 * Shows a list of SKU prices, with search, inside a design-driven MVP fragment. Once the screen is
 * ready, the presenter receives the target id from the arguments. It then pushes view models back
 * through onDataChanged, which swaps the shared model and rebinds the list. The adapter has three
 * ranges (edge, price rows, edge) whose sizes are read from the current model on demand, so the
 * edges show only when there are items. Row taps and search input go to the presenter, which calls
 * back to navigate or to finish the activity.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingSkuPriceListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ShoppingSkuPriceListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ShoppingSkuPricesViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignShoppingSkuPriceDetails
import com.elsanor.mobifitnessdemo.ui.utils.SearchMenuItemHelper
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.RangesRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.getParamId

class ShoppingSkuPriceListFragment : DesignMvpFragment<ShoppingSkuPriceListView, ShoppingSkuPriceListPresenter>(),
        ShoppingSkuPriceListView {

    companion object {
        private const val REQUEST_CODE_PRICE_DETAILS = 1003

        /**
         * Starts from the screen's arg bundle and merges the optional bundle over it, so caller
         * keys with the same name replace the base ones.
         */
        fun newInstance(screenName: String, bundle: Bundle? = null): ShoppingSkuPriceListFragment {
            val fragment = ShoppingSkuPriceListFragment()
            val argBundle = DesignFragment.getArgBundle(screenName)
            if (bundle != null)
                argBundle.putAll(bundle)
            fragment.arguments = argBundle
            return fragment
        }
    }

    /**
     * Replaced wholesale by onDataChanged; the range counts and holder providers read this field
     * on every call, so they always see the latest data.
     */
    private var model = ShoppingSkuPricesViewModel()
    lateinit var simpleRecyclerView: RecyclerView
    lateinit var simpleProgressView: View

    /**
     * Holds no item of its own: at bind time it fetches the item and formatted price through the
     * injected functions.
     */
    class SkuPriceViewHolder(view: View,
                             private val dataProvider: (Int) -> ShoppingSkuPricesViewModel.Item,
                             private val moneyFormatProvider: (Float?) -> String,
                             onClickListener: (Int) -> Unit
    ) : SimpleRecyclerViewHolder(view) {

        private val titleView: TextView = itemView.findViewById(R.id.shoppingSkuPriceListItemTitleView)
        private val subtitleView: TextView = itemView.findViewById(R.id.shoppingSkuPriceListItemSubtitleView)
        private val priceView: TextView = itemView.findViewById(R.id.shoppingSkuPriceListItemPriceView)

        init {
            itemView.setOnClickListener { onClickListener(dataPosition) }
        }

        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            val item = dataProvider(position)
            titleView.setTextOrHide(item.title)
            subtitleView.setTextOrHide(item.subtitle)
            // The price is converted to Float before formatting; a null price stays null all the
            // way to the formatter.
            priceView.setTextOrHide(moneyFormatProvider(item.price?.toFloat()))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's options-menu callbacks are not invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_only_search, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // If the inflated menu has no search item, search is simply not wired.
        val item = menu.findItem(R.id.menu_search) ?: return
        // The helper is rebuilt on each menu preparation and forwards to the presenter's
        // updateFilter.
        SearchMenuItemHelper(item, presenter::updateFilter)
    }

    override fun getComponentName() = "shopping_sku_price_list"

    override fun getCanvasLayoutId(variant: String) = R.layout.design_simple_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutIds = createLayoutIds()
        simpleRecyclerView = view.findViewById(R.id.simpleRecyclerView)
        simpleProgressView = view.findViewById(R.id.simpleProgressView)
        // Range order fixes the row order: a leading edge row, one row per price, then a trailing
        // edge row.
        simpleRecyclerView.adapter = RangesRecyclerAdapter(listOf(
                createEdgeRangeItem(layoutIds.first),
                createPriceRangeItem(layoutIds.second),
                createEdgeRangeItem(layoutIds.third)))
    }

    /**
     * The "cards" palette gets card header, item and footer layouts; any other palette gets an
     * empty layout, the canvas item and a spacer.
     */
    private fun createLayoutIds() = when (paletteName) {
        "cards" -> Triple(R.layout.design_base_list_item_header_cards,
                R.layout.component_shopping_sku_price_list_1_item_cards,
                R.layout.design_base_list_item_footer_cards)
        else -> Triple(R.layout.design_base_empty_layout,
                R.layout.component_shopping_sku_price_list_1_item_canvas,
                R.layout.design_base_spacer)
    }

    /**
     * The count is 0 or 1, so with 5 prices the list has 1 + 5 + 1 = 7 rows, and with no prices it
     * has none.
     */
    private fun createEdgeRangeItem(layoutId: Int) = RangesRecyclerAdapter.RangeItem({ if (model.items.isEmpty()) 0 else 1 }, { parent, _ ->
        SimpleRecyclerViewHolder(createView(layoutId, parent))
    })

    private fun createPriceRangeItem(layoutId: Int) = RangesRecyclerAdapter.RangeItem({ model.items.size }, { parent, _ ->
        SkuPriceViewHolder(createView(layoutId, parent),
                ::getPriceItem, ::formatMoneyValue, ::onItemClicked)
    })

    /**
     * attachToRoot is false because the RecyclerView attaches item views itself.
     */
    private fun createView(layoutId: Int, group: ViewGroup) = layoutInflater.inflate(layoutId, group, false).withPalette()

    private fun getPriceItem(i: Int) = model.items[i]

    /**
     * Yields an empty string when the model has no money format.
     */
    private fun formatMoneyValue(number: Number?) = model.moneyFormat?.format(number, true).orEmpty()

    /**
     * Only reports the selected id; navigation happens if the presenter then calls
     * navigateToPriceDetails.
     */
    private fun onItemClicked(index: Int) = model.items[index].let {
        presenter.selectSkuPrice(it.id)
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // A missing arguments bundle or id becomes an empty string rather than null.
        val targetId = arguments?.getParamId().orEmpty()
        presenter.setData(targetId)
    }

    override fun onDataChanged(data: ShoppingSkuPricesViewModel) {
        model = data
        // Re-assigning the adapter forces the list to rebind all items
        simpleRecyclerView.adapter = simpleRecyclerView.adapter
        // The progress view is shown only while the model says it is loading.
        simpleProgressView.visibility = if (data.isLoading) View.VISIBLE else View.GONE
    }

    override fun navigateToPriceDetails(paramId: String) {
        // Does nothing when the fragment has no activity.
        activity?.startDesignShoppingSkuPriceDetails(paramId)
    }

    override fun finishWithSuccess() {
        // Sets RESULT_OK before finishing so the caller receives the result; does nothing when
        // detached.
        activity?.run {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
