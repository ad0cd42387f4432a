package logging;

import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.ktv.player.mediaplayer.callback.LogCallback;

/**
 * Hands the Logger's log lines to a host's LogCallback.
 */
public class LogCallbackAdapter implements Logger.LogCallback {
    private final LogCallback callback;

    public LogCallbackAdapter(LogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLog(int level, String tag, String message) {
        callback.onLog(level, tag, message);
    }
}
