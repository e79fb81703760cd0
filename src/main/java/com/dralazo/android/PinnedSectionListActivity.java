/*
 * Runs a global search against a web service and lists the results under pinned section headers,
 * one header per distinct jenis_tingkatan value. A query comes either from the "search" intent
 * extra in onCreate or from the action-bar SearchView. Both set searchKey and call requestSearch,
 * which posts a JSON body and, when the request starts, replaces the static result lists. On
 * success, the parallel lists are filled from the response, and initializeAdapter builds a new
 * SimpleAdapter that reads those same static lists. Tapping a result row opens a screen chosen by
 * its type, using the static act reference as the context.
 */
package com.dralazo.android;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.hb.views.PinnedSectionListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.dralazo.R;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinnedSectionListActivity extends ActionBarActivity implements View.OnClickListener {
	private ProgressDialog pDialog;
	SharedPreferences sharedpreferences;
	private String searchKey = "";
	/**
	 * The lists id, nama, image and jenisTingkatan run in parallel: index j in each describes the
	 * same result. They are static, so the nested adapter and its click listeners read them
	 * without an activity reference.
	 */
	private static ArrayList<String> id;
	private static ArrayList<String> nama;
	private static ArrayList<String> image;
	private static ArrayList<String> jenisTingkatan;
	/**
	 * Holds the distinct types in the order they were first seen; generateDataset makes one
	 * section for each.
	 */
	private static ArrayList<String> jenisTingkatanSort;
	private static SharedPreferences.Editor editor;
	/**
	 * The most recently created activity, used as the Context for startActivity inside the static
	 * adapter's listeners.
	 */
	static PinnedSectionListActivity act;
	static int sectionCount = 0;
	
	/**
	 * Scans the whole list, so with duplicate names the last match wins: for nama ["Bali","bali"]
	 * and "BALI" it returns 1, and with no match it returns -1. nama must already have been
	 * created by a search.
	 */
	public static int getIndex(String itemName){
		int index = -1;
		
		for(int i = 0; i< nama.size(); i++){
			if(itemName.equalsIgnoreCase(nama.get(i))){
				index = i;
			}
		}
		
		return index;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		// configure Flurry
		FlurryAgent.setLogEnabled(false);
		// init Flurry
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		act=this;
		sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		// The editor is static so that the adapter's click listener can store provId.
		editor = sharedpreferences.edit();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// A search runs on create only when the intent carries a query; otherwise the list has no
		// adapter until a query is submitted.
		if (getIntent().getStringExtra("search") != null) {
			searchKey = getIntent().getStringExtra("search");
			requestSearch();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		SearchManager searchManager =
			       (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		
		SearchView searchView =
			        (SearchView) menu.findItem(R.id.action_search).getActionView();
			searchView.requestFocus();
			searchView.setIconified(false);
			searchView.setSearchableInfo(searchManager.
				        getSearchableInfo(getComponentName()));

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				searchKey = query;
				requestSearch();
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String arg0) {
				// Returning false leaves typing to the SearchView's default handling; searching
				// happens only on submit.
				return false;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("NewApi")
	private void initializeAdapter() {
		// Each call sets a fresh adapter, so every row is rebuilt from the current static lists.
		ListView lv = (ListView) findViewById(R.id.list);
		lv.setAdapter(new SimpleAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1));
	}

	static class SimpleAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter {
		private static final int[] COLORS = new int[]{
				R.color.blue_light, R.color.orange_light, R.color.green_light, R.color.red_light
		};

		public SimpleAdapter(Context context, int resource, int textViewResourceId) {
			super(context, resource, textViewResourceId);
			generateDataset('A', 'C', false);
		}

		/** Adds one section per distinct jenis_tingkatan, each followed by its matching results. */
		public void generateDataset(char from, char to, boolean clear) {

			if (clear) {
				this.clear();
			}
			// The row layout is all sections and results, built from the static lists.
			final int sectionsNumber = jenisTingkatanSort.size();
			prepareSections(sectionsNumber);

			int sectionPosition = 0, listPosition = 0;
			for (char i = 0; i < sectionsNumber; i++) {
				String sec;
				// Only the labels are mapped and the match ignores case, so "prov." becomes the
				// header "PROVINCE" and any other type is shown upper-cased as it stands.
				if(jenisTingkatanSort.get(i).equalsIgnoreCase("prov.")){
					sec="Province";
				}
				else if(jenisTingkatanSort.get(i).equalsIgnoreCase("poi")){
					sec="Point of Interest";
				}
				else{
					sec=jenisTingkatanSort.get(i);
				}
				Item section = new Item(Item.SECTION, sec.toUpperCase());
				section.sectionPosition = sectionPosition;
				// listPosition counts across headers and results together. For types [poi, prov.]
				// and results poi, prov., poi, the rows are POINT OF INTEREST 0, result 0 at 1,
				// result 2 at 2, PROVINCE 3, result 1 at 4.
				section.listPosition = listPosition++;
				onSectionAdded(section, sectionPosition);
				this.add(section);
				// Each section scans every result, so results within a section keep their response
				// order.
				for (int j = 0; j < id.size(); j++) {
					if (jenisTingkatanSort.get(i).equalsIgnoreCase(
							jenisTingkatan.get(j))) {
						Item item = new Item(Item.ITEM, WordUtils.capitalizeFully(nama.get(j)));
						item.index = j;
						item.sectionPosition = sectionPosition;
						item.listPosition = listPosition++;
						this.add(item);
					}
				}
	
				sectionPosition++;
			}
		}

	/** Optional method to override to perform adding sections. */
		protected void prepareSections(int sectionsNumber) {
		}

		/** Optional method to override to perform adding sections. */
		protected void onSectionAdded(Item section, int sectionPosition) {
		}

		@Override public View getView(int position, View convertView, final ViewGroup parent) {
			// The base ArrayAdapter fills text1 from Item.toString, which is the item text.
			final TextView view = (TextView) super.getView(position, convertView, parent);
			view.setTextColor(Color.DKGRAY);
			
			// The tag holds the position as a string; the activity's onClick shows it in a toast.
			view.setTag(position+"");
			final Item item = getItem(position);

			if (item.type == Item.SECTION) {
				view.setTextColor(Color.WHITE);
				sectionCount++;
				// Colours cycle through the four entries; for example, sectionPosition 5 gives 5 %
				// 4 = 1, orange_light.
				view.setBackgroundColor(parent.getResources().getColor(COLORS[item.sectionPosition % COLORS.length]));
			} else if (item.type == Item.ITEM) {
				view.setTextColor(Color.BLACK);
				// Because getViewTypeCount and getItemViewType separate the two kinds, a recycled
				// view only returns for the same kind of row, so section backgrounds never reach a
				// result row. A new listener replaces the old one on each bind.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The item keeps its own place in the lists, so results that share a
						// name each open their own id and type.
						if(jenisTingkatan.get(item.index).equalsIgnoreCase("poi")){
							Intent detail = new Intent(act, DetailPOIActivity.class);
							detail.putExtra("id",id.get(item.index));
							detail.putExtra("name",nama.get(item.index));
							detail.putExtra("parent_name","wisata lokal");
							detail.putExtra("latitude","0.0");
							detail.putExtra("longitude","0.0");
							detail.putExtra("img1","kosong");
							detail.putExtra("img2","kosong");
							detail.putExtra("type","search");
							act.startActivity(detail);
						}
						else if(jenisTingkatan.get(item.index).equalsIgnoreCase("Cagar Alam")){
							Log.i("cetak",id.get(item.index)+nama.get(item.index));
							Intent detail = new Intent(act, DetailPOIActivity.class);
							detail.putExtra("id",id.get(item.index));
							detail.putExtra("name",nama.get(item.index));
							detail.putExtra("img1","kosong");
							detail.putExtra("img2","kosong");
							act.startActivity(detail);
						}
						else if(jenisTingkatan.get(item.index).equalsIgnoreCase("pulau")){
							Intent detail = new Intent(act, DetailPOIActivity.class);
							detail.putExtra("id",id.get(item.index));
							detail.putExtra("name",nama.get(item.index));
							detail.putExtra("img1","kosong");
							detail.putExtra("img2","kosong");
							act.startActivity(detail);
						}
						else if(jenisTingkatan.get(item.index).equalsIgnoreCase("prov.")){
							Intent in = new Intent(act, ChildActivity.class);
							// commit writes synchronously, so provId is stored before the child
							// screen starts.
							editor.putString("provId", id.get(item.index));
							in.putExtra("city", "1");
							in.putExtra("park", "1");
							in.putExtra("island", "1");
							in.putExtra("type", "search");
							in.putExtra("name",nama.get(item.index));
							editor.commit();
							act.startActivity(in);
						}
						else if(jenisTingkatan.get(item.index).equalsIgnoreCase("kab/kota")){
							Intent list = new Intent(act, ListPOIActivity.class);
							list.putExtra("id", id.get(item.index));
							list.putExtra("name",nama.get(item.index));
							list.putExtra("image",image.get(item.index));
							act.startActivity(list);
						}
					}
				});
			}

			return view;
		}

		@Override public int getViewTypeCount() {
			
			// Must cover both Item constants, since getItemViewType returns the type directly and
			// ListView expects values from 0 to count-1.
			return 2;
		}

		@Override public int getItemViewType(int position) {
			
			return getItem(position).type;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Tells PinnedSectionListView which rows stick to the top while scrolling.
			return viewType == Item.SECTION;
		}

	}

	/** Data structure */
	static class Item {
		public static final int ITEM = 0;
		public static final int SECTION = 1;

		public final int type;
		public final String text;

		/**
		 * Set in generateDataset: the header's index among sections and the row's index in the
		 * whole list.
		 */
		public int sectionPosition;
		public int listPosition;
		/** A result's place in the static lists. */
		public int index;

		public Item(int type, String text) {
			this.type = type;
			this.text = text;
		}

		@Override public String toString() {
			return text;
		}
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(this, "Items: " + v.getTag(), Toast.LENGTH_SHORT).show();
	}
	public void requestSearch(){
		AsyncHttpClient client = new AsyncHttpClient();
		ArrayList<NameValuePair> paramss = new ArrayList<NameValuePair>();
		// If no token is stored, the value is null, and org.json's put removes the key, so the
		// body omits the token.
		paramss.add(new BasicNameValuePair("token", sharedpreferences.getString("token", null)));
		paramss.add(new BasicNameValuePair("search_key", searchKey));
		// Paging is off, with index and size zero, so the service is asked for the full result set
		// in one reply.
		paramss.add(new BasicNameValuePair("is_paging", "false"));
		paramss.add(new BasicNameValuePair("page_index", "0"));
		paramss.add(new BasicNameValuePair("page_size", "0"));
		//Encoding POST data
		JSONObject json = new JSONObject();
		for(NameValuePair p: paramss){
			try {
				json.put(p.getName(), p.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		StringEntity se;
		try {
			se = new StringEntity(json.toString(), "application/json", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}  
		se.setContentType(new BasicHeader("Content-Type", "application/json"));
		// The endpoint is built from globalVar.ROOT_URL, and the body is sent as a JSON entity.
		client.post(null,globalVar.ROOT_URL+"/poiservices.svc/globalsearch", se, "application/json", new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// show progressbar
				pDialog = new ProgressDialog(PinnedSectionListActivity.this);
				pDialog.setIndeterminate(true);
				pDialog.setMessage("Searching...");
				pDialog.show();
				pDialog.setCancelable(false);
				// The lists are replaced when the request starts, before any reply, so both
				// success and failure rebuild rows only from this search.
				id = new ArrayList<String>();
				image = new ArrayList<String>();
				jenisTingkatanSort = new ArrayList<String>();
				jenisTingkatan = new ArrayList<String>();
				nama = new ArrayList<String>(); 

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (pDialog.isShowing())
					pDialog.dismiss();
				Log.i("success", new String(responseBody));

				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(new String(responseBody));
					// getString coerces numbers, so a numeric 200 or 0 compares the same as the
					// string form. Any other code leaves the lists empty, and the adapter shows no
					// rows.
					if(jsonObj.getString("code").equalsIgnoreCase("200")){
						if(jsonObj.getString("total_row").equalsIgnoreCase("0")){
							Toast.makeText(getApplicationContext(), "No result found!!!", Toast.LENGTH_LONG).show();
						}
						else{

							JSONArray jsonData = jsonObj.getJSONArray("data");

							for (int i = 0; i < jsonData.length(); i++) {
								JSONObject cursor = jsonData.getJSONObject(i);

								id.add(cursor.getString("id"));
								// contains is case-sensitive, so "POI" and "poi" make two
								// sections; because generateDataset matches ignoring case, each of
								// those sections lists the results of both.
								if(!jenisTingkatanSort.contains(cursor.getString("jenis_tingkatan")))
									jenisTingkatanSort.add(cursor.getString("jenis_tingkatan"));
								jenisTingkatan.add(cursor.getString("jenis_tingkatan"));
								nama.add(cursor.getString("nama"));
								image.add(cursor.getString("image_url"));
							}


						}
					}
				} catch (JSONException e) {
					// A parse error partway through the array leaves the results added so far, and
					// the adapter below is still built from them.
					Toast.makeText(getApplicationContext(),"parse error : "+e, Toast.LENGTH_LONG).show();
				}
				// Runs on every success path, including "no result" and parse errors, so old rows
				// are always replaced.
				initializeAdapter();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (pDialog.isShowing())
					pDialog.dismiss();
				Log.i("failed", ""+error);
				// The lists were reset in onStart, so the rows of an earlier search go too.
				initializeAdapter();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		// The home button was enabled as up navigation in onCreate; here it just closes this
		// screen.
		case android.R.id.home:
			finish();
			return true;
		default:

			return super.onOptionsItemSelected(menuItem);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The Flurry session is opened here and closed in onStop, so it spans the time the
		// activity is visible.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
