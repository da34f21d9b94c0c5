/*
 * Fills the local area table once, on first start. When the service starts with a network
 * connection and the database holds no areas, a background GetAreas task downloads the all-areas
 * JSON. It builds one MainPojo per entry, with its icon image fetched, and saves the list. If
 * areas already exist or there is no connection, the service stops at once. The task reaches the
 * service's resources and stopSelf through the enclosing instance.
 */
package com.zenbenia.mn.services;

import android.app.Service;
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

public class AreaLoader extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		// No binder is offered, so the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("Area LOADER", "AREA LOADER STRARTED");

		// The request URL is the domain string from resources with the all-areas path appended to
		// it.
		String url = getResources().getString(R.string.domain)
				+ getResources().getString(R.string.all_area_json);
		if (InternetConnection.checkNetworkConnection(this)) {
			DataBaseHandler dp = new DataBaseHandler(this);
			// The download runs only when the table is empty; AreaUpdator only fetches when rows
			// already exist.
			if (dp.getAreas().size() == 0) {
				new GetAreas().execute(url);
			} else {
				stopSelf();
			}
		} else {
			Toast.makeText(this, "No Internet Connection",Toast.LENGTH_LONG).show();
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}
	class GetAreas extends AsyncTask<String, Void, String> {

		private List<MainPojo> areaList;
		private MainPojo pojo;
		private JSONObject jsonObject;
		private String json;

		@Override
		protected String doInBackground(final String... url) {
			HttpResponseGetter httpResponseGetter = new HttpResponseGetter();
			json = httpResponseGetter.getJsonFromUrl(url[0]);
			areaList = new ArrayList<MainPojo>();
			try {
				// A body that is not JSON, or any entry missing a key, throws into the catch
				// before saveAreas runs, so one bad entry means no area is saved.
				jsonObject = new JSONObject(json);
				JSONArray jArray = jsonObject.getJSONArray("area");
				for (int i = 0; i < jArray.length(); i++) {
					pojo = new MainPojo();
					JSONObject j = jArray.getJSONObject(i);
					pojo.setName(j.getString("name"));
					pojo.setId(j.getString("areaid"));

					String imgUrl = j.getString("icon");
					// The icon field is a path that only becomes fetchable once the domain string
					// is put in front of it.
					imgUrl = getResources().getString(
							R.string.domain)
							+ imgUrl;
					// Each icon is downloaded in turn inside the loop, so n areas cost n image
					// requests before anything is written.
					pojo.setIcon(HttpResponseGetter.getBitmapFromURL(imgUrl));
					areaList.add(pojo);
				}
				DataBaseHandler db = new DataBaseHandler(
						getApplicationContext());
				db.saveAreas(areaList);
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (getStatus() == AsyncTask.Status.RUNNING) {
					cancel(true);
				}
				// The service stops whether parsing succeeded or failed.
				stopSelf();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			stopSelf();
			super.onPostExecute(result);
		}

	}
}
