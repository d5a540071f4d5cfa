/*
 * Values shown on the test panel, each empty or false by default.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class TestPanelViewModel(
    val userAgent: String = "",
    val accessToken: String = "",
    val pushToken: String = "",
    val club: String = "",
    val testModeChecked: Boolean = false,
    val hostType: String = ""
)
