package com.elsanor.mobifitnessdemo.utils

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.ceil
import kotlin.math.max

object FileUtils {

    private val TAG = LogHelper.getTag(FileUtils::class.java)


    /**
     * Returns null when the temp file is still empty or the cache folder is unavailable; failures
     * are logged, not thrown.
     */
    @JvmStatic
    fun getTempImageUri(context: Context): Uri? {
        var uri: Uri? = null
        try {
            val tmpFile = getTempCacheImageFile(context)
            // getTempCacheImageFile creates the file empty, so zero length means no image has been
            // written yet.
            if (tmpFile.length() != 0L) {
                uri = provideUri(tmpFile, context)
            }
        } catch (ex: Exception) {
            LogHelper.e(TAG, "get uri for tmp image failure", ex)
        }

        return uri
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun provideUri(file: File, context: Context): Uri {
        // The authority must match a FileProvider declared in the manifest, otherwise
        // getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.elsanor.eva725575.provider", file)
    }

    @Throws(IOException::class)
    fun copyImageToTempCacheFile(uri: Uri, context: Context): File {
        // One fixed file is reused, so each copy overwrites the previous image.
        val destFile = getTempCacheImageFile(context)
        // 1500 is a target, not a hard cap: the decoder rounds inSampleSize down to a power of
        // two. Example: 4000 px gives ceil(2.67)=3, applied as 2, so 2000 px.
        writeToFile(uri, context, destFile, Bitmap.CompressFormat.JPEG, 80, 1500)
        return destFile
    }

    /**
     * записать изображение в файл
     *
     * @param uri     исходный uri с которого берется изображение
     * @param context контекст
     * @param file    в какой файл записать
     * @param format  формат
     * @param quality качество
     * @param maxSize максимальный размер изображения, 0 - без ограничений
     */
    @Throws(IOException::class)
    fun writeToFile(uri: Uri, context: Context, file: File, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, quality: Int = 100, maxSize: Int = Int.MAX_VALUE) {
        writeBitmap(file, getBitmap(uri, context, maxSize), format, quality)
    }

    /**
     * записать bitmap в файл
     *
     * @param format  формат
     * @param quality качество
     * @param file    в какой файл записать
     * @param bitmap  bitmap
     */
    @Throws(IOException::class)
    fun writeBitmap(file: File, bitmap: Bitmap?, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, quality: Int = 100) {
        // Opening the stream truncates the file, so a null bitmap leaves an empty file without an
        // exception.
        FileOutputStream(file).use { outStream ->
            if (bitmap != null && !bitmap.compress(format, quality, outStream)) {
                throw IOException("Image don't compressed")
            }
        }
    }

    /**
     * получение bitmap с ограничением максимального размера
     *
     * @param uri     uri изображения
     * @param context контекст
     * @param maxSize максимальный размер, если 0 - без ограничений
     * @return bitmap
     */
    @Throws(IOException::class)
    fun getBitmap(uri: Uri, context: Context, maxSize: Int): Bitmap? {
        val boundOptions = getBoundsOptions(uri, context)
        // Both dimensions stay -1 when the bounds decode fails, which is taken to mean "not an
        // image".
        val originalSize = max(boundOptions.outWidth, boundOptions.outHeight)
        if (originalSize == -1) {
            return null
        }
        // maxSize 0 or negative disables downsampling; the Int.MAX_VALUE default yields a factor
        // of 1.
        val inSampleSize = if (maxSize > 0) {
            max(1, ceil(originalSize / maxSize.toDouble()).toInt())
        } else 1
        val opts = BitmapFactory.Options().apply {
            this.inSampleSize = inSampleSize
            this.inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        return getBitmap(uri, context, opts)
    }

    /**
     * получение размеров изображения, не загружая само изображение
     *
     * @param uri     uri изображения
     * @param context контекст
     * @return опции с заполнеными размерами
     */
    @Throws(IOException::class)
    private fun getBoundsOptions(uri: Uri, context: Context): BitmapFactory.Options {
        val opts = BitmapFactory.Options().apply {
            this.inJustDecodeBounds = true
            this.inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        // With inJustDecodeBounds no bitmap is returned; only outWidth and outHeight are filled.
        // The stream is reopened for the real decode.
        getBitmap(uri, context, opts)

        return opts
    }

    /**
     * получение объекта bitmap на основе uri
     *
     * @param uri     uri изображения
     * @param context контекст
     * @param options опции
     * @return bitmap
     */
    @Throws(IOException::class)
    private fun getBitmap(uri: Uri, context: Context, options: BitmapFactory.Options): Bitmap? {
        // openInputStream may return null, which yields a null bitmap.
        return context.contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, options)
        }
    }

    @Throws(IOException::class)
    fun getTempCacheImageFile(context: Context): File {
        val file = File(getCacheDirectory(context), "temp_cache_file.jpg")
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }


    @Throws(IOException::class)
    private fun getCacheDirectory(context: Context): File {
        val cache = context.externalCacheDir
        // externalCacheDir is null when external storage is unavailable; the folder is created if
        // missing.
        val exists = if (cache == null) false else if (cache.exists()) true else cache.mkdirs()
        if (cache == null || !exists) {
            throw FileNotFoundException("Folder context.externalCacheDir not exists and can not create theme")
        }
        return cache
    }

    /**
     * получения имени файла
     *
     * @param uri     файл
     * @param context контекст приложения
     */
    fun getFileName(uri: Uri, context: Context): String {
        // A null scheme compares as 0, so it is also queried as a content uri.
        if ((uri.scheme?.compareTo("content") ?: 0) == 0) {
            context.contentResolver.query(uri, null, null, null, null).use {
                val name = if (it != null)
                    getFileName(it)
                else
                    null
                // Without a name from the cursor, falls through to the uri's last path segment, or
                // "" if there is none.
                if (name != null)
                    return name
            }
        }

        return uri.lastPathSegment ?: ""
    }

    /**
     * @param cursor курсор из которого получаем имя
     * @return имя файла
     */
    private fun getFileName(cursor: Cursor): String? {
        var result: String? = null
        if (cursor.moveToFirst()) {
            val idxDispName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val idxTitle = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE)
            val idxPath = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)

            // Preference order: display name, then title, then the last segment of the stored
            // path. Example: "/sdcard/a/b.jpg" gives "b.jpg".
            result = when {
                idxDispName != -1 -> cursor.getString(idxDispName)
                idxTitle != -1 -> cursor.getString(idxTitle)
                idxPath != -1 -> cursor.getString(idxPath)?.let {
                    Uri.parse(it).lastPathSegment
                }
                else -> result
            }
        }
        return result
    }
}
