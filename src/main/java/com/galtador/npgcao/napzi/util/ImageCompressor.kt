package com.galtador.npgcao.napzi.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.galtador.npgcao.napzi.App
import com.zendarel.media.picker.utils.MediaUtils
import java.io.File
import java.io.FileOutputStream

/** Reads, writes, scales and rotates pictures. */
object ImageCompressor {
    @JvmStatic
    fun loadBitmap(path: String): Bitmap = BitmapFactory.decodeFile(path)

    /** Writes [bitmap] as dir/name and returns that path. */
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap, format: Bitmap.CompressFormat, dir: String, name: String, quality: Int): String {
        val file = File(dir, name)
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(format, quality, it) }
        return file.absolutePath
    }

    /** Decodes [path], scales it by [scale] and writes it to [outPath]. */
    @JvmStatic
    fun compress(path: String, scale: Float, format: Bitmap.CompressFormat, quality: Int, outPath: String) {
        val src = loadBitmap(path)
        val scaled = Bitmap.createScaledBitmap(src, (src.width * scale).toInt(), (src.height * scale).toInt(), true)
        val out = File(outPath)
        saveBitmap(App.getContext(), scaled, format, out.parent!!, out.name, quality)
    }

    /** Writes [bitmap] as a PNG (keeping erased transparency) under the save folder, shows it in the gallery; the path. */
    @JvmStatic
    fun compress(context: Context, bitmap: Bitmap?): String {
        val path = saveBitmap(context, bitmap!!, Bitmap.CompressFormat.PNG, App.getInstance().getSavePath(), FileNameUtils.getFileName() + ".png", 100)
        MediaUtils.refreshSystemMedia(context, path)
        return path
    }

    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
