/*
 * Serves decrypted bytes from a LocalFileDecryptor to ExoPlayer while the file may still be
 * decrypting. open reads the decrypted size once, stores the start position and returns how many
 * bytes can be read. read then waits up to 3000 ms for data at the current offset and copies at
 * most 64 KB per call. open must come before read, and a second open without close throws. close
 * clears the position so the source can be opened again.
 */
package com.pelmezo.tv.datasource

import android.annotation.SuppressLint
import android.net.Uri
import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener
import com.pelmezo.tv.decrypt.LocalFileDecryptor
import java.io.IOException

class LocalFileDecryptorDataSource(
    private val decryptor: LocalFileDecryptor,
    private val playerType: String  // 播放器类型
) : DataSource {

    companion object {
        private const val TAG = "LocalFileDecryptorDataSource"
        /**
         * Caps each read call at 65536 bytes, however much the caller asks for.
         */
        private const val BUFFER_SIZE = 64 * 1024  // 64KB缓冲区
    }

    private var transferListener: TransferListener? = null
    /**
     * Absolute offset into the decrypted data. Only bytes actually read advance it, and close
     * resets it to 0.
     */
    private var currentPosition: Long = 0
    /**
     * Read once in open and used by read as the end of data for this open session.
     */
    private var totalSize: Long = 0
    private var currentDataSpec: DataSpec? = null
    private var isOpen = false
    
    // 统一的LogCat日志：明确标识播放器类型
    @SuppressLint("LongLogTag")
    private fun debug(message: String) {
        Log.d(TAG, "🔓($playerType) $message")
    }
    
    @SuppressLint("LongLogTag")
    private fun error(message: String) {
        Log.e(TAG, "❌($playerType) $message")
    }

    override fun addTransferListener(transferListener: TransferListener) {
        this.transferListener = transferListener
    }

    @Throws(IOException::class)
    override fun open(dataSpec: DataSpec): Long {
        debug("打开数据源，位置: ${dataSpec.position}, 长度: ${dataSpec.length}")
        
        if (isOpen) {
            throw IOException("数据源已经打开")
        }

        try {
            // 获取解密文件总大小
            totalSize = decryptor.decryptedSize
            
            currentPosition = dataSpec.position
            currentDataSpec = dataSpec
            isOpen = true

            // 返回可读取的长度
            val readLength = if (dataSpec.length == C.LENGTH_UNSET.toLong()) {
                totalSize - currentPosition
            } else {
                minOf(dataSpec.length, totalSize - currentPosition)
            }

            debug("数据源打开成功，总大小: $totalSize, 当前位置: $currentPosition, 可读长度: $readLength")
            return readLength

        } catch (e: Exception) {
            error("打开数据源失败: ${e.message}")
            throw IOException("打开本地解密数据源失败", e)
        }
    }

    @Throws(IOException::class)
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (!isOpen) {
            throw IOException("数据源未打开")
        }

        if (currentPosition >= totalSize) {
            return C.RESULT_END_OF_INPUT
        }

        try {
            // Example: a request for 100000 bytes with 200000 remaining reads 65536, while 500
            // remaining reads 500.
            val readLength = minOf(
                length,
                minOf(totalSize - currentPosition, BUFFER_SIZE.toLong()).toInt()
            )

            // 等待指定位置数据可用
            val dataAvailable = decryptor.waitForDataAtOffset(currentPosition.toInt(), 3000)
            if (!dataAvailable) {
                debug("等待位置 $currentPosition 数据超时")
                // 🔑 检查是否文件已完全解密
                // Asked again, since decryption may have finished after the wait gave up.
                if (decryptor.isFullFileReady() && !decryptor.waitForDataAtOffset(currentPosition.toInt(), 0)) {
                    debug("文件已完全解密，到达末尾")
                    return C.RESULT_END_OF_INPUT
                }
                // Zero bytes tells the caller there is no data yet rather than end of input, so it
                // can call read again.
                return 0
            }

            // 读取解密数据
            val bytesRead = decryptor.readDecryptedData(
                currentPosition,
                buffer,
                offset,
                readLength
            )

            if (bytesRead <= 0) {
                // 🔑 再次检查是否到达文件末尾
                if (currentPosition >= totalSize) {
                    debug("到达文件末尾")
                    return C.RESULT_END_OF_INPUT
                }
                error("读取数据失败: bytesRead=$bytesRead, 位置=$currentPosition")
                return 0  // 💡 返回0而不是END_OF_INPUT
            }

            currentPosition += bytesRead
            return bytesRead

        } catch (e: Exception) {
            error("读取数据失败: ${e.message}")
            throw IOException("读取本地解密数据失败", e)
        }
    }

    override fun getUri(): Uri? {
        // A synthetic URI that only carries the player type and names no real file.
        return Uri.parse("local://decrypted_$playerType")
    }

    override fun close() {
        if (!isOpen) {
            return
        }

        debug("关闭数据源")
        // Only the open flag, spec and position are reset. totalSize keeps its old value until the
        // next open overwrites it.
        isOpen = false
        currentDataSpec = null
        currentPosition = 0
    }
}
