/*
 * Lists the shops for a category and area passed in the intent, fetching them from the server each
 * time the screen opens. onCreate builds the URL from the extras and runs GetShops, whose
 * onPostExecute hands the raw JSON to setShops. setShops parses it into shopList, starts one icon
 * task per shop, and builds the adapter and click handler; each icon task stores its bitmap on its
 * shop and refreshes the list. Tapping a shop opens AdsActivity with the category, area and shop
 * ids.
 */
package com.zenbenia.mn;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.zenbenia.mn.pojo.HttpResponseGetter;
import com.zenbenia.mn.pojo.InternetConnection;
import com.zenbenia.mn.pojo.MainPojo;
import com.zenbenia.mynagpur.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends ActionBarActivity {
	private String selectedArea;
	private String selectedCat;
	private ListView shopListView;
	String json;
	MainPojo pojo;
	private MyAdapter adapter;
	List<MainPojo> shopList = new ArrayList<MainPojo>();
	GetShops getShops;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		Intent i = getIntent();
		// Both extras must be present; if either is missing, both fields stay null and the URL is
		// formatted with null for each.
		if (i.hasExtra("selectedCat") && i.hasExtra("selectedAreaId")){
			selectedCat = i.getStringExtra("selectedCat");
			selectedArea = i.getStringExtra("selectedAreaId");
		}
		
		shopListView = (ListView)findViewById(R.id.shop_lv);
		
		// shop_json is a format string filled with the category id and then the area id, appended
		// to the domain.
		String url = getResources().getString(R.string.domain) + getResources().getString(R.string.shop_json,selectedCat,selectedArea);
		
		Log.e("sHOPS", ""+url);
		if(InternetConnection.checkNetworkConnection(this))
		{
			getShops = new GetShops();
			getShops.execute(url);
			
		}

		else{
			// Offline, setShops never runs, so no adapter is set and the search view does nothing.
			Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
		}
	}
	public void setShops(String json){
		JSONObject jsonObject;
		try{
			jsonObject = new JSONObject(json);
			
			// success must be the string "1" to list shops; any other value shows one placeholder
			// row, and a missing key throws JSONException, caught below.
			if(jsonObject.getString("success").equals("1")){
				JSONArray jsonArray = jsonObject.getJSONArray("shop");
				for(int i=0;i<jsonArray.length();i++){
					Log.e("json", ""+jsonArray.length());
					pojo = new MainPojo();

					JSONObject jobj = jsonArray.getJSONObject(i);

					pojo.setId(jobj.getString("shopid"));
					pojo.setName(jobj.getString("name"));
					pojo.setDescription(jobj.getString("description"));


					String imgUrl = jobj.getString("icon");
					imgUrl = getResources().getString(R.string.domain) + imgUrl;
					// Loads the icon in the background; the list shows it once it arrives
					final MainPojo shop = pojo;
					new AsyncTask<String, Void, Bitmap>() {
						@Override
						protected Bitmap doInBackground(String... params) {
							Bitmap bm = HttpResponseGetter.getBitmapFromURL(params[0]);
							shop.setIcon(bm);
							return bm;
						}
						@Override
						protected void onPostExecute(Bitmap result) {
							// Runs on the main thread after setShops has returned and assigned
							// adapter, so the refresh shows the newly set icon.
							adapter.notifyDataSetChanged();
						}
					}.execute(imgUrl);
					shopList.add(pojo); 

				}
			}

			else{
				// The placeholder row carries only a name; tapping it still reads its id for
				// AdsActivity.
				MainPojo pojo = new MainPojo();
				pojo.setName("NO OFFERS AVAILABLE IN THIS AREA FOR SELECTED CATEGORY");
				shopList.add(pojo);
			}

		}catch(JSONException e){
			e.printStackTrace();
		}

		// The adapter is built even after a parse failure, over whatever shopList holds at that
		// point.
		adapter = new MyAdapter(this, shopList);
		shopListView.setAdapter(adapter);
		
		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes shopList, the same list the adapter was given.
				String selectedShop = shopList.get(position).getId();
				
				Intent in = new Intent(getApplicationContext(),AdsActivity.class);
				in.putExtra("selectedCat", selectedCat);
				in.putExtra("selectedArea", selectedArea);
				in.putExtra("selectedShop", selectedShop);

				startActivity(in);
			}
		});
		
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
		boolean result = true;
		
		
		switch(item.getItemId()){
		// Up always targets MainActivity: when the task must be recreated, a new back stack is
		// built and this screen finishes, otherwise the existing MainActivity instance is brought
		// back.
		case android.R.id.home:
			Intent upIntent = new Intent(this, MainActivity.class);
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				TaskStackBuilder.from(this)
				.addNextIntent(upIntent)
				.startActivities();
				finish();
			} else {
				NavUtils.navigateUpTo(this, upIntent);
			}
			break;
			
			
		case R.id.action_about_us:
			Intent intent = new Intent(ShopActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
			
			
		case R.id.action_mn_team:
			Intent teamIntent = new Intent(ShopActivity.this, KccTeamActivity.class);
			startActivity(teamIntent);
			
			break;
			
		
		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	@Override
	protected void onDestroy() {
		// Only the shop fetch is cancelled here; the per-shop icon tasks started in setShops are
		// not referenced by this activity.
		if ((getShops != null) && (getShops.getStatus() == AsyncTask.Status.RUNNING))
            getShops.cancel(true);
		super.onDestroy();
	}
	
	class GetShops extends AsyncTask<String, Void, String>{
		/**
		 * The dialog belongs to the task here, unlike MainActivity, and is left cancelable by
		 * default.
		 */
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ShopActivity.this);
			dialog.setTitle("");
			dialog.setMessage("Plz wait Synchronizing Data for First launch..");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {

			HttpResponseGetter httpResponseGetter = new HttpResponseGetter();
			// The response is kept in the activity's json field as well as returned to
			// onPostExecute.
			json = httpResponseGetter.getJsonFromUrl(url[0]);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			setShops(result);

			// The dialog is dismissed once setShops has filled the list; the icons follow.
			if(dialog.isShowing()){
				dialog.dismiss();
			}

			super.onPostExecute(result);
		}

	}
}
