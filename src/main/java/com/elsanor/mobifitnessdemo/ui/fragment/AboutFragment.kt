package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.AboutPresenter
import com.elsanor.mobifitnessdemo.mvp.view.AboutView
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignTestPanel
import com.elsanor.mobifitnessdemo.ui.common.startWebExternal

class AboutFragment : DesignMvpFragment<AboutView, AboutPresenter>(), AboutView {

    /**
     * These lateinit fields are assigned in onViewCreated and must not be read before it, for
     * example from onResume of a fragment without a view.
     */
    lateinit var aboutClubLinkView: TextView
    lateinit var aboutPlatformLinkView: TextView
    lateinit var aboutFranchiseLogoView: ImageView
    lateinit var aboutCopyrightContainer: LinearLayout
    lateinit var aboutAppVersionView: TextView

    override fun getComponentName(): String = "about_app"

    /**
     * The variant argument is ignored, so each style always gets the same layout.
     */
    override fun getCanvasLayoutId(variant: String) = R.layout.component_about_canvas
    override fun getCardsLayoutId(variant: String) = R.layout.component_about_cards

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        aboutClubLinkView = view.findViewById(R.id.aboutClubLinkView)
        aboutPlatformLinkView = view.findViewById(R.id.aboutPlatformLinkView)
        aboutFranchiseLogoView = view.findViewById(R.id.aboutFranchiseLogoView)
        aboutCopyrightContainer = view.findViewById(R.id.aboutCopyrightContainer)
        aboutAppVersionView = view.findViewById(R.id.aboutAppVersionView)

        aboutClubLinkView.setOnClickListener { openFranchiseSite() }
        aboutPlatformLinkView.setOnClickListener { onPlatformClick() }
        aboutFranchiseLogoView.setOnTouchListener { _, event -> onLogoTouch(event) }
    }

    //region LOGO TOUCH

    private fun onLogoTouch(event: MotionEvent): Boolean {
        // DOWN and every release-like action return true. DOWN must be consumed, or the view would
        // not receive the later UP and the timer would never stop. Other actions, such as MOVE,
        // return false.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> presenter.startTimer()
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_BUTTON_RELEASE,
            MotionEvent.ACTION_OUTSIDE -> presenter.stopTimer()
            else -> return false
        }
        return true
    }

    override fun showTestPanel() {
        vibrate()
        activity?.let { startDesignTestPanel(it) }
    }

    private fun vibrate() {
        // With no context or no vibrator service, the method returns without vibrating.
        with(context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator? ?: return) {
            // API 26 and later use a 200 ms one-shot VibrationEffect. Older versions fall back to
            // the deprecated vibrate(long) overload with the same duration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrate(200)
            }
        }
    }

    //endregion

    private fun openFranchiseSite() {
        activity?.let {
            it.startWebExternal(franchisePrefs.siteUrl)
        }
    }

    private fun onPlatformClick() {
        activity?.let {
            it.startWebExternal("http://platform.example")
        }
    }

    override fun onResume() {
        super.onResume()

        // Shows the site address without its scheme, as derived by franchiseUrl.
        aboutClubLinkView.text = franchiseUrl
        aboutCopyrightContainer.isVisible = customerProperties.isMobifitnessCopyrightEnabled
        aboutAppVersionView.text = getString(R.string.app_version_template, "4.19.1")
    }

    private val franchiseUrl: String
        get() = franchisePrefs.siteUrl?.replaceFirst("https?://".toRegex(), "") ?: ""

    companion object {

        /**
         * The screen name goes into the arguments Bundle built by DesignFragment.getArgBundle, so
         * it survives fragment recreation.
         */
        fun newInstance(screenName: String) = AboutFragment().apply {
            arguments = DesignFragment.getArgBundle(screenName)
        }
    }
}
