/*
 * Supplies the host activity's ViewModelStore on each call; requireActivity throws if the fragment
 * is not attached.
 */
package com.caltania.dh.wallet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class RequireActivityStoreProvider(private val fragment: Fragment):() -> ViewModelStore {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
