/*
 * Stores strings in the app's private "zendanix_sdk" preferences file; getInstance makes a new
 * wrapper each time, but all wrappers share that file.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储，保存在App的SharedPreferences中
 */
public class LocalStorage {
    private static final String PREFERENCES_NAME = "zendanix_sdk";

    private final SharedPreferences preferences;

    private LocalStorage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static LocalStorage getInstance(Context context) {
        return new LocalStorage(context);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the value.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * @return 保存的值，未保存时为null
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }
}
