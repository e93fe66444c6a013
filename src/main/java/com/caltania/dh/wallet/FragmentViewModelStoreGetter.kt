/*
 * Returns the host activity's ViewModelStore on each call, so fragments can share activity-scoped
 * view models; throws if the fragment is detached.
 */
package com.caltania.dh.wallet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FragmentViewModelStoreGetter(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
