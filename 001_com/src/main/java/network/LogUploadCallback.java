package network;

/**
 * The HTTP timeouts (milliseconds) of the SDK's log uploads.
 */
public class LogUploadCallback {
    private static final LogUploadCallback instance = new LogUploadCallback();
    private volatile int connectTimeout;
    private volatile int readTimeout;
    private volatile int writeTimeout;

    public static LogUploadCallback getInstance() {
        return instance;
    }

    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public void setWriteTimeout(int timeout) {
        writeTimeout = timeout;
    }
}
