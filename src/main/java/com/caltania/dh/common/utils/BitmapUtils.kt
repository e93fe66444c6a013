/*
 * Bitmap helpers that save an image to the shared Pictures collection, load a downsampled file,
 * draw Code 128 and QR codes with ZXing, and read a QR code back from a content URI. The methods
 * share no state. Each generator copies ZXing's BitMatrix into a new Bitmap pixel by pixel, black
 * for set bits and white otherwise. Most failures are swallowed: saving shows a toast, the
 * encoders return null or an unfilled bitmap, and decoding returns an empty string.
 */
package com.caltania.dh.common.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.Toast

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.oned.Code128Writer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.caltania.dh.R

object BitmapUtils {
    @JvmStatic
    fun saveBitmapToGallery(bm: Bitmap, context: Context) {
        try {
            // Before Android 10 the legacy insertImage call is used; it returns the new item's URI
            // string or null, and the success toast shows only when that string is non-empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val insertImage =
                    MediaStore.Images.Media.insertImage(
                        context.contentResolver,
                        bm,
                        "",
                        ""
                    )
                if (!TextUtils.isEmpty(insertImage)) {
                    Toast.makeText(context, context.getString(R.string.repayment_711_imageSaved), Toast.LENGTH_SHORT).show()
                }
            } else {
                // The entry stays pending until the image data has been written
                val imageName = "img_${System.currentTimeMillis()}.jpg"
                // The name uses the current time in milliseconds, so each save adds a new entry in
                // Pictures.
                val values = ContentValues()
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName)
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg")
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1)

                val resolver = context.contentResolver
                val contentUri =
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                // insert can return null; then nothing is written, the pending flag is never
                // cleared and no success toast is shown.
                val uri = resolver.insert(contentUri, values)
                val outputStream = if (uri != null) resolver.openOutputStream(uri) else null
                // use closes the stream after the bitmap is compressed as JPEG at quality 100.
                outputStream?.use { stream ->
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                }
                // Cleared so the update changes only IS_PENDING, which publishes the finished
                // image.
                values.clear()
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
                if (uri != null) {
                    resolver.update(uri, values, null, null)
                }

                if (!TextUtils.isEmpty(uri?.toString())) {
                    Toast.makeText(context, context.getString(R.string.repayment_711_imageSaved), Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            // Any exception in either branch shows the not-available toast instead of propagating.
            Toast.makeText(context, context.getString(R.string.common_not_available), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reads the file twice: first only its bounds, then its pixels with a power-of-two
     * inSampleSize. For a 3000x2000 image, scale 1 gives 1500 and 1000, so scale becomes 2; the
     * next check gives 750 and 500, and 500 is below 512, so the loop stops and the image decodes
     * at about 1500x1000. Returns null when the file cannot be decoded.
     */
    @JvmStatic
    fun decodeSampledBitmap(path: String?): Bitmap? {
        val REQUIRED_SIZE = 512
        val o = BitmapFactory.Options()
        var scale = 1
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        o.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, o)
        // Double the sample size while both halved sides still reach the required size
        while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
            scale *= 2
        }
        o.inSampleSize = scale
        o.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, o)
    }

    @JvmStatic
    fun createBarcodeBitmap(data:String):Bitmap?{
        val WIDTH = 500
        val HEIGHT = 100
        val code128Writer = Code128Writer()
        return try {

            // Encodes Code 128 at 500x100 with no hints; input the writer rejects with
            // WriterException gives null after the stack trace is printed.
            val bitMatrix: BitMatrix = code128Writer.encode(data, BarcodeFormat.CODE_128, WIDTH, HEIGHT, null)
            val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)



            for (x in 0 until WIDTH) {
                for (y in 0 until HEIGHT) {
                    bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
            null
        }

    }

    @JvmStatic
    fun createQrBitmap(data: String, size: Int):Bitmap?{
        val qrCodeWriter = QRCodeWriter()
        return try {

            val bitMatrix: BitMatrix = qrCodeWriter.encode(data, BarcodeFormat.QR_CODE, size, size)
            // RGB_565 is enough because only black and white are drawn; no hints are passed, so
            // ZXing's default error correction and margin apply.
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)



            for (x in 0 until size) {
                for (y in 0 until size) {
                    bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun createQrBitmapWithCorrection(size: Int, codeString: String):Bitmap{
        val multiFormatWriter = MultiFormatWriter()
        // Level H is the highest QR error correction, so the code can still be read when more of
        // it is damaged or covered, at the cost of denser modules.
        val hints: MutableMap<EncodeHintType,Any> = mutableMapOf(EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H)
        // The bitmap is created before encoding, so if encoding throws it is still returned, with
        // no pixels copied from a matrix.
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        try {
            val  bitMatrix:BitMatrix = multiFormatWriter.encode(codeString, BarcodeFormat.QR_CODE, size, size, hints)
            for (x in 0 until size) {
                for (y in 0 until size) {
                    bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return bitmap
    }

    @JvmStatic
    fun decodeQrCodeFromUri(context: Context?, uri: Uri):String{
        // A null context or any failure, including an image with no QR code, gives an empty
        // string.
        if(context != null) {
            try {
                val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                if (bitmap != null) {
                    val bitmapWidth = bitmap.width
                    val bitmapHeight = bitmap.height
                    // getPixels fills one ARGB int per pixel in row order, the layout
                    // RGBLuminanceSource reads; a 1000x800 image needs 800000 ints.
                    val intArray = IntArray(bitmapWidth * bitmapHeight)
                    bitmap.getPixels(intArray, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight)

                    val source = RGBLuminanceSource(bitmapWidth, bitmapHeight, intArray)

                    // HybridBinarizer turns luminance into black and white region by region before
                    // the reader searches the whole image with no hints.
                    val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
                    val qrReader = QRCodeReader()
                    val result = qrReader.decode(binaryBitmap, null)
                    return result.text
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ""
    }
}
