/*
 * Shows the app tutorials in one activity, using either a list fragment or a single-tutorial
 * detail fragment inside one container. start() launches it with an "action_ref" extra. onCreate
 * uses that value to open the matching CMS tutorial directly, and falls back to the list when the
 * value is empty or matches nothing. When the list reports a tap through onTutorialAction, the
 * activity swaps in the detail fragment. Each fragment calls onFragmentViewCreated once its view
 * exists, and that call sets the toolbar buttons and the back-finish flag for the fragment now
 * shown.
 */
package com.caltania.dh.apptutorial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.caltania.dh.R
import com.caltania.dh.apptutorial.fragment.TutorialDetailFragment
import com.caltania.dh.apptutorial.fragment.TutorialListFragment
import com.caltania.dh.apptutorial.listener.AppTutorialActionListener
import com.caltania.dh.cms.content.CmsManager
import com.caltania.dh.cms.models.AppTutorial
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.common.views.ToolbarHelper

class AppTutorialActivity : BaseActivity(), AppTutorialActionListener {
    /**
     * Called by TutorialListFragment when a row is tapped; wraps the chosen tutorial in a new
     * detail fragment and switches to it, passing the detail fragment's class name as the second
     * argument.
     */
    override fun onTutorialAction(appTutorial: AppTutorial) =
        TutorialDetailFragment.newInstance(appTutorial)
            .run { switchFragment(this, TutorialDetailFragment.getClassName()) }

    private lateinit var actionRef: String

    companion object {
        @JvmStatic
        fun start(context: Context, actionRef: String) =
            Intent(context, AppTutorialActivity::class.java).apply {
                putExtra("action_ref", actionRef)
            }.run {
                context.startActivity(this)
            }
    }

    override fun onLoadingDialogNeeded() {
    }

    override fun onLoadingDialogNotNeeded() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_fragment)

        // Empty when there are no extras or no "action_ref" key, which later selects the list.
        actionRef = intent.extras?.getString("action_ref", "") ?: ""

        // Both toolbar buttons act as back; which one is visible is decided per fragment in
        // onFragmentViewCreated.
        toolbarHelper = ToolbarHelper(this).apply {
            setTitle(getString(R.string.app_tutorial_title))
            setRightVisible(false)
            setLeftClickListener { onBackPressed() }
            setRightClickListener { onBackPressed() }
        }

        // The container is set before any switchFragment call below.
        setFragmentContainerView(R.id.frame_root)

        if (actionRef.isEmpty()) {
            switchFragment(TutorialListFragment.newInstance())
        } else {
            // A null tutorial set or null localizedData also gives a null result, so for example
            // an action_ref of "x" with no matching tutorial opens the list rather than failing.
            val findResult = CmsManager.getInstance().appTutorials?.localizedData?.find {
                actionRef == it.action_ref
            }
            if (findResult != null) {
                switchFragment(TutorialDetailFragment.newInstance(findResult))
            } else {
                switchFragment(TutorialListFragment.newInstance())
            }
        }
    }

    override fun onFragmentViewCreated(fragment: Fragment?) {
        if (fragment == null) return
        // The list passes true to setNeedBackPressedFinish and shows the left button, while the
        // detail passes false and shows the right button; any other fragment type leaves the
        // toolbar unchanged.
        when (fragment) {
            is TutorialListFragment -> {
                setNeedBackPressedFinish(true)
                toolbarHelper.setLeftVisible(true)
                toolbarHelper.setRightVisible(false)
            }
            is TutorialDetailFragment -> {
                setNeedBackPressedFinish(false)
                toolbarHelper.setLeftVisible(false)
                toolbarHelper.setRightVisible(true)
            }
        }
    }

    override fun onFragmentDestroyView(fragment: Fragment?) {
        // do nothing
    }

    override fun onBtnClick(view: View?) {
        // do nothing
    }
}
