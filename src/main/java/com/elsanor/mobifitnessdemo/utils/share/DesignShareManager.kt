/*
 * Routes a share request to a social network, messenger, email or SMS, and turns some returned
 * activity results into points codes. startSharing picks a builder from the share kind the
 * DetailsProvider reports. Each builder composes text, links and an optional image from the
 * content and FranchisePrefs, then a sendTo method starts the matching intent, dialog or in-app
 * share screen. VK shares and the Instagram camera or gallery pickers are started for a result on
 * the activity, so their results must be passed on to onActivityResult here. Facebook results go
 * to the controller kept in facebookShareController.
 */
package com.elsanor.mobifitnessdemo.utils.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.app.ShareCompat
import androidx.fragment.app.FragmentActivity
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.activity.BaseShareActivity
import com.elsanor.mobifitnessdemo.android.job.PointsJobService
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.snackbar.Snackbar
import com.elsanor.mobifitnessdemo.ui.dialog.SingleChoiceBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.utils.FileUtils
import com.elsanor.mobifitnessdemo.utils.IntentUtils
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import com.elsanor.mobifitnessdemo.utils.share.ShareContentProvider.ClubContent
import com.elsanor.mobifitnessdemo.utils.share.ShareContentProvider.NewsContent
import com.elsanor.mobifitnessdemo.utils.share.ShareContentProvider.PromoCodeContent
import com.elsanor.mobifitnessdemo.utils.share.ShareContentProvider.ScheduleContent
import com.elsanor.mobifitnessdemo.utils.share.ShareContentProvider.TrainerContent
import com.elsanor.mobifitnessdemo.utils.share.ShareContentProvider.VideoContent
import com.elsanor.mobifitnessdemo.utils.share.ShareManager.DetailsProvider
import com.elsanor.mobifitnessdemo.utils.share.ShareManager.Type
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank
import org.joda.time.DateTimeConstants

/**
 * When no provider is passed, the activity itself is cast to DetailsProvider, so constructing with
 * an activity that does not implement it throws ClassCastException.
 */
