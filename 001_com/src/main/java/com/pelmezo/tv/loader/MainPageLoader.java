/*
 * Loads the main page Metro model in up to two deliveries: first a saved copy, read from the
 * cache-directory JSON or else from the bundled asset of the same name, then a server copy
 * requested with the device id. The server copy is delivered and cached only when its update_time
 * is newer than that of the local copy already delivered. mStarted blocks a second request while
 * one is pending, and mRemoteDataDelivered skips the request on later starts once a server answer
 * has succeeded.
 */
package com.pelmezo.tv.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.http.HttpService;
import com.pelmezo.tv.http.IHttpCallback;
import com.pelmezo.tv.utils.Commons;
import com.pelmezo.tvui.loader.AbsTabsLoader;
import com.pelmezo.tvui.model.Metro;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainPageLoader extends AbsTabsLoader {
    public static final String TAG = MainPageLoader.class.getSimpleName();

    /**
     * Set on entry to onStartLoading and cleared only inside the request callbacks, so a start
     * while a request is pending does nothing.
     */
    private boolean mStarted;
    /**
     * Set on any successful answer, newer or not; later starts then skip the network request.
     */
    private boolean mRemoteDataDelivered;      // 是否已经交付了远端数据
    /**
     * Zero means nothing local was delivered: a failed request then delivers null, and a
     * successful one is accepted with any update_time above 0.
     */
    private long mDeliveredLocalDataofDate;     // 已经交付的本地数据的updatetime

    static class PublishState {
        static final int PUBLISHED = 0;
        static final int TESTING = 1;
    }

    private static final int PUBLISH_STATE = PublishState.PUBLISHED;
    private static final int DEBUG_PUBLISH_STATE = PublishState.PUBLISHED;

    public MainPageLoader(Context context) {
        super(context);
    }

    /**
     * A local copy whose update_time is 0 or below counts as undelivered, so it is read again on
     * the next start.
     */
    private boolean isLocalDataDelivered() {
        return mDeliveredLocalDataofDate > 0;
    }

    private static final String LOCAL_DATA_NAME = "mainpage.json";

    @Override
    protected boolean onCancelLoad() {
        return super.onCancelLoad();
    }

    @Override
    protected void onStartLoading() {
        if (!mStarted) {
            mStarted = true;
            // 首先加载本地保存的json数据
            // 从缓存加载
            if (!isLocalDataDelivered()) {
                // Any read or parse failure yields null, which hands over to the bundled asset.
                Metro localData = loadLocalData(getContext());
                if (localData != null) {
                    deliverResult(localData);
                    // Example: a cached update_time of 100 means a server copy needs 101 or more
                    // to replace it.
                    mDeliveredLocalDataofDate = localData.update_time;
                } else {
                    // 再从Assets加载初始Json
                    localData = loadAssetData(getContext());
                    if (localData != null) {
                        deliverResult(localData);
                        mDeliveredLocalDataofDate = localData.update_time;
                    }
                }
            }

            Log.d(TAG, "start loading...");
            if (!mRemoteDataDelivered) {
                // An id of 0 or below is taken as not yet available.
                int deviceId = TVApplication.getDeviceID();
                if (deviceId > 0) {
                    requestData(deviceId);
                } else {
                    // The blocking wait runs on a pool thread; onPostExecute then sends the
                    // request from the main thread with whatever id came back.
                    new AsyncTask<Void, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(Void... params) {
                            return TVApplication.getDeviceIDWait(8000);
                        }

                        @Override
                        protected void onPostExecute(Integer deviceId) {
                            requestData(deviceId);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    private void requestData(int deviceId) {
        HttpService.mainPage(deviceId, DEBUG_PUBLISH_STATE, new IHttpCallback<Metro>() {
            @Override
            public void onSuccess(Metro result) {
                // Strictly greater: a server copy with the same update_time as the local one is
                // neither delivered nor saved.
                if (result != null && result.update_time > mDeliveredLocalDataofDate) {
                    // 服务器拉取数据比本地数据更新，交付并保存本地
                    MainPageLoader.this.deliverResult(result);
                    if (result != null) {
                        saveLocalData(getContext(), result);
                    }
                }
                mRemoteDataDelivered = true;
                mStarted = false;
            }

            @Override
            public void onFailed(int code, String msg) {
                // Null goes out only if no local copy was delivered, so a failed request does not
                // replace cached data already delivered.
                if (mDeliveredLocalDataofDate == 0) {
                    MainPageLoader.this.deliverResult(null);
                }
                mStarted = false;
            }

            @Override
            public void onError(Throwable th) {
                if (mDeliveredLocalDataofDate == 0) {
                    MainPageLoader.this.deliverResult(null);
                }
                mStarted = false;
            }
        });
    }

    private Metro loadAssetData(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open(LOCAL_DATA_NAME);
            String data = Commons.readString(is, "utf-8");
            if (!TextUtils.isEmpty(data)) {
                return JSON.parseObject(data, Metro.class);
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Metro loadLocalData(Context context) {
        // Written by saveLocalData; if absent, the FileNotFoundException is caught and null
        // returned.
        File jsonFile = new File(context.getCacheDir(), LOCAL_DATA_NAME);
        InputStream is = null;
        try {
            is = new FileInputStream(jsonFile);
            String data = Commons.readString(is, "utf-8");
            if (!TextUtils.isEmpty(data)) {
                return JSON.parseObject(data, Metro.class);
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void saveLocalData(Context context, Metro metro) {
        if (metro == null) {
            return;
        }
        File jsonFile = new File(context.getCacheDir(), LOCAL_DATA_NAME);
        OutputStream os = null;
        try {
            // Opening the stream truncates any earlier cache file.
            os = new FileOutputStream(jsonFile);
            // Properties named tab or metro are left out of the saved JSON, so a copy read back
            // from the cache lacks them.
            String json = JSON.toJSONString(metro, new PropertyFilter() {
                @Override
                public boolean apply(Object object, String name, Object value) {
                    return !"tab".equals(name) && !"metro".equals(name);
                }
            });
            // Write failures are only printed; the caller is not told the save failed.
            os.write(json.getBytes("utf-8"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
