/*
 * Caches a dictionary response from the server in the static `jDict` and translates display text
 * into stored values. Request4Dict replaces `jDict` with the whole response when it arrives.
 * getDictValue searches the array under data.<key> for an entry whose "text" equals the given text
 * and returns its "value". It returns null before the response arrives, when the key is absent, or
 * when nothing matches, because the JSONException is caught.
 */
package com.ralberex.zgw.util;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.volley.request.PostJsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictUtil {
	private String name;
	public static JSONObject jDict = new JSONObject();
	private static RequestQueue rQueue = App.getRequestQueues();

	public DictUtil() {}

	public DictUtil(String _name) {
		name = _name;
	}

	public static void Request4Dict() {
		PostJsonObjectRequest pRequest = new PostJsonObjectRequest(
				Request.Method.GET, "https://www.gallery.example/api/dict/dynasty", new JSONObject(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						jDict = response;
					}
				},
				null);
		rQueue.add(pRequest);
	}

	public static String getDictValue(String key, String text) {
		JSONArray dicts = null;
		int lLenth;
		try {
			dicts = jDict.getJSONObject("data").getJSONArray(key);
			if (!key.equals("dynasty")) {
				lLenth = dicts.length();
			} else {
				// For "dynasty" only the first half is searched. With 12 entries, i runs 0 to 5;
				// with 7, 7 / 2 = 3 entries.
				lLenth = dicts.length()/2;
			}
			JSONObject dict;
			for (int i = 0; i < lLenth; i++) {
				dict = (JSONObject) dicts.get(i);
				if (dict.getString("text").equals(text)) {
					return dict.getString("value");
				} else {
					// This logs once for each entry that does not match, not once per failed
					// lookup.
					Log.e("DictUtil", "there is no item in the items");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
