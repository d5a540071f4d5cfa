/*
 * Declares controls for a scanner: dismiss it, pause scanning, or resume with text.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

interface QrScanner {
    fun dismissScanner()

    fun pauseScan()

    fun resumeScan(text: String)
}
