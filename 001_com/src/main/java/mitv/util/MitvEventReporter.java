/*
 * Builds a JSON event for one component and event type, then broadcasts it as a string extra,
 * which only receivers holding the inner-application permission get. Callers fill the shared root
 * object through getJSONRootData or setJSONRootData and may tag the user level. They then call
 * sendEvent, which adds the component and type keys and sends.
 */
package mitv.util;

import android.app.AppGlobals;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MitvEventReporter {
    static public final String NORMAL_USER = "normal";
    static public final String BETA_USER = "beta";

    static public final String COMPONENT_NAME = "component";
    static public final String EVENT_TYPE = "type";
    static public final String USER_LEVEL = "userlevel";	//options : NORMAL,BETA
    private static final String TAG = "EventReporter";

    private static final String JSON_KEY = "json_data";
    private static final String EVENT_ACTION = "mitv.statistics.action.EVENT_ADDED";
    private final String mComponent;
    private final String mType;
    private JSONObject mObject;

    public MitvEventReporter(String appName, String type) {

        mComponent = appName;
        mType = type;
    }

    /**
     * Replaces the root with the caller's object, so later puts write into it; null is refused and
     * leaves the current root unchanged.
     */
    public boolean setJSONRootData(JSONObject jsonData) throws JSONException {
        if (jsonData != null) {
            mObject = jsonData;
            return true;
        }
        return false;
    }

    public JSONObject getJSONRootData() {
        if (mObject == null) {
            mObject = new JSONObject();
        }
        return mObject;
    }

    /**
     * Creates the root if needed, then sets userlevel to "beta" or "normal", overwriting any
     * earlier value; returns this for chaining.
     */
    public MitvEventReporter setEnabledUserLevel(boolean isBetaUser) throws JSONException {
        if (mObject == null) {
            getJSONRootData();
        }
        if (isBetaUser) {
            mObject.put(USER_LEVEL, BETA_USER);
        } else {
            mObject.put(USER_LEVEL, NORMAL_USER);
        }
        return this;
    }

    public boolean sendEvent() {
        if (mComponent == null || mComponent.length() <= 0 || mType == null || mType.length() <= 0) {
            Log.d(TAG, "the most import keys are empty");
            return false;
        }
        // sendEvent never creates the root, so nothing is sent unless a root was set or fetched
        // first.
        if (mObject == null) {
            Log.d(TAG, "no json data");
            return false;
        }
        Context context = AppGlobals.getInitialApplication();
        if (context == null) {
            Log.d(TAG, "can not get Context");
            return false;
        }
        try {

            Intent intent = new Intent(EVENT_ACTION);
            // Component and type are written into the root at send time, overwriting any
            // same-named keys the caller put there.
            mObject.put(COMPONENT_NAME, mComponent);
            mObject.put(EVENT_TYPE, mType);
            intent.putExtra(JSON_KEY, mObject.toString());
            context.sendBroadcast(intent, "mitv.permission.ACCESS_INNER_APPLICATION");

            return true;
        } catch (Exception e) {
            Log.d(TAG, "send broadcast find error " + e);
        }
        return false;
    }

}
