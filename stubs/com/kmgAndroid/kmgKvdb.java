// Stand-in for the maker's helper library com.kmgAndroid (kmgKvdb): the app's persistent key-value store, kept in its SharedPreferences.
package com.kmgAndroid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

public class kmgKvdb {

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("kmgKvdb", Context.MODE_PRIVATE);
    }

    // A missing key gives null. Values are stored as text; String is the type the app reads.
    public static <T> T Get(String key, Class<T> type) throws Exception {
        String value = prefs().getString(key, null);
        if (value == null) {
            return null;
        }
        if (type != String.class) {
            throw new Exception("kmgKvdb.Get: unsupported type " + type.getName());
        }
        return type.cast(value);
    }

    public static void Set(String key, Object value) throws Exception {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        if (!editor.commit()) {
            throw new Exception("kmgKvdb.Set: write failed for " + key);
        }
    }
}
