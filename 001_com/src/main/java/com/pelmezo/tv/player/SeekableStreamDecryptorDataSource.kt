/*
 * Serves decrypted bytes from a StreamDecryptor to ExoPlayer, starting at whatever byte offset the
 * DataSpec asks for, so a seek reopens the source at a new position. open sets the position,
 * starts streaming if the full file is not ready yet, and polls for the content size. read then
 * waits for each offset to be decrypted, copies the available slice and advances currentPosition.
 * close only marks the source closed and leaves the decryptor streaming. The open flag, position
 * and log counter are shared across these calls, so open must come before read.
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
 * 支持 seek 的 StreamDecryptor 数据源
 * 打开时可从 DataSpec 指定的任意位置开始读取
 */
class SeekableStreamDecryptorDataSource(
    private val streamDecryptor: StreamDecryptor
) : DataSource {
    
    companion object {
        private const val TAG = "SeekableStreamDecryptorDataSource"

        private fun debug(message: String, method: String = "unknown") {
            AppLogger.debug(TAG, "🔐 $message", method)
        }

        private fun error(message: String, method: String = "unknown") {
            AppLogger.error(TAG, message, method)
        }
    }

    /**
     * Byte offset of the next read, held as an Int and moved forward by each count that read
     * returns.
     */
    private var currentPosition = 0
    private var isOpened = false
    private var transferListener: TransferListener? = null
    /**
     * Counts read calls to throttle logging, so only calls 1 to 3 and every hundredth call (100,
     * 200, ...) write a message.
     */
    private var readLogCounter = 0
    
    override fun open(dataSpec: DataSpec): Long {
        return try {
            debug("打开Seekable StreamDecryptor数据源", "open")
            isOpened = true
            
            // 检查是否是 seek 操作
            if (dataSpec.position > 0) {
                currentPosition = dataSpec.position.toInt()
                debug("Seek操作检测: 设置位置为 ${currentPosition}", "open")
            } else {
                // A position of zero or less starts from the beginning.
                currentPosition = 0
            }
            
            // 确保开始流式传输
            if (!streamDecryptor.isFullFileReady) {
                streamDecryptor.startStreaming()
            }
            
            // 获取实际的文件大小
            val actualContentSize = waitForFileSizeInfo()
            debug("获取到实际内容大小: $actualContentSize bytes", "open")
            
            debug("Seekable StreamDecryptor数据源打开成功", "open")
            // Returns the bytes left after the seek point, so a content size of 10,000 with a seek
            // to 4,000 gives 6,000, and an unknown size of -1 gives LENGTH_UNSET.
            if (actualContentSize <= 0) C.LENGTH_UNSET.toLong() else actualContentSize - currentPosition
        } catch (e: Exception) {
            error("打开Seekable StreamDecryptor数据源失败: ${e.message}", "open")
            // Clearing the flag before rethrowing makes later read calls return end of input.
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
                    C.RESULT_END_OF_INPUT
                } else {
                    0 // 继续等待
                }
            }
            
            // 使用 StreamDecryptor API 获取指定位置的数据
            val data = streamDecryptor.getDecryptedData(currentPosition, length)
            if (data != null && data.isNotEmpty()) {
                // Caps the copy at the requested length, so a longer array from the decryptor
                // cannot write past offset plus length in the buffer.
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
                C.RESULT_END_OF_INPUT
            } else {
                0 // 继续等待
            }
        } catch (e: Exception) {
            error("读取失败: ${e.message}", "read")
            // Any read failure is reported as end of input instead of being thrown.
            C.RESULT_END_OF_INPUT
        }
    }
    
    override fun getUri() = Uri.parse("seekablestreamdecryptor://localhost/stream")
    
    override fun close() {
        try {
            isOpened = false
            debug("Seekable StreamDecryptor数据源已关闭", "close")
        } catch (e: Exception) {
            error("关闭失败: ${e.message}", "close")
        }
    }
    
    override fun addTransferListener(transferListener: TransferListener) {
        this.transferListener = transferListener
    }
    
    /**
     * 等待文件大小信息准备就绪
     */
    private fun waitForFileSizeInfo(): Long {
        try {
            // 等待最多5秒钟获取文件大小信息
            for (i in 0 until 50) {
                val actualContentSize = streamDecryptor.contentSize
                if (actualContentSize > 0) {
                    return actualContentSize
                }
                Thread.sleep(100)
            }
            return -1 // 无法获取文件大小
        } catch (e: Exception) {
            error("等待文件大小信息失败: ${e.message}", "waitForFileSizeInfo")
            return -1
        }
    }
}
