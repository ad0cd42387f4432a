/*
 * Base for presenters with a one-shot flag that chooses whether the next callback runs on the UI
 * thread.
 */
package com.pelmezo.tv.component.base;

public abstract class BasePresenter {
    private boolean isCallBackOnUiThread = true;

    /**
     * 指示当前回调是否适用于运行在ui线程上，而不是异步线程上
     *
     * @return 如果值为true表示回调需要运行在ui线程上，否则表示异步线程上
     */
    protected final boolean isCallBackOnUiThread() {
        // Reading consumes a false setting, so it applies to a single callback.
        boolean result = isCallBackOnUiThread;
        if (!isCallBackOnUiThread) {
            setCallBackOnUiThread(true);
        }
        return result;
    }

    /**
     * 用于设置下一个callback是否运行于ui线程上
     */
    public final void setCallBackOnUiThread(boolean flag) {
        isCallBackOnUiThread = flag;
    }

}
