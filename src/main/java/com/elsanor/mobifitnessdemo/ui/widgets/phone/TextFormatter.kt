/*
 * Turns a raw value into the text to display.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.phone

interface TextFormatter {

    fun format(value: String): String
}