class DesignShareManager(
    private val activity: FragmentActivity,
    private val detailsProvider: DetailsProvider = activity as DetailsProvider,
) : ShareResultCallback, FacebookShareController.FacebookShareListener {

    /**
     * Holds the controller of the last Facebook dialog so onActivityResult can forward unmatched
     * results to it. A new Facebook share replaces it, and it is cleared once it returns a points
     * code.
     */
    private var facebookShareController: FacebookShareController? = null

    /**
     * The branch is chosen by detailsProvider.provideShareType(), not by the runtime type of
     * source, so source must be the content class that matches that kind or the cast throws
     * ClassCastException. The franchise kind ignores source entirely.
     */
    fun startSharing(@Type type: Int, source: Any) {
        when(detailsProvider.provideShareType()) {
            ShareContentProvider.TYPE_NEWS -> shareNews(type, source as NewsContent)
            ShareContentProvider.TYPE_SCHEDULE -> shareSchedule(type, source as ScheduleContent)
            ShareContentProvider.TYPE_VIDEO -> shareVideo(type, source as VideoContent)
            ShareContentProvider.TYPE_TRAINER -> shareTrainer(type, source as TrainerContent)
            ShareContentProvider.TYPE_CLUB -> shareClub(type, source as ClubContent)
            ShareContentProvider.TYPE_FRANCHISE -> shareFranchise(type)
            ShareContentProvider.TYPE_GET_POINTS -> sharePoints(type, source as PromoCodeContent)
            else -> Toast.makeText(activity, "Such source is not supported", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns the points code to award for a completed share, or null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): String? {
        // Each branch is checked in order, so a request code listed here never reaches the
        // Facebook controller.
        return when {
            // Camera results reuse the same temp URI that launchCamera passed as EXTRA_OUTPUT; the
            // two calls must keep agreeing on it. If the URI is null, the function returns null
            // right away.
            requestCode == REQUEST_CAMERA -> {
                launchInstagram(FileUtils.getTempImageUri(activity) ?: return null)
                null
            }
            // The gallery picker returns the chosen image in data.data; a null intent or null data
            // ends the call with null.
            requestCode == REQUEST_GALLERY_FILE -> {
                launchInstagram(data?.data ?: return null)
                null
            }
            // Only a successful VK share shows the snackbar. A points code is returned only when
            // bonuses are enabled and BaseShareActivity reports that points are due. If no code
            // comes back, "vk_post" is the fallback.
            requestCode == REQUEST_SHARE_VK && resultCode == Activity.RESULT_OK -> {
                Snackbar.with(activity).message(R.string.shared_successfully_message).show()

                if (isBonusesEnabled && BaseShareActivity.shouldGivePoints(data)) {
                    val resultPointsCode = BaseShareActivity.getResultPointsCode(data) ?: "vk_post"
                    resultPointsCode
                } else {
                    null
                }
            }
            requestCode == REQUEST_SHARE_TWITTER && resultCode == Activity.RESULT_OK -> {
                Snackbar.with(activity).message(R.string.shared_successfully_message).show()

                if (isBonusesEnabled && BaseShareActivity.shouldGivePoints(data)) {
                    val resultPointsCode = BaseShareActivity.getResultPointsCode(data) ?: "twitter_post"
                    resultPointsCode
                } else {
                    null
                }
            }
            else -> {
                // Any other request code is offered to the pending Facebook controller. A non-null
                // result is both returned and the signal to drop the controller; with no
                // controller, the result is null.
                facebookShareController?.onActivityResult(requestCode, resultCode, data)?.also {
                    facebookShareController = null
                }
            }
        }
    }

    /**
     * Club shares only open the club's page for the chosen network. Unknown types return early,
     * and a blank URL does nothing.
     */
    private fun shareClub(@Type type: Int, content: ClubContent) {
        val url = when (type) {
            Type.VK -> content.vkUrl
            Type.FACEBOOK -> content.facebookUrl
            Type.TWITTER -> content.twitterUrl
            Type.INSTAGRAM -> content.instagramUrl
            Type.ODNOKLASSNIKI -> content.odnoklassnikiUrl
            Type.TELEGRAM -> content.telegramUrl
            Type.WHATSAPP -> content.whatsAppUrl
            else -> return
        }
        if (url.isNotBlank()) {
            sendToSocialPage(url)
        }
    }

    /**
     * Same as shareClub, except Twitter has no branch here, so it falls into else and does
     * nothing.
     */
    private fun shareTrainer(@Type type: Int, content: TrainerContent) {
        val url = when (type) {
            Type.VK -> content.vkUrl
            Type.FACEBOOK -> content.facebookUrl
            Type.INSTAGRAM -> content.instagramUrl
            Type.ODNOKLASSNIKI -> content.odnoklassnikiUrl
            Type.TELEGRAM -> content.telegramUrl
            Type.WHATSAPP -> content.whatsAppUrl
            else -> return
        }
        if (url.isNotBlank()) {
            sendToSocialPage(url)
        }
    }

    private fun shareFranchise(@Type type: Int) {
        val prefs = detailsProvider.provideFranchisePrefs()
        when (type) {
            Type.VK -> {
                // Missing tag and site URL become empty strings, so the message keeps its spaces.
                // For example, tag "#fit", title "Club" and no site give "#fit Club " with a
                // trailing space.
                val vkTag = prefs.vkTag ?: ""
                val siteUrl = prefs.siteUrl ?: ""
                val message = "$vkTag ${prefs.franchiseTitle} $siteUrl"
                sendToVk(message, url = siteUrl, pointsCode = "vk_post", searchTags = getShareSearchForPoint(vkTag, siteUrl))
            }
            Type.FACEBOOK -> {
                // Falls back to the site URL when no Facebook URL is set; both may be null.
                val url = prefs.facebookUrl ?: prefs.siteUrl
                sendToFacebook(url = url, message = prefs.facebookTag, pointsCode = "facebook_post")
            }
            Type.TWITTER -> {
                val twitterTag = prefs.twitterTag ?: ""
                val siteUrl = prefs.siteUrl ?: ""
                sendToTwitter(message = twitterTag, url = siteUrl, pointsCode = "twitter_post", searchTags = getShareSearchForPoint(twitterTag, siteUrl))
            }
            Type.INSTAGRAM -> sendToInstagram()
            Type.ODNOKLASSNIKI -> {
                // listOfNotNull drops only null fields; blank strings stay and still add a line
                // break. The same rule holds for the Telegram and WhatsApp branches below.
                val message = listOfNotNull(
                    prefs.odnoklassnikiTag,
                    prefs.franchiseTitle,
                    prefs.siteUrl,
                    prefs.odnoklassnikiUrl
                ).joinToString("\n")
                sendToOdnoklassniki(message)
            }
            Type.TELEGRAM -> {
                val message = listOfNotNull(
                    prefs.telegramTag,
                    prefs.franchiseTitle,
                    prefs.siteUrl,
                    prefs.telegramUrl
                ).joinToString("\n")
                sendToTelegram(message)
            }
            Type.WHATSAPP -> {
                val message = listOfNotNull(
                    prefs.whatsAppTag,
                    prefs.franchiseTitle,
                    prefs.siteUrl,
                    prefs.whatsAppUrl
                ).joinToString("\n")
                sendToWhatsApp(message)
            }
        }
    }

    private fun shareVideo(@Type type: Int, content: VideoContent) {
        val prefs = detailsProvider.provideFranchisePrefs()

        when (type) {
            Type.VK -> {
                val vkTag = prefs.vkTag ?: ""
                sendToVk(getShareMessage(content, vkTag), pointsCode = "vk_video", searchTags = getShareSearchForPoint(content.url, vkTag))
            }
            Type.FACEBOOK -> {
                // The video id is the text after the last slash. "a/b/123" gives "123", a URL
                // without a slash stays whole because lastIndexOf returns -1 and +1 is 0, and an
                // empty string stays empty.
                val url = content.videoUrl?.let { videoUrl ->
                    val facebookVideoId = if (videoUrl.isNotEmpty()) videoUrl.substring(videoUrl.lastIndexOf("/") + 1) else videoUrl
                    activity.getString(R.string.facebook_video_share_url_template, facebookVideoId)
                }
                // With no videoUrl, url is null and only the title reaches the Facebook dialog.
                sendToFacebook(url = url, title = content.title, pointsCode = "facebook_video")
            }
            Type.TWITTER -> {
                val twitterTag = prefs.twitterTag ?: ""
                sendToTwitter(getShareMessage(content, twitterTag), pointsCode = "twitter_video", searchTags = getShareSearchForPoint(content.url, twitterTag))
            }
            Type.ODNOKLASSNIKI -> sendToOdnoklassniki(getShareMessage(content, prefs.odnoklassnikiTag))
            Type.TELEGRAM -> sendToTelegram(getShareMessage(content, prefs.telegramTag))
            Type.WHATSAPP -> sendToWhatsApp(getShareMessage(content, prefs.whatsAppTag))
            // Email and SMS use the same string template filled with content.url.
            Type.EMAIL -> sendToEmail(content.title, activity.getString(R.string.share_video_email_message_template, content.url))
            Type.SMS -> sendToSms(activity.getString(R.string.share_video_email_message_template, content.url))
        }
    }

    /**
     * Parts are the tag, the title, then the page URL or else the video URL. Each part goes
     * through takeIfNotBlank, and listOfNotNull drops any null result. Tag "#gym", title "Yoga",
     * no url and videoUrl "v/1" give "#gym\nYoga\nv/1".
     */
    private fun getShareMessage(content: VideoContent, tag: String? = null) =
        listOfNotNull(
            tag.takeIfNotBlank(),
            content.title.takeIfNotBlank(),
            content.url?.takeIfNotBlank() ?: content.videoUrl?.takeIfNotBlank()
        ).joinToString("\n")

    private fun shareSchedule(@Type type: Int, content: ScheduleContent) {
        val prefs = detailsProvider.provideFranchisePrefs()
        when (type) {
            Type.VK -> {
                val vkTag = prefs.vkTag
                // Search tags here come from the tag alone; a null or blank tag gives an empty
                // array.
                sendToVk(getShareMessageText(content, vkTag), pointsCode = "vk_activity", searchTags = getShareSearchForPoint(vkTag))
            }
            Type.FACEBOOK -> {
                val url = prefs.facebookUrl ?: prefs.siteUrl
                sendToFacebook(
                    url = url,
                    message = getShareMessageText(content, prefs.facebookTag),
                    title = content.workoutTitle,
                    pointsCode = "facebook_activity"
                )
            }
            Type.TWITTER -> {
                val twitterTag = prefs.twitterTag
                sendToTwitter(getShareMessageText(content, twitterTag), pointsCode = "twitter_activity", searchTags = getShareSearchForPoint(twitterTag))
            }
            Type.ODNOKLASSNIKI -> sendToOdnoklassniki(getShareMessageText(content, prefs.odnoklassnikiTag))
            Type.TELEGRAM -> sendToTelegram(getShareMessageText(content, prefs.telegramTag))
            Type.WHATSAPP -> sendToWhatsApp(getShareMessageText(content, prefs.whatsAppTag))
            // The email subject is a fixed spelling-aware title, and the body is the schedule text
            // built without a tag.
            Type.EMAIL -> sendToEmail(
                spellingHelper.getString(R.string.share_email_schedule_item_title),
                getShareMessageText(content)
            )
            Type.SMS -> sendToSms(getSmsMessage(content))
        }
    }

    private fun shareNews(@Type type: Int, content: NewsContent) {
        val prefs: FranchisePrefs = detailsProvider.provideFranchisePrefs()
        // The URL falls back from the news URL to the site URL to an empty string. Only search
        // tags and Facebook use this fallback; VK and Twitter are passed content.url as is.
        val contentUrl = content.url.takeIfNotBlank() ?: prefs.siteUrl ?: ""

        // Whatever FileUtils returns here is attached as the image for every type below. For
        // Instagram, a null value opens the camera or gallery picker instead.
        val imageUri = FileUtils.getTempImageUri(activity)
        when (type) {
            Type.VK -> sendToVk(getShareMessage(content, prefs.vkTag), content.url, imageUri, pointsCode = "vk_promo", searchTags = getShareSearchForPoint(contentUrl, prefs.vkTag))
            Type.FACEBOOK -> sendToFacebook(contentUrl, content.body, content.title, imageUri, pointsCode = "facebook_promo")
            Type.TWITTER -> sendToTwitter(getShareMessage(content, prefs.twitterTag), content.url, imageUri, pointsCode = "twitter_promo", searchTags = getShareSearchForPoint(contentUrl, prefs.twitterTag))
            Type.INSTAGRAM ->  {
                if (imageUri != null) {
                    launchInstagram(imageUri)
                } else {
                    sendToInstagram()
                }
            }
            Type.ODNOKLASSNIKI -> sendToOdnoklassniki(getShareMessage(content, prefs.odnoklassnikiTag), imageUri)
            Type.TELEGRAM -> sendToTelegram(getShareMessage(content, prefs.telegramTag), imageUri)
            Type.WHATSAPP -> sendToWhatsApp(getShareMessage(content, prefs.whatsAppTag), imageUri)
            // Email carries the title as subject, so the body is built with withTitle = false to
            // leave it out.
            Type.EMAIL -> sendToEmail(content.title, getShareMessage(content, withTitle = false), imageUri)
            Type.SMS -> sendToSms(getShareMessage(content))
        }
    }

    private fun sharePoints(@Type type: Int, content: PromoCodeContent) {
        // The promo image URL is added to the text as well as passed as the image URI, so the link
        // is still present where no stream is attached.
        val message = content.body + "\n" + content.promoCodeImageUrl
        val imageUri = Uri.parse(content.promoCodeImageUrl)
        when (type) {
            Type.VK -> sendToVk(message)
            Type.FACEBOOK -> sendToFacebook(url = content.facebookShareUrl, message = content.body + "\n" + content.promoCodeImageUrl, imageUri = imageUri)
            Type.TWITTER -> sendToTwitter(message, imageUri = imageUri)
            Type.INSTAGRAM ->  {
                if (imageUri != null) {
                    launchInstagram(imageUri)
                } else {
                    sendToInstagram()
                }
            }
            Type.ODNOKLASSNIKI -> sendToOdnoklassniki(message, imageUri)
            Type.TELEGRAM -> sendToTelegram(message, imageUri)
            Type.WHATSAPP -> sendToWhatsApp(message, imageUri)
            Type.EMAIL -> sendToEmail(title = null, body = message, imageUri = imageUri)
            Type.SMS -> sendToSms(message)
        }
    }

    /**
     * Lines are the tag, the title when withTitle is true, the body, then the URL; takeIfNotBlank
     * results that are null are dropped. Tag "#fit", title "Sale", body "Today" and no url give
     * "#fit\nSale\nToday".
     */
    private fun getShareMessage(content: NewsContent, tag: String? = null, withTitle: Boolean = true) =
        listOfNotNull(
            tag.takeIfNotBlank(),
            content.title.takeIf { withTitle }?.takeIfNotBlank(),
            content.body.takeIfNotBlank(),
            content.url?.takeIfNotBlank()
        ).joinToString("\n")

    private fun sendToSocialPage(url: String) {
        try {
            // Opens the URL in whatever app handles ACTION_VIEW. When no app can, a toast is shown
            // instead of a crash.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (exception: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.webbrowser_not_found, Toast.LENGTH_SHORT).show()
        }
    }

    private fun sendToInstagram() {
        // Lets the user pick an image source from the image_source array. Item 0 starts the
        // camera, and any other item starts the gallery. The result then comes back through
        // onActivityResult, which calls launchInstagram.
        SingleChoiceBottomSheetDialogFragment.newInstance(
            items = activity.resources.getStringArray(R.array.image_source).toList()
        ).apply {
            onChoiceHandler = { _, item ->
                if (item == 0) launchCamera() else launchChoosePhoto()
            }
        }.show(activity.supportFragmentManager, null)
    }

    private fun launchInstagram(imageUri: Uri) {
        try {
            // The package is set on the send intent so only Instagram can take the image; the
            // chooser has an empty title.
            val intent = Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, imageUri)
                .setPackage(INSTAGRAM_PACKAGE_NAME)
            activity.startActivity(Intent.createChooser(intent, ""))
        } catch (exception: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.instagram_is_no_installed, Toast.LENGTH_LONG).show()
        }
    }

    private fun launchCamera() {
        // The camera writes the photo to the temp URI, and the REQUEST_CAMERA branch of
        // onActivityResult reads it back from the same URI.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getTempImageUri(activity))
        activity.startActivityForResult(intent, REQUEST_CAMERA)
    }

    private fun launchChoosePhoto() {
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream, which is
        // what Instagram's EXTRA_STREAM needs.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("image/*")
        activity.startActivityForResult(intent, REQUEST_GALLERY_FILE)
    }

    // Twitter sharing is disabled; the user only gets a notice.
    private fun sendToTwitter(
        message: String,
        url: String? = null,
        imageUri: Uri? = null,
        pointsCode: String? = null,
        searchTags: Array<String>? = null,
    ) {
        Toast.makeText(activity, "Twitter sharing is temporarily unavailable", Toast.LENGTH_SHORT).show()
    }

    /**
     * Builds the Twitter extras from BaseShareActivity the same way getVkShareExtras builds VK
     * ones, with applyDesign applied last.
     */
    private fun getTwitterShareExtras(
        message: String,
        url: String? = null,
        imageUri: Uri? = null,
        pointsCode: String? = null,
        searchTags: Array<String>
    ) = with(BaseShareActivity) {
        applyDesign(getTwitterIntentExtras(message, url, imageUri, pointsCode, *searchTags))
    }

    private fun sendToVk(
        message: String,
        url: String? = null,
        imageUri: Uri? = null,
        pointsCode: String? = null,
        searchTags: Array<String>? = null,
    ) {
        // A null searchTags becomes an empty array, since the extras builder takes them through a
        // vararg spread.
        val extras = getVkShareExtras(message, url, imageUri, pointsCode, searchTags ?: emptyArray())
        val intent = Intent(activity, BaseShareActivity::class.java).putExtras(extras)
        // The in-app share screen reports back under REQUEST_SHARE_VK, where onActivityResult
        // picks the points code.
        activity.startActivityForResult(intent, REQUEST_SHARE_VK)
    }

    private fun sendToFacebook(
        url: String? = null,
        message: String? = null,
        title: String? = null,
        imageUri: Uri? = null,
        pointsCode: String? = null,
    ) {
        // The controller is stored after the dialog is shown, so a later Facebook result reaches
        // it through onActivityResult. Only the latest one is kept.
        val controller = FacebookShareController(activity, this, pointsCode)
        controller.showShareDialog(url, message, title, imageUri)
        facebookShareController = controller
    }

    override fun onFacebookShareSuccess(pointsCode: String?) {
        // Schedules the points job with the single code, or with an empty list when the code is
        // null; isBonusesEnabled is not checked here.
        PointsJobService.scheduleJob(activity, listOfNotNull(pointsCode))
    }

    private fun getVkShareExtras(
        message: String,
        url: String? = null,
        imageUri: Uri? = null,
        pointsCode: String? = null,
        searchTags: Array<String>
    ) = with(BaseShareActivity) {
        // The spread operator passes the tag array as separate vararg arguments to
        // getVkIntentExtras.
        applyDesign(getVkIntentExtras(message, url, imageUri, pointsCode, *searchTags))
    }

    private fun sendToTelegram(
        message: String,
        imageUri: Uri? = null,
    ) {
        // Text is always sent as text/plain; a stream is attached only when the URI's string is
        // non-empty. The package restricts the target to Telegram. WhatsApp and Odnoklassniki
        // below follow the same pattern.
        IntentUtils.openWithChooseIfNeeded(activity, {
            ShareCompat.IntentBuilder(activity).apply {
                setType("text/plain")
                setText(message)

                if (imageUri?.toString()?.isNotEmpty() == true) {
                    setStream(imageUri)
                }
            }.intent.setPackage(TELEGRAM_PACKAGE_NAME)
        })
    }

    private fun sendToWhatsApp(
        message: String,
        imageUri: Uri? = null,
    ) {
        IntentUtils.openWithChooseIfNeeded(activity, {
            ShareCompat.IntentBuilder(activity).apply {
                setType("text/plain")
                setText(message)

                if (imageUri?.toString()?.isNotEmpty() == true) {
                    setStream(imageUri)
                }
            }.intent.setPackage(WHATSAPP_PACKAGE_NAME)
        })
    }

    private fun sendToOdnoklassniki(
        message: String,
        imageUri: Uri? = null,
    ) {
        IntentUtils.openWithChooseIfNeeded(activity, {
            ShareCompat.IntentBuilder(activity).apply {
                setType("text/plain")
                setText(message)

                if (imageUri?.toString()?.isNotEmpty() == true) {
                    setStream(imageUri)
                }
            }.intent.setPackage(ODNOKLASSNIKI_PACKAGE_NAME)
        })
    }

    private fun sendToEmail(
        title: String?,
        body: String?,
        imageUri: Uri? = null,
    ) {
        // The message/rfc822 type targets mail apps. The recipient list is empty, and a null
        // subject or body becomes an empty string.
        IntentUtils.openWithChooseIfNeeded(activity, {
            ShareCompat.IntentBuilder(activity)
                .setType("message/rfc822")
                .setEmailTo(arrayOf())
                .setSubject(title ?: "")
                .setText(body ?: "")
                .setStream(imageUri)
                .intent
        })
    }

    private fun sendToSms(text: String) {
        try {
            // The bare "sms:" URI opens the default SMS app with no recipient; the text is passed
            // in the "sms_body" extra.
            Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("sms:"))
                .putExtra("sms_body", text)
                .apply { activity.startActivity(this) }
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, activity.getString(R.string.sms_sender_not_found), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Puts the spelling-aware schedule title on the first line, followed by the schedule text
     * without a tag.
     */
    private fun getSmsMessage(content: ScheduleContent) =
        "${spellingHelper.getString(R.string.share_email_schedule_item_title)}\n${getShareMessageText(content)}"

    private fun getShareMessageText(content: ScheduleContent, tag: String? = null): String {
        val messageTemplate =
            if (content.date.dayOfWeek == DateTimeConstants.TUESDAY) {
                R.string.share_workout_message_tuesday
            } else {
                R.string.share_workout_message
            }
        // Arguments in order are the day name and date, lowercased (for example "monday 05/03" in
        // an English locale), the formatted time, the workout, the club, and the tag or an empty
        // string.
        return activity.getString(
            messageTemplate,
            content.date.toString("EEEE dd/MM").lowercase(),
            TimeUtils.formatScheduleTime(content.date),
            content.workoutTitle,
            content.clubTitle,
            tag.orEmpty()
        )
    }

    /**
     * Asked from the provider on each access, not cached.
     */
    private val spellingHelper: SpellingResHelper get() = detailsProvider.provideSpellingHelper()

    /**
     * Read from the franchise prefs each time it is checked, so a change in the prefs applies to
     * the next result.
     */
    private val isBonusesEnabled get() = detailsProvider.provideFranchisePrefs().features.isBonusesEnabled

    /**
     * Drops nulls and blank strings while keeping the order. ("#gym", null, " ") gives ["#gym"].
     */
    private fun getShareSearchForPoint(vararg arrays: String?): Array<String> = arrays.filterNotNull().filter { it.isNotBlank() }.toTypedArray()

    companion object {
        // onActivityResult tells results apart by these request codes, so they must stay distinct
        // from each other; a code not matched there goes to the Facebook controller.
        private const val REQUEST_SHARE_VK = 40
        private const val REQUEST_SHARE_TWITTER = 41
        private const val REQUEST_CAMERA = 42
        private const val REQUEST_GALLERY_FILE = 43

        // Package names passed to setPackage so each share intent goes only to that app.
        private const val INSTAGRAM_PACKAGE_NAME = "com.instagram.android"
        private const val TELEGRAM_PACKAGE_NAME = "org.telegram.messenger"
        private const val WHATSAPP_PACKAGE_NAME = "com.whatsapp"
        private const val ODNOKLASSNIKI_PACKAGE_NAME = "ru.ok.android"
    }
}
