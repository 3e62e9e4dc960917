/*
 * Uploads one log file, chosen by its position among the files in the logger directory.
 * uploadLogger reserves the index in runningUploads, so a second request for the same index is
 * ignored while one is pending. It picks the file at that index with names sorted descending and
 * copies it into a .tmp subfolder. It then posts the copy, with a JSON description, through
 * IUpload. UploadLoggerObserver calls finishUpload when the request ends, which deletes the copy
 * and frees the index. The size, IO and missing-file paths free the index themselves. The original
 * log file is not deleted here.
 */
package com.fenrorex.universal.logger

import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.DeviceInfo2
import com.fenrorex.universal.audio.FileUtils
import com.fenrorex.universal.config.StoragePaths
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.logger.LoggerDescBody
import com.fenrorex.universal.gson.GsonHolder
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object LoggerUploader {
    /**
     * An entry means an upload for that index is in progress; it is removed by finishUpload or by
     * the failure paths in uploadLogger.
     */
    private val runningUploads: ConcurrentHashMap<Int, Item> = ConcurrentHashMap()

    /**
     * path stays null until the request is about to be sent, so finishUpload deletes only the .tmp
     * copy, never the source log.
     */
    class Item(val index: Int = -1, var path: String? = null) {
        override fun toString() : String {
            return "Item(index=$index, path=$path)"
        }
    }

    private fun deleteFile(path: String?) {
        if (path != null) {
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Can run twice for one item (onNext, then onComplete); the second time, both the delete and
     * the remove find nothing.
     */
    fun finishUpload(item: Item) {
        deleteFile(item.path)
        runningUploads.remove(item.index)
    }

    fun uploadLogger(index: Int, body: LoggerDescBody) {
        val item0 = runningUploads[index]
        if (item0 != null) {
            Logger.info("file is uploading " + runningUploads[index])
            return
        }
        runningUploads[index] = Item(index)
        val logFolder = File(StoragePaths.loggerDir)
        // listFiles returns null when the folder is missing or unreadable; that case ends in the
        // "file is null" path.
        val files = logFolder.listFiles(IsFileFilter)
        var file: File? = null
        if (files != null && files.isNotEmpty()) {
            val sortList = files.toMutableList()
            val comparator = FileNameDescComparator()
            // Descending by name: for example, a.log, c.log and b.log sort to c, b, a, so index 0
            // picks c.log.
            sortList.sortWith(comparator)
            // index 最小为0，可能大于size()-1
            if (sortList.size > index) {
                file = sortList[index]
            }
        }

        var uploadFile: File? = null

        if (file != null && file.exists()) {
            // The request reads this copy, and the copy is the path finishUpload later deletes.
            val newPath = StoragePaths.loggerDir + "/.tmp/" + file.name
            val newFile = File(newPath)
            if (newFile.parentFile?.exists() == false) {
                newFile.parentFile?.mkdirs()
            }
            val result = FileUtils.copyFile(file, newFile)
            // A failed copy leaves uploadFile null, so the index is freed in the final else
            // branch.
            if (!result) {
                // delete
                deleteFile(newPath)
            } else {
                uploadFile = newFile
            }
        }

        if (uploadFile != null) {
            try {
                Logger.debug("upload logger index = $index path = ${uploadFile.absolutePath}")
                val len: Int = FileInputStream(uploadFile).use { fis -> fis.available() }
                // The limit is 20,971,520 bytes, measured with available() like getFileSize in
                // ExceptionManage.
                if (len <= 1024 * 1024 * 20) {
                    // The file name is sent as logtime in the description.
                    body.logtime = uploadFile.name
                    val msg = BaseMsg(1, body)
                    val gson = GsonHolder.getGson()
                    val json: String = gson.toJson(msg)
                    val desc = RequestBody.create(MediaType.parse("multipart/form-data"), json)

                    val path: String = uploadFile.absolutePath
                    val mime: String? = DeviceInfo2.getMimeType(path)
                    val mediaType = MediaType.parse(mime)
                    val requestFile: RequestBody = RequestBody.create(mediaType, uploadFile)
                    val fileData = MultipartBody.Part.createFormData("file", uploadFile.name, requestFile)
                    // Recorded before the request starts, so every observer callback can delete
                    // the copy.
                    runningUploads[index]?.path = uploadFile.absolutePath
                    // The entry put at the start is still here, because a concurrent call for this
                    // index returns early without removing it.
                    val item = runningUploads[index]!!
                    Logger.info("upload $item")
                    IUpload.getService().upload(desc, fileData)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribeWith(UploadLoggerObserver(item))
                } else {
                    Logger.warn("logger record invalid size, size = $len")
                    runningUploads.remove(index)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                runningUploads.remove(index)
            }
        } else {
            Logger.debug("file is null")
            runningUploads.remove(index)
        }
    }

    private class FileNameDescComparator : Comparator<File> {
        override fun compare(file1: File, file2: File): Int {
            // Arguments are swapped relative to natural order, which gives the descending sort.
            return file2.name.compareTo(file1.name)
        }
    }
}
