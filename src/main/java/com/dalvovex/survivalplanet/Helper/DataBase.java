/*
 * Builds the game's SQLite database of items, craft schemes and building schemes from CSV assets
 * the first time it is opened, and returns cursors over whole tables. onCreate fills the three
 * tables inside one transaction through fillTable, which takes each table's columns from its CSV
 * header and picks column types from a fixed list of names. Raising DB_VERSION makes onUpgrade
 * drop all three tables and rebuild them from the assets.
 */
package com.dalvovex.survivalplanet.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Game data: items, craft schemes and building schemes. Each table is created and filled in
 * onCreate from a CSV file in assets (first line = column names, values split on ",").
 * The constructor does not open the database; it is opened on the first query.
 */
public class DataBase extends SQLiteOpenHelper {

    private static final String DB_NAME = "survivalplanet.db";
    /**
     * Raising this number makes the next open call onUpgrade, which rebuilds every table from the
     * current CSV files.
     */
    private static final int DB_VERSION = 1;

    /**
     * Each name is both a table name and the base name of its asset file, e.g. items.csv.
     */
    private static final String ITEMS = "items", CRAFT = "craft", BUILDINGS = "buildings";

    private final Context context;

    public DataBase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Keeping the application context, when there is one, stops the helper from holding on to
        // the Activity passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One transaction covers all three tables. If any fillTable throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every table created so
        // far.
        db.beginTransaction();
        try {
            fillTable(db, ITEMS);
            fillTable(db, CRAFT);
            fillTable(db, BUILDINGS);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + ITEMS);
        db.execSQL("DROP TABLE IF EXISTS " + CRAFT);
        db.execSQL("DROP TABLE IF EXISTS " + BUILDINGS);
        onCreate(db);
    }

    public Cursor getAllItems() {
        // Each query returns all rows and columns of the table, and the caller closes the cursor.
        return getReadableDatabase().query(ITEMS, null, null, null, null, null, null);
    }

    public Cursor getAllCraftSchemes() {
        return getReadableDatabase().query(CRAFT, null, null, null, null, null, null);
    }

    public Cursor getAllBuildSchemes() {
        return getReadableDatabase().query(BUILDINGS, null, null, null, null, null, null);
    }

    // Creates table <name> with the columns of assets/<name>.csv and inserts its rows.
    // _id is the key, the text columns are TEXT, all others INTEGER.
    private void fillTable(SQLiteDatabase db, String name) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name + ".csv"), "UTF-8"));
            String[] columns = reader.readLine().trim().split(",");
            StringBuilder sql = new StringBuilder("CREATE TABLE " + name + " (");
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) sql.append(", ");
                sql.append(columns[i]);
                if (columns[i].equals("_id")) sql.append(" INTEGER PRIMARY KEY");
                else if (isText(columns[i])) sql.append(" TEXT");
                else sql.append(" INTEGER");
            }
            db.execSQL(sql.append(")").toString());

            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) continue;
                // The -1 limit keeps trailing empty fields, so "5,Rope," yields three values with
                // an empty last one rather than two.
                String[] values = line.trim().split(",", -1);
                ContentValues cv = new ContentValues();
                for (int i = 0; i < columns.length; i++) {
                    // Values are matched to columns by position, so a row needs at least as many
                    // values as the header has columns. A non-text value that is not a whole
                    // number throws NumberFormatException, which is not caught here, so the whole
                    // onCreate rolls back.
                    if (isText(columns[i])) cv.put(columns[i], values[i]);
                    else cv.put(columns[i], Integer.parseInt(values[i]));
                }
                // A duplicate _id makes insertOrThrow throw, which aborts creation in the same
                // way.
                db.insertOrThrow(name, null, cv);
            }
            reader.close();
        } catch (IOException e) {
            Log.e("DATABASE", "can't read " + name + ".csv: " + e);
            // The exception is rethrown unchecked so onCreate's transaction rolls back instead of
            // leaving a partly filled database.
            throw new RuntimeException(e);
        }
    }

    private static boolean isText(String column) {
        return column.equals("type") || column.equals("name") || column.equals("name_en") || column.equals("img");
    }
}
