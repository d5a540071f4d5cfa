/*
 * Holds one named set of theme colours and turns the integer colour ids in the companion into the
 * matching colour, so callers can style views by id instead of reading fields. Every applyColor
 * overload and applyValidColor resolves its ids through getColorById, which returns null for NONE
 * and for any id it does not know. primaryDark is worked out once per instance from primary and a
 * fixed overlay through ThemeUtils.mixColors. The companion also holds the two palette type names
 * and a DEFAULT palette of canvas type.
 */
package com.elsanor.mobifitnessdemo.domain.model.entity

import android.graphics.Color
import androidx.annotation.ColorInt
import com.elsanor.mobifitnessdemo.utils.ThemeUtils

data class ColorPalette(
    val type: String,
    @ColorInt val primary: Int,
    @ColorInt val background: Int,
    @ColorInt val backgroundCard: Int,
    @ColorInt val separator: Int,
    @ColorInt val spacer: Int,
    @ColorInt val textPrimary: Int,
    @ColorInt val textSecondary: Int,
    @ColorInt val textFade: Int,
    @ColorInt val warning: Int,
    @ColorInt val link: Int,
    @ColorInt val positive: Int,
    @ColorInt val h1: Int,
    @ColorInt val h2: Int,
    @ColorInt val buttonBackground: Int,
    @ColorInt val buttonBorder: Int,
    @ColorInt val buttonText: Int,
    @ColorInt val buttonsShadow: Int,
    @ColorInt val buttonIcon: Int,
    @ColorInt val icon: Int,
    @ColorInt val sectionHeaderBackground: Int,
    @ColorInt val sectionText: Int,
    @ColorInt val activeItemBackground: Int,
    @ColorInt val activeItem: Int,
    @ColorInt val activeItemStrokeIcons: Int
) {
    /**
     * Set at construction from primary, so a copy() with a new primary gets a new primaryDark. It
     * is not a constructor parameter, so equals, hashCode and copy() ignore it.
     */
    val primaryDark = ThemeUtils.mixColors(primary, COLOR_700_OVERLAY)

    /**
     * Runs action only when the id resolves to a colour. For NONE or an unknown id the action is
     * skipped, while applyColor would run it with null.
     */
    fun applyValidColor(id: Int, action: (color: Int) -> Unit) {
        getColorById(id)?.let { action.invoke(it) }
    }

    /**
     * Always runs action and passes null for NONE or an unknown id, so the caller decides what to
     * do when there is no colour.
     */
    fun applyColor(id: Int, action: (color: Int?) -> Unit) {
        action.invoke(getColorById(id))
    }

    /**
     * Each id is resolved on its own, in argument order, so an unknown id nulls only its own slot:
     * (PRIMARY, NONE) gives (primary, null).
     */
    fun applyColor(
        firstId: Int,
        secondId: Int,
        action: (colorFirst: Int?, colorSecond: Int?) -> Unit
    ) {
        action.invoke(getColorById(firstId), getColorById(secondId))
    }

    fun applyColor(
        firstId: Int,
        secondId: Int,
        thirdId: Int,
        action: (colorFirst: Int?, colorSecond: Int?, colorThird: Int?) -> Unit
    ) {
        action.invoke(
            getColorById(firstId),
            getColorById(secondId),
            getColorById(thirdId)
        )
    }

    fun applyColor(
        firstId: Int,
        secondId: Int,
        thirdId: Int,
        fourthId: Int,
        action: (
            colorFirst: Int?,
            colorSecond: Int?,
            colorThird: Int?,
            colorFourth: Int?
        ) -> Unit
    ) {
        action.invoke(
            getColorById(firstId),
            getColorById(secondId),
            getColorById(thirdId),
            getColorById(fourthId)
        )
    }

    /**
     * Several ids can share a colour: PRIMARY and SWIPE_BACKGROUND both return primary.
     * buttonsShadow has no id here and can only be read through its property.
     */
    @ColorInt
    private fun getColorById(colorId: Int?): Int? {
        return when (colorId) {
            // NONE (0) is the explicit way to ask for no colour. It gives the same null as an id
            // outside 1..25.
            NONE -> null
            PRIMARY, SWIPE_BACKGROUND -> primary
            PRIMARY_DARK -> primaryDark
            BACKGROUND -> background
            BACKGROUND_CARD -> backgroundCard
            SEPARATOR -> separator
            SPACER -> spacer
            TEXT_PRIMARY -> textPrimary
            TEXT_SECONDARY -> textSecondary
            TEXT_FADE -> textFade
            WARNING -> warning
            LINK -> link
            POSITIVE -> positive
            H1 -> h1
            H2 -> h2
            ICON -> icon
            BUTTON_BACKGROUND -> buttonBackground
            BUTTON_BORDER -> buttonBorder
            BUTTON_TEXT -> buttonText
            BUTTON_ICON -> buttonIcon
            SECTION_HEADER_BACKGROUND -> sectionHeaderBackground
            SECTION_TEXT -> sectionText
            ACTIVE_ITEM_BACKGROUND -> activeItemBackground
            ACTIVE_ITEM -> activeItem
            ACTIVE_ITEM_STROKE_ICONS -> activeItemStrokeIcons
            else -> null
        }
    }

    companion object {

        const val TYPE_CANVAS = "canvas"
        const val TYPE_CARDS = "cards"

        /**
         * A new list is built on every read, in the order canvas, then cards.
         */
        val allTypes: List<String>
            get() {
                return listOf(TYPE_CANVAS, TYPE_CARDS)
            }

        /**
         * Ids are plain Ints, not an enum, so any Int compiles. Each of 1 through 25 maps to a
         * field in getColorById, and PRIMARY_DARK is numbered 22 even though it is declared later.
         */
        const val NONE = 0

        const val PRIMARY = 1

        const val SWIPE_BACKGROUND = 2

        const val BACKGROUND = 3

        const val BACKGROUND_CARD = 4

        const val SEPARATOR = 5

        const val SPACER = 6

        const val TEXT_PRIMARY = 7

        const val TEXT_SECONDARY = 8

        const val TEXT_FADE = 9

        const val WARNING = 10

        const val LINK = 11

        const val POSITIVE = 12

        const val H1 = 13

        const val H2 = 14

        const val BUTTON_BACKGROUND = 15

        const val BUTTON_BORDER = 16

        const val BUTTON_TEXT = 17

        const val BUTTON_ICON = 18

        const val ICON = 19

        const val SECTION_HEADER_BACKGROUND = 20

        const val SECTION_TEXT = 21

        const val PRIMARY_DARK = 22

        const val ACTIVE_ITEM_BACKGROUND = 23

        const val ACTIVE_ITEM = 24

        const val ACTIVE_ITEM_STROKE_ICONS = 25


        /**
         * Palette used when no other is supplied. Color.parseColor runs when the companion is
         * first initialised, and eight-digit strings give alpha first, as #AARRGGBB.
         */
        val DEFAULT = ColorPalette(
            type = TYPE_CANVAS, // type
            primary = Color.parseColor("#0db7e4"), // primary
            background = Color.parseColor("#f8f8f8"), // background
            backgroundCard = Color.parseColor("#ffffff"), // backgroundCard
            separator = Color.parseColor("#d0d0d0"), // separator
            spacer = Color.parseColor("#c0c0c0"), // spacer
            textPrimary = Color.parseColor("#de000000"), // textPrimary
            textSecondary = Color.parseColor("#8a000000"), // textSecondary
            textFade = Color.parseColor("#be000000"), // textFade
            warning = Color.parseColor("#f44336"), // warning
            link = Color.parseColor("#5252A0"), // link
            positive = Color.parseColor("#39b54a"), // positive
            h1 = Color.parseColor("#de000000"), // h1
            h2 = Color.parseColor("#de000000"), // h2
            buttonBackground = Color.parseColor("#0db7e4"), // buttonBackground
            buttonBorder = Color.parseColor("#0db7e4"), // buttonBorder
            buttonText = Color.parseColor("#ffffff"), // buttonText
            buttonsShadow = Color.parseColor("#000000"), // buttonsShadow
            buttonIcon = Color.parseColor("#ffffff"), // buttonIcon
            icon = Color.parseColor("#8a000000"), // icon
            sectionHeaderBackground = Color.parseColor("#e0e0e0"), // sectionHeader
            sectionText = Color.parseColor("#202020"), // sectionText
            activeItemBackground = Color.parseColor("#0db7e4"), // activeItemBackground
            activeItem = Color.parseColor("#ffffff"), // activeItem
            activeItemStrokeIcons = Color.parseColor("#5252A0") // activeItemStrokeIcons
        )

        /**
         * Private and read only when primaryDark is derived.
         */
        @ColorInt
        private const val COLOR_700_OVERLAY = 0x33000000
    }
}
