/*
 * Lists event kinds for EventMessage; ReloadWallet is the only one.
 */
package com.caltania.dh.common.models

enum class EventType {
    ReloadWallet
}
