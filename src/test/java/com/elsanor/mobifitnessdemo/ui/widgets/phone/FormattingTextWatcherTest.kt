package com.elsanor.mobifitnessdemo.ui.widgets.phone

import android.app.Application
import android.text.Selection
import android.text.SpannableStringBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FormattingTextWatcherTest {

    private val watcher = FormattingTextWatcher(PhoneFormatter('0', "7", "(000) 000-00-00"))

    private fun type(text: CharSequence, start: Int, removed: Int, inserted: String): SpannableStringBuilder {
        val editable = SpannableStringBuilder(text)
        watcher.beforeTextChanged(editable, start, removed, inserted.length)
        editable.replace(start, start + removed, inserted)
        Selection.setSelection(editable, start + inserted.length)
        watcher.onTextChanged(editable, start, removed, inserted.length)
        watcher.afterTextChanged(editable)
        return editable
    }

    @Test
    fun typedDigitsAreLaidOutByThePhoneTemplateWithTheCursorAfterTheLastDigit() {
        val editable = type("(950) 123", 9, 0, "4")

        assertEquals("(950) 123-4", editable.toString())
        assertEquals(11, Selection.getSelectionEnd(editable))
    }

    @Test
    fun erasingASeparatorErasesTheDigitBeforeIt() {
        val editable = type("(950) 123-4", 9, 1, "")

        assertEquals("(950) 124", editable.toString())
    }
}
