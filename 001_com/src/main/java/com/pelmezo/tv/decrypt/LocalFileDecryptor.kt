package com.pelmezo.tv.decrypt

import android.util.Log

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 本地文件解密器
 *
 */
class LocalFileDecryptor(
    private val filePath: String,
    private val playerType: String = "DEFAULT",
    private val decryptionProgressCallback: ((Double) -> Unit)? = null
) {
    companion object {
        private const val TAG = "LocalFileDecryptor"

        // 解密块大小
        private const val DECRYPT_ALIGNMENT = 8192
        private const val CHUNK_SIZE = 65536

    }

    // 文件相关
    private var sourceFile: File? = null
    private var fileSize: Long = 0
    private var isEncrypted = false
    private var headerOffset = 0
    var decryptedSize: Long = 0L
        private set

    // 解密状态
    private val isFullyDecrypted = AtomicBoolean(false)
    private val cacheReady = AtomicBoolean(false)
    private val isActive = AtomicBoolean(false)
    /**
     * Number of decrypted bytes, counted from the start of the cache; reads and waits rely on this
     * count.
     */
    private val decryptedBytes = AtomicLong(0)

    // 解密缓存
    private var decryptedDataCache: ByteArray? = null
    private var decryptContext: ThunderDecryptManager.ThunderDecryptContext? = null

    // 协程相关
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var decryptionJob: Job? = null

    /**
     * 初始化解密器
     */
    fun initialize(): Boolean {
        debug("初始化本地文件解密器: $filePath")

        return try {
            // 检查文件存在性
            sourceFile = File(filePath)
            if (!sourceFile!!.exists() || !sourceFile!!.isFile) {
                error("文件不存在或不是文件: $filePath")
                return false
            }

            fileSize = sourceFile!!.length()
            debug("文件大小: $fileSize 字节")

            // 设置解密上下文
            setupDecryptContext()

            // 检查是否加密
            checkEncryption()

            true
        } catch (e: Exception) {
            error("初始化失败: ${e.message}")
            false
        }
    }

    /**
     * 设置解密上下文
     */
    private fun setupDecryptContext() {
        debug("设置解密上下文")
        decryptContext = ThunderDecryptManager.createDecryptContext(filePath)
        if (decryptContext == null) {
            error("创建解密上下文失败")
        } else {
            debug("解密上下文创建成功")
        }
    }

    /**
     * 检查文件是否加密
     */
    private fun checkEncryption() {
        if (decryptContext == null) {
            debug("无解密上下文，跳过加密检查")
            decryptedSize = fileSize
            return
        }

        try {
            // 读取文件头进行加密检测
            val headerSize = minOf(fileSize, 512).toInt() // 读取前512字节进行检测
            val headerData = ByteArray(headerSize)

            RandomAccessFile(sourceFile!!, "r").use { raf ->
                raf.readFully(headerData)
            }

            // 检查加密状态
            isEncrypted = ThunderDecryptManager.checkEncryption(decryptContext!!, headerData)

            // 获取头部偏移
            headerOffset = if (isEncrypted) {
                ThunderDecryptManager.getHeaderOffset(decryptContext!!)
            } else {
                0
            }

            // 如果头部偏移为负数或0，但文件确实是加密的，使用默认值
            if (headerOffset <= 0 && isEncrypted) {
                // An encrypted file with no usable offset from the manager falls back to a
                // 512-byte header.
                headerOffset = 512
            }

            // 计算解密后大小
            decryptedSize = if (isEncrypted) {
                fileSize - headerOffset
            } else {
                fileSize
            }

            debug("加密检查结果: ${if (isEncrypted) "加密文件" else "未加密文件"}, " +
                    "头部偏移: $headerOffset, 数据大小: $decryptedSize")

        } catch (e: Exception) {
            error("检查加密状态失败: ${e.message}")
            // If the check fails, the file is treated as unencrypted.
            isEncrypted = false
        }
    }

    /**
     * 启动解密流程
     */
    fun start() {
        // Calling start again while it is running does nothing.
        if (isActive.get()) {
            debug("解密器已经启动")
            return
        }

        debug("启动本地文件解密器 - 快速起播模式")
        isActive.set(true)

        decryptionJob = scope.launch {
            try {
                // 快速起播：先解密前512KB，然后开始服务，再后台解密剩余部分
                performFastStartupDecryption()
            } catch (e: Exception) {
                error("快速起播解密失败: ${e.message}")
            }
        }
    }

    /**
     * 🚀 快速起播优化：只解密前512KB，然后开始播放，后台继续解密剩余部分
     */
    private suspend fun performFastStartupDecryption() {
        if (!isEncrypted) {
            debug("文件未加密，直接读取到缓存")
            decryptedDataCache = sourceFile?.readBytes()
            decryptedBytes.set(decryptedDataCache?.size?.toLong() ?: 0L)
            cacheReady.set(true)
            isFullyDecrypted.set(true)
            decryptionProgressCallback?.invoke(1.0)
            return
        }

        debug("开始快速起播解密模式")

        try {
            // 分配完整大小的缓存
            decryptedDataCache = ByteArray(decryptedSize.toInt())

            // The whole source file, header included, is also read into memory.
            val sourceData = sourceFile?.readBytes() ?: throw IOException("无法读取源文件")

            // 🚀 关键优化：先只解密前512KB用于快速起播
            val fastStartSize = minOf(512 * 1024L, decryptedSize)
            debug("快速起播模式：优先解密前 $fastStartSize 字节")

            var processedBytes = 0L
            var cacheOffset = 0

            // 快速解密前512KB
            while (processedBytes < fastStartSize && isActive.get()) {
                // The toInt is in range because the remaining amount is at most fastStartSize.
                val currentBlockSize = minOf(CHUNK_SIZE, (fastStartSize - processedBytes).toInt())
                // Rounds up to a multiple of DECRYPT_ALIGNMENT: a full chunk stays 65536, while a
                // 1000-byte tail becomes 8192.
                val alignedSize = (currentBlockSize + DECRYPT_ALIGNMENT - 1) / DECRYPT_ALIGNMENT * DECRYPT_ALIGNMENT

                // Skips the encryption header, so decrypted byte N comes from file byte
                // headerOffset + N.
                val sourceOffset = headerOffset + processedBytes.toInt()
                val sourceEnd = minOf(sourceOffset + alignedSize, sourceData.size)
                val sourceBlockSize = sourceEnd - sourceOffset

                // Near the end of the file the source can be shorter than alignedSize, so the
                // block is zero-padded and decryption always gets alignedSize bytes.
                val blockToDecrypt = if (alignedSize > sourceBlockSize) {
                    val paddedBlock = ByteArray(alignedSize)
                    System.arraycopy(sourceData, sourceOffset, paddedBlock, 0, sourceBlockSize)
                    paddedBlock
                } else {
                    sourceData.sliceArray(sourceOffset until sourceEnd)
                }

                decryptContext?.let { context ->
                    ThunderDecryptManager.setDecryptPosition(context, processedBytes)

                    val success = ThunderDecryptManager.performDecryption(context, blockToDecrypt, 0, alignedSize)
                    if (!success) {
                        error("快速起播解密块失败，位置: $processedBytes")
                        // On a failed block, cacheReady stays false and decryptedBytes keeps the
                        // last good prefix.
                        return
                    }

                    // Only currentBlockSize bytes go into the cache, so padding or extra aligned
                    // bytes never reach it.
                    val actualBytes = minOf(currentBlockSize, blockToDecrypt.size)
                    System.arraycopy(blockToDecrypt, 0, decryptedDataCache!!, cacheOffset, actualBytes)

                    processedBytes += actualBytes
                    cacheOffset += actualBytes
                    // Publish the new count only after the copy above, so readers never see bytes
                    // in the cache that are not yet decrypted.
                    decryptedBytes.set(processedBytes)

                    val progress = processedBytes.toDouble() / fastStartSize
                    // The fast phase reports 0 to 0.3. With 512 KiB to decrypt, the first 64 KiB
                    // chunk gives 0.125 * 0.3 = 0.0375.
                    decryptionProgressCallback?.invoke(progress * 0.3) // 前30%用于快速起播
                    debug("快速起播解密进度: ${(progress * 100).toInt()}% (${processedBytes}/${fastStartSize})")
                }
            }

            debug("快速起播解密完成！已解密: $processedBytes 字节，可以开始播放")

            // 🚀 后台继续解密剩余部分（但不阻塞启动）
            if (processedBytes < decryptedSize) {
                // This job is launched on scope, not inside decryptionJob, so cancelling
                // decryptionJob does not reach it; its loop ends when isActive is cleared.
                scope.launch {
                    // The source bytes already in memory are passed on, so the file is not read a
                    // second time.
                    continueBackgroundDecryption(sourceData, processedBytes, cacheOffset)
                }
            } else {
                // 如果只有512KB，直接标记完成
                cacheReady.set(true)
                isFullyDecrypted.set(true)
                decryptionProgressCallback?.invoke(1.0)
            }
        } catch (e: Exception) {
            error("快速起播解密失败: ${e.message}")
            // Any exception drops the partly filled cache, so later reads return null.
            decryptedDataCache = null
            cacheReady.set(false)
        }
    }

    /**
     * 🚀 后台继续解密剩余部分
     */
    private suspend fun continueBackgroundDecryption(sourceData: ByteArray, startProcessedBytes: Long, startCacheOffset: Int) {
        debug("开始后台解密剩余数据，从位置: $startProcessedBytes")

        var processedBytes = startProcessedBytes
        var cacheOffset = startCacheOffset

        try {
            while (processedBytes < decryptedSize && isActive.get()) {
                val currentBlockSize = minOf(CHUNK_SIZE, (decryptedSize - processedBytes).toInt())
                val alignedSize = (currentBlockSize + DECRYPT_ALIGNMENT - 1) / DECRYPT_ALIGNMENT * DECRYPT_ALIGNMENT

                val sourceOffset = headerOffset + processedBytes.toInt()
                val sourceEnd = minOf(sourceOffset + alignedSize, sourceData.size)
                val sourceBlockSize = sourceEnd - sourceOffset

                val blockToDecrypt = if (alignedSize > sourceBlockSize) {
                    val paddedBlock = ByteArray(alignedSize)
                    System.arraycopy(sourceData, sourceOffset, paddedBlock, 0, sourceBlockSize)
                    paddedBlock
                } else {
                    sourceData.sliceArray(sourceOffset until sourceEnd)
                }

                decryptContext?.let { context ->
                    ThunderDecryptManager.setDecryptPosition(context, processedBytes)

                    val success = ThunderDecryptManager.performDecryption(context, blockToDecrypt, 0, alignedSize)
                    if (!success) {
                        error("后台解密块失败，位置: $processedBytes")
                        return
                    }

                    val actualBytes = minOf(currentBlockSize, blockToDecrypt.size)
                    System.arraycopy(blockToDecrypt, 0, decryptedDataCache!!, cacheOffset, actualBytes)

                    processedBytes += actualBytes
                    cacheOffset += actualBytes
                    decryptedBytes.set(processedBytes)

                    val progress = processedBytes.toDouble() / decryptedSize
                    // This maps to 0.3 to 1.0 over the whole content size. With 2 MiB of content
                    // and 1 MiB done, it reports 0.3 + 0.5 * 0.7 = 0.65.
                    decryptionProgressCallback?.invoke(0.3 + progress * 0.7) // 后70%进度

                    // This logs only when the count lands exactly on a MiB boundary, which is
                    // every 16 chunks of 64 KiB.
                    if (processedBytes % (1024 * 1024) == 0L) { // 每1MB打印一次
                        debug("后台解密进度: ${(progress * 100).toInt()}% (${processedBytes}/${decryptedSize})")
                    }
                }

                // This pauses between chunks and is a point where cancellation is checked.
                kotlinx.coroutines.delay(10)
            }

            // If the loop stopped because isActive was cleared, the cache is not marked ready and
            // readers see only the decrypted prefix.
            if (processedBytes >= decryptedSize) {
                cacheReady.set(true)
                isFullyDecrypted.set(true)
                debug("后台解密完成！总缓存大小: ${decryptedDataCache?.size} 字节")
                decryptionProgressCallback?.invoke(1.0)
            }
        } catch (e: Exception) {
            error("后台解密过程失败: ${e.message}")
        }
    }

    /**
     * 执行解密 (解密整个文件)
     */
    private suspend fun performFullDecryption() {
        if (!isEncrypted) {
            debug("文件未加密，直接读取到缓存")
            decryptedDataCache = sourceFile?.readBytes()
            decryptedBytes.set(decryptedDataCache?.size?.toLong() ?: 0L)
            cacheReady.set(true)
            isFullyDecrypted.set(true)
            decryptionProgressCallback?.invoke(1.0)
            return
        }

        debug("开始预解密本地加密文件")

        try {
            // 分配完整大小的缓存
            decryptedDataCache = ByteArray(decryptedSize.toInt())

            val sourceData = sourceFile?.readBytes() ?: throw IOException("无法读取源文件")

            var processedBytes = 0L
            var cacheOffset = 0

            // 按块解密
            while (processedBytes < decryptedSize && isActive.get()) {
                // 计算当前块大小
                val currentBlockSize = minOf(CHUNK_SIZE, (decryptedSize - processedBytes).toInt())
                val alignedSize = (currentBlockSize + DECRYPT_ALIGNMENT - 1) / DECRYPT_ALIGNMENT * DECRYPT_ALIGNMENT

                // 读取源数据 (包含头部偏移)
                val sourceOffset = headerOffset + processedBytes.toInt()
                val sourceEnd = minOf(sourceOffset + alignedSize, sourceData.size)
                val sourceBlockSize = sourceEnd - sourceOffset

                // 准备解密块
                val blockToDecrypt = if (alignedSize > sourceBlockSize) {
                    // 需要填充到对齐大小
                    val paddedBlock = ByteArray(alignedSize)
                    System.arraycopy(sourceData, sourceOffset, paddedBlock, 0, sourceBlockSize)
                    paddedBlock
                } else {
                    sourceData.sliceArray(sourceOffset until sourceEnd)
                }

                // 执行解密
                decryptContext?.let { context ->
                    // 设置解密位置
                    ThunderDecryptManager.setDecryptPosition(context, processedBytes)

                    // 解密 (原地解密)
                    val success = ThunderDecryptManager.performDecryption(context, blockToDecrypt, 0, alignedSize)
                    if (!success) {
                        error("解密块失败，位置: $processedBytes")
                        return
                    }

                    // 只复制实际数据到缓存
                    val actualBytes = minOf(currentBlockSize, blockToDecrypt.size)
                    System.arraycopy(blockToDecrypt, 0, decryptedDataCache!!, cacheOffset, actualBytes)

                    processedBytes += actualBytes
                    cacheOffset += actualBytes

                    // 更新进度
                    decryptedBytes.set(processedBytes)
                    val progress = processedBytes.toDouble() / decryptedSize
                    // This path reports 0 to 1 directly instead of splitting into two phases.
                    decryptionProgressCallback?.invoke(progress)

                    debug("预解密进度: ${(progress * 100).toInt()}% (${processedBytes}/${decryptedSize})")
                }
            }

            if (processedBytes >= decryptedSize) {
                cacheReady.set(true)
                isFullyDecrypted.set(true)
                debug("预解密完成！缓存大小: ${decryptedDataCache?.size} 字节")
            }
        } catch (e: Exception) {
            error("预解密过程失败: ${e.message}")
            decryptedDataCache = null
            cacheReady.set(false)
        }
    }

    /**
     * 停止解密器
     */
    fun stop() {
        debug("停止本地文件解密器")
        // Clear the flag first so the decryption loops stop at their next check.
        isActive.set(false)
        decryptionJob?.cancel()
        cleanup()
    }

    /**
     * 等待特定位置的数据可用
     */
    fun waitForDataAtOffset(offset: Int, timeout: Long): Boolean {
        if (!isActive.get()) {
            debug("解密器未激活，无法等待数据位置: $offset")
            return false
        }

        val cache = decryptedDataCache ?: run {
            debug("解密缓存未初始化，无法等待数据位置: $offset")
            return false
        }

        // 如果缓存已完全就绪，检查偏移是否在范围内
        if (cacheReady.get()) {
            // Once the cache is complete, only the bounds matter.
            return offset < cache.size
        }

        // 检查当前已解密的数据
        val currentDecrypted = decryptedBytes.get()
        // A count greater than offset means the byte at offset itself is already decrypted.
        if (currentDecrypted > offset) {
            return true
        }

        debug("等待数据位置 $offset 准备就绪 (当前: $currentDecrypted, 超时: ${timeout}ms)")

        // 简单的轮询等待
        val startTime = System.currentTimeMillis()
        while (System.currentTimeMillis() - startTime < timeout) {
            if (decryptedBytes.get() > offset) {
                return true
            }
            if (cacheReady.get()) {
                val available = offset < cache.size
                debug("缓存完成，位置 $offset 可用: $available")
                return available
            }

            try {
                Thread.sleep(50)
            } catch (e: InterruptedException) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt()
                return false
            }
        }

        debug("等待数据位置 $offset 超时 (当前: ${decryptedBytes.get()})")
        return false
    }

    /**
     * 读取指定位置的解密数据
     */
    fun readDecryptedData(position: Long, buffer: ByteArray, offset: Int, length: Int): Int {
        val data = getDecryptedData(position.toInt(), length) ?: return if (isFullyDecrypted.get()) -1 else 0

        if (data.isEmpty()) {
            return if (isFullyDecrypted.get()) -1 else 0
        }

        val copyLength = minOf(data.size, length)
        System.arraycopy(data, 0, buffer, offset, copyLength)
        return copyLength
    }

    /**
     * 检查文件是否加密
     */
    fun isFileEncrypted(): Boolean {
        return isEncrypted
    }

    /**
     * 获取解密后的内容大小
     */
    fun getContentSize(): Long {
        return decryptedSize
    }

    /**
     * 检查是否完全解密完成
     */
    fun isFullFileReady(): Boolean {
        return isFullyDecrypted.get()
    }

    /**
     * 获取缓存中的解密数据
     */
    fun getDecryptedData(offset: Int, length: Int): ByteArray? {
        val cache = decryptedDataCache ?: return null
        val currentDecrypted = decryptedBytes.get()

        // 检查请求的范围是否可用
        if (offset >= currentDecrypted) {
            return null
        }

        // A negative offset is clamped to 0.
        val safeOffset = maxOf(0, offset)
        val safeEnd = minOf(cache.size, minOf(safeOffset + length, currentDecrypted.toInt()))
        val safeLength = safeEnd - safeOffset

        if (safeLength <= 0) {
            return null
        }

        return cache.sliceArray(safeOffset until safeEnd)
    }

    /**
     * 清理资源
     */
    private fun cleanup() {
        // The context is released only once, because it is set to null after release.
        decryptContext?.let { context ->
            ThunderDecryptManager.releaseDecryptContext(context)
            decryptContext = null
        }
    }

    private fun debug(message: String) {
        Log.d(TAG, "🔓($playerType) $message")
    }

    private fun error(message: String) {
        Log.e(TAG, "❌($playerType) $message")
    }
}
