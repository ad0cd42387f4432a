/*
 * Keeps a registry of decryption contexts, each wrapping one ThunderDecrypt for a URL under an id
 * that only grows. Callers create a context and check the stream header once with checkEncryption,
 * whose result is cached on the context. They then move the position with setDecryptPosition and
 * run performDecryption on buffers, and finally release the context. Decryption, header checks,
 * positioning and release each lock the context object and recheck isReleased under that lock, so
 * a release waits for any running call on the same context. Failures are logged and reported as
 * false or null instead of being thrown.
 */
package com.pelmezo.tv.decrypt

import com.pelmezo.player.playerjni.thunderapi.ThunderDecrypt
import com.pelmezo.tv.utils.AppLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Thunder解密管理器
 * 管理解密上下文的创建、解密、定位和释放
 */
object ThunderDecryptManager {

    private const val TAG = "ThunderDecryptManager"

    // 解密上下文管理
    private val contextIdGenerator = AtomicLong(0)
    /**
     * Holds contexts that have not yet been released, because each release removes its entry, so
     * size counts the live contexts checked against MAX_CONTEXTS.
     */
    private val contextMap = ConcurrentHashMap<Long, ThunderDecryptContext>()

    // 配置参数
    private const val MAX_CONTEXTS = 10

    // 调试计数器，减少日志输出
    private var decryptLogCounter = 0
    /**
     * These counters are shared by every context, so log throttling counts calls across all
     * contexts together rather than per context.
     */
    private var positionLogCounter = 0

    /**
     * 解密上下文数据类
     * 状态字段使用Volatile保证多线程可见性
     */
    data class ThunderDecryptContext(
        val contextId: Long,
        val nativeContext: Long,
        val thunderDecrypt: ThunderDecrypt,
        val url: String
    ) {
        // 是否已释放
        @Volatile
        var isReleased: Boolean = false

        // 解密状态
        @Volatile
        var isEncrypted: Boolean = false
        /**
         * isPacked, headerOffset and hasCheckedEncryption are written only by checkEncryption, so
         * until it succeeds they stay false, 0 and false.
         */
        @Volatile
        var isPacked: Boolean = false
        /**
         * Volatile because getHeaderOffset reads this without taking the context lock.
         */
        @Volatile
        var headerOffset: Int = 0
        @Volatile
        var hasCheckedEncryption: Boolean = false
    }

    /**
     * 创建并注册解密上下文
     * @param url 视频URL
     * @return 创建的解密上下文，如果失败返回null
     */
    fun createDecryptContext(url: String): ThunderDecryptContext? {
        return try {
            // 生成上下文ID
            val contextId = contextIdGenerator.incrementAndGet()
            // The id is drawn before the limit check, so ids stay unique and increasing even when
            // creation fails later; cleanupOldestContext relies on this order to find the oldest
            // entry.
            debug("创建解密上下文: $contextId for $url", "createDecryptContext")

            // 检查上下文数量限制
            if (contextMap.size >= MAX_CONTEXTS) {
                // The check runs before insertion: with ids 1 to 10 registered, creating id 11
                // releases id 1, and the map holds ten again once id 11 is added.
                error("解密上下文数量超限: ${contextMap.size}, 最大允许: $MAX_CONTEXTS", "createDecryptContext")
                // 清理最旧的上下文
                cleanupOldestContext()
            }

            // 创建新的解密上下文
            val thunderDecrypt = ThunderDecrypt()

            // nativeContext is given the same value as contextId.
            val decryptContext = ThunderDecryptContext(
                contextId = contextId,
                nativeContext = contextId,
                thunderDecrypt = thunderDecrypt,
                url = url
            )

            // 设置初始位置状态
            thunderDecrypt.setSegPosition(0)
            // The new decryptor is reset to segment position 0 and stream position 0 before it is
            // registered and returned.
            thunderDecrypt.setPosition(0)

            // 注册到管理器
            contextMap[contextId] = decryptContext

            debug("解密上下文创建成功: $contextId, 当前总数: ${contextMap.size}", "createDecryptContext")
            decryptContext
        } catch (e: Exception) {
            error("创建解密上下文失败: ${e.message}", "createDecryptContext")
            null
        }
    }

    /**
     * 获取解密上下文数量
     */
    fun getContextCount(): Int = contextMap.size

