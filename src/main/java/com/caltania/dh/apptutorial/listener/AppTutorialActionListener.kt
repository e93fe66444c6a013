/*
 * Callback contract through which a FragmentHost receives the AppTutorial whose action was
 * triggered.
 */
package com.caltania.dh.apptutorial.listener

import com.caltania.dh.cms.models.AppTutorial
import com.caltania.dh.common.contracts.FragmentHost

interface AppTutorialActionListener: FragmentHost {
    fun onTutorialAction(appTutorial: AppTutorial)
}
