/*
 * Wraps native database requests: most calls encode the query string (GBK, or the default charset
 * after setUseUTF8(true)), increment the nFlag request stamp, call a native method and store the
 * returned count in total and recvedTotal. GetDatabaseAsync instead gives native code a
 * WeakReference to this object plus the new stamp; postEventFromNative unwraps such a reference
 * and posts the event to the instance's EventHandler, on a HandlerThread shared by all instances.
 * mNativeContext is the one native context this object holds; contexts tagged with an older stamp
 * are released instead of kept.
 */
package com.pelmezo.ktv.thunderjni.thunderapi;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.ktv.model.BaseInfo;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

public class TDDatabase {
    /**
     * Created and started by the first constructor call and then reused, so every instance's
     * events are handled in order on this single thread.
     */
    static HandlerThread handlerThread = null;
    /**
     * handleMessage and postEventFromNative test the literal values 0, 1 and 100, which equal
     * DATABASE_NOP, DATABASE_RECVCOMPLETED and DATABASE_ERROR; DATABASE_ERROR_SOCKET shares the
     * value 1.
     */
    public static final int DATABASE_ERROR = 100;
    public static final int DATABASE_ERROR_PLAYING = 2;
    public static final int DATABASE_ERROR_SOCKET = 1;
    public static final int DATABASE_NOP = 0;
    public static final int DATABASE_RECVCOMPLETED = 1;
    public static final int ERROR_COMMUNICATE_FAILED = -2;
    public static final int EXTRA_ERROR_UNKNOW = -101;
    public static final String TAG = "TDDatabase";
    public static final int THUNDERBUSINESS_VERSION_1 = 0;
    public static final int THUNDERBUSINESS_VERSION_2 = 1;
    /**
     * Static, so setUseUTF8 switches the encoding used by getBytes for all instances at once.
     */
    private static boolean requestUseUTF8;
    private static boolean useUTF8;
    /**
     * Filled by GetOnePicture or setData, and read back by getData and GetDataFromCloudKtvSongStr.
     */
    byte[] data;
    private EventHandler mEventHandler;
    /**
     * Native context owned by this object, or 0 when none is held; set to 0 when it is released or
     * when GetDatabaseAsync or GetDatabaseToContext starts.
     */
    public int mNativeContext;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    /**
     * Request stamp incremented before every native request except the save-to-file calls and
     * GetMovieIsNotExist; an event whose stamp differs from it belongs to an outdated request.
     */
    protected int nFlag;
    /**
     * total is the count the last request returned; recvedTotal is the part of it taken as
     * received, capped by a size limit in some requests and raised to total on async completion.
     */
    int recvedTotal;
    int total;
    /**
     * Holds the second argument of the last request, or 1 after a single-picture request.
     */
    int unitSize;
    /**
     * False only while a GetDatabaseAsync result is pending; while it is false, neither
     * GetDatabaseAsync, GetDatabaseToContext nor finalize releases mNativeContext.
     */
    boolean IsReceived = true;

    public TDDatabase() {
        this.data = null;
        this.unitSize = 0;
        this.total = 0;
        this.recvedTotal = 0;
        this.nFlag = 0;
        if (handlerThread == null) {
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
        }
        // getLooper waits until the shared thread's looper is ready; each instance gets its own
        // handler on that looper.
        this.mEventHandler = new EventHandler(this, handlerThread.getLooper());
    }

    /**
     * Example: a common Chinese character is 3 bytes with the default charset (UTF-8 on Android)
     * and 2 bytes in GBK, so the byte length passed to native code depends on the flag.
     */
    private byte[] getBytes(String s) throws UnsupportedEncodingException {
        if (requestUseUTF8) {
            return s.getBytes();
        }
        return s.getBytes("GBK");
    }

    /**
     * obj is the WeakReference given to GetNativeDatabaseAsync. If its instance has been
     * collected, the context in i3 of a completion (1) or error (100) event is released here, as
     * no object remains to own it; otherwise i, i2 and i3 become what, arg1 and arg2 of a message
     * for the instance's handler.
     */
    private static void postEventFromNative(Object obj, int i, int i2, int i3, Object obj2) {
        TDDatabase database = (TDDatabase) ((WeakReference) obj).get();
        Logger.info(TAG, "post111!--------->>>>>");
        if (database == null) {
            Logger.info(TAG, "post111222!--------->>>>>");
            if (i == 1 || i == 100) {
                ReleaseContext(i3);
            }
        } else {
            Logger.info(TAG, "post222!--------->>>>>");
            if (database.mEventHandler != null) {
                database.mEventHandler.sendMessage(database.mEventHandler.obtainMessage(i, i2, i3, obj2));
                Logger.info(TAG, "post333!--------->>>>>");
            }
        }
    }

