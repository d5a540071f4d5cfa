/*
 * Shows a list of strings as a single-choice alert dialog and reports the tapped index to a
 * listener. newInstance stores the dialog id, the items and the preselected index in the arguments
 * Bundle, and the private getters read them back, so they survive fragment recreation. Tapping a
 * row reports the result and dismisses at once. Cancel only dismisses and reports nothing.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import com.elsanor.mobifitnessdemo.R

class SingleChoiceDialogFragment : DesignDialogFragment() {

    /**
     * Receives the dialogId passed to newInstance, so one host can tell several of these dialogs
     * apart, together with the zero-based index of the tapped item.
     */
    interface OnFragmentListener {
        fun onSingleChoiceDialogResult(dialogId: Int, item: Int)
    }

    inner class DesignArrayAdapter(
            context: Context,
            layout: Int,
            items: List<String>
    ) : ArrayAdapter<String>(context, layout, items) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Each row view from the standard ArrayAdapter is passed through withPalette before
            // the list shows it.
            return super.getView(position, convertView, parent).withPalette()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val adapter = DesignArrayAdapter(context, R.layout.design_single_choice_dialog_item, paramItems)
        return AlertDialog.Builder(context)
                .setSingleChoiceItems(adapter, paramSelectedItem) { _, which ->
                    onPositiveButtonClicked(which)
                    dismiss()
                }.setNegativeButton(R.string.cancel) { _, _ -> dismiss() }
                .create()
    }

    private val paramItems: List<String>
    get() = arguments?.getStringArrayList(PARAM_ITEMS) ?: emptyList()

    /**
     * The -1 fallback applies only when arguments is null; a Bundle without the key yields 0,
     * which would check the first row. With -1, AlertDialog checks no row.
     */
    private val paramSelectedItem
    get() = arguments?.getInt(PARAM_SELECTED_ITEM) ?: -1

    private val paramDialogId
    get() = arguments?.getInt(PARAM_DIALOG_ID) ?: 0

    private fun onPositiveButtonClicked(item: Int) {
        // Looks for a listener on the activity first, then the parent fragment, then the target
        // fragment, and takes the first match. If none implements the interface, the selection is
        // silently dropped.
        val listener = activity as? OnFragmentListener ?: parentFragment as? OnFragmentListener ?: targetFragment as? OnFragmentListener ?: return
        listener.onSingleChoiceDialogResult(paramDialogId, item)
    }

    companion object {

        private const val PARAM_DIALOG_ID = "PARAM_DIALOG_ID"
        private const val PARAM_ITEMS = "PARAM_ITEMS"
        private const val PARAM_SELECTED_ITEM = "PARAM_SELECTED_ITEM"

        fun newInstance(
                dialogId: Int,
                items: List<String>,
                selectedItem: Int
        ) = SingleChoiceDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(PARAM_DIALOG_ID, dialogId)
                // The items are copied into an ArrayList because putStringArrayList requires that
                // type.
                putStringArrayList(PARAM_ITEMS, ArrayList(items))
                putInt(PARAM_SELECTED_ITEM, selectedItem)
            }
        }
    }

}
