/*
 * Hosts a navigation drawer that swaps three content fragments (province grid, photo gallery,
 * article list) and fills them from JSON responses. Responses to PostRequest calls arrive in the
 * two-argument postReqPromSucces, which acts only when both the fragment now in the container and
 * the request URL match one branch. When a response calls for a token, a PostRequestToken is sent
 * carrying the original URL. The three-argument callback then stores the new token in
 * SharedPreferences and repeats the original request. Launch counting, a rating prompt and
 * analytics sessions are also handled here.
 */
package com.dralazo.android;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.flurry.android.FlurryAgent;
import com.dralazo.android.adapter.AbsListViewBaseActivity;
import com.dralazo.android.adapter.CustomAdapter;
import com.dralazo.android.adapter.CustomAdapterImage;
import com.dralazo.android.adapter.CustomGridAdapter;
import com.dralazo.android.fragment.ArticleFragment;
import com.dralazo.android.fragment.GalleryFragment;
import com.dralazo.android.fragment.ProvinceFragment;
import com.dralazo.android.interfaces.PostReqPromInterface;
import com.dralazo.android.interfaces.PostReqPromInterfaceToken;
import com.dralazo.android.parser.PostRequest;
import com.dralazo.android.parser.PostRequestToken;
import com.dralazo.android.sidebar.NavigationDrawerFragment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import net.dralazo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks,
		PostReqPromInterface, PostReqPromInterfaceToken {

	/**
	 * Looked up from the layout in onCreate, then used for drawer state in the menu and for the
	 * result codes handled in onActivityResult.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * Starts as the activity title and is replaced by onSectionAttached for sections 1 to 3.
	 */
	private CharSequence mTitle;
	/**
	 * Progress bar of the fragment that produced the latest province or article response; the
	 * province retry dialog reads this field when tapped, so it shows whichever bar was assigned
	 * last.
	 */
	ProgressBar pb;
	/**
	 * Each new request replaces this reference; its postReq field is pointed back at this activity
	 * so the response reaches the callbacks below.
	 */
	PostRequest postReq;
	PostRequestToken postReqToken;
	/**
	 * Holds the launch counter, the current token and the selected province id; every write
	 * through the editor is followed by commit, which writes synchronously, so values are stored
	 * before the next read or activity start.
	 */
	private SharedPreferences sharedpreferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		FlurryAgent.setLogEnabled(true);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();

		// Logs a Base64 SHA digest of each certificate the package is signed with; lookup or
		// digest failures are swallowed so startup always continues.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.dralazo.android", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
		sharedpreferences = getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		Log.i("count", "" + sharedpreferences.getInt("count_ratting", 0));
		editor = sharedpreferences.edit();

		// Read, add one, commit: e.g. a stored 9 becomes 10 on this launch, which is the only
		// value that opens the prompt below.
		int counter = sharedpreferences.getInt("count_ratting", 0) + 1;
		editor.putInt("count_ratting", counter);
		editor.commit();

		if (sharedpreferences.getInt("count_ratting", 0) == 10) {

			// rating prompt
		    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
			// set dialog message
			alertDialogBuilder
			.setCancelable(false);
		// The dialog cannot be dismissed without a button. Never leaves the counter at 10, and
		// since each launch keeps adding one it does not equal 10 again. Later resets it to 0, so
		// the prompt returns on the tenth launch after that.
		alertDialogBuilder
			.setMessage("Do you love this app? please support us by giving 5 stars rating in google play store! :)")			
			.setPositiveButton("Rating",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					
					 // Tries the Play Store app through the market scheme first; if no activity
					 // handles it, the web page for the same package name is opened instead.
					 final String appPackageName = getPackageName();
					    try {
					        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					    } catch (ActivityNotFoundException anfe) {
					        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
					    }
				}
			  })
			.setNegativeButton("Never",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					}
				})
			.setNeutralButton("Later",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						editor.putInt("count_ratting", 0);
						editor.commit();
						
					}
				});
		      AlertDialog alertDialog = alertDialogBuilder.create();
		      alertDialog.show();
			}

		// Must be found and set up before the first menu build, because onCreateOptionsMenu asks
		// it whether the drawer is open.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		// Shows the province section as soon as the activity starts.
		onNavigationDrawerItemSelected(1);

	}

	/**
	 * Replaces the container content with a new fragment for positions 1 to 3, tagged province,
	 * gallery or article. Any other position leaves the container unchanged. Each call creates a
	 * fresh fragment, so the previous one and its views are dropped.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
		FragmentManager fragmentManager = getSupportFragmentManager();
		switch (position) {
		case 1:
			fragmentManager
					.beginTransaction()
					.replace(R.id.container, new ProvinceFragment(), "province")
					.commit();
			break;
		case 2:
			fragmentManager
					.beginTransaction()
					.replace(R.id.container, new GalleryFragment(), "gallery")
					.commit();
			break;
		case 3:
			fragmentManager
					.beginTransaction()
					.replace(R.id.container, new ArticleFragment(), "article")
					.commit();
			break;
		}
	}

	/**
	 * Maps section numbers 1 to 3 to title strings; other numbers keep the current title. Only the
	 * field changes here; nothing in this method pushes it to the action bar.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
		case 1:
			mTitle = getString(R.string.title_section1);
			break;
		case 2:
			mTitle = getString(R.string.title_section2);
			break;
		case 3:
			mTitle = getString(R.string.title_section3);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The menu and search view are inflated only while the drawer is closed; with the drawer
		// open the menu stays empty.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			getMenuInflater().inflate(R.menu.main, menu);
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

			SearchView searchView = (SearchView) menu.findItem(
					R.id.action_search).getActionView();
			searchView.setSearchableInfo(searchManager.getSearchableInfo(MainActivity.this.getComponentName()));
			// Submitting opens PinnedSectionListActivity with the text under the search extra.
			// Returning true stops the SearchView's own submit handling, while false from
			// onQueryTextChange leaves typing to the default behaviour.
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				
				@Override
				public boolean onQueryTextSubmit(String query) {
					Intent in = new Intent(getApplicationContext(),PinnedSectionListActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					in.putExtra("search", query);
					startActivity(in);				
					return true;
				}
				
				@Override
				public boolean onQueryTextChange(String newText) {
					return false;
				}
			});
			return super.onCreateOptionsMenu(menu);
		}
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Acts only when the fragment in the container matches the request URL. A response that
	 * matches neither pairing is dropped, e.g. a gallery response that arrives after the user has
	 * moved to articles.
	 */
	@Override
	public void postReqPromSucces(String jsonString, final String  reqUrl) {
		Log.i("url", reqUrl);
		Fragment currentFragment = getSupportFragmentManager()
				.findFragmentById(R.id.container);
		// Parallel lists filled at the same index for each JSON item, so one grid position selects
		// matching entries in all of them.
		ArrayList<String> provImage = new ArrayList<String>();
		final ArrayList<Integer> provId = new ArrayList<Integer>();
		final ArrayList<String> provName = new ArrayList<String>();
		final ArrayList<String> countProv = new ArrayList<String>();

		final ArrayList<String> countCity = new ArrayList<String>();
		final ArrayList<String> countIsland = new ArrayList<String>();
		final ArrayList<String> countPark = new ArrayList<String>();

		if (currentFragment instanceof ProvinceFragment
				&& reqUrl.equalsIgnoreCase(getResources().getString(
						R.string.url_getWilayahAll))) {
			ProvinceFragment fragment_obj = (ProvinceFragment) getSupportFragmentManager()
					.findFragmentById(R.id.container);
			if (fragment_obj != null) {
				pb = (ProgressBar) fragment_obj.getView().findViewById(R.id.pb);
				pb.setVisibility(View.GONE);
				try {
                    JSONObject jsonObj = new JSONObject(jsonString);					
					// Codes 7733 and 7734 lead to a token request instead of parsing. The spinner
					// is shown again, and reqUrl is passed along so the token callback knows which
					// request to repeat.
					if (jsonObj.getString("code").equalsIgnoreCase("7733") ||
							jsonObj.getString("code").equalsIgnoreCase("7734")) {
							Log.i("Req Token", "result");

							pb.setVisibility(View.VISIBLE);
							postReqToken = new PostRequestToken(this);
							postReqToken.postReq = this;

							postReqToken.execute(new String[] {
									getResources().getString(
											R.string.url_getToken),
									reqUrl});

						} 
					else {
						if (fragment_obj != null) {
							Log.i("province", jsonString);
							// Items are read only for code 200; any other code still installs an
							// adapter, built from empty lists.
							if (jsonObj.getString("code").equalsIgnoreCase("200")) {
								JSONArray jsonData = jsonObj.getJSONArray("data");
								for (int i = 0; i < jsonData.length(); i++) {
									JSONObject cursor = jsonData.getJSONObject(i);
									provImage.add(cursor.getString("image"));
									countCity.add(cursor.getString("CountKabKota"));
									countIsland.add(cursor.getString("CountPulau"));
									countPark.add(cursor.getString("CountCagarAlam"));
									countProv.add(cursor.getString("POICount"));
									// The id arrives as a string in the JSON and is parsed to
									// Integer here.
									provId.add(Integer.valueOf(cursor.getString("id")));
									provName.add(cursor.getString("nama"));
								}
							}

							// The grid is kept in the static AbsListViewBaseActivity.listView
							// field, shared with that class.
							AbsListViewBaseActivity.listView = (GridView) fragment_obj.getView().findViewById(R.id.gridview);
							AbsListViewBaseActivity.listView.setAdapter(new CustomGridAdapter(this,
									provId, provName, provImage, countProv));
							
							AbsListViewBaseActivity.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										final int position, long id) {
									Intent in = new Intent(getApplicationContext(),ChildActivity.class);
									// The chosen province id is stored and committed before
									// ChildActivity starts. Request code 1 routes its result back
									// to onActivityResult.
									editor.putString("provId", provId.get(position) + "");
									in.putExtra("city", countCity.get(position));
									in.putExtra("park", countPark.get(position));
									in.putExtra("island", countIsland.get(position));
									in.putExtra("name", provName.get(position));
									editor.commit();
									startActivityForResult(in, 1);
								}
							});							
						}
					}
                }  catch (JSONException e) {
				    // A malformed or non-JSON response shows a retry dialog. Try Again shows the
				    // pb field and reissues the full unpaged province request with the stored
				    // token.
				    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
				      .setTitleText("Connection Problem")
				      .setConfirmText("Try Again")
				      .setContentText("Please check your internet connection, and try again!")
				      .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					  
				      @Override
				      public void onClick(SweetAlertDialog sDialog) {
				      sDialog.dismiss();
				      pb.setVisibility(View.VISIBLE);
 			  	      postReq = new PostRequest(MainActivity.this);
				 	  postReq.postReq = MainActivity.this;
				      postReq.execute(new String[] {getResources().getString(R.string.url_getWilayahAll), "is_paging",
				      "false", "page_index", "0", "page_size", "0", 
					  "key_int", "KEY_INT_PLACEHOLDER", "token",sharedpreferences.getString("token",null)});
				      }
				      }).show();
	            }
			}
		}

		// This local pb hides the field for the gallery branch, so the gallery retry listener uses
		// its own bar through the final copy below.
		ProgressBar pb;

		// gallery
		if (currentFragment instanceof GalleryFragment
				&& reqUrl.equalsIgnoreCase(getResources().getString(
						R.string.url_gallery_all))) {
			ArrayList<String> dateUploaded = new ArrayList<String>();
			ArrayList<String> idImage = new ArrayList<String>();
			final ArrayList<String> mediumUrl = new ArrayList<String>();
			ArrayList<String> ownerName = new ArrayList<String>();
			ArrayList<String> titleImage = new ArrayList<String>();
			ArrayList<String> webUrlimage = new ArrayList<String>();
			GalleryFragment fragment_objGallery = (GalleryFragment) getSupportFragmentManager()
					.findFragmentById(R.id.container);
			if (fragment_objGallery != null) {
				pb = (ProgressBar) fragment_objGallery.getView().findViewById(
						R.id.pb);
				pb.setVisibility(View.GONE);
				try {

					JSONObject jsonObj = new JSONObject(jsonString);
					// The same token path as the province branch, keyed on the same two codes.
					if (jsonObj.getString("code").equalsIgnoreCase("7733") ||
							jsonObj.getString("code").equalsIgnoreCase("7734")) {
						pb.setVisibility(View.VISIBLE);
						postReqToken = new PostRequestToken(this);
						postReqToken.postReq = this;
						postReqToken.execute(new String[] {
								getResources().getString(R.string.url_getToken), reqUrl});
					} else {

						if (fragment_objGallery != null) {
							ListView listGallery = (ListView) fragment_objGallery
									.getView().findViewById(R.id.lv);
							// Six parallel lists are filled per item. The adapter and click
							// handler are installed only for code 200, so other codes leave the
							// list as it was.
							if (jsonObj.getString("code").equalsIgnoreCase(
									"200")) {
								JSONArray jsonData = jsonObj
										.getJSONArray("data");
								Log.i("gallery", jsonString);
								for (int i = 0; i < jsonData.length(); i++) {

									JSONObject cursor = jsonData
											.getJSONObject(i);
									dateUploaded.add(cursor
											.getString("DateUploaded"));
									idImage.add(cursor.getString("Id"));
									mediumUrl.add(cursor.getString("MediumUrl"));
									ownerName.add(cursor.getString("OwnerName"));
									titleImage.add(cursor.getString("Title"));
									webUrlimage.add(cursor.getString("WebUrl"));
								}
								listGallery
										.setAdapter(new CustomAdapterImage(
												this, dateUploaded, idImage,
												mediumUrl, ownerName,
												titleImage, webUrlimage));
								listGallery.setDivider(null);
								listGallery
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, final int position,
													long id) {
												Intent prev = new Intent(
														getApplicationContext(),
														ImageViewer.class);
												// The viewer receives the whole list of medium URLs
												// and the tapped position as a String, not a single
												// URL.
												prev.putExtra("url", mediumUrl);
												prev.putExtra("pos",String.valueOf(position));
												startActivity(prev);
											}
										});

							}
						}
					}
				} catch (Exception e) {
					// This branch catches any Exception thrown in the try, not only JSON errors,
					// and offers the same retry.
					final ProgressBar bar = pb;
					new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
					.setTitleText("Connection Problem")
					.setConfirmText("Try Again")
					.setContentText("Please check your internet connection, and try again!")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				    
				 @Override
				 public void onClick(SweetAlertDialog sDialog) {
				     sDialog.dismiss();
				     bar.setVisibility(View.VISIBLE);
	  				 postReq = new PostRequest(MainActivity.this);
					 postReq.postReq = MainActivity.this;
					 // The retry asks for the unpaged gallery (is_paging false, page size 0). The
					 // repeat after a token refresh asks for page 0 with a page size of 20.
					 postReq.execute(new String[] {getResources().getString(R.string.url_gallery_all),"is_paging", "false", 
					 "page_index","0", "page_size", "0",
					 "token",sharedpreferences.getString("token",null)});
				}
			    }).show();
				}
			}
		}

		// article
		if (currentFragment instanceof ArticleFragment
				&& reqUrl.equalsIgnoreCase(getResources().getString(
						R.string.url_getRSS))) {

			ArrayList<String> author = new ArrayList<String>();
			final ArrayList<String> content = new ArrayList<String>();
			ArrayList<String> createdAt = new ArrayList<String>();
			ArrayList<String> feedId = new ArrayList<String>();
			ArrayList<String> id = new ArrayList<String>();
			ArrayList<String> published = new ArrayList<String>();
			ArrayList<String> summary = new ArrayList<String>();
			final ArrayList<String> title = new ArrayList<String>();
			final ArrayList<String> url = new ArrayList<String>();

			Log.i("RSS", jsonString);
			ArticleFragment fragment_obj = (ArticleFragment) getSupportFragmentManager()
					.findFragmentById(R.id.container);

			pb = (ProgressBar) fragment_obj.getView().findViewById(R.id.pb);
			pb.setVisibility(View.GONE);
			if (fragment_obj != null) {
				ListView lv = (ListView) fragment_obj.getView().findViewById(
						R.id.lv);
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					// Codes 7733 and 7734 trigger a token request carrying reqUrl, after
					// which the token callback repeats the feed request.
					if (jsonObj.getString("code").equalsIgnoreCase("200")) {
						JSONArray jsonData = jsonObj.getJSONArray("data");
						for (int i = 0; i < jsonData.length(); i++) {
							JSONObject cursor = jsonData.getJSONObject(i);
							author.add(cursor.getString("author"));
							content.add(cursor.getString("content"));
							createdAt.add(cursor.getString("created_at"));
							feedId.add(cursor.getString("feed_id"));
							id.add(cursor.getString("id"));
							published.add(cursor.getString("published"));
							summary.add(cursor.getString("summary"));
							title.add(cursor.getString("title"));
							url.add(cursor.getString("url"));
						}
					} else if (jsonObj.getString("code").equalsIgnoreCase("7733") ||
							jsonObj.getString("code").equalsIgnoreCase("7734")) {
						pb.setVisibility(View.VISIBLE);
						postReqToken = new PostRequestToken(this);
						postReqToken.postReq = this;
						postReqToken.execute(new String[] {
								getResources().getString(R.string.url_getToken), reqUrl});
					}
				} catch (JSONException e) {
					// Same retry pattern, reissuing the unpaged RSS request with the stored token.
					final ProgressBar bar = pb;
					new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
				      .setTitleText("Connection Problem")
				      .setConfirmText("Try Again")
				      .setContentText("Please check your internet connection, and try again!")
				      .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					  
				      @Override
				      public void onClick(SweetAlertDialog sDialog) {
				      sDialog.dismiss();
				      bar.setVisibility(View.VISIBLE);
 			  	      postReq = new PostRequest(MainActivity.this);
				 	  postReq.postReq = MainActivity.this;
				      postReq.execute(new String[] {getResources().getString(R.string.url_getRSS),
				      "is_paging", "false", "page_index",
				      "0", "page_size", "0",
				      "token",sharedpreferences.getString("token",null)});
				      }
				      }).show();
					}
				// The adapter is set after the try whatever its outcome. After a failure or a
				// token round trip, the list shows the empty lists until a later response replaces
				// the adapter.
				lv.setAdapter(new CustomAdapter(this, id, title, content,
						createdAt, published));
				lv.setDivider(null);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						Intent in = new Intent(getApplicationContext(),
								ArticleView.class);
						// The article's url field is passed under the domain extra, together with
						// content and title at the tapped position.
						in.putExtra("content", content.get(position));
						in.putExtra("title", title.get(position));
						in.putExtra("domain", url.get(position));
						startActivity(in);
					}
				});

			}
		}
	}

	/**
	 * Handles only the token service response; responses for other URLs are ignored. On code 200
	 * the token is committed first, because the repeated request reads it back from preferences as
	 * its token argument. toUrl, the URL carried when the token request was started, picks the
	 * repeat: the province list, the first gallery page or the article feed. Any other toUrl only
	 * stores the token. A code other than 200 shows the server's message.
	 */
	@Override
	public void postReqPromSucces(String jsonString, String reqUrl, String toUrl) {
		if (reqUrl
				.equalsIgnoreCase(getResources().getString(R.string.url_getToken))) {
			try {

				JSONObject jsonToken = new JSONObject(jsonString);
				if (Integer.valueOf(jsonToken.getString("code")) == 200) {
					editor.putString("token", jsonToken.getString("token"));
					editor.commit();

					if (toUrl
							.equalsIgnoreCase(getResources().getString(
									R.string.url_getWilayahAll))) {
						Log.i("Push Again", "result");

						postReq = new PostRequest(this);
						postReq.postReq = this;

						postReq.execute(new String[] {
								getResources().getString(
										R.string.url_getWilayahAll),
								"is_paging", "false", "page_index",
								"0", "page_size", "0",
								"key_int", "KEY_INT_PLACEHOLDER",
								"token",
								sharedpreferences.getString("token", null) });

					}

					if (toUrl
							.equalsIgnoreCase(getResources().getString(
									R.string.url_gallery_all))) {
						postReq = new PostRequest(this);
						postReq.postReq = this;
						postReq.execute(new String[] {
								getResources().getString(
										R.string.url_gallery_all),
								"is_paging", "true", "page_index",
								"0", "page_size", "20",
								"token",
								sharedpreferences.getString("token", null) });
					}

					if (toUrl.equalsIgnoreCase(getResources().getString(R.string.url_getRSS))) {
						postReq = new PostRequest(this);
						postReq.postReq = this;
						postReq.execute(new String[] {getResources().getString(R.string.url_getRSS),
								"is_paging", "false", "page_index", "0", "page_size", "0",
								"token", sharedpreferences.getString("token", null) });
					}
				} else {
					new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
				      .setTitleText("Oops...")
				      .setContentText(jsonToken.getString("message"))
				      .show();
				}
			} catch (JSONException e) {
				// A token response that is not valid JSON, or lacks code or token, shows a generic
				// error and repeats nothing.
				new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
			      .setTitleText("Oops...")
			      .setContentText("Something went wrong!")
			      .show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		 // Back never pops fragments or closes directly; it asks for confirmation, and only Yes
		 // finishes the activity.
		 new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
		      .setTitleText("Exit Application")
		      .setContentText("Are you sure?")
		      .setCancelText("No")
		      .setConfirmText("Yes")
		      .showCancelButton(true)
		      .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
		          @Override
		          public void onClick(SweetAlertDialog sDialog) {
		              sDialog.dismiss();
		          }
		      })
		     .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
		           @Override
		           public void onClick(SweetAlertDialog sDialog) {
		              MainActivity.this.finish();
		              }
		          })
		.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the province grid's ChildActivity launch. Result codes 11, 22
		// and 33 call selectProvince, selectGallery and selectArticle on the drawer fragment; other results are ignored.
		switch(requestCode) {
		case 1:
			if (resultCode == 11) {
				mNavigationDrawerFragment.selectProvince();				
			} else if(resultCode == 22){
				mNavigationDrawerFragment.selectGallery();				
			} else if(resultCode == 33){
				mNavigationDrawerFragment.selectArticle();				
			}			
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each start-to-stop period forms one analytics
		// session.
		FlurryAgent.onStartSession(MainActivity.this,
				"YOUR_FLURRY_API_KEY");		
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(MainActivity.this);
	}
}
