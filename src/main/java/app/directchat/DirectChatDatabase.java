/*
 * SQLite helper that stores the direct chat history in one table. A shared instance is built
 * lazily on the application context. onCreate creates the full version 2 schema directly, and
 * onUpgrade adds the two columns introduced in version 2 to older tables. insertChat writes one
 * record, stamped with the current local time.
 */
package app.directchat;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DirectChatDatabase extends SQLiteOpenHelper {
    public final Context context;
    /**
     * Raising this makes the helper call onUpgrade on existing databases, and onUpgrade only
     * handles a target of 2.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "whatsdirect_2021.db";
    private static final String CHAT_TABLE = "tbl_direct_chat";

    public static final String PHONE_NUMBER = "contact_number";
    public static final String STAMP = "stamp";
    public static final String COUNTRY_CODE = "country_code";
    public static final String MESSAGE = "message";
    public static final String APP_TYPE = "app_type";
    /**
     * Set by getInstance; the constructor is public, so code that calls it directly gets a
     * separate helper.
     */
    public static DirectChatDatabase instance = null;

    public static synchronized DirectChatDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the shared helper does not keep the calling
            // activity or fragment alive.
            instance = new DirectChatDatabase(context.getApplicationContext());
        }

        return instance;
    }

    public DirectChatDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New installs get country_code and app_type from this statement, so onUpgrade does not
        // run for them.
        String table = "CREATE TABLE " + CHAT_TABLE +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                PHONE_NUMBER + " TEXT," +
                MESSAGE + " TEXT," +
                COUNTRY_CODE + " TINYINT(3)," +
                APP_TYPE + " TINYINT(1)," +
                STAMP + " DATETIME);";
        try {
            db.execSQL(table);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            try {
                db.beginTransaction();
                // The added columns hold NULL in rows that already exist.
                if(newVersion == 2) {
                    // execSQL runs a single statement, so each column is added separately
                    db.execSQL("ALTER TABLE " + CHAT_TABLE + " ADD COLUMN " + COUNTRY_CODE + " TINYINT(3)");
                    db.execSQL("ALTER TABLE " + CHAT_TABLE + " ADD COLUMN " + APP_TYPE + " TINYINT(1)");
                }
                // If either ALTER throws, this line is skipped and endTransaction rolls both
                // changes back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    public long insertChat(DirectChatRecord chat) {
        // Stays -1 when the insert throws; on success insertOrThrow returns the new autoincrement
        // id.
        long id = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put(PHONE_NUMBER, chat.contactNumber);
            values.put(MESSAGE, chat.message);
            values.put(COUNTRY_CODE, (int) chat.countryCode);
            values.put(APP_TYPE, chat.appType);
            // Must match the pattern the history fragment parses; if the two differ, stamps are
            // shown as raw text.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String stamp = formatter.format(new Date());
            values.put(STAMP, stamp);

            id = db.insertOrThrow(CHAT_TABLE, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(context, "Error occurred while trying to add Direct Chat", Toast.LENGTH_SHORT).show();
        } finally {
            db.endTransaction();
            // The connection is closed after each insert, and getWritableDatabase opens it again
            // on the next call.
            if(db.isOpen()) db.close();
        }

        return id;
    }
}
