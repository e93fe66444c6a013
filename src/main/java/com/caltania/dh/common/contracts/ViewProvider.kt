/*
 * Extends FragmentHost with an optional toolbar helper.
 */
package com.caltania.dh.common.contracts

import com.caltania.dh.common.views.ToolbarHelper

interface ViewProvider: FragmentHost {
    fun getToolbar(): ToolbarHelper?
}
