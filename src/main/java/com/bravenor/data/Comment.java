/*
 * Value class for one comment, built either from fields or from JSON. It keeps the raw timestamp
 * in datetimeOrig and a display form in datetime, and serializes the raw form back. Ordering
 * compares the raw timestamp strings, and getKey joins name, place and text for duplicate lookup.
 */
package com.bravenor.data;

import android.util.Log;

import com.bravenor.common.models.Entity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple data class to handle Comment component
 */

public class Comment implements Comparable {
    private static final String TAG = "Bravenor Data Comment";

    /**
     * Raw timestamps are parsed and written in GMT; the display format uses the default time zone.
     */
    static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
    static final DateFormat DISPLAY_FORMAT = new SimpleDateFormat("MMM dd 'at' HH:mm", Locale.getDefault());
    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public String name;
    public String comment;
    public String place;
    public String datetime;
    public String datetimeOrig;
    public Date date;

    public Comment(String name, String comment, String place, String datetime) {
        this.name = name;
        this.comment = comment;
        this.place = place;
        Log.v(TAG, "DEBUG4------->  Comment String "+comment);
        Log.v(TAG, "DEBUG4------->  Comment Name "+name);
        Log.v(TAG, "DEBUG4------->  Comment Place "+place);

        // With no timestamp the comment is stamped with the current time, and both strings are
        // produced from that date.
        if (datetime == null || datetime.length() == 0) {
            date = new Date();
            datetimeOrig = DATE_FORMAT.format(date);
            this.datetime = DISPLAY_FORMAT.format(date);
        } else {
            try {
                // The raw string is stored before parsing so that a parse failure falls back to it
                // for display; in that case date stays null.
                datetimeOrig = datetime;
                this.date = DATE_FORMAT.parse(datetime);
                this.datetime = DISPLAY_FORMAT.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                this.datetime = datetimeOrig;
            }
        }
    }

    @Override
    public int compareTo(Object object) {
        return compareDatetime((Comment)object);
    }

    /**
     * Name, place and text are joined with no separator; for example "Ann", "Oslo" and "hi" give
     * "AnnOslohi".
     */
    public String getKey() {
        return name + place + comment;
    }

    public Comment(JSONObject obj) {
        if (obj != null) {
            name = Entity.getString(name, obj, "name");
            // An empty name is replaced by "user_id", and an empty "comment" is replaced by
            // "text".
            if (name.length() == 0) {
                name = Entity.getString(name, obj, "user_id");
            }
            place = Entity.getString(place, obj, "place");
            datetimeOrig = Entity.getString(datetimeOrig, obj, "datetime");
            comment = Entity.optString(comment, obj, "comment");
            if (comment.length() == 0) {
                comment = Entity.getString(comment, obj, "text");
            }

            // When the JSON has no datetime, no date is set, so date and datetime stay null.
            if (null != datetimeOrig && !datetimeOrig.equals("")) {
                try {
                    date = Comment.DATE_FORMAT.parse(datetimeOrig);
                    datetime = Comment.DISPLAY_FORMAT.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                    datetime = datetimeOrig;
                }
            }
        }
    }

    public void writeTo(JSONObject object) throws JSONException {
        object.put("name", name);
        object.put("place", place);
        object.put("comment", comment);
        object.put("datetime", datetimeOrig);
    }

    /**
     * Lexicographic comparison, which matches time order for DATE_FORMAT strings that carry the
     * same offset.
     */
    public int compareDatetime(Comment value) {
        return datetimeOrig.compareTo(value.datetimeOrig);
    }
}
