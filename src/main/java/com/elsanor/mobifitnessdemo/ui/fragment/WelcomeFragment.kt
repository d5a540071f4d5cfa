/*
 * Fills the welcome text, the optional image and the action button from
 * franchisePrefs.welcomeScreenInfo once, in onViewCreated. Tapping the button closes the hosting
 * activity with RESULT_OK.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.GlideApp
import com.elsanor.mobifitnessdemo.mvp.presenter.WelcomePresenter
import com.elsanor.mobifitnessdemo.mvp.view.WelcomeView
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank

class WelcomeFragment : DesignMvpFragment<WelcomeView, WelcomePresenter>(), WelcomeView {

    override fun getComponentName(): String = "local/welcome"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_welcome_canvas

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageView: ImageView = view.findViewById(R.id.welcome_image)
        val textView: TextView = view.findViewById(R.id.welcome_text)
        val actionButton: Button = view.findViewById(R.id.welcome_action)

        val info = franchisePrefs.welcomeScreenInfo
        textView.text = info?.text
        // Missing or blank button text falls back to the ok string.
        actionButton.text = info?.buttonText?.takeIfNotBlank() ?: spellingResHelper.getString(R.string.ok)
        val imageUrl = info?.imageUrl?.takeIfNotBlank()
        // Without a usable url, the image view is removed from the layout instead of leaving an
        // empty frame.
        if (imageUrl == null) {
            imageView.visibility = View.GONE
        } else {
            GlideApp.with(imageView).load(imageUrl).into(imageView)
        }
        actionButton.setOnClickListener { finishWithResult(Activity.RESULT_OK) }
    }

    private fun finishWithResult(resultCode: Int) {
        // Does nothing once the fragment has no activity; otherwise the result is set before
        // finish so that the caller receives it.
        val activity = activity ?: return
        activity.setResult(resultCode)
        activity.finish()
    }

    companion object {
        fun newInstance(screenName: String): WelcomeFragment {
            return WelcomeFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName)
            }
        }
    }
}
