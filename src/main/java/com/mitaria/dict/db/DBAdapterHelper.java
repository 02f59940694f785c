package com.mitaria.dict.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public class DBAdapterHelper extends SQLiteOpenHelper {
    private Context ctx;

    private final String DB_PATH;

	public DBAdapterHelper(Context context) {
		super(context, DBConstants.DB_NAME, null, DBConstants.DB_VERSION);
        this.ctx = context;
        // the file that getReadableDatabase() creates, so the copy and the open agree
        DB_PATH = context.getDatabasePath(DBConstants.DB_NAME).getPath();
	}
	
    /**
     * Opens the database read-only, copying it from the assets first if needed.
     * */
    public SQLiteDatabase openDataBase() throws SQLException {
        try {
            createDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        return SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() throws IOException{
        // Any file at DB_PATH that opens read-only counts as present, so the asset is copied only
        // when that open fails.
        boolean dbExist = checkDataBase();
        if(!dbExist){
            // The helper creates the database file first, so its directory exists before the copy
            // writes to DB_PATH.
            this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                e.printStackTrace();
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){
        SQLiteDatabase tmpDb = null;
        try{
            tmpDb = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
        }catch(SQLiteException e){
            //database doesn't exist yet.
        }
        if(tmpDb != null){
            tmpDb.close();
        }
        return tmpDb != null;
    }

    /**
     * Copies file from assets into a write-enabled location.
     */
    private void copyDataBase() throws IOException {
        InputStream in = ctx.getAssets().open(DBConstants.DB_ZIP_FILE);
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in));
        // Every entry is written to the same DB_PATH, so a later entry replaces an earlier one;
        // the archive is expected to hold just the database.
        while (zin.getNextEntry() != null) {
            byte [] buffer = new byte[16384];
            OutputStream os = new FileOutputStream(DB_PATH);
            int len = 0;
            // read returns -1 at the end of the current entry, which ends the loop.
            while ((len = zin.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            os.flush();
            os.close();
            zin.closeEntry();
        }
        zin.close();
        in.close();
	}

	
	/**
	 * The schema and data come from the copied asset, so nothing is built here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// do nothing
	}

	/**
	 * Raising DB_VERSION alone never replaces the copied file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// do nothing
	}

}