    /**
     * 释放并清空所有解密上下文
     */
    fun clearAllContexts() {
        debug("清理所有解密上下文，当前数量: ${contextMap.size}", "clearAllContexts")
        // A snapshot is taken because each releaseDecryptContext call removes its own entry from
        // contextMap while the loop runs.
        val contexts = contextMap.values.toList()
        for (context in contexts) {
            releaseDecryptContext(context)
        }
        contextMap.clear()
        debug("所有解密上下文已清理", "clearAllContexts")
    }

    /**
     * 释放解密上下文，重复调用无副作用
     */
    fun releaseDecryptContext(context: ThunderDecryptContext?) {
        // A null context is ignored.
        context ?: return

        try {
            debug("释放解密上下文: ${context.contextId}", "releaseDecryptContext")

            // Locking the context makes release wait for any decrypt, header check or position
            // call on it to finish before the native release.
            synchronized(context) {
                if (!context.isReleased) {
                    // The flag is set before the native release, so even if release() throws, the
                    // context stays marked released and out of the map, and later calls do
                    // nothing.
                    context.isReleased = true

                    // 从管理器中移除
                    contextMap.remove(context.contextId)

                    // 释放native资源，失败时只记录日志
                    try {
                        context.thunderDecrypt.release()
                        debug("Thunder解密native资源已释放: ${context.contextId}", "releaseDecryptContext")
                    } catch (e: Exception) {
                        error("释放Thunder解密native资源失败: ${e.message}", "releaseDecryptContext")
                    }

                    debug("解密上下文释放完成: ${context.contextId}", "releaseDecryptContext")
                }
            }
        } catch (e: Exception) {
            error("释放解密上下文失败: ${e.message}", "releaseDecryptContext")
        }
    }

    /**
     * 执行解密
     * @param context 解密上下文
     * @param buffer 数据缓冲区
     * @param offset 数据偏移
     * @param length 数据长度
     * @return 是否成功
     */
    fun performDecryption(
        context: ThunderDecryptContext?,
        buffer: ByteArray,
        offset: Int,
        length: Int
    ): Boolean {
        // This quick check runs without the lock; the check repeated under the lock is the one
        // that counts.
        if (context == null || context.isReleased) {
            error("解密上下文无效或已释放", "performDecryption")
            return false
        }

        return try {
            synchronized(context) {
                // 加锁后再次检查释放状态
                if (context.isReleased) {
                    error("解密上下文已释放", "performDecryption")
                    return false
                }

                // The range must fit inside the buffer: with size 100, offset 90 and length 10,
                // the sum is 100 and passes, while length 11 is rejected.
                if (buffer.isEmpty() || offset < 0 || length <= 0 || offset + length > buffer.size) {
                    error("解密参数无效: bufferSize=${buffer.size}, offset=$offset, length=$length", "performDecryption")
                    return false
                }

                // A false result from the decryptor is returned as is, so callers cannot tell it
                // from a rejected argument or a caught exception.
                val result = context.thunderDecrypt.decrypt(buffer, offset, length)

                // 只记录前几次和之后每50次的结果
                decryptLogCounter++
                if (decryptLogCounter <= 3 || decryptLogCounter % 50 == 0) {
                    // With this test, calls 1, 2, 3, 50, 100 and so on are logged.
                    debug("解密结果: ${context.contextId} -> $result, 偏移: $offset, 长度: $length", "performDecryption")
                }

                result
            }
        } catch (e: SecurityException) {
            error("解密安全异常: ${e.message}", "performDecryption")
            false
        } catch (e: IllegalStateException) {
            error("解密状态异常: ${e.message}", "performDecryption")
            false
        } catch (e: Exception) {
            error("解密失败: ${e.message}", "performDecryption")
            false
        }
    }

    /**
     * 获取头部偏移
     * @param context 解密上下文
     * @return 头部偏移，上下文为null时返回0
     */
    fun getHeaderOffset(context: ThunderDecryptContext?): Int {
        // Read without the lock; this returns 0 both for a null context and before checkEncryption
        // has stored a value.
        return context?.headerOffset ?: 0
    }

