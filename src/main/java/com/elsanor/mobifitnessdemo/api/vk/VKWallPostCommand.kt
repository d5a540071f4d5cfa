/*
 * Posts to a VK wall through one blocking sequence of calls on the VKApiManager given to
 * onExecute. For local images it runs photos.getWallUploadServer, then an HTTP upload to the
 * returned URL, then photos.saveWallPhoto, which turns each image into an attachment id. wall.post
 * then sends the message, flags and comma-joined attachments and returns the post id. Every
 * response goes through a small parser built on parseJson.
 */
package com.elsanor.mobifitnessdemo.api.vk

import android.content.ContentResolver
import android.net.Uri
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.VKHttpPostCall
import com.vk.api.sdk.VKMethodCall
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.api.sdk.internal.ApiCommand
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Публикация записи на стене пользователя ВКонтакте.
 * Локальные изображения ([uris] со схемой content/file) загружаются как фото записи,
 * ссылки ([videoUrls] и изображения по http) прикрепляются ссылками. Результат - id записи.
 */
class VKWallPostCommand(
    private val text: String? = null,
    private val uris: List<Uri> = emptyList(),
    private val videoUrls: List<String> = emptyList(),
    private val ownerId: Int = 0,
    private val friendsOnly: Boolean = false,
    private val fromGroup: Boolean = false
) : ApiCommand<Int>() {

    override fun onExecute(manager: VKApiManager): Int {
        val callBuilder = VKMethodCall.Builder()
            .method("wall.post")
            .args("friends_only", if (friendsOnly) 1 else 0)
            .args("from_group", if (fromGroup) 1 else 0)
            .version(manager.config.version)
        // Null, empty or whitespace-only text is not sent, so the post carries only attachments.
        if (!text.isNullOrBlank()) {
            callBuilder.args("message", text)
        }
        // Zero means no owner_id argument; any other value, negative included, is sent as is.
        if (ownerId != 0) {
            callBuilder.args("owner_id", ownerId)
        }

        // Only content and file schemes count as local; http, https and a null scheme land in
        // remoteUris, and partition keeps input order inside each list.
        val (localUris, remoteUris) = uris.partition { it.isLocal() }
        val attachments = mutableListOf<String>()
        // The upload server is requested once, only when a local image exists, and its URL is
        // reused for every photo.
        if (localUris.isNotEmpty()) {
            val uploadInfo = getServerUploadInfo(manager)
            // Photos are uploaded one after another; an exception from any step leaves onExecute
            // before wall.post is called.
            localUris.mapTo(attachments) { uploadPhoto(it, uploadInfo, manager) }
        }
        attachments.addAll(videoUrls.filter { it.isNotBlank() })
        remoteUris.mapTo(attachments) { it.toString() }
        if (attachments.isNotEmpty()) {
            callBuilder.args("attachments", attachments.joinToString(","))
        }

        return manager.execute(callBuilder.build(), PostIdParser())
    }

    private fun Uri.isLocal(): Boolean =
        scheme == ContentResolver.SCHEME_CONTENT || scheme == ContentResolver.SCHEME_FILE

    private fun getServerUploadInfo(manager: VKApiManager): String {
        val uploadInfoCall = VKMethodCall.Builder()
            .method("photos.getWallUploadServer")
            .version(manager.config.version)
            .build()
        return manager.execute(uploadInfoCall, UploadUrlParser())
    }

    /**
     * Sends the file under the photo field with the name image.jpg, a five-minute timeout (300000
     * ms) and RETRY_COUNT retries. It then passes server, photo and hash from the upload reply
     * unchanged to photos.saveWallPhoto.
     */
    private fun uploadPhoto(uri: Uri, uploadUrl: String, manager: VKApiManager): String {
        val fileUploadCall = VKHttpPostCall.Builder()
            .url(uploadUrl)
            .args("photo", uri, "image.jpg")
            .timeout(TimeUnit.MINUTES.toMillis(5))
            .retryCount(RETRY_COUNT)
            .build()
        val uploadResult = manager.execute(fileUploadCall, null, FileUploadParser())

        val saveCall = VKMethodCall.Builder()
            .method("photos.saveWallPhoto")
            .args("server", uploadResult.server)
            .args("photo", uploadResult.photo)
            .args("hash", uploadResult.hash)
            .version(manager.config.version)
            .build()
        return manager.execute(saveCall, SavedPhotoParser())
    }

    private class FileUploadResult(val server: String, val photo: String, val hash: String)

    private class PostIdParser : VKApiResponseParser<Int> {
        override fun parse(response: String): Int = parseJson(response) {
            it.getJSONObject("response").getInt("post_id")
        }
    }

    private class UploadUrlParser : VKApiResponseParser<String> {
        override fun parse(response: String): String = parseJson(response) {
            it.getJSONObject("response").getString("upload_url")
        }
    }

    /**
     * Reads the upload server's reply at the top level, unlike the other parsers, which read under
     * response.
     */
    private class FileUploadParser : VKApiResponseParser<FileUploadResult> {
        override fun parse(response: String): FileUploadResult = parseJson(response) {
            FileUploadResult(it.getString("server"), it.getString("photo"), it.getString("hash"))
        }
    }

    /**
     * Takes the first saved photo, so owner_id 123 and id 456 give photo123_456. An empty array
     * throws JSONException, which parseJson wraps.
     */
    private class SavedPhotoParser : VKApiResponseParser<String> {
        override fun parse(response: String): String = parseJson(response) {
            val photo = it.getJSONArray("response").getJSONObject(0)
            "photo${photo.getInt("owner_id")}_${photo.getInt("id")}"
        }
    }

    companion object {
        private const val RETRY_COUNT = 3

        /**
         * Wraps only JSONException, from malformed text or a missing or mistyped key; other
         * exceptions pass through unchanged.
         */
        private fun <T> parseJson(response: String, block: (JSONObject) -> T): T {
            try {
                return block(JSONObject(response))
            } catch (e: JSONException) {
                throw VKApiIllegalResponseException(e)
            }
        }
    }
}
