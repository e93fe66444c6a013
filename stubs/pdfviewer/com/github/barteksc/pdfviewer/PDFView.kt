// A small stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer), which the registry
// does not serve: the pages, rendered with android.graphics.pdf.PdfRenderer, one under another in a scroller.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.graphics.pdf.RenderParams
import android.os.Build
import android.os.ParcelFileDescriptor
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

class PDFView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    fun fromAsset(assetName: String) = Configurator {
        val copy = File.createTempFile("pdfview", ".pdf", context.cacheDir)
        context.assets.open(assetName).use { input -> copy.outputStream().use { input.copyTo(it) } }
        ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY).also { copy.delete() }
    }

    fun fromFile(file: File) = Configurator { ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY) }

    inner class Configurator internal constructor(private val open: () -> ParcelFileDescriptor) {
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
        /** Annotations are drawn or left out on Android 15 and later; before it, PdfRenderer decides. */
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
            } catch (e: LinkageError) { // no native PDF renderer, as on a JVM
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
        private fun render(): List<Bitmap> = open().use { fd ->
            PdfRenderer(fd).use { renderer ->
                val size = (if (horizontal) height else width).takeIf { it > 0 }
                    ?: resources.displayMetrics.run { if (horizontal) heightPixels else widthPixels }
                List(renderer.pageCount) { i ->
                    renderer.openPage(i).use { page ->
                        val w = if (horizontal) size * page.width / page.height else size
                        val h = if (horizontal) size else size * page.height / page.width
                        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { bitmap ->
                            bitmap.eraseColor(Color.WHITE)
                            if (Build.VERSION.SDK_INT >= 35) {
                                val flags = RenderParams.FLAG_RENDER_TEXT_ANNOTATIONS or RenderParams.FLAG_RENDER_HIGHLIGHT_ANNOTATIONS
                                page.render(bitmap, null, null, RenderParams.Builder(RenderParams.RENDER_MODE_FOR_DISPLAY)
                                    .setRenderFlags(if (annotations) flags else 0).build())
                            } else {
                                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            }
                        }
                    }
                }
            }
        }
    }
}
