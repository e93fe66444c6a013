/*
 * Small Android helpers for inflating views, reading extras with fallbacks, matching flag and
 * result-code strings, setting visibility and attaching click and input behaviour to views.
 */
package com.caltania.dh.common

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.LayoutRes
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.common.views.SafeClickListener

fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View {
    // With attachToRoot set to false, the parent only supplies layout params and the caller must
    // add the view.
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

fun Intent.getStringExtraOrDefault(name: String, defaultValue: String): String {
    val value = getStringExtra(name)
    return value ?: defaultValue
}

fun Bundle?.getStringOrEmpty(name: String): String {
    // Both a null bundle and a missing key give "".
    return this?.getString(name, "") ?: ""
}

fun String.isTrue(): Boolean {
    // Only an exact uppercase "Y" matches, so "y" and "yes" are false.
    return this == "Y"
}

fun String.isSuccessResultCode(): Boolean {
    // Both R0000 and R0005 count as success.
    return this == ResponseObject.ResultCode.R0000.name || this == ResponseObject.ResultCode.R0005.name
}

fun String.isCormReviewResultCode(): Boolean {
    return this == ResponseObject.ResultCode.R0001.name
}

fun String.isSuccessStatusCode(): Boolean {
    return this == "0"
}

fun String.isInvalidInputStatusCode(): Boolean {
    return this == "3"
}

fun Boolean.toVisibility(): Int {
    return when(this) {
        true -> android.view.View.VISIBLE
        // False maps to GONE rather than INVISIBLE, so the view keeps no space.
        false -> android.view.View.GONE
    }
}

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}

fun EditText.addDecimalLimiter() {
    // Each call adds one more watcher to the field.
    this.addTextChangedListener(DecimalLimiterWatcher(this))
}

fun String.runIfNotEmpty(block: () -> Unit) {
    if(this.isNotEmpty()) {
        block()
    }
}
