/*
 * Shows a bottom sheet listing countries with their phone codes, narrowed by a search field, and
 * reports the tapped country's ISO code. Search text goes to the presenter through setFilter, both
 * on each keystroke and again on every resume, and loaded data arrives in onDataLoaded, which
 * swaps the model and refreshes the list. The adapter never holds the list itself: it reads the
 * fragment's current model through lambdas, so swapping the model is enough. A tap dismisses the
 * sheet and passes the dialog id and ISO code to the first OnFragmentListener found.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.SelectCountryPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SelectCountryView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SelectCountryViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.AppConstraintLayout
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconView
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialEditText4
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class CountrySelectionBottomSheetDialogFragment :
    DesignMvpBottomSheetDialogFragment<SelectCountryView, SelectCountryPresenter>(), SelectCountryView {

    companion object {
        private const val PARAM_DIALOG_ID = "PARAM_DIALOG_ID"
        private const val PARAM_TITLE = "PARAM_TITLE"
        private const val PARAM_ITEMS = "PARAM_ITEMS"

        fun newInstance(dialogId: Int = 0, title: String? = null) =
            CountrySelectionBottomSheetDialogFragment().apply {
                arguments = Bundle().also {
                    it.putInt(PARAM_DIALOG_ID, dialogId)
                    it.putString(PARAM_TITLE, title)
                }
            }
    }

    /**
     * Bound in onViewCreated, so nothing here may be touched before the view exists or lateinit
     * access throws.
     */
    private lateinit var selectCountryClearButton: AppIconView
    private lateinit var selectCountrySearchField: AppMaterialEditText4
    private lateinit var selectCountryRecyclerView: RecyclerView
    private lateinit var selectCountrySearchContainer: AppConstraintLayout

    /**
     * Replaced as a whole by onDataLoaded, and the adapter's lambdas read this property on every
     * call, so they always see the newest instance.
     */
    private var model = SelectCountryViewModel()

    override fun onResume() {
        super.onResume()
        // Re-sends the current search text so the list matches the field again after the fragment
        // comes back to the foreground.
        presenter.setFilter(selectCountrySearchField.text.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.design_select_country, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectCountryClearButton = view.findViewById(R.id.selectCountryClearButton)
        selectCountrySearchField = view.findViewById(R.id.selectCountrySearchField)
        selectCountryRecyclerView = view.findViewById(R.id.selectCountryRecyclerView)
        selectCountrySearchContainer = view.findViewById(R.id.selectCountrySearchContainer)

        // Both init calls need the views bound just above.
        initSearchField()
        iniRecyclerView()
    }

    private fun initSearchField() {
        selectCountryClearButton.setOnClickListener {
            // Clearing the text fires onTextChanged below, which sends an empty filter to the
            // presenter.
            selectCountrySearchField.setText("")
        }
        selectCountrySearchField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) = Unit
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence is sent as an empty filter.
                presenter.setFilter(sequence?.toString() ?: "")
            }
        })
    }

    private fun iniRecyclerView() {
        selectCountryRecyclerView.adapter =
            SelectCountryRecyclerAdapter(this, { model.items.size }, { i -> model.items[i] }, ::onItemClicked)
    }

    private fun onItemClicked(position: Int) {
        // The sheet is dismissed before the result is delivered; the state-loss variant does not
        // throw if the host's state is already saved.
        dismissAllowingStateLoss()
        // getOrNull skips a position the current model no longer has, and an item with a null
        // isoCode sends no result.
        model.items.getOrNull(position)?.isoCode?.let { listener?.onSingleChoiceDialogResult(paramDialogId, it) }
    }

    /**
     * Looked up on each use, in this order: target fragment, then parent fragment, then activity;
     * null when none implements the interface.
     */
    private val listener: OnFragmentListener?
        get() = targetFragment as? OnFragmentListener
            ?: parentFragment as? OnFragmentListener
            ?: activity as? OnFragmentListener

    override fun onDataLoaded(data: SelectCountryViewModel) {
        model = data
        // The search field is only shown for longer lists
        selectCountrySearchContainer.visibility = if (model.items.size >= 10) View.VISIBLE else View.GONE
        // A full refresh, since the whole item list may have changed with the new model.
        selectCountryRecyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Falls back to 0 when there are no arguments or the id was never stored.
     */
    private val paramDialogId get() = arguments?.getInt(PARAM_DIALOG_ID, 0) ?: 0

    /**
     * The item count and each item come from the providers at call time, so the adapter stays in
     * step with the model after it is swapped.
     */
    class SelectCountryRecyclerAdapter(
        paletteProvider: ColorStyler.PaletteProvider,
        private val countProvider: () -> Int,
        private val itemProvider: (position: Int) -> SelectCountryViewModel.Item,
        private val onItemClickListener: (position: Int) -> Unit
    ) : BaseDesignRecyclerAdapter(false, paletteProvider) {

        override fun getItemCount(): Int = countProvider()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            return SelectCountryViewHolder(createDesignView(parent, viewType), itemProvider, onItemClickListener)
        }

        override fun getLayoutId(themeId: Int): Int {
            return R.layout.design_select_country_list_item
        }
    }

    class SelectCountryViewHolder(
        view: View,
        private val dataProvider: (position: Int) -> SelectCountryViewModel.Item,
        private val onClickListener: (position: Int) -> Unit
    ) : SimpleRecyclerViewHolder(view) {

        private val titleView = view.findViewById<TextView>(R.id.selectCountryItemTitleView)
        private val codeView = view.findViewById<TextView>(R.id.selectCountryItemCodeView)

        init {
            // dataPosition is read when the click happens, not when the listener is set.
            view.setOnClickListener { onClickListener.invoke(dataPosition) }
        }

        override fun applyPosition(dataPosition: Int) {
            super.applyPosition(dataPosition)
            val item = dataProvider.invoke(dataPosition)
            // The phone code gets a leading plus sign, e.g. 7 is shown as "+7".
            val code = "+${item.phoneCode}"
            titleView.text = item.title
            codeView.text = code
        }
    }

    /**
     * Implemented by whichever host the listener lookup finds; dialogId is the value passed to
     * newInstance.
     */
    interface OnFragmentListener {
        fun onSingleChoiceDialogResult(dialogId: Int, isoCode: String)
    }
}