    /**
     * 检查文件头部，判断是否需要解密，结果缓存在上下文中
     * @param context 解密上下文
     * @param headerBuffer 文件头数据
     * @return 是否需要解密
     */
    fun checkEncryption(context: ThunderDecryptContext?, headerBuffer: ByteArray): Boolean {
        if (context == null || context.isReleased) {
            error("解密上下文无效或已释放", "checkEncryption")
            return false
        }

        return try {
            synchronized(context) {
                // 加锁后再次检查释放状态
                if (context.isReleased) {
                    error("解密上下文已释放", "checkEncryption")
                    return false
                }

                // Once a check completes, even with a false result, the header is never examined
                // again for this context, and later header buffers are ignored.
                if (context.hasCheckedEncryption) {
                    // 已经检查过，直接返回缓存结果
                    debug("使用缓存的加密检查结果: ${context.contextId} -> ${context.isEncrypted}", "checkEncryption")
                    return context.isEncrypted
                }

                debug("检查加密状态，不重置位置（与iOS端一致）", "checkEncryption")

                // These atomics act as out-parameters that checkDecryptHeader fills with the
                // header offset and the packed flag.
                val offset = AtomicInteger(0)
                val isPacked = AtomicBoolean(false)

                val result = context.thunderDecrypt.checkDecryptHeader(headerBuffer, offset, isPacked)

                context.isEncrypted = result
                context.headerOffset = offset.get()
                context.isPacked = isPacked.get()
                // Set only after the other fields are stored, so an exception thrown by
                // checkDecryptHeader leaves the flag false and the next call tries again.
                context.hasCheckedEncryption = true

                debug("加密检查完成: ${context.contextId} -> 加密=$result, 头部偏移=${context.headerOffset}, 打包=${context.isPacked}", "checkEncryption")
                result
            }
        } catch (e: Exception) {
            error("检查加密失败: ${e.message}", "checkEncryption")
            false
        }
    }

    /**
     * 设置解密位置
     * @param context 解密上下文
     * @param position 位置
     * @return 是否成功
     */
    fun setDecryptPosition(context: ThunderDecryptContext?, position: Long): Boolean {
        if (context == null || context.isReleased) {
            error("解密上下文无效或已释放", "setDecryptPosition")
            return false
        }

        return try {
            synchronized(context) {
                // 加锁后再次检查释放状态
                if (context.isReleased) {
                    error("解密上下文已释放", "setDecryptPosition")
                    return false
                }

                // 直接传递原始位置，不调整偏移量
                context.thunderDecrypt.setPosition(position)

                // 只记录前几次和之后每30次的位置
                positionLogCounter++
                if (positionLogCounter <= 3 || positionLogCounter % 30 == 0) {
                    // With this test, calls 1, 2, 3, 30, 60 and so on are logged.
                    debug("设置解密位置: ${context.contextId} -> $position", "setDecryptPosition")
                }
                // Success means only that setPosition returned without throwing.
                true
            }
        } catch (e: Exception) {
            error("设置解密位置失败: ${e.message}", "setDecryptPosition")
            false
        }
    }

    /**
     * 清理最旧的解密上下文
     */
    private fun cleanupOldestContext() {
        // A linear scan keeps the entry with the smallest key, which is the earliest created
        // context still registered because ids only grow; an empty map releases nothing.
        try {
            // 找到最旧的上下文（ID最小的）
            var oldestEntry: Map.Entry<Long, ThunderDecryptContext>? = null
            for (entry in contextMap) {
                if (oldestEntry == null || entry.key < oldestEntry.key) {
                    oldestEntry = entry
                }
            }

            oldestEntry?.let { entry ->
                debug("清理最旧的解密上下文: ${entry.key}", "cleanupOldestContext")
                // Releasing removes the entry from contextMap, which frees the slot for the
                // caller's new context.
                releaseDecryptContext(entry.value)
            }
        } catch (e: Exception) {
            error("清理最旧上下文失败: ${e.message}", "cleanupOldestContext")
        }
    }

    /**
     * 调试日志
     */
    private fun debug(message: String, method: String = "unknown") {
        // Only debug messages carry the prefix, and error messages are passed through unchanged.
        AppLogger.debug(TAG, "🔐 $message", method)
    }

    /**
     * 错误日志
     */
    private fun error(message: String, method: String = "unknown") {
        AppLogger.error(TAG, message, method)
    }
}
