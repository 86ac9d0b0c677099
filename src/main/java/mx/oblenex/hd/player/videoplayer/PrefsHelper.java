/*
 * Reads and writes string values in the app-private SharedPreferences file "PREF_PROFILE". Each
 * saveString opens its own editor and calls commit, which writes synchronously, and getString
 * returns the given default when the key has never been saved.
 */
package mx.oblenex.hd.player.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static void saveString(Context context, String KEY, String VALUE){
        getEditor(context).putString(KEY, VALUE).commit();
    }
    public static String getString(final Context context, final String KEY, String DEFAULT_VALUE){
        return getPreferences(context).getString(KEY, DEFAULT_VALUE);
    }
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("PREF_PROFILE", Context.MODE_PRIVATE);
    }

    public static  SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }
}
