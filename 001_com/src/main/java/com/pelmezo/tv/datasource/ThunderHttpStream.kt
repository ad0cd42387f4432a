/*
 * Reads a remote file over HTTP without keeping a connection open. open sends a HEAD request to
 * learn the size from Content-Length and resets the position. Each read issues a new request with
 * a Range header and fills the buffer until the length is met or the stream ends. read advances an
 * internal position, while readAtPosition reads from any offset. Reads return -1 unless open has
 * set the URL first.
 */
package com.pelmezo.tv.datasource

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL

class ThunderHttpStream {

    companion object {
        private const val TAG = "ThunderHttpStream"
        private const val CONNECT_TIMEOUT = 30000
        private const val READ_TIMEOUT = 30000
    }

    private var currentPosition = 0L
    /**
     * -1 means the size is unknown. It is set when Content-Length is missing or zero, and again
     * after close.
     */
    private var fileSize: Long = -1
    private var url: URL? = null
    /**
     * Counts every readAtPosition call for the object's lifetime, because close does not reset it.
     * It only decides when to log.
     */
    private var readCounter = 0

    private fun debug(message: String) {
        Log.d(TAG, message)
    }
    
    private fun error(message: String) {
        Log.e(TAG, message)
    }

    /**
     * Returns 0 only when the HEAD response is 200. Any other status, including other 2xx codes,
     * or any exception returns -1.
     */
    fun open(urlString: String): Int {
        debug("打开HTTP流: $urlString")

        return try {
            url = URL(urlString)

            // 首先获取文件大小
            val headConnection = url!!.openConnection() as HttpURLConnection
            headConnection.requestMethod = "HEAD"
            headConnection.connectTimeout = CONNECT_TIMEOUT
            headConnection.readTimeout = READ_TIMEOUT

            headConnection.connect()
            val responseCode = headConnection.responseCode

            if (responseCode == HttpURLConnection.HTTP_OK) {
                val contentLength = headConnection.contentLengthLong
                // contentLengthLong gives -1 when the header is absent. Zero is also treated as
                // unknown here.
                if (contentLength > 0) {
                    fileSize = contentLength
                    debug("✅ 文件大小: $fileSize 字节")
                } else {
                    debug("⚠️ 无法获取Content-Length")
                    fileSize = -1
                }

                currentPosition = 0
                debug("✅ HTTP流打开成功")
                0
            } else {
                error("❌ HTTP错误状态码: ${headConnection.responseCode}")
                -1
            }

        } catch (e: Exception) {
            error("❌ 打开HTTP流失败: ${e.message}")
            -1
        }
    }

    /**
     * Advances only on a positive count. On -1 the position stays put, so the next call retries
     * the same offset.
     */
    fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        val bytesRead = readAtPosition(currentPosition, buffer, offset, length)
        if (bytesRead > 0) {
            currentPosition += bytesRead
        }
        return bytesRead
    }

    fun getSize(): Long {
        return fileSize
    }

    fun close() {
        debug("🔒 关闭HTTP流")
        // Only clears fields, since no connection outlives a single read.
        url = null
        fileSize = -1
        currentPosition = 0
        debug("✅ HTTP流已关闭")
    }

    fun readAtPosition(position: Long, buffer: ByteArray, offset: Int, length: Int): Int {
        if (url == null || length <= 0) {
            error("❌ 读取参数无效")
            return -1
        }

        // ✅ 减少读取日志输出，只在关键点输出
        readCounter++
        if (readCounter <= 3 || readCounter % 30 == 0) {
            debug("📖 读取数据: 位置=$position, 长度=$length")
        }

        return try {
            val localConnection = url!!.openConnection() as HttpURLConnection
            localConnection.connectTimeout = CONNECT_TIMEOUT
            localConnection.readTimeout = READ_TIMEOUT

            // 设置Range请求头
            val endPosition = position + length - 1
            val rangeHeader = "bytes=$position-$endPosition"
            localConnection.setRequestProperty("Range", rangeHeader)

            // ✅ 进一步减少Range请求日志
            if (readCounter <= 3 || readCounter % 30 == 0) {
                debug("📡 Range请求: $rangeHeader (位置=$position, 偏移=$offset)")
            }

            localConnection.connect()
            val responseCode = localConnection.responseCode
            // A 200 response means the server ignored Range and sent the body from byte 0. That
            // data matches the requested offset only when position is 0.
            if (responseCode == 206 || (responseCode == 200 && position == 0L)) {
                localConnection.inputStream.use { inputStream ->
                    var totalRead = 0
                    // A single stream read may return fewer bytes than asked, so this loops. It
                    // stops early at end of stream, so the result can be less than length.
                    while (totalRead < length) {
                        val read = inputStream.read(buffer, offset + totalRead, length - totalRead)
                        if (read == -1) break
                        totalRead += read
                    }
                    
                    // ✅ 只在关键节点输出读取成功日志
                    if (readCounter <= 3 || readCounter % 30 == 0) {
                        debug("✅ 读取成功: $totalRead 字节, 当前位置: ${position + totalRead}")
                    }
                    
                    totalRead
                }
            } else {
                error("❌ HTTP错误状态码: ${localConnection.responseCode}")
                -1
            }

        } catch (e: Exception) {
            error("❌ 数据请求失败: ${e.message}")
            -1
        }
    }
}
