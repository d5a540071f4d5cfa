/*
 * Shows a list of strings in a bottom sheet, lets the user pick one, and reports the original
 * index of the pick. newInstance packs the settings into the fragment arguments, and onViewCreated
 * turns them into ItemDto rows. Text typed in the search field goes into filterSubject. While the
 * fragment is resumed, a debounced subscription rebuilds filteredItems and refreshes the list. The
 * adapter reads filteredItems through lambdas, so it shows the current filter. A click dismisses
 * the sheet and sends (dialogId, selectIndex) to onChoiceHandler if it is set, and otherwise to
 * the first OnFragmentListener found.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.ui.widgets.AppConstraintLayout
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialEditText4
import com.elsanor.mobifitnessdemo.ui.widgets.AppRecyclerView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.prepareForSearch
import com.elsanor.mobifitnessdemo.utils.update
import java.util.concurrent.TimeUnit
import rx.Subscription
import rx.subjects.BehaviorSubject

class SingleChoiceBottomSheetDialogFragment : DesignBottomSheetDialogFragment() {
    companion object {
        private const val PARAM_DIALOG_ID = "PARAM_DIALOG_ID"
        private const val PARAM_TITLE = "PARAM_TITLE"
        private const val PARAM_SELECT_NOTHING_TITLE = "PARAM_SELECT_NOTHING_TITLE"
        private const val PARAM_SELECTED_INDEX = "PARAM_SELECTED_INDEX"
        private const val PARAM_ITEMS = "PARAM_ITEMS"

        /**
         * A selectedIndex of -1 marks the "select nothing" entry as checked. Items are copied into
         * an ArrayList because putStringArrayList needs one.
         */
        fun newInstance(
            dialogId: Int = 0,
            title: String? = null,
            selectNothingTitle: String? = null,
            selectedIndex: Int = -1,
            items: List<String>
        ): SingleChoiceBottomSheetDialogFragment {
            val fragment = SingleChoiceBottomSheetDialogFragment()
            val bundle = Bundle().apply {
                putInt(PARAM_DIALOG_ID, dialogId)
                putString(PARAM_TITLE, title)
                putString(PARAM_SELECT_NOTHING_TITLE, selectNothingTitle)
                putInt(PARAM_SELECTED_INDEX, selectedIndex)
                putStringArrayList(PARAM_ITEMS, ArrayList(items))
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Exists only between onResume and onPause.
     */
    private var filterSubscription: Subscription? = null

    override fun onPause() {
        super.onPause()
        // Filtering stops while paused. Because filterSubject is a BehaviorSubject, the next
        // onResume subscription gets the latest text again and reapplies it.
        filterSubscription?.unsubscribe()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // Emits a value only after 200 ms pass with no new text, so fast typing causes one
        // refilter instead of one per key.
        filterSubscription = filterSubject
            .debounce(200, TimeUnit.MILLISECONDS)
            .handleThreads()
            .subscribe {
            updateFilteredItems(it)
            // A full refresh is used because the filtered list can change anywhere, not only at
            // single rows.
            singleChoiceRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Blank text reuses items itself. Otherwise a new list keeps each entry whose prepared title
     * contains the prepared text, ignoring case. For example, with items None(-1), Yoga, Boxing
     * and text "yo", the result is None and Yoga.
     */
    internal fun updateFilteredItems(text: String) {
        filteredItems = if (text.isBlank()) {
            items
        } else {
            val searchText = text.prepareForSearch()
            // the "select nothing" entry (negative index) always stays visible
            items.filterTo(ArrayList()) { item ->
                item.selectIndex < 0|| item.title.prepareForSearch().contains(searchText, true)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.design_single_choice_bottomsheet, container, false)
    }

    private lateinit var singleChoiceClearButton: View
    private lateinit var singleChoiceSearchField: AppMaterialEditText4
    private lateinit var singleChoiceRecyclerView: AppRecyclerView
    private lateinit var singleChoiceTitle: TextView
    private lateinit var singleChoiceSearchContainer: AppConstraintLayout

    /**
     * Stays empty until initData fills it from the arguments.
     */
    private var items: List<ItemDto> = emptyList()
    private var filteredItems = items
    /**
     * Starts with "" so that the first subscription sees an empty filter and shows all items.
     */
    private val filterSubject = BehaviorSubject.create<String>("")
    /**
     * Takes (dialogId, selectIndex). It is a plain property, not stored in the arguments, so a
     * recreated fragment has it null and falls back to getListener.
     */
    var onChoiceHandler: ((Int, Int) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        singleChoiceRecyclerView = view.findViewById(R.id.singleChoiceRecyclerView)
        singleChoiceClearButton = view.findViewById(R.id.singleChoiceClearButton)
        singleChoiceSearchField = view.findViewById(R.id.singleChoiceSearchField)
        singleChoiceTitle = view.findViewById(R.id.singleChoiceTitle)
        singleChoiceSearchContainer = view.findViewById(R.id.singleChoiceSearchContainer)
        // Views must be bound before these calls, and initData reads the search field text, so
        // this order is needed.
        initSearchField()
        iniRecyclerView()
        initData()
    }

    private fun initSearchField() {
        singleChoiceClearButton.setOnClickListener {
            singleChoiceSearchField.setText("")
        }

        singleChoiceSearchField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterSubject.onNext(s?.toString() ?: "")
            }
        })
    }

    private fun iniRecyclerView() {
        // Check marks are shown only when a real item is preselected. With -1 they are hidden,
        // even though the "select nothing" row is flagged as checked.
        val checkIconVisible = getParamSelectedIndex()>=0
        // The lambdas read filteredItems at call time, so a reassignment in updateFilteredItems
        // shows up after the next notify.
        singleChoiceRecyclerView.adapter = SingleChoiceRecyclerAdapter(
            this,
            checkIconVisible,
            { filteredItems.size },
            { filteredItems[it] },
            ::onItemClicked
        )
    }

    internal fun onItemClicked(position: Int) {
        dismissAllowingStateLoss()
        // position indexes the filtered list. selectIndex maps it back to the original item index,
        // or -1 for "select nothing".
        val selectIndex = filteredItems[position].selectIndex
        // invoke returns Unit, which is non-null, so the listener is reached only when
        // onChoiceHandler is null.
        onChoiceHandler?.invoke(getParamDialogId(), selectIndex)
            ?: getListener()?.onSingleChoiceDialogResult(getParamDialogId(), selectIndex)
    }

    private fun getListener(): OnFragmentListener? {
        // Lookup order is target fragment, then parent fragment, then activity. The first one that
        // implements the interface wins.
        return targetFragment as? OnFragmentListener
            ?: parentFragment as? OnFragmentListener
            ?: activity as? OnFragmentListener
    }

    private fun initData() {
        singleChoiceTitle.setTextOrHide(getParamTitle())
        val selectIndex = getParamSelectedIndex()
        // Example: items [A, B], selectedIndex 1, selectNothingTitle "None" give [(-1, None,
        // false), (0, A, false), (1, B, true)]. The "select nothing" row is added at the front
        // only if its title is not blank.
        items = getParamItems().mapIndexed { index, s ->
            ItemDto(index, s, index == selectIndex)
        }.update {
            getParamSelectNothingTitle().let {
                if (it.isNotBlank()) {
                    add(0, ItemDto(-1, it, selectIndex == -1))
                }
            }
        }
        // The count includes the "select nothing" row, so 9 items plus that row, 10 in all,
        // already show the search field.
        singleChoiceSearchContainer.visibility = if(items.size<10) View.GONE else View.VISIBLE
        // Pushes the current text so the filter is applied to the freshly built items once the
        // resumed subscription receives it.
        filterSubject.onNext(singleChoiceSearchField.text.toString())
    }

    private fun getParamDialogId(): Int = arguments?.getInt(PARAM_DIALOG_ID, 0) ?: 0

    private fun getParamTitle(): String = arguments?.getString(PARAM_TITLE) ?: ""

    private fun getParamSelectNothingTitle(): String = arguments?.getString(PARAM_SELECT_NOTHING_TITLE) ?: ""

    /**
     * Returns 0 when there are no arguments. newInstance always stores a value, with a default of
     * -1.
     */
    private fun getParamSelectedIndex(): Int = arguments?.getInt(PARAM_SELECTED_INDEX, 0) ?: 0

    private fun getParamItems(): List<String> = arguments?.getStringArrayList(PARAM_ITEMS)?.toList().orEmpty()

    interface OnFragmentListener {
        fun onSingleChoiceDialogResult(dialogId: Int, result: Int)
    }

    class SingleChoiceRecyclerAdapter(
        paletteProvider: ColorStyler.PaletteProvider,
        private val checkIconVisible: Boolean = true,
        private val countProvider: () -> Int,
        private val itemProvider: (Int) -> ItemDto,
        private val onItemClickListener: (Int) -> Unit
    ) : BaseDesignRecyclerAdapter(false, paletteProvider) {
        /**
         * Evaluated on every call, so it follows the current filteredItems.
         */
        override fun getItemCount(): Int = countProvider()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = createDesignView(parent, viewType)
            return SingleChoiceViewHolder(view, checkIconVisible, itemProvider, onItemClickListener)
        }

        override fun getLayoutId(viewType: Int): Int = R.layout.design_single_choice_dialog_item
    }

    class SingleChoiceViewHolder(
        view: View,
        checkIconVisible: Boolean = true,
        private val dataProvider: (Int) -> ItemDto,
        private val onClickListener: (Int) -> Unit
    ) : SimpleRecyclerViewHolder(view) {
        /**
         * Each row is the CheckedTextView with id android.R.id.text1 from the item layout.
         */
        private val titleView = view.findViewById<CheckedTextView>(android.R.id.text1)

        init {
            if(!checkIconVisible){
                // Removing the check-mark drawable hides the mark, whatever isChecked is set to.
                titleView.setCheckMarkDrawable(null);
            }
            view.setOnClickListener {
                // Forwards dataPosition, which onItemClicked uses as an index into filteredItems.
                onClickListener.invoke(dataPosition)
            }
        }

        /**
         * Rebinds the title and checked state from the row at this position each time the holder
         * is reused.
         */
        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            val item = dataProvider(position)
            titleView.text = item.title
            titleView.isChecked = item.isChecked
        }
    }

    /**
     * selectIndex is the item's index in the argument list, or -1 for the "select nothing" row.
     * isChecked marks the preselected row.
     */
    data class ItemDto(
        val selectIndex : Int,
        val title: String = "",
        val isChecked: Boolean = false
    )
}
