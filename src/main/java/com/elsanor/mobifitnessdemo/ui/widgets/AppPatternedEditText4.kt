/*
 * Shows a formatting mask over an EditText while keeping the user's raw input, the characters
 * typed into placeholders, in realText. Every edit goes through the TextWatcher that each
 * constructor installs: beforeTextChanged and onTextChanged build a candidate raw string,
 * afterTextChanged keeps it only if isValueValid accepts it, and updateText then redraws the
 * masked text from realText with the cursor at the end. The forcingText flag is raised around each
 * programmatic setText so the watcher ignores those changes. setPattern must run before the field
 * is useful, and before setAlwaysVisibleCharCount is given a count above zero, because the visible
 * prefix is cut from the pattern.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import com.elsanor.mobifitnessdemo.views.SelectionPreventingCallback

class AppPatternedEditText4 : AppMaterialEditText4 {

    companion object {
        /**
         * In a pattern, '0' marks a digit slot, 'A' a letter slot and '#' a slot for any
         * character; every other pattern character is a literal copied into the display.
         */
        private const val DIGIT_CHAR = '0'
        private const val LETTER_CHAR = 'A'
        private const val ANY_CHAR = '#'
        private val PATTERN_CHARACTERS = setOf(DIGIT_CHAR, LETTER_CHAR, ANY_CHAR)
    }

    /**
     * Raw input without the pattern's literals; it changes only through a validated edit,
     * setRealText, clear or state restore.
     */
    var realText = ""
        private set
    private var pattern = ""
    private var fixedPrefixSize = 0
    /**
     * Placeholder characters of the pattern after the fixed prefix, one per allowed raw character.
     * The pattern is still empty here, so until setPattern runs there are no placeholders and
     * isValueValid rejects any non-empty input.
     */
    private var validation: String? = getPatternOnly()
    /**
     * Number of leading pattern characters shown while realText is empty; it must not exceed the
     * pattern length whenever updateText runs.
     */
    private var alwaysVisibleCharCount = 0
    /**
     * True while this class writes the text itself, so the watcher skips the resulting callbacks
     * instead of parsing the masked text as input.
     */
    private var forcingText = false
    /**
     * When false, an empty realText shows an empty field instead of the pattern prefix.
     */
    var isPatternPrefixAlwaysVisible = true

    private val realTextChangedListeners = mutableListOf<RealTextChangedListener>()

    constructor(context: Context) : super(context) {
        // Long-click is turned off and a custom selection action-mode callback is set; the watcher
        // below handles edits only at the end of the text.
        isLongClickable = false
        customSelectionActionModeCallback = SelectionPreventingCallback()
        addTextChangedListener(object : TextWatcher {
            // Candidate raw text for the edit in progress, carried from beforeTextChanged through
            // afterTextChanged.
            var newRealText = ""
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (forcingText) return
                // The cursor is kept at the end, so removed characters are cut from the tail
                newRealText = realText
                // count is the number of displayed characters being replaced. Example: with
                // realText "45", deleting one character gives "4". When realText is shorter than
                // count, as when prefix characters are deleted while it is empty, nothing is cut.
                if (count > 0 && newRealText.length >= count) {
                    newRealText = newRealText.substring(0, newRealText.length - count)
                }

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (forcingText) return
                // Appends only the newly inserted characters, so typing '7' after "4" gives "47".
                if (count > 0) newRealText = newRealText + s.subSequence(start, start + count)
            }

            override fun afterTextChanged(s: Editable) {
                if (forcingText) return
                // An invalid candidate is dropped and realText keeps its old value; updateText
                // still runs and redraws from realText, which undoes the rejected keystroke on
                // screen.
                if (isValueValid(newRealText)) {
                    realText = newRealText
                    dispatchRealTextChanged()
                }
                updateText()
            }
        })
        // Shows the initial state, the pattern prefix or nothing, before any input.
        updateText()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        isLongClickable = false
        customSelectionActionModeCallback = SelectionPreventingCallback()
        // Same watcher as in the single-argument constructor; each constructor installs its own
        // copy.
        addTextChangedListener(object : TextWatcher {
            var newRealText = ""
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (forcingText) return
                // The cursor is kept at the end, so removed characters are cut from the tail
                newRealText = realText
                if (count > 0 && newRealText.length >= count) {
                    newRealText = newRealText.substring(0, newRealText.length - count)
                }

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (forcingText) return
                if (count > 0) newRealText = newRealText + s.subSequence(start, start + count)
            }

            override fun afterTextChanged(s: Editable) {
                if (forcingText) return
                if (isValueValid(newRealText)) {
                    realText = newRealText
                    dispatchRealTextChanged()
                }

                updateText()
            }
        })
        updateText()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        isLongClickable = false
        customSelectionActionModeCallback = SelectionPreventingCallback()
        addTextChangedListener(object : TextWatcher {
            var newRealText = ""
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (forcingText) return
                // The cursor is kept at the end, so removed characters are cut from the tail
                newRealText = realText
                if (count > 0 && newRealText.length >= count) {
                    newRealText = newRealText.substring(0, newRealText.length - count)
                }

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (forcingText) return
                if (count > 0) newRealText = newRealText + s.subSequence(start, start + count)
            }

            override fun afterTextChanged(s: Editable) {
                if (forcingText) return
                if (isValueValid(newRealText)) {
                    realText = newRealText
                    dispatchRealTextChanged()
                }
                updateText()
            }
        })
        updateText()
    }

    /**
     * Listeners get no arguments and have to read realText themselves.
     */
    private fun dispatchRealTextChanged() = realTextChangedListeners.forEach { it.onTextChanged() }

    /**
     * Recomputes validation from the new pattern and prefix size and redraws; realText is neither
     * cleared nor checked against the new placeholders.
     */
    fun setPattern(pattern: String, fixedPrefixSize: Int) {
        this.pattern = pattern
        this.fixedPrefixSize = fixedPrefixSize
        validation = getPatternOnly()
        updateText()
    }

    fun setAlwaysVisibleCharCount(alwaysVisibleCharCount: Int) {
        this.alwaysVisibleCharCount = alwaysVisibleCharCount
        updateText()
    }

    /**
     * With clearPattern true, text is treated as already formatted and its literals are stripped;
     * otherwise it is stored as raw text without going through isValueValid.
     */
    fun setRealText(text: String, clearPattern: Boolean) {
        realText = if (clearPattern) clearFromPatternFields(text) else text
        dispatchRealTextChanged()
        updateText()
    }

    // Keeps only the characters typed into pattern placeholders after the fixed prefix
    private fun clearFromPatternFields(text: String?): String {
        // Example: pattern "10-00" with fixedPrefixSize 2 turns "10-45" into "45", because indices
        // 0 and 1 fall in the prefix and '-' is a literal. Characters past the end of the pattern
        // are ignored.
        return if (text.isNullOrBlank()) {
            ""
        } else {
            val result = StringBuilder()
            for (i in pattern.indices) {
                if (i >= text.length) break
                if (pattern[i].isPatternChar() && i >= fixedPrefixSize) {
                    result.append(text[i])
                }
            }
            result.toString()
        }
    }

    /**
     * Empties both the field and realText with the watcher muted; unlike setRealText it neither
     * notifies listeners nor redraws the pattern prefix.
     */
    fun clear() {
        forcingText = true
        realText = ""
        setText(null)
        forcingText = false
    }

    /**
     * Sets the masked text and moves the cursor to its end, which the watcher's cut-from-the-tail
     * logic depends on.
     */
    private fun updateText() {
        forcingText = true
        val patternText = realTextToPattern()
        setText(patternText)
        setSelection(patternText.length)
        forcingText = false
    }

    /**
     * Example: pattern "10-00" with fixedPrefixSize 2 yields "00"; placeholders inside the prefix
     * belong to the fixed text and are not input slots.
     */
    private fun getPatternOnly(): String {
        return StringBuilder().apply {
            for (i in fixedPrefixSize until pattern.length) {
                if (pattern[i].isPatternChar()) {
                    append(pattern[i])
                }
            }
        }.toString()
    }

    /**
     * Accepts value when it is no longer than validation and each character fits its slot: a digit
     * for '0', a letter for 'A', anything for '#'. With validation "00A", "12x" passes, "1b" fails
     * on 'b' and "1234" is too long. It returns false when validation is null.
     */
    private fun isValueValid(value: String): Boolean {
        validation?.let {
            if (value.length > validation?.length ?: 0) return false
            for (i in value.indices) {
                val pv = value[i]
                val pt = validation!![i]
                when {
                    pt == DIGIT_CHAR -> if (!pv.isDigit()) return false
                    pt == LETTER_CHAR -> if (!pv.isLetter()) return false
                    else -> continue
                }
            }
            return true
        }
        return false
    }

    // Interleaves the real text with the literal characters of the pattern
    private fun realTextToPattern(): String {
        val result = StringBuilder()
        var patternIndex = 0
        var realIndex = 0
        // Trace with pattern "10-00", fixedPrefixSize 2 and realText "45": '1', '0' and '-' are
        // copied as prefix or literal, then '4' and '5' fill the last two slots, giving "10-45".
        // The loop stops after the last raw character, so literals after it are not shown, and
        // realText "4" gives "10-4". The pattern index always runs ahead of realIndex, so realText
        // may hold no more characters than there are placeholders after the prefix; isValueValid
        // enforces this for typed input.
        while (realIndex < realText.length) {
            val patternChar = pattern[realIndex + patternIndex]
            if (patternChar.isPatternChar() && realIndex + patternIndex >= fixedPrefixSize) {
                result.append(realText[realIndex++])
            } else {
                result.append(pattern[realIndex + patternIndex++])
            }
        }
        return if (result.isEmpty() && isPatternPrefixAlwaysVisible) patternPrefix else result.toString()
    }

    /**
     * Throws if alwaysVisibleCharCount exceeds the pattern length.
     */
    private val patternPrefix: String
        get() = pattern.substring(0, alwaysVisibleCharCount)

    private fun Char.isPatternChar(): Boolean = PATTERN_CHARACTERS.contains(this)

    override fun isSuggestionsEnabled() = false

    /**
     * True once realText fills every placeholder after the prefix, for example two raw characters
     * when validation is "00".
     */
    fun isFilled(): Boolean = validation != null && validation!!.length == realText.length

    /**
     * Listeners are called in the order they were added, and one added twice fires twice.
     */
    fun addRealTextChangedListener(listener: RealTextChangedListener) {
        realTextChangedListeners.add(listener)
    }

    fun removeRealTextChangedListener(listener: RealTextChangedListener) {
        realTextChangedListeners.remove(listener)
    }

    /**
     * Saves the pattern configuration along with realText so the mask survives recreation; returns
     * null when the parent state is null.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
            ?: return null
        val state = SavedState(superState)
        state.realText = realText
        state.pattern = pattern
        state.fixedPrefixSize = fixedPrefixSize
        state.validation = validation
        state.alwaysVisibleCharCount = alwaysVisibleCharCount
        state.forcingText = forcingText
        state.isPatternPrefixAlwaysVisible = isPatternPrefixAlwaysVisible
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        realText = state.realText
        pattern = state.pattern
        fixedPrefixSize = state.fixedPrefixSize
        validation = state.validation
        alwaysVisibleCharCount = state.alwaysVisibleCharCount
        forcingText = state.forcingText
        isPatternPrefixAlwaysVisible = state.isPatternPrefixAlwaysVisible
        // Listeners are notified and the display is rebuilt from the restored realText and
        // pattern, replacing the text the parent restored.
        dispatchRealTextChanged()
        updateText()
    }

    /**
     * Parcel form of the widget state; writeToParcel and the Parcel constructor must keep the same
     * field order.
     */
    class SavedState : View.BaseSavedState {
        var realText = ""
        var pattern = ""
        var fixedPrefixSize = 0
        var validation: String? = null
        var alwaysVisibleCharCount = 0
        var forcingText = false
        var isPatternPrefixAlwaysVisible = true

        constructor(superState: Parcelable) : super(superState)
        private constructor(source: Parcel) : super(source) {
            // A null string read back becomes empty, except for validation, which can stay null.
            realText = source.readString() ?: ""
            pattern = source.readString() ?: ""
            fixedPrefixSize = source.readInt()
            validation = source.readString()
            alwaysVisibleCharCount = source.readInt()
            // Booleans are written to the parcel as 1 or 0.
            forcingText = source.readInt() == 1
            isPatternPrefixAlwaysVisible = source.readInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(realText)
            out.writeString(pattern)
            out.writeInt(fixedPrefixSize)
            out.writeString(validation)
            out.writeInt(alwaysVisibleCharCount)
            out.writeInt(if (forcingText) 1 else 0)
            out.writeInt(if (isPatternPrefixAlwaysVisible) 1 else 0)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Called after realText changes through a valid edit, setRealText or a state restore.
     */
    interface RealTextChangedListener {
        fun onTextChanged()
    }
}
