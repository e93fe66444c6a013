package com.caltania.dh.common.views

import android.os.SystemClock
import android.view.View

// Ignores clicks that follow the previous handled click within the interval.
class SafeClickListener(private val callback: (View) -> Unit) : View.OnClickListener {
    private var lastClickTime: Long = 0
    private val intervalMillis: Long = 1000

    override fun onClick(v: View) {
        // Clicks at 5000 and 5600 ms: the second is dropped. A click at 6100 ms is handled.
        if (SystemClock.elapsedRealtime() - lastClickTime < intervalMillis) return

        lastClickTime = SystemClock.elapsedRealtime()
        callback(v)
    }
}
