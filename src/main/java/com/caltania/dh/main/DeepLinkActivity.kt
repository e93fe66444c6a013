/*
 * Handles an incoming deep link by recording its intent in DeepLinkIntentStore. For two specific
 * last-path-segment codes it closes itself and signals PclBroadcastReceiver; for any other code
 * the activity stays on its layout.
 */
package com.caltania.dh.main

import android.content.Intent
import android.os.Bundle
import com.caltania.dh.R
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.common.PclBroadcastReceiver

class DeepLinkActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_fragment)

        // Must come before getIntentCode, which reads whatever intent was stored last.
        DeepLinkIntentStore.setIntent(intent)

        when(DeepLinkIntentStore.getIntentCode()) {
            "38020185", "43000153" -> {
                closeAndBroadcast()
            }
        }
    }

    private fun closeAndBroadcast() {
        finish()
        sendBroadcast(Intent(this, PclBroadcastReceiver::class.java))
    }
}
