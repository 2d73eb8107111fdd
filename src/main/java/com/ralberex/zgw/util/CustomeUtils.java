/*
 * Process-wide static cache of the art ids the user has collected. request4Collections posts
 * through the shared Volley queue, and the answer comes later on a callback. Until it arrives,
 * isContainArtId returns 0. Only a reply with status 200 and message "success" fills `collections`
 * and adds each art id to `ids`. updateLocalCollections edits `ids` locally without any request.
 */
package com.ralberex.zgw.util;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.entity.CollectionEntity;
import com.ralberex.zgw.volley.request.PostJsonObjectRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomeUtils {
	public static List<CollectionEntity> collections= new ArrayList<>();
	public static Set<Integer> ids=new HashSet<>();

	private static RequestQueue mQueue = App.getRequestQueues();

	public static void request4Collections() {
		PostJsonObjectRequest request = new PostJsonObjectRequest("https://www.gallery.example/api/collections", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// throws when the response carries no list
							response.getJSONObject("data").getJSONArray("list");
							// Both the status and the message must match. Any other reply leaves
							// the cache unchanged.
							if (response.getInt("status") == 200) {
								if (response.getString("message").equals("success")){
									BaseUtil.convertJsonArray2List(response.getJSONObject("data").getJSONArray("list"), collections, "com.ralberex.zgw.entity.CollectionEntity");
									// Ids go into a HashSet, so an art id seen twice is stored
									// once.
									for (CollectionEntity obj:collections
											) {
										ids.add(obj.getArt_id());
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(this.getClass().getName(), String.valueOf(error.getMessage()));
					}
				});
		mQueue.add(request);
	}

	/**
	 * Returns 1 when currentId is in ids, including ids that updateLocalCollections added, and 0
	 * otherwise.
	 */
	public static int isContainArtId(int currentId) {
		int flag = 0; // 0 未收藏，1收藏
		// An empty set returns 0 at once. Otherwise the loop stops at the first match.
		if (!ids.isEmpty()) {
           for (Integer id:ids
                ) {
				if (currentId == id) {
					flag = 1;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * An op of 1 adds the id and any other value removes it. The same id is returned in both
	 * cases.
	 */
	public static int updateLocalCollections(Integer id, int op) {
		//op=1 add; op=0 delete
		if (op == 1) {
			ids.add(id);
		} else {
			ids.remove(id);
		}
		return id;
	}
}
