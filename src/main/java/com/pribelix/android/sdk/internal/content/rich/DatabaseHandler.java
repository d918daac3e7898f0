/*
 * Keeps rich inbox messages in a local SQLite table and turns rows back into RichMessage objects.
 * Each data method opens the database through SQLiteOpenHelper and runs one insert, update, delete
 * or query. It then closes the connection before returning, so no connection is held between
 * calls. Rows are keyed by a local id assigned on insert, and the server's message id is kept
 * unique beside it. The card image is stored on its own as a PNG blob by addImageToMessage and
 * read back by loadImageForMessage. The queries that build messages rely on the column order fixed
 * in onCreate.
 */
package com.pribelix.android.sdk.internal.content.rich;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pribelix.android.sdk.rich.RichMessage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade drop and recreate the table, which deletes every stored
     * message and image.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "rich_message_database";
    private static final String TABLE_NOTIFICATIONS = "messages";

    private static final String KEY_ID = "id";
    private static final String KEY_SUBJECT_LINE = "subject_line";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_CTA_BUTTON_LABEL = "button_label";
    private static final String KEY_CTA_BUTTON_URL = "button_url";
    private static final String KEY_CARD_IMAGE_URL = "card_image_url";
    private static final String KEY_CARD_BACKGROUND_COLOR = "card_background_color";
    private static final String KEY_CARD_FOREGROUND_COLOR = "card_foreground_color";
    private static final String KEY_REMOTE_MESSAGE_ID = "remote_message_id";
    private static final String KEY_PHASH = "phash";
    private static final String KEY_READ_STATE = "read_state";
    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_EXPIRATION_DATE = "expire_at";
    private static final String KEY_IMAGE = "card_image";

    /**
     * Projection for single-row queries. Its order matches the table layout in onCreate, so
     * positions 0 to 12 line up with the indexes read in getRichMessageFromDB. The image at
     * position 13 is fetched but not read there.
     */
    private final static String[] COLUMN_NAMES = {
        KEY_ID, KEY_SUBJECT_LINE, KEY_CONTENT,
        KEY_CTA_BUTTON_LABEL, KEY_CTA_BUTTON_URL, KEY_CARD_IMAGE_URL,
        KEY_CARD_BACKGROUND_COLOR, KEY_CARD_FOREGROUND_COLOR,
        KEY_REMOTE_MESSAGE_ID, KEY_PHASH, KEY_READ_STATE,
        KEY_EXPIRATION_DATE, KEY_CREATED_AT, KEY_IMAGE
    };

    public DatabaseHandler(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Reads the current cursor row by position only, so it works only for cursors whose columns
     * follow the onCreate order, as SELECT * and COLUMN_NAMES do. Dates come back as the whole
     * seconds stored by addMessage, not as milliseconds.
     */
    private RichMessage getRichMessageFromDB(final Cursor cursor) {
        final RichMessage message = new RichMessage(
            /* localMessageId */ cursor.getInt(0),
            /* subjectLine */ cursor.getString(1),
            /* contentHtml */ cursor.getString(2),
            /* ctaButtonText */ cursor.getString(3),
            /* ctaButtonUrl */ cursor.getString(4),
            /* cardImageUrl */ cursor.getString(5),
            /* cardBackgroundColour */ cursor.getString(6),
            /* cardForegroundColour */ cursor.getString(7),
            /* messageId */ cursor.getInt(8),
            /* phash */ cursor.getString(9),
            /* isRead */ cursor.getInt(10),
            /* expiry */ cursor.getInt(11),
            /* createdAt */ cursor.getInt(12)
        );

        return message;
    }

    /**
     * Stores the bitmap on the row whose local id matches message.getLocalDbId(), so the message
     * must already be inserted and carry that id. If no row matches, update changes nothing and
     * the image is not kept.
     */
    public void addImageToMessage(final RichMessage message, final Bitmap image) {
        final SQLiteDatabase db = this.getWritableDatabase();

        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 70 does not change the encoded bytes.
        image.compress(Bitmap.CompressFormat.PNG, 70, stream);

        final ContentValues values = new ContentValues();
        values.put(KEY_IMAGE, stream.toByteArray());

        if (db != null) {
            db.update(
                TABLE_NOTIFICATIONS,
                values,
                KEY_ID + " = ?",
                new String[]{String.valueOf(message.getLocalDbId())}
            );
            db.close();
        }
    }

    /**
     * Inserts a new unread row. The local id column is left out so that SQLite assigns it, and the
     * passed message object is not given that id here.
     */
    public void addMessage(final RichMessage message) {
        final SQLiteDatabase db = this.getWritableDatabase();

        // Times are divided by 1000 and stored as whole seconds, which treats the message values
        // as milliseconds. For example, 90500 becomes 90 and the remainder is dropped.
        final long createDate = (message.getCreatedAt() / 1000L);
        final long expirationDate = (message.getExpiry() / 1000L);

        final ContentValues values = new ContentValues();
        values.put(KEY_SUBJECT_LINE, message.getSubjectLine());           // Message subject line
        values.put(KEY_CONTENT, message.getContentHtml());                // Message content
        values.put(KEY_CTA_BUTTON_LABEL, message.getCtaButtonText());     // CTA Button Label
        values.put(KEY_CTA_BUTTON_URL, message.getCtaButtonUrl());        // CTA Button URL
        values.put(KEY_CARD_IMAGE_URL, message.getCardImageUrl());        // Card image URL
        values.put(KEY_CARD_BACKGROUND_COLOR, message.getCardBackgroundColour());  // Card Background Color
        values.put(KEY_CARD_FOREGROUND_COLOR, message.getCardForegroundColour());  // Card Foreground Color
        values.put(KEY_REMOTE_MESSAGE_ID, message.getMessageId());        // Message ID
        values.put(KEY_PHASH, message.getPhash());
        values.put(KEY_READ_STATE, 0);                        // Message Read State (unread - 0)
        values.put(KEY_CREATED_AT, createDate);                           // Message creation date
        values.put(KEY_EXPIRATION_DATE, expirationDate);

        if (db != null) {
            // remote_message_id is UNIQUE, so inserting a message whose server id is already
            // stored fails. insert reports this with -1 rather than throwing, and the result is
            // ignored, so the existing row stays as it was.
            db.insert(TABLE_NOTIFICATIONS, null, values);
            db.close(); // Closing database connection
        }
    }

    /**
     * Deletes by local id, which also removes any image stored on that row.
     */
    public void deleteMessage(final RichMessage message) {
        final SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            db.delete(TABLE_NOTIFICATIONS, KEY_ID + " = ?", new String[]{String.valueOf(message.getLocalDbId())});
            db.close();
        }
    }

    /**
     * Builds {"notification": [{"id": remoteId, "read": 0 or 1}, ...]} sorted by server id,
     * highest first. With an empty table or no database, the array is empty but still present.
     */
    public JSONObject getAllForHash() {
        Cursor cursor = null;
        final JSONArray array = new JSONArray();
        final String selectQuery = "SELECT " + KEY_REMOTE_MESSAGE_ID + ", " + KEY_READ_STATE +
                " FROM " + TABLE_NOTIFICATIONS + " ORDER BY " + KEY_REMOTE_MESSAGE_ID + " DESC";
        final SQLiteDatabase db = this.getReadableDatabase();

        if (db != null) {
            try {
                cursor = db.rawQuery(selectQuery, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        try {
                            final JSONObject object = new JSONObject();
                            object.put("id", cursor.getInt(0));
                            object.put("read", cursor.getInt(1));
                            array.put(object);
                        } catch (JSONException e) {
                            // A row whose entry cannot be added to JSON is skipped, and the loop
                            // goes on with the next row.
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                db.close();
            }
        }
        final JSONObject object = new JSONObject();
        try {
            object.put("notification", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    public List<RichMessage> getAllMessages() {
        Cursor cursor = null;
        final List<RichMessage> messageList = new ArrayList<>();
        // Newest first by stored creation seconds. Rows created in the same second are ordered by
        // server id, highest first.
        final String selectQuery = "SELECT * FROM " + TABLE_NOTIFICATIONS + " ORDER BY " + KEY_CREATED_AT + " DESC," + KEY_REMOTE_MESSAGE_ID + " DESC";
        final SQLiteDatabase db = this.getReadableDatabase();

        if (db != null) {
            try {
                cursor = db.rawQuery(selectQuery, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        final RichMessage notification = getRichMessageFromDB(cursor);
                        messageList.add(notification);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }

        return messageList;
    }

    /**
     * Returns server ids newest first by creation time, or an empty list when the table has no
     * rows.
     */
    public List<Integer> getAllRemoteIds() {
        Cursor cursor = null;
        final List<Integer> idList = new ArrayList<>();
        final String selectQuery = "SELECT " + KEY_REMOTE_MESSAGE_ID + " FROM " + TABLE_NOTIFICATIONS
                + " ORDER BY " + KEY_CREATED_AT + " DESC";
        final SQLiteDatabase db = this.getReadableDatabase();

        if (db != null) {
            try {
                cursor = db.rawQuery(selectQuery, null);

                if (cursor.moveToFirst()) {
                    do {
                        idList.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }

        return idList;
    }

    /**
     * Looks up a row by its local primary key. Returns null when no row matches or no database is
     * available.
     */
    public RichMessage getMessage(final int id) {
        Cursor cursor = null;
        final SQLiteDatabase db = this.getReadableDatabase();

        //Select RichMessage with given Local Db Id
        if (db != null) {
            try {
                cursor = db.query(
                    TABLE_NOTIFICATIONS,
                    COLUMN_NAMES,
                    KEY_ID + "=?",
                    new String[]{String.valueOf(id)},
                    null, null, null, null
                );

                if (cursor != null && cursor.moveToFirst()) {
                    // The message is built before the finally block closes the cursor, so the
                    // returned object does not need the cursor to stay open.
                    return getRichMessageFromDB(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }

        return null;
    }

    /**
     * Server ids are UNIQUE in the table, so at most one row can match. Returns null when none
     * does.
     */
    public RichMessage getMessageUsingRemoteId(final int id) {
        Cursor cursor = null;
        final SQLiteDatabase db = this.getReadableDatabase();

        //Select RichMessage with given remoteMessage Id
        if (db != null) {
            try {
                cursor = db.query(
                    TABLE_NOTIFICATIONS,
                    COLUMN_NAMES,
                    KEY_REMOTE_MESSAGE_ID + "=?",
                    new String[]{String.valueOf(id)},
                    null, null, null, null
                );

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return getRichMessageFromDB(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }

        return null;
    }

    /**
     * Returns the decoded card image for the message's local row. Returns null when the row is
     * missing, the blob is missing, or the bytes do not decode to an image.
     */
    public Bitmap loadImageForMessage(final RichMessage message) {
        Cursor cursor = null;
        final SQLiteDatabase db = this.getReadableDatabase();

        if (db != null) {
            Bitmap bitmap = null;

            try {
                cursor = db.query(
                    TABLE_NOTIFICATIONS,
                    new String[]{KEY_IMAGE},
                    KEY_ID + "=?",
                    new String[]{String.valueOf(message.getLocalDbId())},
                    null,
                    null,
                    null,
                    null
                );

                if (cursor != null && cursor.moveToFirst()) {
                    byte[] picture = cursor.getBlob(0);

                    if (picture != null) {
                        try {
                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            // A mutable bitmap lets callers draw on or change the returned image.
                            options.inMutable = true;

                            // decodeByteArray returns null for bytes it cannot decode, and that
                            // also gives a null result here.
                            bitmap = BitmapFactory.decodeByteArray(
                                picture,
                                0,
                                picture.length,
                                options
                            );
                        } catch (Exception ignore) {
                            // a failed decode leaves the image empty
                        }
                    }
                }

                return bitmap;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }

        return null;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The column order here fixes the positions read by getRichMessageFromDB and COLUMN_NAMES,
        // with expire_at before created_at to match indexes 11 and 12. INTEGER PRIMARY KEY makes
        // id the rowid alias, which SQLite fills in on insert.
        final String CREATE_NOTIFICATIONS_TABLE =
            "CREATE TABLE " + TABLE_NOTIFICATIONS
                + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_SUBJECT_LINE + " TEXT,"
                + KEY_CONTENT + " TEXT,"
                + KEY_CTA_BUTTON_LABEL + " TEXT,"
                + KEY_CTA_BUTTON_URL + " TEXT,"
                + KEY_CARD_IMAGE_URL + " TEXT,"
                + KEY_CARD_BACKGROUND_COLOR + " TEXT,"
                + KEY_CARD_FOREGROUND_COLOR + " TEXT,"
                + KEY_REMOTE_MESSAGE_ID + " INTEGER UNIQUE,"
                + KEY_PHASH + " TEXT,"
                + KEY_READ_STATE + " INTEGER,"
                + KEY_EXPIRATION_DATE + " INTEGER,"
                + KEY_CREATED_AT + " INTEGER,"
                + KEY_IMAGE + " BLOB"
                + ")";
        db.execSQL(CREATE_NOTIFICATIONS_TABLE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Any version change throws away all data instead of migrating it, and the table is
        // rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
        onCreate(db);
    }

    // Update read state of a rich message.
    public int setMessageAsRead(final RichMessage message) {
        final SQLiteDatabase db = this.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put(KEY_READ_STATE, 1);

        // The value stays -1 when no database was obtained. Otherwise update returns 1 for a
        // stored message, or 0 when its local id has no row.
        int rowsUpdated = -1;
        if (db != null) {
            rowsUpdated = db.update(
                TABLE_NOTIFICATIONS,
                values,
                KEY_ID + " = ?",
                new String[]{String.valueOf(message.getLocalDbId())}
            );
            db.close();
        }

        return rowsUpdated;
    }
}
