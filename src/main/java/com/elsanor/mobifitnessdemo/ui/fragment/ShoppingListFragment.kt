/*
 * Drives a shopping list screen that shows an optional list of customers and a sectioned list of
 * nomenclature items, both drawn from a ShoppingListViewModel. The presenter pushes each new model
 * through onDataLoaded. The fragment swaps the `model` field and tells both adapters to rebind.
 * The adapters hold no data of their own; they call back into lambdas and the internal methods
 * here, which read `model` on every call. Loading starts in onScreenReady. Clicks, section toggles
 * and search input go to the presenter instead of changing local state.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ShoppingListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ShoppingListViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignSkuDetails
import com.elsanor.mobifitnessdemo.ui.utils.SearchMenuItemHelper
import com.elsanor.mobifitnessdemo.ui.widgets.FirstItemSpaceDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.LastItemSpaceDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.CustomerListItemRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.ShoppingListAdapter
import com.elsanor.mobifitnessdemo.utils.getParamId
import com.elsanor.mobifitnessdemo.views.SpaceItemDecoration

class ShoppingListFragment : DesignMvpFragment<ShoppingListView, ShoppingListPresenter>(), ShoppingListView {

	/**
	 * Starts as a default-constructed model and is replaced wholesale in onDataLoaded. Adapter
	 * callbacks read this field on each call, so they always see the latest model.
	 */
	private var model = ShoppingListViewModel()
	private lateinit var shoppingProgressView: View
	private lateinit var shoppingAccountClubMessageView: TextView
	private lateinit var customersRecyclerView: RecyclerView
	private lateinit var customersContainer: View
	private lateinit var shoppingRecyclerView: RecyclerView

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setHasOptionsMenu(true)
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		inflater.inflate(R.menu.menu_only_search, menu)
	}

	override fun onPrepareOptionsMenu(menu: Menu) {
		super.onPrepareOptionsMenu(menu)
		// A menu without the search item is skipped silently.
		val searchMenuItem = menu.findItem(R.id.menu_search) ?: return
		// The helper is not stored; it is handed the presenter through the closure.
		SearchMenuItemHelper(searchMenuItem, ShoppingListFragmentOnPrepareOptionsMenuClosure(presenter))
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		shoppingProgressView = view.findViewById(R.id.shoppingProgressView)
		customersContainer = view.findViewById(R.id.shoppingCustomersContainer)
		customersRecyclerView = view.findViewById(R.id.shoppingCustomersRecycleView)
		shoppingRecyclerView = view.findViewById(R.id.shoppingNomenclatureRecyclerView)

		shoppingAccountClubMessageView = view.findViewById(R.id.shoppingAccountClubMessageView)
		// This is the initial text; onDataLoaded switches it to the services message when
		// customers exist.
		shoppingAccountClubMessageView.text = spellingResHelper.getString(R.string.nomenclatures_of_selected_account)

		initCustomersRecyclerView()
		initNomenclaturesRecyclerView()
	}

	private fun initCustomersRecyclerView() {
		getCustomerRecyclerViewDecorations().forEach(customersRecyclerView::addItemDecoration)
		customersRecyclerView.adapter = createCustomersRecyclerAdapter()
	}

	private fun getCustomerRecyclerViewDecorations(): List<RecyclerView.ItemDecoration> {
		// Example: a non-cards palette gets three decorations (first, last and between items),
		// while the "cards" palette gets only the between-item spacing.
		val isCards = paletteName == "cards"
		return mutableListOf<RecyclerView.ItemDecoration>().apply {
			if (!isCards) {
				add(FirstItemSpaceDecorator(0, resources.getDimensionPixelOffset(R.dimen.base_padding)))
				add(LastItemSpaceDecorator(0, resources.getDimensionPixelOffset(R.dimen.base_padding)))
			}
			add(SpaceItemDecoration(0, resources.getDimensionPixelOffset(R.dimen.small_padding)))
		}.toList()
	}

	/**
	 * Active state compares each customer's id with selectedCustomerId, so at most the matching
	 * customers use the active layout.
	 */
	private fun createCustomersRecyclerAdapter() = CustomerListItemRecyclerAdapter(
		context = this,
		countProvider = { model.customers.size },
		itemProvider = { position: Int -> model.customers[position] },
		isActiveProvider = { position: Int -> model.customers[position].id == model.selectedCustomerId },
		onClick = this::handleCustomerClick,
		layoutIdRegular = R.layout.component_customer_list_item_normal,
		layoutIdActive = R.layout.component_customer_list_item_active
	)

	internal fun handleCustomerClick(position: Int) {
		// A stale position from before a data refresh is ignored instead of throwing.
		val item = model.customers.getOrNull(position) ?: return
		presenter.selectCustomer(item.id)
	}

	private fun initNomenclaturesRecyclerView() {
		// Adds a spacing decoration sized by base_button_height_with_margins.
		val bottomDecorator = LastItemSpaceDecorator(1, resources.getDimensionPixelOffset(R.dimen.base_button_height_with_margins))
		shoppingRecyclerView.addItemDecoration(bottomDecorator)
		shoppingRecyclerView.adapter = createNomenclatureRecyclerAdapter()
	}

	private fun createNomenclatureRecyclerAdapter(): ShoppingListAdapter {
		// Header, sub-header, item and footer layouts for the current palette
		val (headerLayoutId, subHeaderLayoutId, itemLayoutId, footerLayoutId) = getNomenclaturesLayoutIds()
		// The lambda with getOrNull(position + 1) is true when the next entry is a super section
		// or there is none. For data [super A, sub B, super C], positions 0, 1, 2 give false,
		// true, true. The lambda after it is true for every position except the last.
		return ShoppingListAdapter(
			this,
			headerLayoutId,
			subHeaderLayoutId,
			itemLayoutId,
			footerLayoutId,
			{ model.data.size },
			ShoppingListFragmentCreateNomenclatureRecyclerAdapterClosure(this),
			{ position -> model.data.getOrNull(position + 1)?.isSuperSection ?: true },
			{ position -> position < model.data.lastIndex },
			ShoppingListFragmentCreateNomenclatureRecyclerAdapterClosure4(this),
			ShoppingListFragmentCreateNomenclatureRecyclerAdapterClosure5(this),
			{ position -> model.data[position].title },
			{ sectionPosition, itemPosition ->
				model.data[sectionPosition].items[itemPosition]
			},
			{ priceEntity -> model.moneyFormat?.format(priceEntity, true) ?: "" },
			ShoppingListFragmentCreateNomenclatureRecyclerAdapterClosure3(this),
			ShoppingListFragmentCreateNomenclatureRecyclerAdapterClosure6(this),
			ShoppingListFragmentCreateNomenclatureRecyclerAdapterClosure2(this),
			SECTION_TYPE_HEADER,
			SECTION_TYPE_SUB_HEADER
		)
	}

	/**
	 * Both branches return exactly four ids in header, sub-header, item, footer order, which the
	 * destructuring in createNomenclatureRecyclerAdapter depends on.
	 */
	private fun getNomenclaturesLayoutIds(): List<Int> = if (paletteName == "cards") {
		listOf(
				R.layout.component_shopping_list_1_header_cards,
				R.layout.component_shopping_list_1_subheader_cards,
				R.layout.component_shopping_list_1_item_cards,
				R.layout.component_shopping_list_1_footer_cards
		)
	} else {
		listOf(
				R.layout.component_shopping_list_1_header_canvas,
				R.layout.component_shopping_list_1_subheader_canvas,
				R.layout.component_shopping_list_1_item_canvas,
				R.layout.component_shopping_list_1_footer_canvas
		)
	}

	/**
	 * Returns 0 for an out-of-range position, a collapsed section or an entry that is not a
	 * Section. Otherwise it returns that section's item count.
	 */
	internal fun getSectionSize(position: Int): Int {
		fun getSection() = (model.data.getOrNull(position) as? ShoppingListViewModel.Section)
		// The range check must come first in the when, because isSectionExpanded indexes
		// model.data directly and would throw on a bad position.
		val validIndex = position in model.data.indices
		val section = getSection()
		return when {
			!validIndex -> 0
			!isSectionExpanded(position) -> 0
			section != null -> section.items.size
			else -> 0
		}
	}

	internal fun isSectionExpanded(position: Int): Boolean {
		// allExpanded overrides the per-section set. The position must be a valid index.
		return model.allExpanded || model.expandedSections.contains(model.data[position].id)
	}

	/**
	 * Only a Section whose isSuperSection is false becomes a sub-header. Out-of-range positions
	 * and non-Section entries fall back to header.
	 */
	internal fun getSectionType(position: Int): Int {
		fun getSection() = (model.data.getOrNull(position) as? ShoppingListViewModel.Section)
		val validIndex = position in model.data.indices
		val section = getSection()
		return when {
			!validIndex -> SECTION_TYPE_HEADER
			section?.isSuperSection == false -> SECTION_TYPE_SUB_HEADER
			else -> SECTION_TYPE_HEADER
		}
	}

	/**
	 * The position is not used: toggling is disabled for every section while everything is
	 * expanded.
	 */
	internal fun sectionExpandEnabled(position: Int) = !model.allExpanded

	internal fun toggleExpandSection(position: Int) {
		// Negative positions such as RecyclerView.NO_POSITION are ignored. The upper bound is not
		// checked, and the cast below throws for a non-Section entry.
		if (position < 0) return
		val id = (model.data[position] as ShoppingListViewModel.Section).id
		// Expansion is not flipped locally; model.expandedSections changes only when a new model
		// arrives in onDataLoaded.
		presenter.toggleExpandSection(id)
	}

	internal fun handleItemClick(sectionPosition: Int, itemPosition: Int) {
		// Both indices are used unchecked and must come from the current model.
		val item = model.data[sectionPosition].items[itemPosition]
		presenter.selectSku(item.id)
	}

	override fun onScreenReady() {
		super.onScreenReady()
		// A missing arguments bundle or param id is passed as "" rather than null.
		presenter.setData(arguments?.getParamId() ?: "")
	}

	override fun onDataLoaded(model: ShoppingListViewModel) {
		// The field is replaced before the notify calls so that the rebinding adapters read the
		// new model.
		this.model = model
		customersContainer.isVisible = model.customers.isNotEmpty()
		customersRecyclerView.adapter?.notifyDataSetChanged()
		shoppingRecyclerView.adapter?.notifyDataSetChanged()
		shoppingProgressView.isVisible = model.isLoading
		// The text depends on whether customers exist, while its visibility follows
		// isNotificationLabelVisible separately.
		shoppingAccountClubMessageView.text = if (model.customers.isNotEmpty()) {
			spellingResHelper.getString(R.string.services_of_selected_account)
		} else {
			spellingResHelper.getString(R.string.nomenclatures_of_selected_account)
		}
		shoppingAccountClubMessageView.isVisible = model.isNotificationLabelVisible
	}

	override fun finishWithSuccess() {
		// Does nothing when the fragment is no longer attached to an activity.
		activity?.let {
			it.setResult(Activity.RESULT_OK)
			it.finish()
		}
	}

	override fun navigateToSkuDetails(paramId: String) {
		activity?.let { it.startDesignSkuDetails(paramId, "") }
	}

	override fun paymentSuccessful() {
		showSnackbar(R.string.purchase_snackbar_success)
	}

	override fun getCanvasLayoutId(variant: String) = R.layout.component_shopping_list_1_canvas

	override fun getCardsLayoutId(variant: String) = R.layout.component_shopping_list_1_cards

	override fun getComponentName() = "shopping"

	companion object {
		/**
		 * These values are passed to the adapter and returned by getSectionType, so both sides use
		 * the same constants.
		 */
		private const val SECTION_TYPE_HEADER = 1
		private const val SECTION_TYPE_SUB_HEADER = 2

		fun newInstance(
			screenName: String,
			bundle: Bundle? = null
		): ShoppingListFragment {
			val fragment = ShoppingListFragment()
			// Caller-supplied entries are merged over the base screen arguments; putAll overwrites
			// any duplicate keys.
			fragment.arguments = DesignFragment.getArgBundle(screenName).apply {
				bundle?.let { putAll(it) }
			}
			return fragment
		}
	}
}
