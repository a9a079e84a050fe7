package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridatra.media.base.MyApplication;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PrefsHelper {

    private final SharedPreferences preferences;

    private PrefsHelper(Context context) {
        preferences = context.getSharedPreferences("media_prefs", Context.MODE_PRIVATE);
    }

    /** A helper over the application's settings file, which Android itself keeps open. */
    public static PrefsHelper getInstance() {
        return new PrefsHelper(MyApplication.getInstance());
    }

    /** The stored value of key, a boolean or a string like defaultValue, or defaultValue. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(preferences.getBoolean(key, (Boolean) defaultValue));
        }
        return (T) preferences.getString(key, (String) defaultValue);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }
}
