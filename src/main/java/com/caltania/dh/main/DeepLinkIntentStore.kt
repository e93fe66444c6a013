/*
 * Keeps the latest deep-link intent for the whole process and reports its URI's last path segment,
 * or an empty string when no intent or data is present.
 */
package com.caltania.dh.main

import android.content.Intent

object DeepLinkIntentStore {
    
    private var intent: Intent? = null
    
    @JvmStatic
    fun setIntent(intent: Intent) {
        this.intent = intent
    }
    
    @JvmStatic
    fun getIntentCode(): String {
        return this.intent?.data?.lastPathSegment ?: ""
    }

    @JvmStatic
    fun clearIntent() {
        this.intent = null
    }
}
