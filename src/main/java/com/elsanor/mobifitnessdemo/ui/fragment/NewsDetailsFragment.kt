/*
 * Shows one news item in full. Once the screen is ready, the fragment reads a news id from its
 * arguments and asks the presenter to load it, and the presenter's onDataLoaded callback fills the
 * title, formatted date, linkified body and image. The loaded item is kept in data, which the
 * share methods use to build share content. Each bitmap Glide delivers, or null when there is no
 * photo or the image is cleared, is written through FileUtils to a temp cache file via an Rx
 * pipeline. The component variant picks both the layout and the date pattern.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.SimpleRxSubscriber
import com.elsanor.mobifitnessdemo.application.GlideApp
import com.elsanor.mobifitnessdemo.database.News
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.presenter.NewsDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.NewsDetailsView
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.utils.FileUtils
import com.elsanor.mobifitnessdemo.utils.LinkifyUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.share.ShareContentProvider
import com.elsanor.mobifitnessdemo.utils.share.ShareManager
import org.joda.time.DateTime
import rx.Observable

class NewsDetailsFragment : DesignMvpFragment<NewsDetailsView, NewsDetailsPresenter>(), NewsDetailsView,
    ShareContentProvider {

    private lateinit var titleView: TextView
    private lateinit var dateView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var imageView: ImageView

    /**
     * Null until onDataLoaded runs, so getShareContent returns null before the news has loaded.
     */
    private var data: News? = null

    /**
     * Only "detail2" and "detail3" get their own layouts; "detail1" or any other string falls back
     * to the first layout.
     */
    override fun getCanvasLayoutId(variant: String): Int {
        return when (variant) {
            VARIANT_DETAIL2 -> R.layout.component_news_details_2
            VARIANT_DETAIL3 -> R.layout.component_news_details_3
            else -> R.layout.component_news_details_1
        }
    }

    override fun getCardsLayoutId(variant: String): Int {
        return when (variant) {
            VARIANT_DETAIL2 -> R.layout.component_news_details_2_cards
            VARIANT_DETAIL3 -> R.layout.component_news_details_3_cards
            else -> R.layout.component_news_details_1_cards
        }
    }

    override fun getComponentName(): String = "news_detail"

    override fun isScrollRequired(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.titleView)
        descriptionView = view.findViewById(R.id.descriptionView)
        dateView = view.findViewById(R.id.dateView)
        imageView = view.findViewById(R.id.imageView)
    }

    override fun onScreenReady() {
        super.onScreenReady()

        // The id is stored as a string by withNewsId; if it is missing nothing is loaded, and a
        // non-numeric string makes toLong throw NumberFormatException.
        val newsId = arguments?.getString(ARG_NEWS_ID)
        if (newsId != null) {
            presenter.loadData(newsId.toLong())
        }
    }

    override fun onDataLoaded(news: News) {
        data = news
        // publishDate is wrapped in a Joda DateTime and printed with the variant's pattern, the
        // named format for "detail3" and the short format otherwise.
        dateView.text = DateTime(news.publishDate).toString(getDatePattern())
        titleView.text = news.title
        descriptionView.text = news.body
        // Runs after the body text is set, because the links are added to whatever text the view
        // holds at that moment.
        LinkifyUtils.addLinks(descriptionView)
        updateNewsImage(news.photo)
    }

    private fun updateNewsImage(photo: String) {
        // A blank URL skips Glide entirely and hands null to saveBitmap in place of a bitmap.
        if (photo.isBlank()) {
            saveBitmap(null)
        } else {
            GlideApp.with(imageView).asBitmap().load(photo)
                .centerCrop().into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        imageView.setImageBitmap(resource)
                        // Every bitmap that is shown is also written to the cache file, so the
                        // shared image follows what is on screen.
                        saveBitmap(resource)
                    }

                    // When Glide clears this target, the placeholder is shown and null is passed
                    // on to the cache file.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        imageView.setImageDrawable(placeholder)
                        saveBitmap(null)
                    }
                })
        }
    }

    // Writes the current image into the temp cache file used for sharing
    private fun saveBitmap(bitmap: Bitmap?) {
        // Without an attached context no file is written and no pipeline is started.
        val context = context ?: return
        Observable.fromCallable {
            val file = FileUtils.getTempCacheImageFile(context)
            FileUtils.writeBitmap(file, bitmap)
        }.handleThreads().doOnError {
            LogHelper.e(javaClass.simpleName, "save bitmap failure $bitmap", it)
            if (isVisible) onError(it)
        }.subscribe(SimpleRxSubscriber())
    }

    private fun getDatePattern(): String {
        return if (componentInfo.variant == VARIANT_DETAIL3) {
            getString(R.string.date_only_named_format)
        } else {
            getString(R.string.date_only_short_format)
        }
    }

    /**
     * Maps the loaded news title, body, url and photo into share content, or returns null if
     * nothing is loaded yet.
     */
    override fun getShareContent(): ShareContentProvider.NewsContent? {
        return data?.let { ShareContentProvider.NewsContent(it.title, it.body, it.url, it.photo) }
    }

    override fun getShareContentType(): Int {
        return ShareContentProvider.TYPE_NEWS
    }

    override fun getAvailableShareTypes(): List<Int> {
        return ShareManager.Type.ALL
    }

    companion object {
        private const val VARIANT_DETAIL1 = "detail1"
        private const val VARIANT_DETAIL2 = "detail2"
        private const val VARIANT_DETAIL3 = "detail3"

        private const val ARG_NEWS_ID = "news_id"

        /**
         * The screen's argument bundle is built first and the extra bundle is merged over it, so
         * any keys present in both take the extra bundle's values.
         */
        fun newInstance(screen: String, bundle: Bundle? = null): NewsDetailsFragment {
            return NewsDetailsFragment().apply {
                arguments = DesignFragment.getArgBundle(screen).apply {
                    bundle?.let { putAll(it) }
                }
            }
        }

        /**
         * Puts the id into the given bundle or into a new one; the result is intended as the
         * bundle argument of newInstance.
         */
        fun withNewsId(bundle: Bundle? = null, newsId: String): Bundle {
            return (bundle ?: Bundle()).apply { putString(ARG_NEWS_ID, newsId) }
        }
    }
}
