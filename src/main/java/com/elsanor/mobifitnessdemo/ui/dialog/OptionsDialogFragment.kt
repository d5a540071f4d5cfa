/*
 * Dialog that lists strings as choices and reports the index of the tapped one to a listener.
 * OptionsDialogBuilder copies the items into the arguments under PARAM_ITEMS, and onCreateDialog
 * reads them back into an ArrayAdapter that feeds the base class's dialog builder.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.elsanor.mobifitnessdemo.R

class OptionsDialogFragment : BaseDialogFragment<OptionsDialogFragment.OptionsDialogListener>() {

    companion object {
        private const val PARAM_ITEMS = "items"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = context
        // Missing items give an empty list, so the dialog shows no rows.
        val items = arguments?.getStringArrayList(PARAM_ITEMS) ?: emptyList()
        // The !! throws if the fragment is not attached to a context.
        val adapter = ArrayAdapter(context!!, R.layout.design_dialog_options_item, items)

        return this
            .buildDialog()
            .setAdapter(adapter) { _, which -> listener?.onOptionSelected(which) }
            .create()
    }

    override val listenerClass: Class<OptionsDialogListener>
        get() = OptionsDialogListener::class.java


    inner class DesignArrayAdapter(context: Context, resource: Int, objects: List<String>) :
        ArrayAdapter<String>(context, resource, objects) {

        /**
         * Each row view is passed through withPalette before it is returned.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return super.getView(position, convertView, parent)
                .withPalette()
        }

    }


    class OptionsDialogBuilder(context: Context) : BaseDialogBuilder<OptionsDialogBuilder>(context) {

        fun setItems(items: List<String>) = apply {
            // The copy is needed because Bundle stores only an ArrayList.
            args.putStringArrayList(PARAM_ITEMS, ArrayList(items))
        }

        fun build() = build(OptionsDialogFragment::class.java)
    }


    interface OptionsDialogListener {

        fun onOptionSelected(position: Int)

    }

}
