/*
 * A shared callback that does nothing, for call sites that require a Function0<Unit> but need no
 * action.
 */
package com.caltania.dh.wallet

val NoOpAction: Function0<Unit> = {}
