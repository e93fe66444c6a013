/*
 * Supplies the host activity's default ViewModel factory, looked up on each call, so view models
 * can be scoped to the activity.
 */
package com.caltania.dh.wallet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class RequireActivityFactoryProvider(private val fragment: Fragment):() -> ViewModelProvider.Factory {
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
