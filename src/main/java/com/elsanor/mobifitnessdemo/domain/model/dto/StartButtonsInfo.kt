/*
 * Maps a position key to a button with one action for anonymous users and one for authorized
 * users. Each action is a type and a label, and the companion constants are the three position
 * keys.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

data class StartButtonsInfo(
    val buttonsMap: Map<String, ButtonInfo> = emptyMap(), //position -> ButtonInfo
) {

    data class ButtonInfo(
        val anonymousInfo: ActionInfo,
        val authInfo: ActionInfo,
    )

    data class ActionInfo(
        val actionType: String = "",
        val actionLabel: String = "",
    )

    companion object {
        const val POSITION_TOP = "button1"
        const val POSITION_MIDDLE = "button2"
        const val POSITION_BOTTOM = "button3"
    }
}
