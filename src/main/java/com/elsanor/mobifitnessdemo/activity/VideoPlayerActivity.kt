/*
 * Hosts a video player. The launch intent carries an id and a URL, which onCreate passes to the
 * injected VideoPlayerManager along with the container view id and a function returning this
 * activity. The activity closes when the manager reports the player could not be opened. Activity
 * results go to the base class first and are then forwarded to the manager.
 */
package com.elsanor.mobifitnessdemo.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.integration.VideoPlayerManager
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

class VideoPlayerActivity : DaggerAppCompatActivity() {

    companion object {
        private const val PARAM_ID = "PARAM_ID"
        private const val PARAM_URL = "PARAM_URL"

        /**
         * Either value may be null and is stored as passed.
         */
        fun createIntent(context: Context, id: String?, url: String?): Intent {
            return Intent(context, VideoPlayerActivity::class.java)
                    .putExtra(PARAM_ID, id)
                    .putExtra(PARAM_URL, url)
        }
    }

    @Inject lateinit var videoPlayerManager: VideoPlayerManager

    private val idExtra get() = intent?.extras?.getString(PARAM_ID)
    private val urlExtra get() = intent?.extras?.getString(PARAM_URL)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        // The lambda's this is the activity, so the manager gets it only when it invokes the
        // function.
        if (!videoPlayerManager.openVideoPlayer(idExtra, urlExtra, R.id.container, { this })) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        videoPlayerManager.onActivityResult(this, requestCode, resultCode)
    }
}
