package com.privovik.squireui.utils

import android.widget.EditText
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged

import com.privovik.resources.Text

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Shows the text as given; null empties the view. Visibility is left to the caller.
 */
fun TextView.bindCharSequence(text: CharSequence?) {
    this.text = text
}

fun TextView.bindString(text: String?) = bindCharSequence(text)

fun TextView.bindText(text: Text?) = bindCharSequence(text?.resolve(context))

/**
 * Shows the text, or hides the view when there is none.
 */
fun TextView.setOptionalText(text: Text?) {
    bindText(text)
    // Hidden only for null; an empty text still shows the view.
    isVisible = text != null
}

/**
 * The field's text now and after every change.
 */
fun EditText.textChanges(): Flow<CharSequence> = callbackFlow {
    // Sends the current text first, so collectors start with a value before any edit.
    trySend(text.toString())
    val watcher = doAfterTextChanged { trySend(it.toString()) }
    // Removes the watcher when collection stops, so the field does not keep it.
    awaitClose { removeTextChangedListener(watcher) }
}

/**
 * A count badge's number.
 */
fun TextView.bindCount(count: String) = bindCharSequence(count)
