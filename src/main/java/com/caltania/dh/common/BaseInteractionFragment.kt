/*
 * A dialog fragment base that takes its typed host from the attaching context and tells that host
 * when its view is created and destroyed, passing itself both times.
 */
package com.caltania.dh.common

import android.content.Context
import android.os.Bundle
import android.view.View
import com.caltania.dh.common.contracts.FragmentHost

/**
 * The dialog fragment has separated listener implementation, ensure it by overriding onAttach.
 */
open class BaseInteractionFragment<T: FragmentHost>: BaseDialogFragment() {
    lateinit var interactionListener: T
        protected set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Because T is erased to FragmentHost, a context lacking FragmentHost throws
            // ClassCastException here, which is swallowed and leaves the listener uninitialised.
            // Any later read of it then throws UninitializedPropertyAccessException.
            interactionListener = context as T
        } catch (e: Exception) {}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This relies on onAttach having set the listener before the view exists.
        interactionListener.onFragmentViewCreated(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        interactionListener.onFragmentDestroyView(this)
    }
}
