/*
 * Placeholder component that uses one fixed layout whatever the variant and hides its description
 * text as soon as the view is created.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment

class DummyFragment : DesignFragment() {

    companion object {
        fun newInstance(screenName: String): DummyFragment {
            val fragment = DummyFragment()
            fragment.arguments = DesignFragment.getArgBundle(screenName)
            return fragment
        }
    }

    override fun getComponentName() = "local/dummy"

    private lateinit var dummyDescriptionView: TextView

    /**
     * The variant is ignored, so every variant gets component_dummy.
     */
    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_dummy
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dummyDescriptionView = view.findViewById(R.id.dummyDescriptionView)
        // This runs on each view creation, so the layout's description never shows through this
        // fragment.
        dummyDescriptionView.visibility = View.GONE
    }
}
