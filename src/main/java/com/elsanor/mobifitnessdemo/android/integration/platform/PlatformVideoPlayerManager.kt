/*
 * Plays a YouTube video in a container of a FragmentActivity. openVideoPlayer stores the video id
 * and activity provider, reuses or adds a tagged player fragment, and initializes it with this
 * object as listener. The callbacks either load the stored video or report the failure. The host
 * must forward recovery results to onActivityResult so initialization is retried.
 */
package com.elsanor.mobifitnessdemo.android.integration.platform

import android.content.pm.PackageManager
import android.text.TextUtils
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerFragment
import com.elsanor.mobifitnessdemo.android.integration.VideoPlayerManager
import javax.inject.Inject

class PlatformVideoPlayerManager @Inject constructor() : VideoPlayerManager, YouTubePlayer.OnInitializedListener {

    companion object {
        /**
         * Request code given to the recovery dialog and matched in onActivityResult.
         */
        private const val RECOVERY_DIALOG_REQUEST = 1
    }

    private var videoId: String? = null
    private var videoPlayerActivityProvider: (() -> FragmentActivity)? = null
    private var mYoutubeFragment: YouTubePlayerFragment? = null

    override fun openVideoPlayer(videoId: String?, videoUrl: String?, containerId: Int, activityProvider: () -> FragmentActivity): Boolean {
        this.videoId = videoId
        this.videoPlayerActivityProvider = activityProvider
        val activity = activityProvider()
        val manager = activity.fragmentManager

        // Looking up by tag first keeps a single player fragment when an earlier call already
        // added one; this is the framework fragmentManager.
        mYoutubeFragment = (manager.findFragmentByTag("youtube_fragment") as? YouTubePlayerFragment) ?: run {
            val youtubePlayerFragment = YouTubePlayerFragment.newInstance()
            manager.beginTransaction().add(containerId, youtubePlayerFragment, "youtube_fragment").commit()
            youtubePlayerFragment
        }
        mYoutubeFragment?.initialize(getGoogleApiKey(activity), this)
        return true
    }


    private fun getGoogleApiKey(activity: FragmentActivity): String? {
        val ai = activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
        return ai.metaData.getString("com.google.android.geo.API_KEY")
    }

    override fun onActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int) {
        when (requestCode) {
            RECOVERY_DIALOG_REQUEST -> {
                // Retry initialization if user performed a recovery action
                mYoutubeFragment?.initialize(getGoogleApiKey(activity), this)
            }
        }
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?,
                                         player: YouTubePlayer, restored: Boolean) {
        // The video loads only on a fresh, non-restored initialization and only if an id was
        // stored.
        if (!TextUtils.isEmpty(videoId) && !restored) {
            player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION)
            player.loadVideo(videoId)
        }
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider?,
                                         errorReason: YouTubeInitializationResult) {
        // Nothing is shown before openVideoPlayer stores a provider; recoverable errors get a
        // dialog, others a long toast.
        videoPlayerActivityProvider?.let { provider ->
            provider()?.let { activity ->
                if (errorReason.isUserRecoverableError) {
                    errorReason.getErrorDialog(activity, RECOVERY_DIALOG_REQUEST).show()
                } else {
                    Toast.makeText(activity, errorReason.toString(), Toast.LENGTH_LONG).show()
                }
            }

        }
    }
}
