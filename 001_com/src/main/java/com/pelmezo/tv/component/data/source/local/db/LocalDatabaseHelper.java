/*
 * Manages the SQLite file LocalPayment.db through SQLiteOpenHelper. The helper calls onCreate the
 * first time the database is opened and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. The CREATE statement is assembled from the names in PersistenceContract.
 */
package com.pelmezo.tv.component.data.source.local.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmezo.tv.component.data.source.local.PersistenceContract;

public class LocalDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "LocalPayment.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases already on the device.
     */
    public static final int DATABASE_VERSION = 1;

    private static final String BOOLEAN_TYPE = " INTEGER ";
    private static final String NUMBER_TYPE = " INTEGER ";
    private static final String TEXT_TYPE = " TEXT ";

    private static final String UNIQUE = " UNIQUE ";
    private static final String NOT_NULL = " NOT_NULL";
    private static final String COMMA_SEP = ",";

    /**
     * Produces "CREATE TABLE MyBills (_id TEXT  PRIMARY KEY,deviceId INTEGER  )". The spaces
     * padded into the type constants keep column names and keywords apart.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + PersistenceContract.MyBillsEntry.TABLE_NAME + " (" +
                    PersistenceContract.MyBillsEntry._ID + TEXT_TYPE + " PRIMARY KEY" + COMMA_SEP +
                    PersistenceContract.MyBillsEntry.COLUMN_NAME_DEVICEID + NUMBER_TYPE + " )";

    public LocalDatabaseHelper(Context context) {
        // Passes the application context so the helper does not keep a shorter-lived context
        // alive, and uses the default cursor factory and error handler.
        this(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION, null);
    }

    private LocalDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file does not exist yet.
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }


}
