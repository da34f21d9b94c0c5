/*
 * Shows the areas for a category in a searchable list and opens the next screen for the area
 * tapped. onCreate reads the category and flow from the intent and starts getAreas. Its
 * onPostExecute calls setAreas, which parses the JSON, reuses areas already stored in the local
 * database, starts icon downloads for new ones and attaches MyAdapter with a click listener. The
 * search view filters through that same adapter once it exists. A tap passes the category and area
 * id to BrandFactoryActivity when flow is 3 and to ShopActivity otherwise.
 */
package com.zenbenia.mn;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class AreaActivity extends ActionBarActivity {

	MyAdapter adapter;
	private String selectedCat;
	 /**
	  * Filled only by setAreas. The adapter and the click listener both read this same list.
	  */
	 List<MainPojo> areaList = new ArrayList<MainPojo>();
	
	String json;
	MainPojo pojo;
	ListView areaListView;
	getAreas areas;
	String flow;
	
	String areaId ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		 // Category and flow are read only when both extras are present; otherwise both stay
		 // unset.
		 if (i.hasExtra("selectedCat") && i.hasExtra("flow")) {
			 selectedCat = i.getStringExtra("selectedCat");
			 flow = i.getStringExtra("flow");
			}
		
		setContentView(R.layout.activity_area);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		areaListView = (ListView) findViewById(R.id.area_lv);
		
		// The area_json resource string is a format pattern filled with the category id.
		String url = getResources().getString(R.string.domain) + getResources().getString(R.string.area_json, selectedCat);
		Log.e("sHOPS", "" + url);
		 if (InternetConnection.checkNetworkConnection(this)) {
			areas = new getAreas();
			areas.execute(url);
			
			 } else {
				  Toast.makeText(this, "No Internet Connection",
				  Toast.LENGTH_LONG).show(); }
			 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchItem = menu.findItem(R.id.action_search);

		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(true);

		// Typing and submitting both pass the text to adapter.filter. The null check covers
		// queries entered before setAreas has built the adapter.
		SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
			public boolean onQueryTextChange(String newText) {
				if (adapter != null)
					adapter.filter(newText);
				return true;
			}

			public boolean onQueryTextSubmit(String query) {
				if (adapter != null)
					adapter.filter(query);
				return true;
			}
		};
		searchView.setOnQueryTextListener(queryTextListener);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		
		switch (item.getItemId()) {
		// Up navigation targets MainActivity. When this activity runs in another task, a new back
		// stack ending in MainActivity is started and this activity finishes.
		case android.R.id.home:
			Intent upIntent = new Intent(this, MainActivity.class);
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				// This activity is NOT part of this app's task, so create a new
				// task
				// when navigating up, with a synthesized back stack.
				TaskStackBuilder.from(this)
						// Add all of this activity's parents to the back stack
						.addNextIntent(upIntent)
						// Navigate up to the closest parent
						.startActivities();
				finish();
			} else {
				// This activity is part of this app's task, so simply
				// navigate up to the logical parent activity.
				NavUtils.navigateUpTo(this, upIntent);
			}
			return true;
		case R.id.action_about_us:
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			return true;
		case R.id.action_mn_team:
			Intent intent2 = new Intent(this, KccTeamActivity.class);
			startActivity(intent2);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Downloads the area JSON off the main thread while a progress dialog is shown. onPostExecute
	 * then hands it to setAreas on the main thread.
	 */
	class getAreas extends AsyncTask<String, Void, String> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(AreaActivity.this);
			dialog.setTitle("");
			dialog.setMessage("Plz wait Loading data..");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			HttpResponseGetter httpResponseGetter = new HttpResponseGetter();
			json = httpResponseGetter.getJsonFromUrl(url[0]);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			setAreas(json);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * When "success" is "1", each item of "area" is looked up by its "areaid" in DataBaseHandler.
	 * A stored copy is used as is; otherwise a new MainPojo is built from the name, the id and an
	 * icon URL made of the domain plus "icon". Any other success value adds a single placeholder
	 * row with the no-offers text and no id. A JSONException keeps the rows parsed so far, and the
	 * adapter is built in every case.
	 */
	public void setAreas(String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("success").equals("1")) {
				JSONArray jsonArray = jsonObject.getJSONArray("area");

				for (int i = 0; i < jsonArray.length(); i++) {
					pojo = new MainPojo();
					JSONObject jobj2 = jsonArray.getJSONObject(i);
					DataBaseHandler handler = new DataBaseHandler(this);
					areaId = jobj2.getString("areaid");
					List<MainPojo> storedArea = handler.getArea(areaId);
					// Only the first stored match is used. If getArea returns two rows for an id,
					// the second is ignored.
					if(storedArea.size()!=0)
					{
						areaList.add(storedArea.get(0));
					}
					else{
					pojo.setName(jobj2.getString("name"));
					String imgUrl = jobj2.getString("icon");
					pojo.setId(areaId);
					imgUrl = getResources().getString(R.string.domain)
							+ imgUrl;

					// The icon loads in the background and the list shows it once it arrives. The
					// task keeps its own entry, since the next iteration replaces the field pojo.
					final MainPojo area = pojo;
					// Each new area gets its own download task. Its onPostExecute runs on the main
					// thread only after setAreas has returned, so the adapter field has been
					// assigned by then.
					new AsyncTask<String, Void, Void>() {
						@Override
						protected Void doInBackground(String... params) {
							area.setIcon(HttpResponseGetter.getBitmapFromURL(params[0]));
							return null;
						}

						protected void onPostExecute(Void result) {
							adapter.notifyDataSetChanged();
						}
					}.execute(imgUrl);
					// The entry is added before its icon arrives, so its row first shows without
					// an icon and is redrawn once the download finishes.
					areaList.add(pojo);
					}
				}
				

			} else {
				MainPojo pojo = new MainPojo();
				pojo.setName("NO OFFERS AVAILABLE FOR THIS CATEGORY");
				areaList.add(pojo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		adapter = new MyAdapter(this, areaList);
		areaListView.setAdapter(adapter);
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				// Flow 3 goes to BrandFactoryActivity and passes the flow along. Any other value
				// goes to ShopActivity without a flow.
				if(Integer.parseInt(flow.trim())==3)
				{
					Intent in = new Intent(getApplicationContext(),
							BrandFactoryActivity.class);
					in.putExtra("selectedCat", selectedCat);
					in.putExtra("selectedAreaId", areaList.get(position)
							.getId());
					in.putExtra("flow", flow);
					startActivity(in);
				}
				else{
					Intent in = new Intent(getApplicationContext(),
							ShopActivity.class);
					in.putExtra("selectedCat", selectedCat);
					in.putExtra("selectedAreaId", areaList.get(position)
							.getId());
					startActivity(in);
				}
				
			}
		});
	
	}

	
	@Override
	protected void onDestroy() {
		// Only the area list task is kept in a field. Cancelling it keeps setAreas from running
		// after the activity is destroyed.
		if(areas!= null && areas.getStatus() == AsyncTask.Status.RUNNING)
		{
			areas.cancel(true);
		}
		super.onDestroy();
	}
}
