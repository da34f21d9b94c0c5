/*
 * Refreshes the stored categories when the server's category count differs from the local one,
 * using the same count-then-reload flow as AreaUpdator. During the reload, each category whose
 * catid is already in the database is copied over as stored, without downloading its icon again.
 * Only new ids have their fields read and icons fetched. The table is then replaced, and a
 * MyAdapter built over the new list is given the categories reread from the database.
 */
package com.zenbenia.mn.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.zenbenia.mn.adapter.MyAdapter;
import com.zenbenia.mn.pojo.DataBaseHandler;
import com.zenbenia.mn.pojo.HttpResponseGetter;
import com.zenbenia.mn.pojo.InternetConnection;
import com.zenbenia.mn.pojo.MainPojo;
import com.zenbenia.mynagpur.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatUpdator extends Service {
	int storedCount;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		context = this;
		DataBaseHandler dp = new DataBaseHandler(this);
		List<MainPojo> storedCategories = dp.getCategories();
		// Example: 8 stored categories against a server count of 9 leads to a reload; 8 against 8
		// does nothing.
		storedCount = storedCategories.size();
		Log.e("storedCount :", "" + storedCount);

		String url = getResources().getString(R.string.domain)
				+ getResources().getString(R.string.cat_count);

		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				HttpResponseGetter httpResponseGetter = new HttpResponseGetter();
				String res = httpResponseGetter.getResponseFromUrl(params[0]);
				Log.e("rSize :", "" + res);

				return res;
			}

			@Override
			protected void onPostExecute(String result) {
				int count;
				try {
					// Whitespace around the number is trimmed before parsing.
					count = Integer.parseInt(result.trim());
				} catch (NumberFormatException e) {
					// no count came (no connection or a bad answer), so the stored rows stay
					return;
				}
				if (count == storedCount) {
					Log.e("catupdator :", "no cat added");
				} else {
					Log.e("catupdator :", "adding new cats");
					String url = getResources().getString(
							R.string.domain)
							+ getResources().getString(
									R.string.cat_json);
					if (InternetConnection.checkNetworkConnection(context)) {
						DataBaseHandler dp = new DataBaseHandler(context);
						List<MainPojo> storedCategories = dp.getCategories();
						// Only a non-empty table is refreshed here.
						if (storedCategories.size() != 0) {
							new GetCategories().execute(url);
						}
					} else {
						Toast.makeText(context, "No Internet Connection",Toast.LENGTH_LONG).show();
					}

				}
			}

		}.execute(url);

		// This is called before the count request completes. GetCategories stops the service again
		// when it finishes.
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Set in onStartCommand; GetCategories opens its per-entry database handler with it, so it
	 * must be assigned before that task starts.
	 */
	private Context context;

	class GetCategories extends AsyncTask<String, Void, String> {
		private MainPojo pojo;
		private List<MainPojo> catList;
		private String json;

		@Override
		protected String doInBackground(final String... url) {
			HttpResponseGetter httpResponseGetter = new HttpResponseGetter();
			json = httpResponseGetter.getJsonFromUrl(url[0]);
			try {
				catList = new ArrayList<MainPojo>();
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jArray = jsonObject.getJSONArray("category");
				for (int i = 0; i < jArray.length(); i++) {
					pojo = new MainPojo();
					JSONObject j = jArray.getJSONObject(i);
					// The id is read first so the database can be checked before any other field
					// is parsed.
					String id = j.getString("catid");

					DataBaseHandler dp = new DataBaseHandler(context);
					List<MainPojo> cat = dp.getCategory(id);
					// An empty result means a new category, whose fields and icon come from the
					// JSON entry.
					if (cat.size() == 0) {

						pojo.setId(j.getString("catid"));
						pojo.setFlow(j.getString("flow"));
						pojo.setName(j.getString("name"));
						pojo.setDescription(j.getString("description"));

						String imgUrl = j.getString("icon");
						imgUrl = getResources().getString(
								R.string.domain)
								+ imgUrl;
						pojo.setIcon(HttpResponseGetter.getBitmapFromURL(imgUrl));
						catList.add(pojo);
					} else {
						// An existing id keeps its stored row whole, so server changes to its
						// name, flow, description or icon are not picked up.
						catList.add(cat.get(0));
					}
				}
				DataBaseHandler db = new DataBaseHandler(
						getApplicationContext());
				// Categories missing from the server's array are dropped by this delete-then-save;
				// a parse failure earlier leaves the old table untouched.
				db.deleteCategories();
				db.saveCategories(catList);

				MyAdapter adapter = new MyAdapter(CatUpdator.this, catList);
				// The adapter is given the list as reread from the database after saving, not the
				// in-memory catList.
				adapter.noticeDataChange(db.getCategories());
			} catch (JSONException e) {

				e.printStackTrace();
			} finally {
				if (getStatus() == AsyncTask.Status.RUNNING) {
					cancel(true);
				}
				// The service stops whether the reload succeeded or not.
				stopSelf();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}
}
