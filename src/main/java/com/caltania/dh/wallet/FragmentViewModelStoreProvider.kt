/*
 * Yields the host activity's ViewModelStore on each call, giving activity-scoped view models;
 * requireActivity throws when the fragment is not attached.
 */
package com.caltania.dh.wallet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FragmentViewModelStoreProvider(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }

}
