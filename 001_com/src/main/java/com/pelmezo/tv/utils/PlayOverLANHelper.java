/*
 * Asks a server on the local network for a song's play URL. config keeps the server IP in a static
 * field and in the "over_lan" SharedPreferences, and getServerIP reloads it from there when the
 * field is null. getUrlOverLan sends a synchronous HTTP GET, so it blocks the calling thread. It
 * returns the reply's "msg" only when "code" is "0"; a missing IP, an empty reply, another code or
 * any thrown error yields null.
 */
package com.pelmezo.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.SongBean;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class PlayOverLANHelper {

    public static final String TAG = PlayOverLANHelper.class.getSimpleName();

    private PlayOverLANHelper() {

    }

    private static String sServerIP;

    /**
     * The field changes at once, while apply writes the preference to disk asynchronously.
     */
    public static void config(String ip) {
        sServerIP = ip;
        SharedPreferences sp = TVApplication.getInstance().getSharedPreferences("over_lan", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("server_ip", ip);
        editor.apply();
        android.util.Log.i(TAG, "set play over lan server ip to " + ip);
    }

    private static String getServerIP() {
        // While nothing is stored the field stays null, so each call reads the preferences again.
        if (sServerIP == null) {
            SharedPreferences sp = TVApplication.getInstance().getSharedPreferences("over_lan", Context.MODE_PRIVATE);
            String serverIP = sp.getString("server_ip", null);
            sServerIP = serverIP;
        }
        return sServerIP;
    }

    public static String getUrlOverLan(SongBean songBean) {
        String url = null;
        if (TextUtils.isEmpty(getServerIP())) {

        } else {
            android.util.Log.d(TAG, "getUrlOverLan start");
            // Port 8080 and the servlet path are fixed; only the host comes from the stored IP.
            RequestParams params = new RequestParams("http://" + getServerIP() + ":8080/TSTVServer/TSTVServlet");
            params.addParameter("songId", "" + songBean.getSongID());
            try {
                String response = x.http().getSync(params, String.class);
                if (TextUtils.isEmpty(response)) {
                    android.util.Log.d(TAG, "getUrlOverLan empty response");
                    return null;
                }
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if ("0".equals(code)) {
                    String msg = jsonObject.getString("msg");
                    android.util.Log.d(TAG, "getUrlOverLan return url: " + msg);
                    return msg;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            android.util.Log.d(TAG, "getUrlOverLan return null");
        }
        return url;
    }
}
