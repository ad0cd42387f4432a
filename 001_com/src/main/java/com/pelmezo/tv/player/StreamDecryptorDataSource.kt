/*
 * Feeds ExoPlayer a sequential stream of decrypted bytes from a StreamDecryptor while decryption
 * may still be in progress. open always restarts streaming and resets the position to zero, then
 * polls the decryptor for a content size to report as the length. read waits for each offset to be
 * decrypted, copies the available slice and advances currentPosition, and close stops the
 * decryptor's streaming. The position can also be moved from outside through seekToPosition. A
 * read counter throttles logging to the first three calls and every hundredth call.
 */
package com.pelmezo.tv.player

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener
import com.pelmezo.tv.decrypt.StreamDecryptor
import com.pelmezo.tv.utils.AppLogger

/**
 * 自定义数据源，从StreamDecryptor读取解密数据
 * 支持播放未完成的文件
 */
private class StreamDecryptorDataSource(
    private val streamDecryptor: StreamDecryptor
) : DataSource {
    
    companion object {
        private const val TAG = "StreamDecryptorDataSource"

        private fun debug(message: String, method: String = "unknown") {
            AppLogger.debug(TAG, "🔐 $message", method)
        }

        private fun error(message: String, method: String = "unknown") {
            AppLogger.error(TAG, message, method)
        }
    }

    /**
     * Next byte offset to request from the decryptor: reset by open, advanced by read and replaced
     * by seekToPosition.
     */
    private var currentPosition = 0
    private var isOpened = false
    private var transferListener: TransferListener? = null
    private var readLogCounter = 0

    /**
     * 等待文件大小信息准备就绪
     */
    private fun waitForFileSizeInfo(): Long {
        try {
            debug("等待StreamDecryptor文件大小信息", "waitForFileSizeInfo")
            
            // 等待最多5秒钟获取文件大小信息
            for (i in 0 until 50) {
                val actualContentSize = streamDecryptor.contentSize
                if (actualContentSize > 0) {
                    debug("StreamDecryptor已获取内容大小: $actualContentSize bytes", "waitForFileSizeInfo")
                    return actualContentSize
                }
                Thread.sleep(100)
            }
            
            debug("等待StreamDecryptor文件大小信息超时", "waitForFileSizeInfo")
            return -1 // 无法获取文件大小
        } catch (e: Exception) {
            error("等待文件大小信息失败: ${e.message}", "waitForFileSizeInfo")
            return -1
        }
    }
    
    override fun open(dataSpec: DataSpec): Long {
        return try {
            debug("打开StreamDecryptor数据源", "open")
            isOpened = true
            // The DataSpec position is not consulted, so every open starts from byte zero, and
            // seekToPosition is the only way to move elsewhere.
            currentPosition = 0
            streamDecryptor.startStreaming()
            
            // 等待文件大小信息准备就绪
            val actualContentSize = waitForFileSizeInfo()
            debug("获取到实际内容大小: $actualContentSize bytes", "open")
            
            debug("StreamDecryptor数据源打开成功", "open")
            // Reports the whole content size, for example 10,000 bytes, or LENGTH_UNSET when the
            // size stays unknown.
            if (actualContentSize <= 0) C.LENGTH_UNSET.toLong() else actualContentSize
        } catch (e: Exception) {
            error("打开StreamDecryptor数据源失败: ${e.message}", "open")
            // Clearing the flag before rethrowing makes later reads return end of input.
            isOpened = false
            throw e
        }
    }
    
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        return try {
            if (!isOpened) return C.RESULT_END_OF_INPUT
            
            readLogCounter++
            
            // 等待当前位置的数据可用
            if (!streamDecryptor.waitForDataAtOffset(currentPosition, 2000)) {
                if (readLogCounter <= 3 || readLogCounter % 100 == 0) {
                    debug("等待位置 $currentPosition 数据超时", "read")
                }
                // 如果完整文件已准备好但还没到这个位置，返回EOF
                return if (streamDecryptor.isFullFileReady) {
                    if (readLogCounter <= 3 || readLogCounter % 100 == 0) {
                        debug("StreamDecryptor已完成，返回EOF", "read")
                    }
                    C.RESULT_END_OF_INPUT
                } else {
                    0 // 继续等待
                }
            }
            
            // 使用 StreamDecryptor API 获取指定位置的数据
            val data = streamDecryptor.getDecryptedData(currentPosition, length)
            if (data != null && data.isNotEmpty()) {
                // Caps the copy at length, so a larger array from the decryptor cannot overrun the
                // caller's buffer.
                val bytesToRead = minOf(data.size, length)
                System.arraycopy(data, 0, buffer, offset, bytesToRead)
                
                currentPosition += bytesToRead
                if (readLogCounter <= 3 || readLogCounter % 100 == 0) {
                    debug("从StreamDecryptor读取 $bytesToRead 字节，位置: $currentPosition", "read")
                }
                return bytesToRead
            }
            
            // 如果没有数据，检查是否完整文件已准备好
            return if (streamDecryptor.isFullFileReady) {
                if (readLogCounter <= 3 || readLogCounter % 100 == 0) {
                    debug("StreamDecryptor已完成，返回EOF", "read")
                }
                C.RESULT_END_OF_INPUT
            } else {
                if (readLogCounter <= 3 || readLogCounter % 100 == 0) {
                    debug("数据暂时不可用，位置: $currentPosition", "read")
                }
                0 // 继续等待
            }
        } catch (e: Exception) {
            error("StreamDecryptor读取失败: ${e.message}", "read")
            // Exceptions become end of input rather than being passed on to the player.
            C.RESULT_END_OF_INPUT
        }
    }
    
    override fun getUri() = Uri.parse("streamdecryptor://localhost/stream")
    
    override fun close() {
        try {
            isOpened = false
            // Closing also halts the decryptor's streaming, so the next open restarts it.
            streamDecryptor.stopStreaming()
            debug("StreamDecryptor数据源已关闭", "close")
        } catch (e: Exception) {
            error("关闭StreamDecryptor数据源失败: ${e.message}", "close")
        }
    }
    
    override fun addTransferListener(transferListener: TransferListener) {
        this.transferListener = transferListener
    }

    /**
     * seek到指定位置
     */
    fun seekToPosition(currentPosition: Int) {
        debug("StreamDecryptor DataSource seek到位置: $currentPosition", "seekToPosition")
        // The "this." qualifier is needed because the parameter shadows the field of the same
        // name; the new offset takes effect on the next read.
        this.currentPosition = currentPosition
    }
}
