/*
 * The teen-mode password field: up to four digits, shown masked. It reports every change of the
 * input and, once all four digits are in, the completed input.
 */
package com.tencent.settings.teenmode.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class PasswordInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Both the length filter and the completion check read this, so it sets the maximum length and
     * the point at which completion fires.
     */
    private val passwordLength = 4
    private var onInputChanged: ((String) -> Unit)? = null
    private var onInputCompleted: ((String) -> Unit)? = null

    init {
        // The number class with the password variation gives a digit keyboard and masked text.
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        filters = arrayOf(InputFilter.LengthFilter(passwordLength))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after every edit, including setText from clear. The changed listener fires each
            // time, but the completed listener fires only at four characters, so deleting one
            // digit and typing it again fires completion again.
            override fun afterTextChanged(s: Editable?) {
                val input = getInput()
                onInputChanged?.invoke(input)
                if (input.length == passwordLength) {
                    onInputCompleted?.invoke(input)
                }
            }
        })
    }

    fun setOnInputChangedListener(listener: ((String) -> Unit)?) {
        onInputChanged = listener
    }

    fun setOnInputCompletedListener(listener: ((String) -> Unit)?) {
        onInputCompleted = listener
    }

    /**
     * Returns an empty string when the editable is null.
     */
    fun getInput(): String = text?.toString() ?: ""

    /**
     * The empty text goes through the watcher, so changed listeners hear an empty input.
     */
    fun clear() {
        setText("")
    }

    fun clearInput() {
        clear()
    }
}
