/*
 * Resolves a folder key and a file name to a File. The target must stay inside the chosen
 * directory. The work runs in fromCallable, so an unknown directory or a rejected name reaches
 * subscribers as an onError FileNotFoundException rather than being thrown to the caller.
 */
package com.elsanor.mobifitnessdemo.api.datasource

import android.content.Context
import android.os.Environment
import com.elsanor.mobifitnessdemo.domain.model.datasource.FileDataSource
import rx.Observable
import java.io.File
import java.io.FileNotFoundException

class FileDataSourceImpl(
        private val context: Context
) : FileDataSource {
    override fun createFile(filename: String, folder: String): Observable<File> {
        return Observable.fromCallable {
            val directory: File? = when (folder) {
                "folder_cache" -> context.cacheDir
                "folder_external_cache" -> context.externalCacheDir
                "folder_downloads" -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                // Any other value is treated as a directory path
                else -> File(folder)
            }
            // The directory is null when the system reports none, as externalCacheDir can.
            resolveInside(directory ?: throw FileNotFoundException("Folder ${Environment.DIRECTORY_DOWNLOADS} not found"), filename)
        }
    }

    /**
     * Canonical paths resolve ".." and links before the check. For example, with /x/cache and
     * "../a", the target is /x/a, which fails the "/x/cache/" prefix test. An empty name resolves
     * to the directory itself and is also rejected.
     */
    private fun resolveInside(directory: File, filename: String): File {
        val file = File(directory, filename)
        val base = File(directory, "").canonicalFile
        val target = file.canonicalFile
        // The trailing separator stops /x/cache from accepting /x/cacheB.
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        if (!target.path.startsWith(prefix)) {
            throw FileNotFoundException("Invalid file name $filename")
        }
        // The returned file is the uncanonicalized path.
        return file
    }
}
