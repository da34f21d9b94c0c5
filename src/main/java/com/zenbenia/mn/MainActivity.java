/*
 * Shows the category list, filling it from the local database, or first downloading categories and
 * their icons into that database when it is empty and a network is available. onCreate starts the
 * AdsLoader service and GcmReg, then either runs GetCategories or calls setCategories directly.
 * GetCategories parses and saves in the background, and its onPostExecute calls setCategories,
 * which reads the rows back. The search view filters through the adapter once setCategories has
 * created it. The dialog field is shared between GetCategories and onDestroy.
 */
package com.zenbenia.mn;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenbenia.mn.adapter.MyAdapter;
import com.zenbenia.mn.pojo.DataBaseHandler;
import com.zenbenia.mn.pojo.GcmReg;
import com.zenbenia.mn.pojo.HttpResponseGetter;
import com.zenbenia.mn.pojo.InternetConnection;
import com.zenbenia.mn.pojo.MainPojo;
import com.zenbenia.mynagpur.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {
	MyAdapter adapter;
	ListView catListView;
	GetCategories getCategories;
	private ProgressDialog dialog;
	List<MainPojo> catList = new ArrayList<MainPojo>();
	MainPojo pojo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		startService(new Intent(this,AdsLoader.class));
		new GcmReg(this);
		
		catListView = (ListView)findViewById(R.id.categories_lv);

		// The category endpoint is the domain string followed by the cat_json path; the same
		// domain prefix is later put in front of each icon path.
		String url = getResources().getString(R.string.domain) + getResources().getString(R.string.cat_json);
		
		if(InternetConnection.checkNetworkConnection(this))
		{
			// Categories are downloaded only when the local database is still empty
			DataBaseHandler db = new DataBaseHandler(this);
			List<?> list = db.getCategories();
			if(list.size()==0){
				getCategories = new GetCategories();
				getCategories.execute(url);
			}
			else{
				setCategories();
			}


		}

		else{
			// Offline, the list is still built from whatever the database holds, so on a first run
			// it comes up empty.
			setCategories();
			Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
		}

		catListView.setTextFilterEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		SearchManager searchManager =
	            (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	        MenuItem searchItem = menu.findItem(R.id.action_search); 
	        SearchView searchView =
	            (SearchView) MenuItemCompat.getActionView(searchItem);
	        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	        searchView.setIconifiedByDefault(true);
	        
	       // adapter stays null until setCategories runs, for example during the first download,
	       // so queries typed before then are ignored; change and submit filter the same way, so
	       // the list narrows as the user types.
	       SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
	            public boolean onQueryTextChange(String newText) {
	            	if(adapter != null)
	            		adapter.filter(newText);
	                return true;
	            }

	            public boolean onQueryTextSubmit(String query) {
	            	if(adapter != null)
	            		adapter.filter(query);
	                return true;
	            }
	        };
	        searchView.setOnQueryTextListener(queryTextListener);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		
		boolean result = true;
		
		// The about and team items open their screens and report the event handled; any other id
		// falls to the superclass.
		switch(item.getItemId()){
		
		case R.id.action_about_us:
			Intent intent = new Intent(MainActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
		
		case R.id.action_mn_team:
			
			Intent teamIntent = new Intent(MainActivity.this, KccTeamActivity.class);
			startActivity(teamIntent);
			
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	

	public void setCategories(){
		// Replaces catList with a fresh database read, so the adapter and the click handler below
		// index the same list.
		catList = new DataBaseHandler(getApplicationContext()).getCategories();
		adapter = new MyAdapter(this, catList);
		catListView.setAdapter(adapter);
		catListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String selectedCat = catList.get(position).getId();
				String flow = catList.get(position).getFlow();
				// flow is trimmed and read as an integer: 2 opens Model with only the category id,
				// and any other value opens AreaActivity with both the id and the flow string.
				if(Integer.parseInt(flow.trim()) == 2){
					Intent intent = new Intent(MainActivity.this,Model.class);
					intent.putExtra("selectedCat", selectedCat);
					startActivity(intent);
				}
				else{
					Intent in = new Intent(getApplicationContext(),AreaActivity.class); 	
					in.putExtra("selectedCat", selectedCat);
					in.putExtra("flow",flow);
					startActivity(in);
				}
				
				

			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Only a running task is cancelled. A cancelled AsyncTask skips onPostExecute, so its
		// dialog is dismissed here.
		if ((getCategories != null) && (getCategories.getStatus() == AsyncTask.Status.RUNNING))
            getCategories.cancel(true);
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Runs the first-launch sync: fetches the category JSON, builds MainPojo entries with icons
	 * into catList, saves them, and then lets setCategories rebuild the list from the database.
	 */
	class GetCategories extends AsyncTask<String, Void, String>{
		private String json;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MainActivity.this);
			dialog.setTitle("");
			// Not cancelable, so the user cannot close it during the sync; it is closed in
			// onPostExecute or in onDestroy.
			dialog.setCancelable(false);
			dialog.setMessage("Plz wait Synchronizing Data for First launch..");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {

			HttpResponseGetter httpResponseGetter = new HttpResponseGetter();
			json = httpResponseGetter.getJsonFromUrl(url[0]);
			try {
				// Every entry needs name, catid, description, flow and icon. A missing key throws
				// and skips saving for the whole batch.
				JSONArray jsonArray = new JSONObject(json).getJSONArray("category");
				for(int i=0;i<jsonArray.length();i++){
					// Each entry gets a new MainPojo assigned to the shared pojo field before its
					// values are set.
					pojo = new MainPojo();
					
					JSONObject jobj = jsonArray.getJSONObject(i);
					pojo.setName(jobj.getString("name"));
					pojo.setId(jobj.getString("catid"));
					pojo.setDescription(jobj.getString("description"));
					pojo.setFlow(jobj.getString("flow"));
					String imgUrl = jobj.getString("icon");
					imgUrl = getResources().getString(R.string.domain) + imgUrl;
					// Loads the icon here, off the main thread, before the category is added
					pojo.setIcon(HttpResponseGetter.getBitmapFromURL(imgUrl));
					// Entries are appended to the activity's catList, which setCategories later
					// replaces with the database read.
					catList.add(pojo);					
				}
				
				// Saving runs only after every entry has been parsed, so the database gets the
				// whole batch or nothing.
				DataBaseHandler db = new DataBaseHandler(getApplicationContext());
				db.saveCategories(catList);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			// The result string is not used; the list comes from the database that doInBackground
			// has just written.
			setCategories();
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}
		
		
	}
}
