/*
 * Lists every localized CMS tutorial in a vertical RecyclerView with dividers between the rows. A
 * tap goes from the adapter's callback to the host's onTutorialAction, where AppTutorialActivity
 * opens the detail fragment. The host is found at attach time if it implements
 * AppTutorialActionListener, and is dropped at detach, so taps made after detach do nothing. The
 * tutorial data is read again each time the view is created.
 */
package com.caltania.dh.apptutorial.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltania.dh.R
import com.caltania.dh.apptutorial.AppTutorialAdapter
import com.caltania.dh.apptutorial.listener.AppTutorialActionListener
import com.caltania.dh.cms.content.CmsManager
import com.caltania.dh.cms.models.AppTutorial
import com.caltania.dh.common.BaseDialogFragment

class TutorialListFragment : BaseDialogFragment() {
    private var listener: AppTutorialActionListener? = null
    private lateinit var adapter: AppTutorialAdapter

    companion object {
        fun newInstance() = TutorialListFragment().apply {
            // The arguments are left as an empty bundle because this fragment reads none.
            arguments = Bundle()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppTutorialActionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_simple_list, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The host sets the toolbar for list mode before the list is built.
        listener?.onFragmentViewCreated(this)
        super.onViewCreated(view, savedInstanceState)

        // Copying into a new ArrayList gives the adapter a snapshot of the data. Later CMS changes
        // appear only when the view is created again.
        adapter = AppTutorialAdapter(
            appTutorials = ArrayList(CmsManager.getInstance().appTutorials.localizedData),
            appTutorialInteractListener = object : AppTutorialAdapter.OnTutorialInteractListener {
                override fun onTutorialInteract(appTutorial: AppTutorial) {
                    listener?.onTutorialAction(appTutorial)
                }
            }
        )

        // The first lookup attaches the adapter and creates a LinearLayoutManager, which is
        // vertical by default. Its orientation is then used for the divider.
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.rv_main)!!.let {
            it.adapter = adapter
            LinearLayoutManager(view.context)
        }

        // A vertical manager makes the divider draw horizontal lines between rows, using the app's
        // divider drawable.
        requireView().findViewById<RecyclerView>(R.id.rv_main)!!.let {
            val divider = DividerItemDecoration(view.context, layoutManager.orientation)
            val drawable = ContextCompat.getDrawable(view.context, R.drawable.divider)
            divider.setDrawable(drawable!!)
            it.layoutManager = layoutManager
            it.addItemDecoration(divider)
        }

        // Forces a full bind once the adapter, layout manager and divider are all in place.
        adapter.notifyDataSetChanged()
    }

    /**
     * Like the detail fragment, this sends its destroy notice from onDestroy rather than
     * onDestroyView.
     */
    override fun onDestroy() {
        listener?.onFragmentDestroyView(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
