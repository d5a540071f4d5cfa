/*
 * Shows a rate-the-app dialog with three buttons. Each button closes the dialog and records the
 * choice in AppPrefs. Like opens the store listing and dislike opens feedback; both hide the
 * prompt forever. Not now asks for the prompt to be shown later. showDialog builds the fragment
 * through DialogBuilder and shows it without a tag.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.ui.common.startDesignFeedback
import javax.inject.Inject

class RateDialogFragment : BaseDialogFragment<RateDialogFragment.DialogBuilder>() {

    /**
     * Must be injected before any button is tapped, or the lateinit read in the click handlers
     * throws.
     */
    @Inject
    lateinit var appPrefs: AppPrefs

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        // Inflated with the builder's context so the dialog's theme applies; the root is null
        // because the AlertDialog attaches the view itself.
        val dialogView = LayoutInflater.from(builder.context)
                .inflate(R.layout.design_dialog_rate_app, null)

        with(dialogView) {
            findViewById<View>(R.id.likeButton).setOnClickListener {
                showAppInMarket()
                // The target screen is launched before the dialog is dismissed, and the preference
                // is written last.
                dismiss()
                appPrefs.dismissRateMeDialogForever()
            }
            findViewById<View>(R.id.dislikeButton).setOnClickListener {
                showFeedback()
                dismiss()
                appPrefs.dismissRateMeDialogForever()
            }
            findViewById<View>(R.id.notNowButton).setOnClickListener {
                dismiss()
                appPrefs.updateRateMeDialogShowLater(true)
            }
        }

        builder.setView(dialogView)

        return builder.create()
    }

    private fun showAppInMarket() {
        // With no app to handle the store link, startActivity throws ActivityNotFoundException,
        // which is caught here to show a toast instead.
        try {
            startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.fitnessapp"))
            )
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, getString(R.string.market_is_no_installed), Toast.LENGTH_SHORT).show()
        }

    }

    private fun showFeedback() {
        // Does nothing if the fragment is no longer attached to an activity.
        activity?.startDesignFeedback()
    }

    companion object {

        /**
         * Built with setCancelable(false), so the user leaves only through one of the three
         * buttons and a choice is always recorded.
         */
        fun showDialog(activity: FragmentActivity) {
            val dialog = DialogBuilder(activity)
                    .setCancelable(false)
                    .build(RateDialogFragment::class.java)
            with(activity.supportFragmentManager) {
                dialog.show(this, null)
            }
        }
    }

    /**
     * Adds no behaviour; it gives BaseDialogBuilder its concrete self type.
     */
    class DialogBuilder(context: Context) : BaseDialogBuilder<DialogBuilder>(context)
}
