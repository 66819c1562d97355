/*
 * Keeps the user's shopping list in a private SharedPreferences file as one string that holds one
 * JSON object per line, each line ending in '\n'. add appends a line and readAll parses every
 * non-empty line back into objects. contains compares an item's JSON text with each line, and
 * remove drops lines by their title field and writes the rest back. Every method reads the whole
 * string again, so nothing is held in memory between calls.
 */
package hu.fenravo.zwanger.answers.shoppinglist;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.advanced.JSONException;
import org.json.advanced.JSONObject;

/**
 * A folyamatosan szerkesztett szükséglista kezelésére alkalmas statikus osztály.
 */
public class ShopListManager {

    private static final String NAME = "ShopListStorage";
    private static final String KEY_ITEMS = "items";

    public static final void add(Context context, JSONObject item) {
        SharedPreferences pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        String oldItems = pref.getString(KEY_ITEMS, "");
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(KEY_ITEMS, oldItems + item.toString() + '\n');
        // commit writes before returning, so a contains call made right after, in the same click,
        // already sees the new line.
        edit.commit();
    }

    public static final ArrayList<JSONObject> readAll(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        String oldItems = pref.getString(KEY_ITEMS, "");
        // split drops trailing empty strings, but an empty store still yields one empty element,
        // which the isEmpty check skips. Lines that fail to parse are logged and left out of the
        // result.
        String[] items = oldItems.split("\\n");
        ArrayList<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0, ilen = items.length; i < ilen; i++) {
            if (!TextUtils.isEmpty(items[i])){
                try {
                    result.add(new JSONObject(items[i]));
                } catch (JSONException ex){
                    Log.e("ZwangerShopListManager", "Can not create JSONObject", ex);
                }
            }
        }
        return result;
    }

    public static final boolean contains(Context context, JSONObject item) {
        SharedPreferences pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        String oldItems = pref.getString(KEY_ITEMS, "");
        String[] items = oldItems.split("\\n");
        String matcher = item.toString();
        boolean result = false;
        for (int i = 0, ilen = items.length; i < ilen; i++) {
            // The whole JSON text is compared, ignoring only letter case, so the item must
            // serialize to the same text as the stored line.
            if (items[i].equalsIgnoreCase(matcher)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static void remove(Context context, String items[]) {
        SharedPreferences pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        String oldItems = pref.getString(KEY_ITEMS, "");
        String[] oldKeys = oldItems.split("\\n");

        for (int i = 0, ilen = items.length; i < ilen; i++) {
            if (items[i] != null) {
                for (int j = 0, jlen = oldKeys.length; j < jlen; j++) {
                    if (oldKeys[j] != null) {
                        try {
                            JSONObject it = new JSONObject(oldKeys[j]);
                            // Each title clears at most the first remaining line whose title
                            // matches it, ignoring case, so removing two copies needs the title
                            // twice in items. Lines that do not parse are kept.
                            if (items[i].equalsIgnoreCase(it.optString("title"))) {
                                oldKeys[j] = null;
                                break;
                            }
                        } catch (JSONException ex) {
                            // Do nothing.
                        }
                    }
                }
            }
        }
        String newValue = "";
        // Rebuilds the string from the surviving lines and skips nulled or empty entries, keeping
        // the one-line-per-item format.
        for (int i = 0, ilen = oldKeys.length; i < ilen; i++) {
            if (!TextUtils.isEmpty(oldKeys[i])) {
                newValue += oldKeys[i] + '\n';
            }
        }
        edit.putString(KEY_ITEMS, newValue);
        edit.commit();
    }
}
