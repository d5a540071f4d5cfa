/*
 * Contract for opening a video by id or URL in a container view, supplying the activity lazily,
 * and for forwarding activity results.
 */
package com.elsanor.mobifitnessdemo.android.integration

import androidx.fragment.app.FragmentActivity

interface VideoPlayerManager {
    fun openVideoPlayer(videoId: String?, videoUrl: String?, containerId: Int, activityProvider: () -> FragmentActivity): Boolean
    fun onActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int)
}
