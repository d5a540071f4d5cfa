/*
 * Refreshes the franchise settings and the design scheme from ServerApi and writes them into
 * FranchisePrefs, with both requests running on the io scheduler. Each answer is stored only when
 * the response is marked as modified and carries a result. Otherwise the stream emits false and
 * the preferences stay as they are. The design scheme is merged into what is already stored:
 * colour palettes and scheme properties keep every value the server leaves null or blank, while
 * the screen list replaces the stored one whole.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import android.graphics.Color
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.domain.model.dto.ColorPaletteDto
import com.elsanor.mobifitnessdemo.domain.model.dto.DesignSchemeDto
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.ComponentInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.NavigationProperties
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.entity.ScreenInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.ScreenScheme
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import rx.Observable
import rx.schedulers.Schedulers

class FranchiseLogicImpl(
    private val serverApi: ServerApi,
    private val franchisePrefs: FranchisePrefs
) : FranchiseLogic {

    // Emits true when new settings were received and stored
    override fun updateFranchiseSettings(forceRefresh: Boolean): Observable<Boolean> {
        return serverApi.getFranchiseSettings(forceRefresh)
            .map { response ->
                val result = response.result
                // franchisePrefs.update runs inside map, so the write happens on the io thread
                // before true reaches the subscriber; a not-modified answer or a null result
                // writes nothing.
                if (response.isResourceModified && result != null) {
                    franchisePrefs.update(result)
                    true
                } else false
            }
            .subscribeOn(Schedulers.io())
    }

    // Emits true when a new design was received and stored
    override fun updateDesignScheme(): Observable<Boolean> {
        return serverApi.getDesignScheme()
            .map { response ->
                val result = response.result
                // Same rule as the settings: the scheme is saved only when it is both modified and
                // present, and saving finishes before true is emitted.
                if (response.isResourceModified && result != null) {
                    saveDesignScheme(result)
                    true
                } else false
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Reads only the preferences, so it reflects whatever earlier updates stored and makes no
     * request.
     */
    override fun hasSettings(): Boolean = franchisePrefs.hasData()

    /**
     * Each of the three sections is handled only when present in the DTO; a null section leaves
     * its stored counterpart untouched.
     */
    private fun saveDesignScheme(dto: DesignSchemeDto) {
        // Palettes are updated only for types FranchisePrefs already holds. A type with no stored
        // palette is skipped, because there is no base to fill its missing colours from.
        dto.colorSets?.forEach { (type, paletteDto) ->
            val base = franchisePrefs.getColorPalette(type) ?: return@forEach
            // The mapping in createColorPalette is not one to one. dto.buttons feeds both primary
            // and buttonBackground, and dto.buttonsText feeds both buttonText and buttonIcon.
            // buttonsShadow is a number: above zero picks BUTTON_SHADOW_COLOR, zero or below picks
            // transparent, and null keeps the stored shadow.
            franchisePrefs.updateColorPalette(type, createColorPalette(type, paletteDto, base))
        }
        // Properties merge onto the stored ones, or onto SchemeProperties.EMPTY when nothing is
        // stored yet.
        dto.properties?.let { properties ->
            val base = franchisePrefs.schemeProperties ?: SchemeProperties.EMPTY
            franchisePrefs.updateSchemeProperties(createSchemeProperties(properties, base))
        }
        // Screens are not merged: the new ScreenScheme replaces the stored one, so a screen absent
        // from the DTO disappears.
        dto.screens?.let { franchisePrefs.updateScreenScheme(createScreenScheme(it)) }
    }

    /**
     * Screens with a null or blank id are dropped and the rest are keyed by id; when two screens
     * share an id, the later one wins. A screen without a design gets the canvas palette type. Its
     * components also lose blank ids and are sorted by order, with a missing order counted as 0,
     * so orders 3, null, 1 come out as null, 1, 3.
     */
    private fun createScreenScheme(screens: List<DesignSchemeDto.ScreenDto>): ScreenScheme {
        return ScreenScheme(
            screens.asSequence()
                .filter { !it.id.isNullOrBlank() }
                .map { screen ->
                    ScreenInfo(
                        id = screen.id.orEmpty(),
                        design = screen.design ?: ColorPalette.TYPE_CANVAS,
                        components = screen.components.orEmpty()
                            .filter { !it.id.isNullOrBlank() }
                            .sortedBy { it.order ?: 0 }
                            .map(::createComponentInfo)
                    )
                }
                .associateBy { it.id }
        )
    }

    /**
     * Missing fields become an empty string, an empty parameter map or order 0, so ComponentInfo
     * holds no nulls.
     */
    private fun createComponentInfo(dto: DesignSchemeDto.ComponentDto) = ComponentInfo(
        id = dto.id.orEmpty(),
        variant = dto.variant.orEmpty(),
        order = dto.order ?: 0,
        parameters = dto.parameters.orEmpty()
    )

    // Colours the design leaves out keep their current values
    private fun createColorPalette(type: String, dto: ColorPaletteDto, base: ColorPalette) = ColorPalette(
        type = type,
        primary = color(dto.buttons, base.primary),
        background = color(dto.background, base.background),
        backgroundCard = color(dto.backgroundCard, base.backgroundCard),
        separator = color(dto.separator, base.separator),
        spacer = color(dto.spacer, base.spacer),
        textPrimary = color(dto.text, base.textPrimary),
        textSecondary = color(dto.textLight, base.textSecondary),
        textFade = color(dto.textFade, base.textFade),
        warning = color(dto.warning, base.warning),
        link = color(dto.link, base.link),
        positive = color(dto.positive, base.positive),
        h1 = color(dto.h1, base.h1),
        h2 = color(dto.h2, base.h2),
        buttonBackground = color(dto.buttons, base.buttonBackground),
        buttonBorder = color(dto.buttonsBorder, base.buttonBorder),
        buttonText = color(dto.buttonsText, base.buttonText),
        buttonsShadow = dto.buttonsShadow?.let { if (it > 0) BUTTON_SHADOW_COLOR else Color.TRANSPARENT } ?: base.buttonsShadow,
        buttonIcon = color(dto.buttonsText, base.buttonIcon),
        icon = color(dto.icons, base.icon),
        sectionHeaderBackground = color(dto.sectionHeaderBackground, base.sectionHeaderBackground),
        sectionText = color(dto.sectionText, base.sectionText),
        activeItemBackground = color(dto.activeItemBackground, base.activeItemBackground),
        activeItem = color(dto.activeItem, base.activeItem),
        activeItemStrokeIcons = color(dto.activeItemStrokeIcons, base.activeItemStrokeIcons)
    )

    /**
     * iconPack is looked up by code among the IconPack values, and an unknown or missing code
     * keeps the stored pack. A missing leftMenu keeps the stored menu whole, while a present one
     * is merged field by field, with its colours going through color().
     */
    private fun createSchemeProperties(dto: DesignSchemeDto.PropertiesDto, base: SchemeProperties): SchemeProperties {
        val menu = dto.leftMenu
        val baseMenu = base.leftMenu
        return SchemeProperties(
            buttonsRadius = dto.buttonsRadius ?: base.buttonsRadius,
            iconPack = SchemeProperties.IconPack.values().firstOrNull { it.code == dto.iconPack } ?: base.iconPack,
            navBarType = dto.navBarType ?: base.navBarType,
            leftMenu = if (menu == null) baseMenu else NavigationProperties(
                variant = menu.variant ?: baseMenu.variant,
                backgroundType = menu.backgroundType ?: baseMenu.backgroundType,
                backgroundColor = color(menu.background, baseMenu.backgroundColor),
                iconsColor = color(menu.icons, baseMenu.iconsColor),
                textColor = color(menu.text, baseMenu.textColor),
                separatorColor = color(menu.separator, baseMenu.separatorColor),
                activeItemBackgroundColor = color(menu.activeItemBackground, baseMenu.activeItemBackgroundColor),
                activeItemColor = color(menu.activeItem, baseMenu.activeItemColor),
                badgeColor = color(menu.badge, baseMenu.badgeColor)
            )
        )
    }

    /**
     * Null or blank returns default. Any other string goes to DtoMapper.parseColorOrTransparent
     * and its result is used as is, so a non-blank value always replaces the stored colour.
     */
    private fun color(value: String?, default: Int): Int =
        if (value.isNullOrBlank()) default else DtoMapper.parseColorOrTransparent(value)

    companion object {
        // Shadow colour given to a palette when the design's buttonsShadow is above zero.
        private const val BUTTON_SHADOW_COLOR = 0x40000000
    }
}
