/*
 * Refreshes the stored areas when the server's area count differs from the local row count.
 * onStartCommand records the local count in storedCount and then runs an anonymous task that
 * fetches the count. On a mismatch, with a network connection and at least one stored row,
 * GetAreas downloads every area with its description and icon. It then replaces the table by
 * deleting and then saving.
 */
package com.zenbenia.mn.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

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

public class AreaUpdator extends Service {
	/**
	 * Set in onStartCommand and read in onPostExecute; both run on the main thread.
	 */
	int storedCount;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Kept in a field so the anonymous task and GetAreas can reach the service after
		// onStartCommand has returned.
		context = this;
		Log.e("Area UPDATORR", "AREA UPDATOR STRARTED");
		DataBaseHandler dp = new DataBaseHandler(this);
		List<MainPojo> storedAreas = dp.getAreas();
		// Example: with 12 stored rows, a server answer of "12\n" trims and parses to 12 and
		// nothing is fetched; "13" starts a full reload.
		storedCount = storedAreas.size();
		Log.e("Area storedCount :", "" + storedCount);

		String url = getResources().getString(R.string.domain)
				+ getResources().getString(R.string.area_count);

		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				HttpResponseGetter httpResponseGetter = new HttpResponseGetter();
				// The raw response body is expected to be just an integer count.
				String res = httpResponseGetter.getResponseFromUrl(params[0]);
				Log.e("Area rSize :", "" + res);

				return res;
			}

			@Override
			protected void onPostExecute(String result) {
				int count;
				try {
					count = Integer.parseInt(result.trim());
				} catch (NumberFormatException e) {
					// no count came (no connection or a bad answer), so the stored rows stay
					return;
				}
				// Only inequality is checked, so a smaller server count also triggers a full
				// reload, not only added areas.
				if (count == storedCount) {
					Log.e("AREAUPLOADER :", "no area added");
				} else {
					Log.e("AREAUPLOADER :", "adding new area");
					String url = getResources().getString(
							R.string.domain)
							+ getResources().getString(
									R.string.all_area_json);
					if (InternetConnection.checkNetworkConnection(context)) {
						DataBaseHandler dp = new DataBaseHandler(context);
						List<MainPojo> storedAreas = dp.getAreas();
						// An empty table is skipped here, leaving the first fill to AreaLoader.
						if (storedAreas.size() != 0) {
							getAreas = new GetAreas();
							getAreas.execute(url);
						}
					} else {
						Toast.makeText(context, "No Internet Connection",Toast.LENGTH_LONG).show();
					}

				}
			}

		}.execute(url);

		// This runs before the count request finishes. GetAreas calls stopSelf again after it
		// saves.
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Holds the most recently started reload task; it is assigned only in onPostExecute.
	 */
	GetAreas getAreas;
	private Context context;

	class GetAreas extends AsyncTask<String, Void, String> {
		private MainPojo pojo;
		private List<MainPojo> areaList;
		private String json;

		@Override
		protected String doInBackground(final String... url) {
			HttpResponseGetter httpResponseGetter = new HttpResponseGetter();
			json = httpResponseGetter.getJsonFromUrl(url[0]);
			areaList = new ArrayList<MainPojo>();
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jArray = jsonObject.getJSONArray("area");
				for (int i = 0; i < jArray.length(); i++) {
					pojo = new MainPojo();
					JSONObject j = jArray.getJSONObject(i);
					pojo.setName(j.getString("name"));
					pojo.setId(j.getString("areaid"));
					// The description key is required here; if any entry lacks it, a JSONException
					// aborts the whole save.
					pojo.setDescription(j.getString("description"));

					String imgUrl = j.getString("icon");
					imgUrl = getResources()
							.getString(R.string.domain)
							+ imgUrl;
					pojo.setIcon(HttpResponseGetter.getBitmapFromURL(imgUrl));
					areaList.add(pojo);
				}
				DataBaseHandler db = new DataBaseHandler(
						getApplicationContext());
				// Delete and save both run only after the whole array has parsed, so a parse
				// failure keeps the old rows instead of emptying the table.
				db.deleteArea();
				db.saveAreas(areaList);
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (getStatus() == AsyncTask.Status.RUNNING) {
					cancel(true);
				}
				// The service is stopped again once the reload ends, successful or not.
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
