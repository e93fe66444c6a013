/*
 * Shows one tutorial as an embedded YouTube video above its HTML content. newInstance puts the
 * tutorial into the arguments as a parcelable. onCreate reads it back and works out the video id
 * before any view exists, and onViewCreated then uses both values. A host that implements
 * AppTutorialActionListener is told when the view is created and when the fragment is destroyed.
 * The player follows the fragment lifecycle and restarts the video whenever it ends.
 */
package com.caltania.dh.apptutorial.fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.caltania.dh.R
import com.caltania.dh.apptutorial.listener.AppTutorialActionListener
import com.caltania.dh.cms.models.AppTutorial
import com.caltania.dh.common.BaseDialogFragment
import com.caltania.dh.common.views.webview.PclWebView

class TutorialDetailFragment : BaseDialogFragment() {
    /**
     * Set only when the attaching context implements the interface, and cleared on detach so no
     * stale host is kept.
     */
    private var listener: AppTutorialActionListener? = null
    private var tutorial: AppTutorial? = null

    /**
     * Stays empty until onCreate parses the URL; it is read later, when the player becomes ready.
     */
    private var videoId = ""

    companion object {
        /**
         * Falls back to an empty string if the class has no canonical name.
         */
        fun getClassName() = TutorialDetailFragment::class.java.canonicalName ?: ""
        fun newInstance(appTutorial: AppTutorial) = TutorialDetailFragment().apply {
            arguments = Bundle().apply {
                putParcelable("appTutorial", appTutorial)
            }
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tutorial = arguments?.get("appTutorial") as AppTutorial ?: return
        val videoUrl = tutorial!!.url
        // For example, a URL ending "watch?v=abc" gives "abc", while a URL ending in "/abc" with
        // no query gives "abc" from the path.
        val videoUri = Uri.parse(videoUrl)
        // Video id from the "v" query parameter, else the last path segment
        videoId = videoUri.getQueryParameter("v") ?: videoUri.lastPathSegment!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_app_tutorial_detail_fragment, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The host is notified before the rest of the setup, so the toolbar switches to detail
        // mode as soon as the view exists.
        listener?.onFragmentViewCreated(this)
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<YouTubePlayerView>(R.id.view_youtube_player)!!.let {
            // Registering the view as a lifecycle observer lets the player react to the fragment's
            // lifecycle events.
            lifecycle.addObserver(it)
            it.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                // Once the player is ready, it loads the video parsed in onCreate from the start
                // and plays it.
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    super.onReady(youTubePlayer)
                    youTubePlayer.loadVideo(videoId, 0f)
                    youTubePlayer.play()
                }

                override fun onStateChange(
                    youTubePlayer: YouTubePlayer,
                    state: PlayerConstants.PlayerState
                ) {
                    super.onStateChange(youTubePlayer, state)
                    // Seeking back to 0 and playing again makes the video loop without stopping.
                    if (state == PlayerConstants.PlayerState.ENDED) {
                        youTubePlayer.seekTo(0f)
                        youTubePlayer.play()
                    }
                }
            })
        }

        // The content is rendered as an HTML string in UTF-8, with no base URL and no history URL.
        view.findViewById<PclWebView>(R.id.web_view_html_content)!!.loadDataWithBaseURL(
            null,
            tutorial!!.content,
            "text/html",
            "UTF-8",
            null
        )
    }


    /**
     * The host is told from onDestroy, not onDestroyView, so the notice comes only when the
     * fragment itself goes away.
     */
    override fun onDestroy() {
        listener?.onFragmentDestroyView(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
