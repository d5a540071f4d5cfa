/*
 * Groups theme, colour and button settings into one mutable object that callers fill in field by
 * field.
 */
package com.elsanor.mobifitnessdemo.api.models

/**
 * Unlike its neighbours this is not a data class, so two instances compare by identity and not by
 * contents.
 */
class ColorSettings(
        var theme: Theme? = null,
        var primaryColor: Int = 0,
        var primaryDarkColor: Int = 0,
        var accentColor: Int = 0,
        var accent100Color: Int = 0,
        var warningColor: Int = 0,
        var warningDarkColor: Int = 0,
        var windowBackgroundColor: Int = 0,
        var textPrimaryColor: Int = 0,
        var iconColor: Int = 0,
        var textSecondaryColor: Int = 0,
        var textSecondary2Color: Int = 0,
        var elementsColor: Int = 0,
        var buttonTextColor: Int = 0,
        var buttonBorderColor: Int = 0,
        var buttonBackgroundColor: Int = 0,
        var positiveColor: Int = 0,
        var buttonType: ButtonType? = null
) {
    /**
     * The theme stays null until it is set, so readers must handle the unset case.
     */
    enum class Theme {
        LIGHT, DARK
    }

    /**
     * The button type starts null, just like the theme.
     */
    enum class ButtonType {
        TYPE1, TYPE2
    }

}
