/*
 * Fetches the ads for the shop or area given in the starting intent and shows them in a pager, one
 * full-screen ad image per page. onCreate builds the request URL from the intent extras and flow,
 * and GetAds downloads the JSON off the main thread. GetAds.onPostExecute passes the text to
 * getAdsList, which parses it into AdsPojo entries, stores them in the static adsList and attaches
 * a new pager adapter. Each page fragment reads that static list and the static width and context,
 * so these must be set before the pager creates any page.
 */
package com.zenbenia.mn;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zenbenia.mn.pojo.AdsPojo;
import com.zenbenia.mn.pojo.HttpResponseGetter;
import com.zenbenia.mn.pojo.InternetConnection;
import com.zenbenia.mynagpur.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsActivity extends ActionBarActivity {

	public static Context context;
	/**
	 * Shows the ad at its section number in a WebView, hiding the next button on the last page and
	 * the previous button on the first. It reads the outer class's static adsList, width and
	 * context instead of receiving them, so it works only after AdsActivity has set them.
	 */
	public static class DummySectionFragment extends Fragment {

		public static final String ARG_SECTION_NUMBER = "section_number";
		ScaleImageView imageView;
		Bitmap adsBitmap;
		WebView ads_View;
		public ProgressDialog mProgress;
		public DummySectionFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_ads, container,
					false);

			ads_View = (WebView) rootView.findViewById(R.id.ads_webview);

			// With 3 ads, page 2 is the last because size() - 1 = 2, so its next button is hidden.
			// With a single ad both checks hold and both buttons are hidden.
			if (getArguments().getInt(ARG_SECTION_NUMBER) == adsList.size() - 1) {
				rootView.findViewById(R.id.imageButtonNext).setVisibility(
						View.INVISIBLE);
			}

			if (getArguments().getInt(ARG_SECTION_NUMBER) == 0) {
				rootView.findViewById(R.id.imageButtonPrevious).setVisibility(
						View.INVISIBLE);
			}
			
	        // The dialog is built on the activity's static context, not the fragment. It stays up
	        // until onPageFinished closes it or the user cancels it.
	        mProgress = ProgressDialog.show(context, "", "Loading ad...");
			mProgress.setCancelable(true);
			
			ads_View.setWebViewClient(new WebViewClient() {

				// Loads any followed link in this same WebView and returns true, so navigation is
				// not handed to another app.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
						
					// The isShowing check keeps a later onPageFinished call, for example after a
					// redirect, from dismissing the dialog twice or resetting the zoom again.
					if(mProgress.isShowing())
					{
						mProgress.dismiss();
						mProgress.cancel();
						ads_View.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
					}
					
				}
			});
			ads_View.getSettings().setBuiltInZoomControls(false);
			ads_View.getSettings().setLoadsImagesAutomatically(true);

			ads_View.getSettings().setLoadWithOverviewMode(true);
			ads_View.getSettings().setJavaScriptEnabled(true);
			// The index is the position that SectionsPagerAdapter.getItem stored, which ranges
			// from 0 to getCount() - 1.
			String url = adsList.get(getArguments().getInt(ARG_SECTION_NUMBER))
					.getIconUrl();
			Log.e("ADS URL", url);
	
			// Wraps the image URL in a minimal HTML page so the image is stretched to 100% of the
			// body instead of shown at its natural size. The viewport's initial-scale of 0.65
			// zooms out, and the body width is the screen width saved in onCreate.
			String html = "<html><head><title>Example</title><meta name=\"viewport\" "
					+ "content=\"height ="
					+ "device-height"
					+ " , "
					+ "width="
					+ "device-width"
					+ ", initial-scale=0.65 "
					+ "\" /></head>";
			html += "<body style=\"margin: 0px;\" width=\"" + width
					+ "\" height=\"" + "100%" + "\">";
			html += "<img  width=\"" + "100%" + "\" height=\"" + "100%"
					+ "\" src=\"" + url;
			html += "\" /></body></html>";
			// With a null base URL the page has no origin of its own, and the image loads from its
			// absolute URL.
			ads_View.loadDataWithBaseURL(null, html,"text/html", null, null);
			return rootView;
		}
	}

	/**
	 * Creates one page per entry in adsList, each a new fragment whose only argument is its
	 * position.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			// Return a DummySectionFragment (defined as a static inner class
			// above) with the page number as its lone argument.
			Fragment fragment = new DummySectionFragment();
			Bundle args = new Bundle();
			args.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// This adapter is only built in getAdsList after adsList has been assigned, so the
			// count reflects the latest response.
			return adsList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}

	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;

	
	/**
	 * Static so that the static fragment class can read it. Each response replaces the list rather
	 * than appending to it.
	 */
	private  static List<AdsPojo> adsList;

	/**
	 * When "success" is "1", each item of the "add" array becomes an AdsPojo with its id, name and
	 * address. Any other success value shows a toast and leaves the list empty. A JSONException is
	 * logged and keeps the entries parsed before it. Must run on the main thread because it builds
	 * the adapter and touches views, which is why GetAds.onPostExecute calls it.
	 */
	public  List<AdsPojo> getAdsList(String json) {
		List<AdsPojo> adsList= new ArrayList<AdsPojo>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("success").equals("1")) {
				JSONArray jsonArray = jsonObject.getJSONArray("add");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobjtemp = jsonArray.getJSONObject(i);
					// pojo is an instance field reused on every pass. Each pass assigns a new
					// object, so entries already added are unaffected.
					pojo = new AdsPojo();
					pojo.setId(jobjtemp.getString("addid"));
					pojo.setName(jobjtemp.getString("name"));
					pojo.setDescription(jobjtemp.getString("address"));
					
					// The ads resource string is a format pattern that takes the ad id as its
					// argument, and the domain string is prefixed to it.
					String imgUrl = getResources().getString(R.string.domain) + getResources().getString(R.string.ads, jobjtemp.getString("addid"));
					pojo.setIconUrl(imgUrl);
					adsList.add(pojo);
				}
			} else {
				Toast.makeText(this,
						"NO OFFERS AVAILABLE FOR SELECTED SHOP IN THIS CATOGORY",
						Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The pager always reads the shared list, so it is replaced even when no ads were found.
		AdsActivity.adsList= adsList;
        Log.e("ads avail",""+AdsActivity.adsList.size());
        // A new adapter is built on each call, so a repeated load replaces all pages.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		return adsList;
	}

	static int counter = 1;

	/**
	 * Screen size in pixels, captured in onCreate from the default display. width is written into
	 * each ad page's body tag.
	 */
	@SuppressWarnings("deprecation")
	private static int width;
	private static int height;

	GetAds getAds;

	static ActionBar actionBar;

	AdsPojo pojo;
	String json;
	private String selectedCat;
	private String selectedShop;
	private String selectedArea;
	/**
	 * Sent with the ads request: flow 1 asks for a shop's ads; Model (2) and BrandFactoryActivity
	 * (3) set their own.
	 */
	protected String flow = "1";
	
	/**
	 * context and width are stored before the download starts, because the fragments created
	 * afterwards read them. Without a network only a toast is shown and no adapter is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_ads);

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		actionBar = getSupportActionBar();
		actionBar.hide();
		
		Intent i = getIntent();
		 // A shop's ads come with all three extras. Otherwise the category and the area of Model
		 // and BrandFactoryActivity are read, and a missing one is formatted into the URL as null.
		 if (i.hasExtra("selectedCat") && i.hasExtra("selectedArea") && i.hasExtra("selectedShop")) {
			 selectedCat = i.getStringExtra("selectedCat");
			 selectedArea = i.getStringExtra("selectedArea");
			 selectedShop = i.getStringExtra("selectedShop");
			}
		 else {
			 selectedCat = i.getStringExtra("selectedCat");
			 selectedArea = i.getStringExtra("selectedAreaId");
		 }
			
		
		if (InternetConnection.checkNetworkConnection(this)) {

			// flow is appended after the format is filled. A subclass that assigns flow in a field
			// initializer has its value in place here, because initializers run before onCreate.
			String url = getResources().getString(R.string.domain)
					+ getResources().getString(R.string.ads_json,
							selectedCat, selectedArea, selectedShop) + "&flow=" + flow;
			Log.e("sHOPS", "" + url);

			getAds = new GetAds();
			getAds.execute(url);

		} else {
			Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// R.menu.main includes a search item, which this screen hides.
		menu.findItem(R.id.action_search).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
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
	 * Downloads the ads JSON on a background thread while a progress dialog is shown, and also
	 * stores the raw text in the field json. onPostExecute runs on the main thread, which
	 * getAdsList needs.
	 */
	class GetAds extends AsyncTask<String, Void, String> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(AdsActivity.this);
			dialog.setTitle("");
			dialog.setMessage("Plz wait while Loading Ads....");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			HttpResponseGetter httpResponseGetter = new HttpResponseGetter();
			json = httpResponseGetter.getJsonFromUrl(url[0]);
			return json;
		}

		/**
		 * A cancelled task gets onCancelled instead of this call, so a task stopped in onDestroy
		 * never reaches getAdsList.
		 */
		@Override
		protected void onPostExecute(String result) {
			getAdsList(result);
			
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		// A running task is cancelled with interruption. A task that has already finished is left
		// as it is.
		if (getAds != null && getAds.getStatus() == AsyncTask.Status.RUNNING) {
			getAds.cancel(true);
		}
		super.onDestroy();
	}
}
