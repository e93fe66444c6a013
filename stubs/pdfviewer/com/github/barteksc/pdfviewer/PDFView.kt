// A small stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer), which the registry
// does not serve: each page rendered with Apache PDFBox (org.apache.pdfbox:pdfbox) into a bitmap, the pages one under
// another in a scroller. (The platform's PdfRenderer has no native renderer under Robolectric.)
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import java.io.File
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.interactive.annotation.AnnotationFilter
import org.apache.pdfbox.rendering.PDFRenderer

class PDFView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    fun fromAsset(assetName: String) = Configurator { Loader.loadPDF(context.assets.open(assetName).use { it.readBytes() }) }

    fun fromFile(file: File) = Configurator { Loader.loadPDF(file) }

    inner class Configurator internal constructor(private val open: () -> PDDocument) {
        private var onLoad: ((nbPages: Int) -> Unit)? = null
        private var swipe = true
        private var horizontal = false
        private var defaultPage = 0
        private var annotations = false

        /** Called with the page count once the pages are shown. */
        fun onLoad(listener: (nbPages: Int) -> Unit) = apply { onLoad = listener }
        fun enableSwipe(enable: Boolean) = apply { swipe = enable }
        fun swipeHorizontal(horizontal: Boolean) = apply { this.horizontal = horizontal }
        /** This stand-in has no zoom, so there is nothing for a double tap to do. */
        fun enableDoubletap(enable: Boolean) = this
        fun defaultPage(page: Int) = apply { defaultPage = page }
        /** Annotations are drawn or left out. */
        fun enableAnnotationRendering(enable: Boolean) = apply { annotations = enable }
        /** The app opens no protected files. */
        fun password(password: String?) = this
        /** No scroll handle is drawn besides the scroller's own bar. */
        fun scrollHandle(handle: View?) = this

        fun load() {
            removeAllViews()
            val pages = try {
                render()
            } catch (e: Exception) { // unreadable or protected
                return cannotShow(e)
            }
            val strip = LinearLayout(context)
            strip.orientation = if (horizontal) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            for (bitmap in pages) strip.addView(ImageView(context).apply {
                adjustViewBounds = true
                setImageBitmap(bitmap)
            }, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            val scroller = if (horizontal) HorizontalScrollView(context) else ScrollView(context)
            scroller.addView(strip)
            if (!swipe) scroller.setOnTouchListener { _, _ -> true }
            addView(scroller, LayoutParams(MATCH_PARENT, MATCH_PARENT))
            strip.getChildAt(defaultPage)?.let { page -> scroller.post { scroller.scrollTo(page.left, page.top) } }
            onLoad?.invoke(pages.size)
        }

        private fun cannotShow(e: Throwable) {
            Log.w("PDFView", "cannot show the document", e)
            addView(TextView(context).apply { text = "This document cannot be shown."; gravity = Gravity.CENTER })
        }

        /** Each page as a bitmap as wide as this view (or as tall, when pages run sideways). */
        private fun render(): List<Bitmap> = open().use { doc ->
            val renderer = PDFRenderer(doc)
            renderer.annotationsFilter = AnnotationFilter { annotations }
            val size = (if (horizontal) height else width).takeIf { it > 0 }
                ?: resources.displayMetrics.run { if (horizontal) heightPixels else widthPixels }
            List(doc.numberOfPages) { i ->
                val box = doc.getPage(i).cropBox
                val image = renderer.renderImage(i, size / if (horizontal) box.height else box.width)
                val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
                Bitmap.createBitmap(pixels, image.width, image.height, Bitmap.Config.ARGB_8888)
            }
        }
    }
}
