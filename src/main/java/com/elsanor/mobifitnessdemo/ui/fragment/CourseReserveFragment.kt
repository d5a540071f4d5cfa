/*
 * Runs the course reservation screen. When the screen is ready, it hides the status views and
 * passes the id from its arguments to the presenter. The presenter sends ClubReserveViewModel
 * updates back through onDataChanged. Each update refreshes the club logo, shows the loading view
 * for state_prepare, or closes the host activity with RESULT_CANCELED for state_canceled. The
 * presenter can also trigger navigateToShopping, or navigateToPeriods, which opens the
 * course_cycle_periods screen and closes the host activity with that screen's outcome. The
 * lateinit views are bound in onViewCreated, so hideAllViews throws if it runs before that.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.GlideApp
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseReservePresenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseReserveView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubReserveViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignShopping
import com.elsanor.mobifitnessdemo.utils.getParamId
import com.elsanor.mobifitnessdemo.utils.putParamId

class CourseReserveFragment : DesignMvpFragment<CourseReserveView, CourseReservePresenter>(),
    CourseReserveView {

    companion object {
        /**
         * Extra entries are copied over the base arguments after they are built, so a key in
         * bundle replaces the same key from getArgBundle; a null bundle leaves only the base
         * arguments.
         */
        fun newInstance(screen: String, bundle: Bundle? = null): CourseReserveFragment {
            val fragment = CourseReserveFragment()
            fragment.arguments = DesignFragment.getArgBundle(screen).apply {
                bundle?.let {
                    putAll(it)
                }
            }
            return fragment
        }
    }

    override fun getComponentName() = "local/reserve_course"

    private lateinit var reserveClubLogoView: ImageView

    private lateinit var reserveLoadingView: View
    private lateinit var reserveMessageView: TextView
    private lateinit var reserveSuccessMessageView: TextView

    /**
     * Starts as a default instance and is replaced by each onDataChanged call.
     */
    private var model = ClubReserveViewModel()

    override fun getCanvasLayoutId(variant: String) = R.layout.design_reserve

    /**
     * This is a property initializer, so registration happens when the fragment is constructed,
     * which the Activity Result API requires before the fragment is started.
     */
    private val periodsLauncher =
        registerForActivityResult(object : ActivityResultContract<String, Boolean>() {
            override fun createIntent(context: Context, input: String): Intent {
                // The id goes into a new bundle that becomes the arguments of the
                // course_cycle_periods component.
                val bundle = Bundle().putParamId(input)
                return DesignActivity.createDesignIntent(
                    requireActivity(),
                    "course_cycle_periods",
                    title = getString(R.string.purchase),
                    components = mapOf(
                        "course_cycle_periods" to bundle
                    )
                )
            }

            // Only RESULT_OK maps to true; RESULT_CANCELED or any other code gives false, and the
            // returned intent is ignored.
            override fun parseResult(
                resultCode: Int,
                intent: Intent?
            ): Boolean = resultCode == Activity.RESULT_OK

        }) { result ->
            if (result) {
                // The host activity finishes on either outcome; only the result code passed back
                // differs.
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            } else {
                activity?.setResult(Activity.RESULT_CANCELED)
                activity?.finish()
            }
        }

    override fun onScreenReady() {
        super.onScreenReady()
        hideAllViews()
        // Missing arguments or a missing id become an empty string, so the presenter never
        // receives null.
        presenter.setData(arguments?.getParamId() ?: "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reserveClubLogoView = view.findViewById(R.id.reserveClubLogoView)

        reserveLoadingView = view.findViewById(R.id.reserveLoadingView)
        reserveMessageView = view.findViewById(R.id.reserveMessageView)
        reserveSuccessMessageView = view.findViewById(R.id.reserveSuccessMessageView)
    }

    override fun onDataChanged(data: ClubReserveViewModel) {
        model = data
        updateLogo(model.clubLogo)

        // Any other state leaves the views as they are, and hideAllViews is not called again, so a
        // loading view that has been shown stays visible.
        when (model.state) {
            "state_prepare" -> handleLoadingState()
            "state_canceled" -> handleCanceledState()
        }
    }

    /**
     * A blank url (empty or whitespace only) shows the local logo without Glide; otherwise Glide
     * loads the url and uses the same drawable as the placeholder and the error image.
     */
    private fun updateLogo(url: String) {
        when {
            url.isBlank() -> {
                reserveClubLogoView.setImageResource(R.drawable.about_franchise_logo)
            }
            else -> {
                GlideApp
                    .with(reserveClubLogoView)
                    .load(url)
                    .error(R.drawable.about_franchise_logo)
                    .placeholder(R.drawable.about_franchise_logo)
                    .into(reserveClubLogoView)
            }
        }
    }

    override fun navigateToShopping(paramId: String) {
        // Does nothing when the fragment is not attached and activity is null.
        activity?.let { it.startDesignShopping(paramId) }
    }

    /**
     * The outcome arrives in the periodsLauncher callback, not here.
     */
    override fun navigateToPeriods(paramId: String) {
        periodsLauncher.launch(paramId)
    }

    private fun handleLoadingState() {
        reserveLoadingView.visibility = View.VISIBLE
    }

    private fun handleCanceledState() {
        activity?.setResult(Activity.RESULT_CANCELED)
        activity?.finish()
    }

    private fun hideAllViews() {
        reserveLoadingView.visibility = View.GONE
        reserveMessageView.visibility = View.GONE
        reserveSuccessMessageView.visibility = View.GONE
    }
}
