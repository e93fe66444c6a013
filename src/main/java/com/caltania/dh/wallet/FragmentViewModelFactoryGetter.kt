/*
 * Supplies the host activity's default ViewModel factory, so view models built with it belong to
 * the activity; requireActivity throws if the fragment is detached.
 */
package com.caltania.dh.wallet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class FragmentViewModelFactoryGetter(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().run {
            defaultViewModelProviderFactory
        }
    }

}
