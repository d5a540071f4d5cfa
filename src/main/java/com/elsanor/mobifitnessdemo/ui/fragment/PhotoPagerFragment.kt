/*
 * Displays a swipeable, zoomable gallery of image URLs passed in the fragment arguments.
 * onViewCreated reads the photo list into a field, and the nested PagerAdapter reaches that list
 * only through two lambdas, so the page count and each URL come from the field's current value.
 * Each page is a PhotoView that Glide fills. The companion builds the fragment and an argument
 * bundle using the same keys the fragment reads back.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.GlideApp
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment

import uk.co.senab.photoview.PhotoView

class PhotoPagerFragment : DesignFragment() {

    private lateinit var photoPager: ViewPager

    private var photos: List<String> = emptyList()

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_photo_pager

    override fun getComponentName(): String = "local/barcode"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        photoPager = view.findViewById(R.id.photoPager)
        // Missing arguments or a missing array yield an empty list, so the pager shows zero pages.
        photos = getPhotos()
        photoPager.pageMargin = resources.getDimensionPixelOffset(R.dimen.photo_pager_spacing)
        photoPager.adapter = PhotoPagerAdapter({ photos.size }, { photos[it] })
        // The start position is applied only on first creation, so a restored pager keeps the page
        // it was on.
        if (savedInstanceState == null) {
            photoPager.currentItem = getstartPosition()
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        photoPager.adapter?.notifyDataSetChanged()
    }

    private fun getPhotos() = arguments?.getStringArray(ARG_PHOTOS)?.toList().orEmpty()

    /**
     * Falls back to -2 when there are no arguments or the key is absent.
     */
    private fun getstartPosition() = arguments?.getInt(ARG_START_POSITION, -2) ?: -2

    class PhotoPagerAdapter(private val countDataProvider: () -> Int, private val dataProvider: (Int) -> String) : PagerAdapter() {

        override fun getCount(): Int = countDataProvider()

        /**
         * Each page gets a new PhotoView, and Glide loads into it. The view itself is returned as
         * the page key, which is why destroyItem can cast it to View and isViewFromObject compares
         * by identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val photoView = PhotoView(container.context)
            GlideApp.with(photoView)
                    .load(dataProvider(position))
                    .into(photoView)
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return photoView
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item
    }

    companion object {
        private const val ARG_PHOTOS = "arg_photos"
        private const val ARG_START_POSITION = "arg_start_position"

        /**
         * Extra entries from the given bundle are copied over the screen arguments, so
         * withArguments' keys can be passed in here.
         */
        fun newInstance(screen: String, bundle: Bundle? = null) =
            PhotoPagerFragment().apply {
                arguments = getArgBundle(screen).apply {
                    bundle?.let(::putAll)
                }
            }

        fun withArguments(bundle: Bundle? = null, photos: List<String>, startPosition: Int = 0) =
            (bundle ?: Bundle()).apply {
                putStringArray(ARG_PHOTOS, photos.toTypedArray())
                putInt(ARG_START_POSITION, startPosition)
            }
    }
}