    private static native boolean GetBmpPicturesFromDatabaseSaveToFile(String str, String str2, String[] strArr, int i, int i2, int[] iArr, boolean z);

    private native int GetNativeCloudKtvSongDataToContext(byte[] bArr, int i);

    private native int GetNativeCloudKtvSongDataToContextByServerIP(byte[] bArr, int i, String str);

    private native int GetNativeCloudSongData(byte[] bArr, int i);

    private native int GetNativeDatabase(byte[] bArr, int i, int i2);

    private native int GetNativeDatabaseAllServer(byte[] bArr, int i);

    private native int GetNativeDatabaseAsync(Object obj, byte[] bArr, int i, int i2, int i3);

    private native int GetNativeDatabaseByGroupID(byte[] bArr, int i, int i2);

    private native int GetNativeDatabaseByIp(byte[] bArr, int i, int i2, byte[] bArr2);

    private native int GetNativeDatabaseToContext(byte[] bArr, int i, int i2);

    private static native int GetNativeMovieIsNotExist(byte[] bArr);

    private native int GetNativeThunderBusinessDataForPayToContext(byte[] bArr, int i, int i2);

    private native int GetNativeThunderBusinessDataToContext(byte[] bArr, int i, int i2);

    private native int GetNativeThunderServiceDataToContext(byte[] bArr, int i, int i2);

    private native int GetNativeThunderServiceDataToContextByIP(byte[] bArr, int i, int i2, String str);

    private native byte[] GetOnePictureFromDatabase(String str);

    private static native boolean GetOnePictureFromDatabaseSaveToFile(String str, String str2, String str3);

    private static native boolean GetPicturesFromDatabaseSaveToFile(String str, String str2, String[] strArr, int[] iArr);

    private static native boolean GetThunderPicturesFromDatabaseSaveToBmpFile(String str, String str2, String[] strArr, int[] iArr, boolean z);

    private static native void ReleaseContext(int i);

    public static final native void native_init();

    public static void setUseUTF8(boolean z) {
        useUTF8 = z;
        requestUseUTF8 = z;
    }

    /**
     * total becomes the number of names when the array is non-null and otherwise keeps its old
     * value; nFlag is not changed.
     */
    public boolean GetBmpPicturesSaveToFile(String str, String str2, String[] strArr, int i, int i2, int[] iArr) {
        if (strArr != null) {
            this.total = strArr.length;
        }
        return GetBmpPicturesFromDatabaseSaveToFile(str, str2, strArr, i, i2, iArr, true);
    }

