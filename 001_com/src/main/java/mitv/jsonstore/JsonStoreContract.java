/*
 * Holds constants for a store of JSON records: a store version, three module ids, and, in the
 * nested JsonStore class, column names for module id, data id, JSON text and an in-use flag.
 * JsonStore also groups static query, insert, update, delete and in-use helpers that each take a
 * ContentResolver. Both classes have private constructors, so they are used only through their
 * static members.
 */
package mitv.jsonstore;

import android.content.ContentResolver;
import android.provider.BaseColumns;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonStoreContract {
    public static final int JSONSTORE_VERSION = 1;

    public final static int MODULE_DOLBY_AUDIO_EFFECT = 1;
    public final static int MODULE_DOLBY_AUDIO_EFFECT_SUPPORT_SUBWOOFER_OFF = 2;
    public final static int MODULE_DOLBY_AUDIO_EFFECT_SUPPORT_SUBWOOFER_ON = 3;

    private JsonStoreContract() {
    }

    /**
     * Implementing BaseColumns brings in its _ID and _COUNT constants alongside the four column
     * names declared here.
     */
    public static final class JsonStore implements BaseColumns {

        public static final String MODULE_ID = "moduleid";
        public static final String DATA_ID = "dataid";
        public static final String JSONDATA = "jsondata";
        public static final String INUSE = "inuse";

        private JsonStore() {
        }

        /**
         * query
         * @param cr
         * @param moduleId
         * @param dataId
         * @return json object data
         * @throws JSONException
         */
        public static JSONObject getJsonData(ContentResolver cr, int moduleId, int dataId) throws JSONException {
            return null;
        };

        public static List<JSONObject> getAllJsonDataByModule(ContentResolver cr, int moduleId) throws JSONException
        {
            return null;
        };


        /**
         * update
         * @param cr
         * @param json
         * @return true Success
         * @throws JSONException
         */
        public static boolean update(ContentResolver cr, JSONObject json) throws JSONException
        {
            return false;
        }


        /**
         * insert
         * @param cr
         * @param json
         * @return true Success
         * @throws JSONException
         */
        public static boolean insert(ContentResolver cr, JSONObject json) throws JSONException
        {
            return false;
        };

        public static boolean delete(ContentResolver resolver,JSONObject json) throws JSONException
        {
            return false;
        }

        /**
         * Picks the record by module id and data id instead of by a JSON object, and unlike that
         * overload declares no JSONException.
         */
        public static boolean delete(ContentResolver resolver, int moduleId, int dataId)
        {
            return false;
        }

        /**
         * Like the id-based delete, this takes plain ids and declares no checked exception.
         */
        public static boolean setInUse(ContentResolver resolver, int moduleId, int dataId, boolean inUse)
        {
            return false;
        }
    }
}
