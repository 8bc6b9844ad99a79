package com.bravenor.data;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * AppQuery is a Data Model maintaining a query state.
 * It supports various operation to parse, get, set and store query states
 */
public class AppQuery {

    public static final String TAG = "AppQuery";

    // Look up table to store each Query with its respective value
    public Map<String, String> mParameters = new HashMap<>();

    public AppQuery() {
        // Nothing to do;
    }

    /**
     * Parses the query string and add each query with its respective value to
     * {@link AppQuery#mParameters}
     *
     * @param query a string
     */
    public AppQuery(String query) {
        parse(query);
    }

    /**
     * Gets the value corresponding to the specified key from {@link AppQuery#mParameters}
     *
     * @param key to search for in {@link AppQuery#mParameters}
     * @return value associated to the key if the key exists, empty string otherwise
     */
    public String getParameter(String key) {
        // A missing key returns an empty string, never null.
        String res = mParameters.get(key);
        return res == null ? "" : res;
    }

    /**
     * Adds a <key, value> pair to the table
     *
     * @param key   to associate with the value
     * @param value to be associated
     */
    public void setParameter(String key, String value) {
        mParameters.put(key, value);
    }

    /**
     * Parses the query string and add each query with its respective value to mParameters
     *
     * @param query a string
     */
    public void parse(String query) {
        Log.d(TAG, "query = " + query);
        // Split the $ symbol and form queries
        String[] params = query.split("\\$");

        for (int i = 0; i < params.length; i++) {
            Log.d(TAG, "params[" + i + "] = " + params[i]);

            // Split : symbol to generate key-value pair and add
            String[] keyVal = params[i].split(":");
            if (keyVal.length > 0) {
                if (keyVal.length < 2) {
                    mParameters.put(keyVal[0], "");
                } else {
                    mParameters.put(keyVal[0], keyVal[1]);
                }
            }
        }
    }

    @Override
    public String toString() {
        String final_string = "";
        for (String key : mParameters.keySet()) {
            if (final_string.length() > 0) {
                final_string += '$';
            }
            final_string += (key + ':' + mParameters.get(key));
        }
        return final_string;
    }


}
