/*
 * Holds the MyBills table and column names so that LocalDatabaseHelper builds its schema from
 * shared constants.
 */
package com.pelmezo.tv.component.data.source.local;

import android.provider.BaseColumns;

public class PersistenceContract {

    private PersistenceContract(){}

    /**
     * Implementing BaseColumns supplies _ID, which the helper uses as the primary key.
     */
    public static abstract class MyBillsEntry implements BaseColumns{
        public static final String TABLE_NAME = "MyBills";
        public static final String COLUMN_NAME_DEVICEID = "deviceId";


    }
}
