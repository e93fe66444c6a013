/*
 * Binds a list of CMS tutorials to RecyclerView rows. Each row reuses the title-with-arrow item
 * layout with the arrow hidden. Taps are passed to an OnTutorialInteractListener along with the
 * tutorial at that row. The adapter keeps the list it is given and sizes itself from that list, so
 * callers must notify it if they change the list.
 */
package com.caltania.dh.apptutorial

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltania.dh.R
import com.caltania.dh.cms.models.AppTutorial
import com.caltania.dh.common.setSafeOnClickListener
import kotlinx.android.extensions.LayoutContainer

public class AppTutorialAdapter(
    private val appTutorials: ArrayList<AppTutorial>,
    private val appTutorialInteractListener: OnTutorialInteractListener
) : RecyclerView.Adapter<AppTutorialAdapter.AppTutorialViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppTutorialViewHolder {
        return AppTutorialViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.listitem_title_arrow, parent, false)
        )
    }

    /**
     * The click listener is replaced on every bind, so a recycled row always reports the tutorial
     * for its current position.
     */
    override fun onBindViewHolder(holder: AppTutorialViewHolder, position: Int) {
        val tutorial = appTutorials[position]

        with(holder) {
            containerView.findViewById<TextView>(R.id.tv_title)!!.text = tutorial.title
            containerView.findViewById<ImageView>(R.id.img_arrow)!!.visibility = View.GONE
            containerView.setSafeOnClickListener {
                appTutorialInteractListener.onTutorialInteract(tutorial)
            }
        }
    }

    override fun getItemCount(): Int {
        return appTutorials.size
    }

    /**
     * The holder only exposes its containerView; the child views are looked up again on each bind.
     */
    inner class AppTutorialViewHolder(
        override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer

    /**
     * Implemented by TutorialListFragment, which forwards the tutorial to the host activity.
     */
    public interface OnTutorialInteractListener {
        public fun onTutorialInteract(appTutorial: AppTutorial)
    }
}
