/*
 * A singleton lifecycle observer that keeps one foreground flag: ON_START sets it and ON_STOP
 * clears it, once the observer is registered with a lifecycle.
 */
package com.caltania.dh.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

object ApplicationObserver : LifecycleObserver {
    /**
     * The flag starts false, so isForeground reports background until the first ON_START.
     */
    private var foreground = false
    @JvmStatic
    val isForeground: Boolean
        get() = foreground

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        foreground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        foreground = false
    }
}
