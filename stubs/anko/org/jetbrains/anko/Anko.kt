// A small stand-in for Anko (org.jetbrains.anko:anko-commons), which the registry does not serve:
// only the helpers the app calls, on Android's own AlertDialog, Intent and Resources.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.DimenRes
import java.io.Serializable

/** Collects a dialog's parts; build() makes the dialog, show() makes and shows it. */
class AlertBuilder(val ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)

    var title: CharSequence? = null
        set(value) { field = value; builder.setTitle(value) }
    var message: CharSequence? = null
        set(value) { field = value; builder.setMessage(value) }
    var isCancelable: Boolean = true
        set(value) { field = value; builder.setCancelable(value) }

    fun positiveButton(text: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(text) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(text: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(text) { dialog, _ -> onClicked(dialog) }
    }

    fun build(): AlertDialog = builder.create()

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(init: AlertBuilder.() -> Unit): AlertBuilder = AlertBuilder(this).apply(init)

fun AlertBuilder.yesButton(onClicked: (dialog: DialogInterface) -> Unit) =
    positiveButton(ctx.getString(android.R.string.yes), onClicked)

inline fun <reified T : Activity> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    Intent(this, T::class.java).putExtras(extrasOf(params))

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(intentFor<T>(*params))

/** The dimension resource in whole pixels. */
fun Context.dimen(@DimenRes resource: Int): Int = resources.getDimensionPixelSize(resource)

/** Extras from name-value pairs; a null value is stored as a null extra. */
@PublishedApi
internal fun extrasOf(params: Array<out Pair<String, Any?>>): Bundle = Bundle().apply {
    for ((key, value) in params) when (value) {
        null -> putString(key, null)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Boolean -> putBoolean(key, value)
        is Double -> putDouble(key, value)
        is Float -> putFloat(key, value)
        is String -> putString(key, value)
        is CharSequence -> putCharSequence(key, value)
        is Parcelable -> putParcelable(key, value)
        is Serializable -> putSerializable(key, value)
        else -> throw IllegalArgumentException("Extra \"$key\" has unsupported type ${value.javaClass.name}")
    }
}
