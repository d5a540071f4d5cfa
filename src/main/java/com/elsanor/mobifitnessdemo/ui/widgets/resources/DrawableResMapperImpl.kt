/*
 * Swaps default drawable ids for pack-specific ones. Each icon pack has its own table from a
 * default id to a replacement, and the current packName selects which table getRealResId consults.
 * Ids missing from that table come back unchanged, as does every id under FITNESS, whose table is
 * empty. The tables are independent, so the same default id can map to a different target in each
 * pack. A replacement may itself be another default id, as when membership maps to the news icon
 * under SALON. Because packName is mutable, results change as soon as it is reassigned.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.resources

import android.annotation.SuppressLint
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties

class DrawableResMapperImpl : DrawableResMapper, DrawablePackHolder {
    /**
     * Defaults to FITNESS, whose table is empty, so until it is reassigned every id passes through
     * unchanged.
     */
    override var packName: SchemeProperties.IconPack = SchemeProperties.IconPack.FITNESS

    override fun getRealResId(resId: Int): Int {
        return getMappedResId(packName, resId)
    }

    private fun getMappedResId(pack: SchemeProperties.IconPack, resId: Int): Int {
        // A pack absent from packMap and an id absent from its table both fall back to the given
        // id. The lookup is one level only, so under SALON the membership icon becomes the news
        // outline icon and is not mapped again to the salon news icon.
        return packMap[pack]?.get(resId) ?: resId
    }

    /**
     * Declared after the methods but initialized at construction, before any call can reach
     * getRealResId. Each pack's table is a separate immutable map, so an id used by several packs,
     * such as the salon outline icon, can resolve to a different drawable in each one.
     */
    @SuppressLint("UnsafeResourceId")
    private val packMap: Map<SchemeProperties.IconPack, Map<Int, Int>> = mapOf(
        SchemeProperties.IconPack.FITNESS to emptyMap<Int, Int>(),
        SchemeProperties.IconPack.SALON to mapOf(
            R.drawable.ic_news_outline_24dp to R.drawable.ic_salon_news_24dp,
            R.drawable.ic_profile_outline_black_24dp to R.drawable.ic_profile_salon_outline_24dp,
            R.drawable.ic_clubs_outline_black_24dp to R.drawable.ic_salons_outline_24dp,
            R.drawable.ic_instructors_outline_black_24dp to R.drawable.ic_make_outline_black_24dp,
            R.drawable.ic_membership_outline_24dp to R.drawable.ic_news_outline_24dp,
            R.drawable.ic_personal_training_outline_24dp to R.drawable.custom_personal_training_outline_24dp,
            R.drawable.ic_salon_outline_black_24dp to R.drawable.ic_grooming_booking_outline_black_24
        ),
        SchemeProperties.IconPack.GROOMING to mapOf(
            R.drawable.ic_salon_outline_black_24dp to R.drawable.ic_grooming_booking_outline_black_24,
            R.drawable.ic_staffs_outline_black_24dp to R.drawable.ic_grooming_staffs_outline_black_24
        ),
        SchemeProperties.IconPack.MASSAGE to mapOf(
            R.drawable.ic_salon_outline_black_24dp to R.drawable.ic_salon_massage_service_outline_24dp,
            R.drawable.ic_staffs_outline_black_24dp to R.drawable.ic_salon_massage_instructors_outline_24dp,
            R.drawable.ic_clubs_outline_black_24dp to R.drawable.ic_salons_outline_24dp,
            R.drawable.ic_instructors_outline_black_24dp to R.drawable.ic_make_outline_black_24dp,
            R.drawable.ic_news_outline_24dp to R.drawable.ic_salon_news_24dp,
            R.drawable.ic_personal_training_outline_24dp to R.drawable.custom_personal_training_outline_24dp,
        ),
        SchemeProperties.IconPack.TOPSTRETCHING to mapOf(
            R.drawable.ic_custom_page2_outline_black_24dp to R.drawable.ic_outline_custom_store_24dp,
            R.drawable.ic_custom_page3_outline_black_24dp to R.drawable.ic_outline_custom_topclub_24dp,
            R.drawable.ic_custom_page4_outline_black_24dp to R.drawable.ic_outline_custom_events_24dp,
            R.drawable.ic_custom_page5_outline_black_24dp to R.drawable.ic_outline_custom_tips_24dp,
            R.drawable.ic_custom_page6_outline_black_24dp to R.drawable.ic_outline_custom_partner_24dp,
            R.drawable.ic_custom_page7_outline_black_24dp to R.drawable.ic_outline_custom_website_24dp,
            R.drawable.ic_shopping_outline_outline_black_24dp to R.drawable.ic_outline_custom_shop_24dp,
            R.drawable.ic_clubs_outline_black_24dp to R.drawable.ic_location_outline_24dp,
            R.drawable.ic_membership_outline_24dp to R.drawable.ic_news_outline_24dp,
            R.drawable.ic_profile_outline_black_24dp to R.drawable.ic_profile_salon_outline_24dp
        ),
        SchemeProperties.IconPack.IMPRESS to mapOf(
            R.drawable.ic_custom_page4_outline_black_24dp to R.drawable.ic_custom_page4_impress_outline_24dp,
            R.drawable.ic_custom_page6_outline_black_24dp to R.drawable.ic_custom_page6_impress_outline_24dp,
        ),
        SchemeProperties.IconPack.ARNOA to mapOf(
            R.drawable.ic_custom_page1_black_24dp to R.drawable.ic_web_outline_24dp,
            R.drawable.ic_custom_page2_outline_black_24dp to R.drawable.ic_rules_outline_24dp,
            R.drawable.ic_custom_page3_outline_black_24dp to R.drawable.ic_offer_agreement_outline_24dp,
            R.drawable.ic_custom_page5_outline_black_24dp to R.drawable.ic_first_training_outline_24dp,
            R.drawable.ic_custom_page6_outline_black_24dp to R.drawable.ic_2gis_outline_24dp,
            R.drawable.ic_custom_page7_outline_black_24dp to R.drawable.ic_yandex_outline_24dp,
            R.drawable.ic_custom_page8_black_24dp to R.drawable.ic_youtube_outline_24dp,
            R.drawable.ic_custom_page9_black_24dp to R.drawable.ic_tips_outline_24dp,
        )
    )
}
