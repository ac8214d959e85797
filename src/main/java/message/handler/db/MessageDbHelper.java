/*
 * Creates the message table and its two indexes when message.db is first opened; the schema exists
 * only in onCreate.
 */
package message.handler.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat message database: table _a, one row per message (see MessageDaoImpl for the columns).
 */
public class MessageDbHelper extends SQLiteOpenHelper {

    private static final String NAME = "message.db";
    /**
     * SQLiteOpenHelper calls onUpgrade whenever this rises above the version stored in the file.
     */
    private static final int VERSION = 1;

    public MessageDbHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps _id values from being reused after deletes.
        db.execSQL("CREATE TABLE IF NOT EXISTS _a (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _a0 INTEGER, _a1 INTEGER, _a2 INTEGER, _a3 INTEGER, _a4 INTEGER, _a5 INTEGER,"
                + " _a6 INTEGER, _a7 TEXT, _a8 INTEGER, _a9 INTEGER, _a10 BLOB, _a11 INTEGER)");
        // Serves lookups on _a2, on _a2 and _a3, or on all three; a filter on _a3 alone cannot use
        // it.
        db.execSQL("CREATE INDEX IF NOT EXISTS _a_owner_mid ON _a (_a2, _a3, _a0)");
        db.execSQL("CREATE INDEX IF NOT EXISTS _a_cid ON _a (_a1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
