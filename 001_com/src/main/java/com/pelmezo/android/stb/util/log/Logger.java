/*
 * Static logging front end over android.util.Log that also passes each emitted line to registered
 * LogCallback listeners. setLogLevel turns one integer into per-severity flags. Every error, warn,
 * info, debug and verbose overload checks its flag, then writes to Log and calls
 * notifyLogCallbacks with the matching code from 1 to 5. Overloads without a tag build one from
 * the caller's stack frame through createMessage or createDebugMessage and MessageInfo. Listeners
 * live in a copy-on-write list guarded by the volatile hasLogCallbacks flag. They are called
 * inline on the logging thread, or on one background thread once setAsyncCallback(true) has run.
 */
package com.pelmezo.android.stb.util.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class Logger {

    private static final String LOG_TAG_NAME = "thunderPlayer:";

    /**
     * All flags start false and logLevel starts at 0, so nothing is logged until setLogLevel is
     * called.
     */
    private static boolean debug_able;
    private static boolean error;
    private static boolean warning;
    private static boolean info_able;
    private static boolean verbose;
    private static int logLevel;
    /**
     * Extra gate checked only by the debug, info and verbose overloads; error and warn ignore it.
     */
    private static boolean enable_debug;

    // 支持异步日志回调
    private static volatile boolean asyncCallback = false;
    /**
     * Created lazily by setAsyncCallback and kept afterwards; its single thread delivers queued
     * callbacks in submission order.
     */
    private static ExecutorService logExecutor;
    // 应用层日志回调机制
    private static List<LogCallback> logCallbacks;
    /**
     * Lets each log call skip notifyLogCallbacks cheaply; it is volatile so a change made by add,
     * remove or clear is seen by other logging threads.
     */
    private static volatile boolean hasLogCallbacks = false;

    /**
     * Switches debug, info and verbose output off or back on without touching the level flags; the
     * next setLogLevel overwrites it.
     */
    public static void setDebugEnable(boolean e) {
        enable_debug = e;
    }

    // 消息创建
    private static MessageInfo createMessage(String message) {
        // Frame 0 is this method, 1 the public Logger method and 2 the code that called it, so the
        // right caller is named only when this is reached directly from a Logger method. For a
        // caller class com.x.Player the tag becomes thunderPlayer:Player.
        Throwable throwable = new Throwable();
        StackTraceElement[] elements = throwable.getStackTrace();
        StackTraceElement parent = elements[2];
        String sourceStr = parent.getClassName();
        sourceStr = sourceStr.substring(sourceStr.lastIndexOf(".") + 1);
        sourceStr = LOG_TAG_NAME + sourceStr;
        return new MessageInfo(sourceStr, parent.getMethodName(), message);
    }

    // 带层级的调试消息创建
    private static MessageInfo createDebugMessage(String message) {
        // Walks up to two frames above the caller. If A.run calls B.play, which calls C.start,
        // which calls d, the tag is B/C and the method path is run/play/start, outermost first.
        // Unlike createMessage, the tag gets no thunderPlayer: prefix, and shallower stacks simply
        // drop the missing levels.
        Throwable throwable = new Throwable();
        StackTraceElement[] elements = throwable.getStackTrace();
        StackTraceElement parent = elements[2];
        String sourceClassName = parent.getClassName();
        sourceClassName = sourceClassName.substring(sourceClassName.lastIndexOf(".") + 1);
        StringBuilder hierarchyBuilder = new StringBuilder();
        if (elements.length >= 5) {
            hierarchyBuilder.append(elements[4].getMethodName() + "/");
        }
        if (elements.length >= 4) {
            sourceClassName = elements[3].getClassName().substring(elements[3].getClassName().lastIndexOf(".") + 1) + "/" +
                    sourceClassName;
            hierarchyBuilder.append(elements[3].getMethodName() + "/");
        }
        hierarchyBuilder.append(parent.getMethodName());
        return new MessageInfo(sourceClassName, hierarchyBuilder.toString(), message);
    }

    public static void debug(String message) {

        // Debug output needs both enable_debug and a level of at least 4.
        if (!enable_debug) return;
        if (debug_able) {
            MessageInfo msg = createMessage(message);
            Log.d(msg.className, msg.message);
            // 通知回调
            if (hasLogCallbacks) {
                // Level codes passed to callbacks match the setLogLevel thresholds: 1 error, 2
                // warn, 3 info, 4 debug, 5 verbose.
                notifyLogCallbacks(4, msg.className, msg.message);
            }
        }
    }

    /**
     * 带具体tag的调试日志
     */
    public static void debug(String tag, String message) {

        if (!enable_debug) return;
        if (debug_able) {
            // The given tag is only prefixed, not derived from the stack, so this overload creates
            // no Throwable.
            String fullTag = LOG_TAG_NAME + tag;
            Log.d(fullTag, message);
            // 通知回调
            if (hasLogCallbacks) {
                notifyLogCallbacks(4, fullTag, message);
            }
        }
    }

    /**
     * 带调用层级的调试日志
     */
    public static void d(String message) {

        if (!enable_debug) return;
        if (debug_able) {
            // Uses the multi-frame tag, so the logged text reads like run/play/start():hello.
            MessageInfo msg = createDebugMessage(message);
            Log.d(msg.className, msg.message);
            // 通知回调
            if (hasLogCallbacks) {
                notifyLogCallbacks(4, msg.className, msg.message);
            }
        }
    }

    public static void error(String message) {
        // Errors are gated only by the level flag, so setDebugEnable(false) leaves them on.
        if (error) {
            MessageInfo msg = createMessage(message);
            Log.e(msg.className, msg.message);
            if (hasLogCallbacks) {
                notifyLogCallbacks(1, msg.className, msg.message);
            }
        }
    }

    public static void error(String tag, String message) {
        if (error) {
            String fullTag = LOG_TAG_NAME + tag;
            Log.e(fullTag, message);
            if (hasLogCallbacks) {
                notifyLogCallbacks(1, fullTag, message);
            }
        }
    }

    /**
     * Returns the last value given to setLogLevel, or 0 if it was never called.
     */
    public static int getLogLevel() {

        return logLevel;
    }

    public static void info(String message) {
        if (!enable_debug) return;
        if (info_able) {
            MessageInfo msg = createMessage(message);
            Log.i(msg.className, msg.message);
            if (hasLogCallbacks) {
                notifyLogCallbacks(3, msg.className, msg.message);
            }
        }
    }

    /**
     * 带具体tag的信息日志
     */
    public static void info(String tag, String message) {
        if (!enable_debug) return;
        if (info_able) {
            String fullTag = LOG_TAG_NAME + tag;
            Log.i(fullTag, message);
            if (hasLogCallbacks) {
                notifyLogCallbacks(3, fullTag, message);
            }
        }
    }

    public static void setLogLevel(int level) {
        // Each flag switches on at its own threshold, so level 3 enables error, warn and info but
        // leaves debug and verbose off; 0 or a negative value disables everything, errors
        // included.
        logLevel = level;
        enable_debug = logLevel > 0;
        error = logLevel >= 1;
        warning = logLevel >= 2;
        info_able = logLevel >= 3;
        debug_able = logLevel >= 4;
        verbose = logLevel >= 5;
    }

    /**
     * 启用异步日志回调
     */
    public static void setAsyncCallback(boolean async) {
        // The executor is built only once, and turning async off leaves it alive for reuse; its
        // daemon, lowest-priority thread does not hold the process open.
        if (async && logExecutor == null) {
            logExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                private final AtomicInteger threadNumber = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ThunderLogger-" + threadNumber.getAndIncrement());
                    t.setPriority(Thread.MIN_PRIORITY);
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        asyncCallback = async;
    }

    /**
     * 日志回调接口，支持应用层自定义处理
     */
    public interface LogCallback {
        void onLog(int level, String tag, String message);
    }

    public static void verbose(String message) {
        if (!enable_debug) return;
        if (verbose) {
            MessageInfo msg = createMessage(message);
            Log.v(msg.className, msg.message);
            if (hasLogCallbacks) {
                notifyLogCallbacks(5, msg.className, msg.message);
            }
        }
    }

    /**
     * 带具体tag的详细日志
     */
    public static void verbose(String tag, String message) {

        if (!enable_debug) return;
        if (verbose) {
            String fullTag = LOG_TAG_NAME + tag;
            Log.v(fullTag, message);

            // 通知回调
            if (hasLogCallbacks) {
                notifyLogCallbacks(5, fullTag, message);
            }
        }
    }

    public static void warn(String message) {

        if (warning) {
            MessageInfo msg = createMessage(message);
            Log.w(msg.className, msg.message);
            // 通知回调
            if (hasLogCallbacks) {
                notifyLogCallbacks(2, msg.className, msg.message);
            }
        }
    }

    public static void warn(String tag, String message) {

        if (warning) {
            String fullTag = LOG_TAG_NAME + tag;
            Log.w(fullTag, message);
            // 通知回调
            if (hasLogCallbacks) {
                notifyLogCallbacks(2, fullTag, message);
            }
        }
    }

    public static void error(Throwable e) {

        if (error) {
            // The message text is empty, so a callback receives text such as start():: followed by
            // the exception's toString, or null when e is null.
            MessageInfo msg = createMessage("");
            Log.e(msg.className, msg.message, e);
            if (hasLogCallbacks) {
                String errorMsg = msg.message + ": " + (e != null ? e.toString() : "null");
                notifyLogCallbacks(1, msg.className, errorMsg);
            }
        }
    }

    public static void error(String str, Throwable e) {

        if (error) {
            MessageInfo msg = createMessage(str);
            Log.e(msg.className, msg.message, e);
            if (hasLogCallbacks) {
                String errorMsg = msg.message + ": " + (e != null ? e.toString() : "null");
                notifyLogCallbacks(1, msg.className, errorMsg);
            }
        }
    }

    /**
     * 添加日志回调
     * 支持多个回调
     */
    public static void addLogCallback(LogCallback callback) {
        if (callback != null) {
            // The lock makes lazy list creation and the duplicate check atomic; a listener already
            // present by equals is not added twice.
            synchronized (Logger.class) {
                if (logCallbacks == null) {
                    logCallbacks = new CopyOnWriteArrayList<>();
                }
                if (!logCallbacks.contains(callback)) {
                    logCallbacks.add(callback);
                    hasLogCallbacks = true;
                }
            }
        }
    }

    /**
     * 移除日志回调
     */
    public static void removeLogCallback(LogCallback callback) {
        if (callback != null && logCallbacks != null) {
            // hasLogCallbacks is recomputed from the list, so it turns false once the last
            // listener is removed.
            logCallbacks.remove(callback);
            hasLogCallbacks = !logCallbacks.isEmpty();
        }
    }

    /**
     * 清除所有日志回调
     */
    public static void clearLogCallbacks() {
        if (logCallbacks != null) {
            // The list object is kept, so later addLogCallback calls reuse it.
            logCallbacks.clear();
            hasLogCallbacks = false;
        }
    }

    /**
     * 通知所有日志回调
     */
    private static void notifyLogCallbacks(int level, final String tag, final String message) {
        // The second check covers a listener list that was never created.
        if (!hasLogCallbacks || logCallbacks == null) return;

        // In async mode, tag and message are captured in the task and delivered later on the
        // logger thread, so listeners may run after the logging call has returned.
        if (asyncCallback && logExecutor != null) {
            logExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    deliverLogCallbacks(level, tag, message);
                }
            });
        } else {
            deliverLogCallbacks(level, tag, message);
        }
    }

    /**
     * 执行回调分发
     */
    private static void deliverLogCallbacks(int level, String tag, String message) {
        // The copy-on-write iterator walks a snapshot, so listeners added or removed during
        // delivery neither throw nor change this pass.
        for (LogCallback callback : logCallbacks) {
            try {
                // Each listener is isolated: a throwing one is reported straight through Log.e,
                // which does not notify listeners again, and the rest still run.
                callback.onLog(level, tag, message);
            } catch (Exception e) {
                // 防止回调异常影响主流程
                Log.e(LOG_TAG_NAME + "Logger", "LogCallback exception: " + e.getMessage());
            }
        }
    }

    /**
     * 消息信息封装类
     */
    public static class MessageInfo {
        public String className;
        public String methodName;
        public String message;

        /**
         * methodName gains () and message is prefixed with it, so play and hello give
         * play():hello; Logger's writes use only className and message.
         */
        public MessageInfo(String className, String methodName, String message) {
            this.className = className;
            this.methodName = methodName + "()";
            this.message = this.methodName + ":" + message;
        }
    }
}
