/*
 * Keeps two saved name lists, boys and girls, in app-private SharedPreferences, each as one string
 * of JSON objects separated by newlines. add appends a line, readAll parses the lines back into an
 * array, contains compares a serialized object against them, and remove rewrites the string
 * without the flagged lines. Each call reads the stored string afresh, so no state is held between
 * calls.
 */
package hu.fenravo.zwanger.names;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONException;
import org.json.advanced.JSONObject;

public class NameListManager {
	
	private static final String KEY_ITEMS = "list_of_";
	private static final String NAME = "NameListStorage";
	
	public static final void add(Context context, JSONObject jsonObject, boolean boys) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		String nameList = sharedPreferences.getString(KEY_ITEMS + (boys ? "boys" : "girls"), "");
		// Appends without checking for an existing entry, so the same object can be stored twice.
		nameList += jsonObject.toString()+'\n';
		
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(KEY_ITEMS + (boys ? "boys" : "girls"), nameList);
		// commit writes synchronously before returning.
		edit.commit();
	}
	
	public static final JSONArray readAll(Context context, boolean boys) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		String nameList = sharedPreferences.getString(KEY_ITEMS + (boys ? "boys" : "girls"), "");
		String[] jsonObjects = nameList.split("\\n");
		JSONArray array = new JSONArray();
		for (int i = 0; i < jsonObjects.length; i++) {
			// An empty stored string splits into one empty line, which is skipped; lines that fail
			// to parse are logged and left out.
			if (!TextUtils.isEmpty(jsonObjects[i])) {
				try {
					array.put(new JSONObject(jsonObjects[i]));
				} catch (JSONException e) {
					Log.e("ZwangerNameListManager", "Can not create JSONObject", e);
				}
			}
		}
		
		return array;
	}
	
	public static final boolean contains(Context context, JSONObject jsonObject, boolean boys) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		String nameList = sharedPreferences.getString(KEY_ITEMS + (boys ? "boys" : "girls"), "");
		String[] jsonObjects = nameList.split("\\n");
		boolean contains = false;
		String o = jsonObject.toString();
		for (int i = 0; i < jsonObjects.length; i++) {
			// Matching is done on the serialized text, ignoring case, so an object matches only if
			// it serializes to the same text.
			if (jsonObjects[i].equalsIgnoreCase(o)) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	public static void remove(Context context, boolean[] positions, boolean boys) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		String nameList = sharedPreferences.getString(KEY_ITEMS + (boys ? "boys" : "girls"), "");
		String[] jsonObjects = nameList.split("\\n");
		
		// positions holds one flag per stored line, in stored order; only the first
		// positions.length lines are written back.
		for (int i = 0, length = positions.length; i < length; ++i) {			
			if (positions[i]) {
				jsonObjects[i] = null;
			} 
		}
		String outString = "";
		for (int i = 0, length = positions.length; i < length; ++i) {		
			if (!TextUtils.isEmpty(jsonObjects[i])) {
				outString += jsonObjects[i]+'\n';
				
			}
		}
		
		edit.putString(KEY_ITEMS + (boys ? "boys" : "girls"), outString);
		edit.commit();
	}
}
