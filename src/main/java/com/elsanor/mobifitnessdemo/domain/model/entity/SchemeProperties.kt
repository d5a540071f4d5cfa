/*
 * Describes the app's visual scheme: button corner radius, icon pack, navigation bar type and left
 * menu, with EMPTY as the default built on an empty left menu.
 */
package com.elsanor.mobifitnessdemo.domain.model.entity

data class SchemeProperties(
    val buttonsRadius: Int = 0,
    val iconPack: IconPack = IconPack.FITNESS,
    val navBarType: String? = null,
    val leftMenu: NavigationProperties
) {
    companion object {
        val EMPTY = SchemeProperties(leftMenu = NavigationProperties.EMPTY)
    }

    /**
     * Each pack is paired with a fixed string code.
     */
    enum class IconPack(val code: String) {
        FITNESS("fitness"),
        SALON("salon"),
        GROOMING("grooming"),
        MASSAGE("massage"),
        TOPSTRETCHING("topstretching"),
        IMPRESS("impress312395"),
        ARNOA("arnoa880082");
    }

    /**
     * Same shape as SchemeProperties, but the icon pack is a nullable raw string, not an IconPack.
     */
    data class Legacy(
        val buttonsRadius: Int = 0,
        val iconPack: String? = "",
        val navBarType: String? = null,
        val leftMenu: NavigationProperties
    )
}
