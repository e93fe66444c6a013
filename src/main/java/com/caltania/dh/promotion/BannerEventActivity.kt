/*
 * Shows a BannerEventFragment under a titled toolbar and passes action-ref callbacks to the base
 * activity's push handling, while the fragment, loading-dialog and button callbacks do nothing.
 */
package com.caltania.dh.promotion

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.caltania.dh.R
import com.caltania.dh.cms.models.ActionRefHelper
import com.caltania.dh.common.BaseActivity
import dc.BannerEventFragment
import k6.NavClickListener
import r9.ActivityCallback
import u9.ToolbarHelper

class BannerEventActivity : BaseActivity(), ActivityCallback, ActionRefHelper.IActionRefListener {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_fragment)

        val toolbarHelper = ToolbarHelper(this)
        toolbarHelper.setTitle(getString(R.string.banner_event_title))
        toolbarHelper.setDisplayHomeAsUp(true)
        toolbarHelper.setNavigationOnClickListener(NavClickListener(6, this))
        // The navigation click listener and home-as-up are set up, yet the navigation button is
        // then hidden.
        toolbarHelper.setNavigationVisible(false)
        setToolbarHelper(toolbarHelper)
        // The container view comes from the layout inflated in setContentView, so that call must
        // come first.
        setFragmentContainerView(R.id.frame_root)
        switchFragment(BannerEventFragment())
    }

    override fun onActionRef(name: String, value: String) {
        // Passes name and value unchanged to the inherited handler.
        handlePushActionRef(name, value)
    }

    override fun onFragmentViewCreated(fragment: Fragment) {}

    override fun onFragmentDestroyView(fragment: Fragment) {}

    override fun onLoadingDialogNeeded() {}

    override fun onLoadingDialogNotNeeded() {}

    override fun onBtnClick(view: View) {}
}
