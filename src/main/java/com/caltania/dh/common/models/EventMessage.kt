/*
 * Pairs an event type with a mutable Bundle; data is declared in the body, so equals ignores it.
 */
package com.caltania.dh.common.models

import android.os.Bundle

data class EventMessage(val eventType: EventType) {
    var data = Bundle()
}
