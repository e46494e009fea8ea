package com.obtevia.lawyer.utils

import com.obtevia.global.Config
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object FileDownloadManager {
    fun download(url: String, fileName: String, func: (String?) -> Unit) {
        val file = File(Config.CACHE)
        if(!file.exists()){
            file.mkdirs()
        }
        // 首先检查本地是否存在,如果存在就返回
        val localFile = if(fileName.isEmpty()) {
            File(Config.CACHE+System.currentTimeMillis()+".docx")
        } else {
            File(Config.CACHE + fileName)
        }
        if (localFile.exists()) {
            func(localFile.absolutePath)
        } else {
            // The generated name is passed on so the download lands at the same path that was just
            // checked.
            toDownload(url, fileName.ifEmpty { localFile.name }, func)
        }
    }

    private fun toDownload(url: String, fileName: String, func: (String?) -> Unit) {
        val okHttpClient = OkHttpClient()
        okHttpClient.newCall(Request.Builder().get().url(url).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                func(null)
            }

            override fun onResponse(call: Call, response: Response) {
                // 成功下载writeFile()写入内存卡
                try {
                    // Non-2xx responses report null without writing anything.
                    if (!response.isSuccessful) { func(null); return }
                    val file = File(Config.CACHE + fileName)
                    if(!file.exists()) file.createNewFile()
                    val stream = response.body?.byteStream()
                    if(stream == null){
                        func(null)
                    } else {
                        writeFile(stream, file)
                        func(file.absolutePath)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    func(null)
                }
            }
        })
    }

    private fun writeFile(inputStream: InputStream, file: File) {
        val parentFile = file.parentFile
        if (parentFile != null && !parentFile.exists())
            file.mkdirs()
        // Any existing file is deleted first; FileOutputStream then creates it again.
        if (file.exists())
            file.delete()
        // use closes both streams even if a read or write throws; the 128 KB buffer is copied
        // until read returns -1.
        inputStream.use {
            FileOutputStream(file).use { outputStream ->
                val data = ByteArray(1024 * 128)
                var len = inputStream.read(data)
                while (len != -1) {
                    outputStream.write(data, 0, len)
                    len = inputStream.read(data)
                }
                outputStream.flush()
            }
        }
    }
}