    public int GetCloudSongData(String str, int i) {
        byte[] bArr = null;
        setUnitSize(i);
        try {
            // If encoding fails, the trace is printed and bArr stays null when passed to native
            // code; each request here follows this pattern.
            bArr = getBytes(str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Incrementing nFlag before the native call makes any pending async event stale, so the
        // handler releases its context instead of adopting it; the returned count becomes both
        // total and recvedTotal.
        this.nFlag++;
        int gNativeCloudSongData = GetNativeCloudSongData(bArr, i);
        this.recvedTotal = gNativeCloudSongData;
        this.total = gNativeCloudSongData;
        return gNativeCloudSongData;
    }

    public int GetDataFromCloudKtvSong(String str, int i) {
        setUnitSize(i);
        byte[] bArr = null;
        try {
            bArr = getBytes(str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.nFlag++;
        int gNativeCloudKtvSongDataToContext = GetNativeCloudKtvSongDataToContext(bArr, i);
        this.recvedTotal = gNativeCloudKtvSongDataToContext;
        this.total = gNativeCloudKtvSongDataToContext;
        return gNativeCloudKtvSongDataToContext;
    }

    public int GetDataFromCloudKtvSongByIP(String str, int i, String str2) {
        setUnitSize(i);
        byte[] bArr = null;
        try {
            bArr = getBytes(str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.nFlag++;
        int gNativeCloudKtvSongDataToContextByServerIP = GetNativeCloudKtvSongDataToContextByServerIP(bArr, i, str2);
        this.recvedTotal = gNativeCloudKtvSongDataToContextByServerIP;
        this.total = gNativeCloudKtvSongDataToContextByServerIP;
        return gNativeCloudKtvSongDataToContextByServerIP;
    }

    /**
     * Same request as GetDataFromCloudKtvSong, then decodes the data field with the default
     * charset; null data or an empty array both give null.
     */
    public String GetDataFromCloudKtvSongStr(String str, int i) {
        setUnitSize(i);
        byte[] bArr = null;
        try {
            bArr = getBytes(str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.nFlag++;
        int gNativeCloudKtvSongDataToContext = GetNativeCloudKtvSongDataToContext(bArr, i);
        this.recvedTotal = gNativeCloudKtvSongDataToContext;
        this.total = gNativeCloudKtvSongDataToContext;
        byte[] data = getData();
        String str2 = null;
        if (data == null) {
            return null;
        }
        if (getData().length > 0) {
            str2 = new String(getData());
        }
        return str2;
    }

    public int GetDataFromThunderBusiness(String str, int i, int i2) {
        setUnitSize(i);
        byte[] bArr = null;
        try {
            // Always GBK here, whatever setUseUTF8 chose; GetDataFromThunderBusinessForPay and the
            // gateway overload of GetDatabase do the same.
            bArr = str.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.debug("cSet length " + bArr.length);
        this.nFlag++;
        int gNativeThunderBusinessDataToContext = GetNativeThunderBusinessDataToContext(bArr, i, i2);
        this.recvedTotal = gNativeThunderBusinessDataToContext;
        this.total = gNativeThunderBusinessDataToContext;
        return gNativeThunderBusinessDataToContext;
    }

    public int GetDataFromThunderBusinessForPay(String str, int i, int i2) {
        setUnitSize(i);
        byte[] bArr = null;
        try {
            bArr = str.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.nFlag++;
        int gNativeThunderBusinessDataForPayToContext = GetNativeThunderBusinessDataForPayToContext(bArr, i, i2);
        this.recvedTotal = gNativeThunderBusinessDataForPayToContext;
        this.total = gNativeThunderBusinessDataForPayToContext;
        return gNativeThunderBusinessDataForPayToContext;
    }

    public int GetDataFromThunderServiceByIP(String str, int i, int i2, String str2) {
        setUnitSize(i);
        byte[] bArr = null;
        try {
            bArr = getBytes(str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.nFlag++;
        int gNativeThunderServiceDataToContextByIP = GetNativeThunderServiceDataToContextByIP(bArr, i, i2, str2);
        this.recvedTotal = gNativeThunderServiceDataToContextByIP;
        this.total = gNativeThunderServiceDataToContextByIP;
        return gNativeThunderServiceDataToContextByIP;
    }

    public int GetDatabase(String str, int i) {
        // A limit of 0 makes recvedTotal 0 in the overload below, since that overload takes
        // min(total, limit).
        return GetDatabase(str, i, 0);
    }

    public int GetDatabase(String str, int i, int i2) {
        byte[] bArr = null;
        setUnitSize(i);
        try {
            bArr = getBytes(str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.nFlag++;
        int gNativeDatabase = GetNativeDatabase(bArr, i, i2);
        this.total = gNativeDatabase;
        this.IsReceived = true;
        // Example: native returns 50 with i2 = 20, so recvedTotal is 20; with i2 = 0 it is 0,
        // unlike GetDatabaseToContext, where a limit of 0 or less means no cap.
        this.recvedTotal = Math.min(gNativeDatabase, i2);
        return this.total;
    }

    public int GetDatabase(String cSet, int nEventID, int metaSize, String gateway) {
        this.setUnitSize(nEventID);

        byte[] macBytes = null;
        byte[] bSet = null;
        try {
            // The gateway string is converted through TDStringHelper, while cSet is encoded as
            // GBK.
            macBytes = TDStringHelper.toGbkBytes(gateway);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            bSet = cSet.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        nFlag++;

        total = GetNativeDatabaseByIp(bSet, nEventID, metaSize, macBytes);

        IsReceived = true;
        // Same cap as min(total, metaSize): 50 results with metaSize 20 give a recvedTotal of 20.
        recvedTotal = total > metaSize ? metaSize : total;

        return total;
    }

    public int GetDatabase(String str, int i, int i2, int i3) {
        byte[] bArr = null;
        setUnitSize(i);
        try {
            // The encoding is chosen by BaseInfo from the language type i3 rather than by
            // setUseUTF8.
            bArr = BaseInfo.getBytesWithLanguageType(str, i3);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.nFlag++;
        int gNativeDatabase = GetNativeDatabase(bArr, i, i2);
        this.total = gNativeDatabase;
        this.IsReceived = true;
        this.recvedTotal = Math.min(gNativeDatabase, i2);
        return this.total;
    }

    public int GetDatabaseAllServer(String str, int i) {
        byte[] bArr = null;
        setUnitSize(i);
        try {
            bArr = getBytes(str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.nFlag++;
        int gNativeDatabaseAllServer = GetNativeDatabaseAllServer(bArr, i);
        this.recvedTotal = gNativeDatabaseAllServer;
        this.total = gNativeDatabaseAllServer;
        this.IsReceived = true;
        return gNativeDatabaseAllServer;
    }

    public int GetDatabaseAsync(String str, int i, int i2) {
        byte[] bArr = null;
        setUnitSize(i);
        try {
            bArr = getBytes(str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A context is released only when no earlier async request is pending; a pending request
        // gets its context later, stamped with an older nFlag, and the handler releases it then.
        if (this.IsReceived) {
            ReleaseNativeContext();
        }
        this.mNativeContext = 0;
        // Stays false until the handler gets a completion or error event bearing the new stamp.
        this.IsReceived = false;
        int i3 = this.nFlag + 1;
        this.nFlag = i3;
        // The new stamp is passed along; handleMessage adopts a result only when arg1 equals the
        // current nFlag.
        int gNativeDatabaseAsync = GetNativeDatabaseAsync(new WeakReference<>(this), bArr, i, i2, i3);
        // Example: native reports 50 with i2 = 20, giving recvedTotal 20; i2 = 0 gives 50; a
        // report of 10 with i2 = 20 gives 10.
        if (gNativeDatabaseAsync <= i2 || i2 <= 0) {
            i2 = gNativeDatabaseAsync;
        }
        this.recvedTotal = i2;
        this.total = gNativeDatabaseAsync;
        return gNativeDatabaseAsync;
    }

    public int GetDatabaseByGroupID(String str, int i, int i2) {
        byte[] bArr = null;
        setUnitSize(i);
        try {
            bArr = getBytes(str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.nFlag++;
        int gNativeDatabaseByGroupID = GetNativeDatabaseByGroupID(bArr, i, i2);
        this.recvedTotal = gNativeDatabaseByGroupID;
        this.total = gNativeDatabaseByGroupID;
        this.IsReceived = true;
        return gNativeDatabaseByGroupID;
    }

    public int GetDatabaseToContext(String str, int i, int i2) {
        byte[] bArr = null;
        setUnitSize(i);
        try {
            bArr = getBytes(str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // As in GetDatabaseAsync, the held context is released only if no async request is
        // pending; the nFlag increment below makes that pending result stale.
        if (this.IsReceived) {
            ReleaseNativeContext();
        }
        this.mNativeContext = 0;
        this.nFlag++;
        int gNativeDatabaseToContext = GetNativeDatabaseToContext(bArr, i, i2);
        this.total = gNativeDatabaseToContext;
        this.IsReceived = true;
        this.recvedTotal = (gNativeDatabaseToContext <= i2 || i2 <= 0) ? gNativeDatabaseToContext : i2;
        return gNativeDatabaseToContext;
    }

    public int GetMovieIsNotExist(String str) {
        byte[] bArr = null;
        try {
            bArr = getBytes(str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Static native call that leaves nFlag, total and the context untouched.
        return GetNativeMovieIsNotExist(bArr);
    }

    public int GetNativeThunderService(String str, int i, int i2) {
        byte[] bArr = null;
        setUnitSize(i);
        try {
            bArr = getBytes(str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.nFlag++;
        int gNativeThunderServiceDataToContext = GetNativeThunderServiceDataToContext(bArr, i, i2);
        this.recvedTotal = gNativeThunderServiceDataToContext;
        this.total = gNativeThunderServiceDataToContext;
        return gNativeThunderServiceDataToContext;
    }

    public byte[] GetOnePicture(String str) {
        // total and unitSize are both set to 1 for a single picture, and the returned bytes are
        // also kept in data for getData.
        this.total = 1;
        this.unitSize = 1;
        this.nFlag++;
        this.data = GetOnePictureFromDatabase(str);
        return this.data;
    }

    public boolean GetOnePictureSaveToFile(String str, String str2, String str3) {
        this.total = 1;
        this.unitSize = 1;
        // Unlike GetOnePicture, nFlag and data are left unchanged.
        return GetOnePictureFromDatabaseSaveToFile(str, str2, str3);
    }

    public boolean GetPicturesSaveToFile(String str, String str2, String[] strArr, int[] iArr) {
        if (strArr != null) {
            this.total = strArr.length;
        }
        return GetPicturesFromDatabaseSaveToFile(str, str2, strArr, iArr);
    }

    public boolean GetThunderPicturesSaveToBmp(String str, String str2, String[] strArr, int[] iArr) {
        if (strArr != null) {
            this.total = strArr.length;
        }
        return GetThunderPicturesFromDatabaseSaveToBmpFile(str, str2, strArr, iArr, true);
    }

    public void ReleaseNativeContext() {
        // Locked like setNativeContext, so a context stored from the handler thread cannot
        // interleave with its release; the native release runs even when the field is 0.
        synchronized (this) {
            ReleaseContext(this.mNativeContext);
            this.mNativeContext = 0;
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Skipped while an async request is pending; that request's context is then released by
        // postEventFromNative, which finds the reference cleared.
        if (this.IsReceived) {
            ReleaseNativeContext();
        }
    }

    public byte[] getData() {
        return this.data;
    }

    public int getTotal() {
        return this.total;
    }

    public int getUnitSize() {
        return this.unitSize;
    }

    public void setData(byte[] bArr) {
        this.data = bArr;
    }

    /**
     * Stores the context with no stamp check, under the same lock as ReleaseNativeContext.
     */
    public void setNativeContext(int i) {
        synchronized (this) {
            this.mNativeContext = i;
        }
    }

    public void setNativeContext(int i, int i2) {
        synchronized (this) {
            // A context from an outdated request is released instead of kept
            if (i2 < this.nFlag) {
                // Example: with nFlag 5, a context stamped 4 is released and one stamped 5 is
                // kept.
                ReleaseContext(i);
            } else {
                this.mNativeContext = i;
            }
        }
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
    }

    public void setTotal(int i) {
        this.total = i;
    }

    public void setUnitSize(int i) {
        this.unitSize = i;
    }

    /**
     * Runs on the shared HandlerThread; arg1 of each message is a request stamp and arg2 a native
     * context.
     */
    public class EventHandler extends Handler {
        public final TDDatabase database;

        public EventHandler(TDDatabase weakTdDatabase, Looper looper) {
            super(looper);
            database = weakTdDatabase;
        }

        @Override
        public void handleMessage(Message message) {
            TDDatabase weakTdDatabase = database;
            int progress = message.arg1;
            Logger.info(TDDatabase.TAG, "msg (" + message.what + "," + message.arg1 + "," + message.arg2 + ")");
            switch (message.what) {
                case 0: // DATABASE_NOP
                    return;
                case 1:
                    // Example: an async request stamped 3 is followed by a synchronous call,
                    // making nFlag 4; the late completion carries 3, so its context is released.
                    if (progress != weakTdDatabase.nFlag) {
                        Logger.info(TDDatabase.TAG, "received onCompletion event,but old Data!--------->>>>>");
                        TDDatabase.ReleaseContext(message.arg2);
                    } else {
                        // setNativeContext rechecks the stamp under the lock; recvedTotal then
                        // becomes the full total.
                        weakTdDatabase.setNativeContext(message.arg2, progress);
                        weakTdDatabase.IsReceived = true;
                        weakTdDatabase.recvedTotal = weakTdDatabase.total;
                        Logger.info(TDDatabase.TAG, "received onCompletion event!>>>>>>>>>>>>>>>>>>>>>>>");
                    }
                    return;
                case 100:
                    Logger.error(TDDatabase.TAG, "Error (" + message.arg1 + "," + message.arg2 + ")");
                    // A stale error still frees its context; a current one only clears the pending
                    // state, leaving mNativeContext, total and recvedTotal unchanged.
                    if (progress != weakTdDatabase.nFlag) {
                        Logger.info(TDDatabase.TAG, "error event! And old Data!--------->>>>>");
                        TDDatabase.ReleaseContext(message.arg2);
                        return;
                    }
                    weakTdDatabase.IsReceived = true;
                    return;
                default:
                    Logger.error(TDDatabase.TAG, "Unknown message type " + message.what);
                    return;
            }
        }
    }
}
