/*
 * Drives HomeActivity, ActivityCity, MainActivity and the search result screen under Robolectric,
 * and checks what they show against the server at globalVar.ROOT_URL using globalVar.API_KEY. To
 * bring about each error screen, a test points those static fields at a wrong path, a local port
 * or a wrong key. It then puts the saved values back before tapping Retry, so the repeated request
 * succeeds. The helpers find a pager tab's view, wait through Screen.waitFor for text or rows,
 * search a view tree, and tap adapter rows to capture the intent that was started. A screen
 * reached by a tap is built from that captured intent rather than started by the framework.
 */
package com.dralazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.concurrent.Callable;

import net.dralazo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The second launcher's tabs, the cities of a province, and the search from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

	/**
	 * Read when JUnit creates the instance for a test, before that test changes the static field,
	 * so restoreServer can put the value back. Without this, one test's broken URL or key would
	 * carry into the next.
	 */
	private final String root = globalVar.ROOT_URL;
	private final String key = globalVar.API_KEY;

	@After
	public void restoreServer() {
		// JUnit runs an @After method even when the test failed, so every test may leave the
		// fields broken.
		globalVar.ROOT_URL = root;
		globalVar.API_KEY = key;
	}

	/** The view of the tab at page. */
	private static View tab(HomeActivity home, int page) {
		// FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>".
		// A page the pager has not yet created has no fragment here, so tests select page 2 before
		// reading it.
		return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
	}

	/**
	 * The failure message carries the view's whole text, so a missing or different line shows up
	 * in the report.
	 */
	private static void waitText(final View view, final String text) throws Exception {
		boolean shown = Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screen.texts(view).contains(text);
			}
		});
		assertTrue(text + " not in:\n" + Screen.texts(view), shown);
	}

	/**
	 * Waits until the list has an adapter holding at least one row. A null adapter counts as not
	 * filled instead of throwing.
	 */
	private static void waitFilled(final AdapterView<?> list) throws Exception {
		assertTrue(Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		}));
	}

	/**
	 * Depth-first pre-order search: the view itself is checked first, then each child in index
	 * order, so the outermost, earliest match wins. Returns null when nothing matches. The
	 * unchecked cast is guarded by isInstance.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		// For a leaf that is not a ViewGroup, the condition fails at once and the loop runs zero
		// times.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Builds a fresh row view for the position and clicks it with id 0, so the list's item
	 * listener runs as for a user tap. Returns the intent the activity started next, or null if
	 * none.
	 */
	private static Intent tap(Activity act, AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void tabsFetchTokenAndShowServerData() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AdapterView<?> provinces = (AdapterView<?>) tab(home, 0).findViewById(R.id.gridview);
		AdapterView<?> photos = (AdapterView<?>) tab(home, 1).findViewById(R.id.gridview);
		// Tabs 0 and 1 exist right after setup because the pager also creates the page beside the
		// current one, so both grids fetch at once.
		waitFilled(provinces);
		waitFilled(photos);
		// Each province row shows its name and then a count line, for example Bali and 4.
		assertEquals("Bali\n4\nJawa Barat\n2\nNusa Tenggara Barat\n2\n", Screen.texts(provinces));
		assertEquals(5, photos.getAdapter().getCount());
		// Fetching the tabs' data leaves the token stored under "token" in MyPrefs.
		assertTrue(home.getSharedPreferences("MyPrefs", 0).getString("token", null) != null);
		// The title strip shows the titles around the current page: Province and Gallery at page
		// 0, Gallery and Article at page 2.
		PagerTitleStrip strip = find(home.findViewById(R.id.pager), PagerTitleStrip.class);
		assertEquals("Province\nGallery\n", Screen.texts(strip));

		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2, false);
		// The articles fragment is only looked up after the pager has moved to page 2, since only
		// then does it exist and fetch.
		ListView articles = (ListView) tab(home, 2).findViewById(R.id.lv);
		waitFilled(articles);
		assertEquals("Gallery\nArticle\n", Screen.texts(strip));
		// Article dates appear here as "12 - 07 - 2015", with spaces around the dashes.
		assertTrue(Screen.texts(articles).startsWith("Festival Layang-Layang Sanur\n12 - 07 - 2015\n"));
		assertEquals(4, articles.getAdapter().getCount());
	}

	@Test
	public void otherCodeShowsMessageAndRetryRepeats() throws Exception {
		// Appending /v0 makes every service path unknown to the server. Each fetch then ends in
		// "Unknown service /v0/..." followed by a Retry button.
		globalVar.ROOT_URL = root + "/v0";
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		String[] paths = {"/parsergateservices.svc/wilayah/getall", "/parsergateservices.svc/gallery/getall"};
		for (int page = 0; page < 2; page++) {
			waitText(tab(home, page), "Unknown service /v0" + paths[page] + "\nRetry\n");
		}
		// Restored before Retry is tapped, so the repeated request reaches the right path. An
		// empty errorView then shows the message is cleared once rows arrive.
		globalVar.ROOT_URL = root;
		for (int page = 0; page < 2; page++) {
			assertTrue(tab(home, page).findViewById(R.id.retry).performClick());
			waitFilled((AdapterView<?>) tab(home, page).findViewById(R.id.gridview));
			assertEquals("", Screen.texts(tab(home, page).findViewById(R.id.errorView)));
		}
		// The tap uses the grid that is already filled. Only the city screen built afterwards
		// meets the broken path, on its own gettingkatan request.
		globalVar.ROOT_URL = root + "/v0";
		Intent in = tap(home, (AdapterView<?>) tab(home, 0).findViewById(R.id.gridview), 0);
		ActivityCity city = Robolectric.buildActivity(ActivityCity.class, in).setup().get();
		waitText(city.findViewById(R.id.container), "Unknown service /v0/parsergateservices.svc/wilayah/gettingkatan\nRetry\n");
		globalVar.ROOT_URL = root;
		assertTrue(city.findViewById(R.id.retry).performClick());
		waitText(city.findViewById(R.id.gridview), "Kota Denpasar");

		// Broken before switching pages, because the articles fragment is created, and sends its
		// request, only when page 2 is selected.
		globalVar.ROOT_URL = root + "/v0";
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2, false);
		waitText(tab(home, 2), "Unknown service /v0/parsergateservices.svc/rss/getall\nRetry\n");
		globalVar.ROOT_URL = root;
		assertTrue(tab(home, 2).findViewById(R.id.retry).performClick());
		waitFilled((AdapterView<?>) tab(home, 2).findViewById(R.id.lv));
	}

	@Test
	public void errorAnsweredAfterLeavingTheScreenIsTakenQuietly() throws Exception {
		// The activity is destroyed before the articles answer is shown. The views kept from
		// before destroy must still receive the error text, without a crash.
		globalVar.ROOT_URL = root + "/slow/v0";
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		waitText(tab(home.get(), 1), "Unknown service");
		((ViewPager) home.get().findViewById(R.id.pager)).setCurrentItem(2, false);
		View articles = tab(home.get(), 2);
		home.pause().stop().destroy();
		waitText(articles, "Unknown service /v0/parsergateservices.svc/rss/getall\nRetry\n");

		// The city screen gets its province from provId in MyPrefs and its name from the extra;
		// both are set directly here instead of through a province tap.
		home.get().getSharedPreferences("MyPrefs", 0).edit().putString("provId", "6911").commit();
		ActivityController<ActivityCity> city = Robolectric.buildActivity(ActivityCity.class, new Intent().putExtra("name", "Bali")).setup();
		View cities = city.get().findViewById(R.id.errorView);
		city.pause().stop().destroy();
		// As with the articles tab, the city screen's answer lands after destroy, and the kept
		// view still shows it.
		waitText(cities, "Unknown service /v0/parsergateservices.svc/wilayah/gettingkatan\nRetry\n");
	}

	@Test
	public void noConnectionShowsTimeoutOrExceptionWithRetry() throws Exception {
		// A local port where the request never reaches the server. Tab 0 ends in a timeout message
		// and tab 1 in a JSON parsing exception, each with Retry.
		globalVar.ROOT_URL = "http://127.0.0.1:9";
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitText(tab(home, 0), "Connection timed out\nRetry\n");
		waitText(tab(home, 1), "org.json.JSONException: Value 3003 of type java.lang.Integer cannot be converted to JSONObject\nRetry\n");
		globalVar.ROOT_URL = root;
		assertTrue(tab(home, 1).findViewById(R.id.retry).performClick());
		waitFilled((AdapterView<?>) tab(home, 1).findViewById(R.id.gridview));
		assertTrue(tab(home, 0).findViewById(R.id.retry).performClick());
		AdapterView<?> provinces = (AdapterView<?>) tab(home, 0).findViewById(R.id.gridview);
		waitFilled(provinces);

		// The intent is captured while the server is reachable. The URL is broken only before the
		// city screen is built, so the city's own fetch is the one that fails.
		Intent in = tap(home, provinces, 0);
		globalVar.ROOT_URL = "http://127.0.0.1:9";
		ActivityCity city = Robolectric.buildActivity(ActivityCity.class, in).setup().get();
		waitText(city.findViewById(R.id.container), "Connection timed out\nRetry\n");
		globalVar.ROOT_URL = root;
		assertTrue(city.findViewById(R.id.retry).performClick());
		waitText(city.findViewById(R.id.gridview), "Kota Denpasar");

		globalVar.ROOT_URL = "http://127.0.0.1:9";
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2, false);
		waitText(tab(home, 2), "Connection timed out\nRetry\n");
		globalVar.ROOT_URL = root;
		assertTrue(tab(home, 2).findViewById(R.id.retry).performClick());
		waitFilled((AdapterView<?>) tab(home, 2).findViewById(R.id.lv));
	}

	@Test
	public void refusedTokenAsksToContactTheDeveloperWithoutRetry() throws Exception {
		// With a key the server refuses, no token is obtained. Every tab reports Invalid API key
		// with Retry hidden (GONE), and nothing is stored under "token".
		globalVar.API_KEY = "not-our-key";
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Each page is selected in turn so its fragment exists and sends its request.
		for (int page = 0; page < 3; page++) {
			((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(page, false);
			waitText(tab(home, page), "Invalid API key\nPlease contact the developer\n");
			assertEquals(View.GONE, tab(home, page).findViewById(R.id.retry).getVisibility());
		}
		assertEquals(null, home.getSharedPreferences("MyPrefs", 0).getString("token", null));

		// provId and the name extra stand in for what a province tap supplies, so the city screen
		// asks for its cities with the same refused key.
		home.getSharedPreferences("MyPrefs", 0).edit().putString("provId", "6911").commit();
		Intent in = new Intent(home, ActivityCity.class).putExtra("name", "Bali");
		ActivityCity city = Robolectric.buildActivity(ActivityCity.class, in).setup().get();
		waitText(city.findViewById(R.id.container), "Invalid API key\nPlease contact the developer\n");
		assertEquals(View.GONE, city.findViewById(R.id.retry).getVisibility());
	}

	@Test
	public void provinceTapOpensItsCitiesAndBooking() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AdapterView<?> provinces = (AdapterView<?>) tab(home, 0).findViewById(R.id.gridview);
		waitFilled(provinces);
		Intent in = tap(home, provinces, 0);
		// The province tap targets ActivityCity by class name; the screen then takes Bali as its
		// action bar title.
		assertEquals(ActivityCity.class.getName(), in.getComponent().getClassName());
		ActivityCity city = Robolectric.buildActivity(ActivityCity.class, in).setup().get();
		assertEquals("Bali", city.getSupportActionBar().getTitle());
		AdapterView<?> cities = (AdapterView<?>) city.findViewById(R.id.gridview);
		waitFilled(cities);
		assertEquals("Kota Denpasar\n1\nKabupaten Badung\n2\nKabupaten Gianyar\n1\n", Screen.texts(cities));

		// Row 1 is Kabupaten Badung. Its id, its name, its image URL under the server root, and
		// lat and long as separate strings travel as extras.
		Intent list = tap(city, cities, 1);
		assertEquals(ListPOIActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("7102", list.getStringExtra("id"));
		assertEquals("Kabupaten Badung", list.getStringExtra("name"));
		assertEquals(root + "/img/badung.png", list.getStringExtra("image"));
		assertEquals("-8.5819 115.1771", list.getStringExtra("lat") + " " + list.getStringExtra("long"));

		// Screen.of includes the action bar's menu text, so the Booking item must be visible.
		assertTrue(Screen.of(city).contains("Booking"));
		assertTrue(shadowOf(city).clickMenuItem(R.id.booking));
		Intent booking = shadowOf(city).getNextStartedActivity();
		assertEquals(ActivityBooking.class.getName(), booking.getComponent().getClassName());
		// The booking screen gets the coordinates -8.4095 and 115.1889, which reappear unchanged
		// as latitude and longitude in the booking.com search URL its WebView loads.
		assertEquals("-8.4095 115.1889", booking.getStringExtra("lat") + " " + booking.getStringExtra("long"));
		Activity web = Robolectric.buildActivity(ActivityBooking.class, booking).setup().get();
		assertEquals("https://www.booking.com/searchresults.html?latitude=-8.4095&longitude=115.1889",
				shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
	}

	@Test
	public void galleryTapOpensViewerAndArticleTapOpensArticle() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AdapterView<?> photos = (AdapterView<?>) tab(home, 1).findViewById(R.id.gridview);
		waitFilled(photos);
		// Tapping position 2 of five photos gives the viewer every photo URL in list order plus
		// the position as the string "2". The viewer's pager then opens at index 2.
		Intent in = tap(home, photos, 2);
		assertEquals(ImageViewer.class.getName(), in.getComponent().getClassName());
		assertEquals("[" + root + "/img/jatiluwih.png, " + root + "/img/kawah_putih.png, " + root + "/img/rinjani.png, "
				+ root + "/img/pasar_badung.png, " + root + "/img/tanah_lot.png]", in.getStringArrayListExtra("url").toString());
		assertEquals("2", in.getStringExtra("pos"));
		ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, in).setup().get();
		ViewPager pager = find(viewer.getWindow().getDecorView(), ViewPager.class);
		assertEquals(2, pager.getCurrentItem());

		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2, false);
		AdapterView<?> articles = (AdapterView<?>) tab(home, 2).findViewById(R.id.lv);
		waitFilled(articles);
		// Row 1 passes its title, its source link as "domain", and its HTML content with markup
		// kept, such as the italic Kuota.
		Intent article = tap(home, articles, 1);
		assertEquals(ArticleView.class.getName(), article.getComponent().getClassName());
		assertEquals("Jalur Baru Pendakian Rinjani", article.getStringExtra("title"));
		assertEquals("http://jelajah.example/jalur-rinjani", article.getStringExtra("domain"));
		assertTrue(article.getStringExtra("content").contains("<i>Kuota</i> dibatasi 150 orang"));
		Activity page = Robolectric.buildActivity(ArticleView.class, article).setup().get();
		// ArticleView loads the content as data with a base URL instead of fetching a page, so the
		// title is checked in that data.
		assertTrue(shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data
				.contains("Jalur Baru Pendakian Rinjani"));
	}

	/** Submits text in the first search box of act's action bar. */
	private static void search(Activity act, String text) {
		// setQuery with submit set to true fires the query-submit listener, as pressing the search
		// key would.
		find(act.getWindow().getDecorView(), SearchView.class).setQuery(text, true);
	}

	/**
	 * Builds a fresh row view so its click listener can be fired directly.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void mainScreenSearchListsResultsInSectionsAndOpensThem() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFilled((AdapterView<?>) main.findViewById(R.id.gridview));
		search(main, "ng");
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals(PinnedSectionListActivity.class.getName(), in.getComponent().getClassName());
		// Searching from the main screen opens a separate result screen and hands it the text as
		// the "search" extra.
		assertEquals("ng", in.getStringExtra("search"));
		PinnedSectionListActivity found = Robolectric.buildActivity(PinnedSectionListActivity.class, in).setup().get();
		ListView list = (ListView) found.findViewById(R.id.list);
		waitFilled(list);
		// Upper-case rows are section headers, each followed by its results, so positions 0, 2, 5,
		// 8 and 10 are headers.
		assertEquals("PROVINCE\nNusa Tenggara Barat\nKAB/KOTA\nKabupaten Badung\nKota Bandung\n"
				+ "PULAU\nNusa Lembongan\nGili Trawangan\nCAGAR ALAM\nCagar Alam Pananjung Pangandaran\n"
				+ "POINT OF INTEREST\nGedung Sate\nPantai Senggigi\nJam Gadang\n", Screen.texts(list));

		assertTrue(row(list, 1).performClick());
		Intent child = shadowOf(found).getNextStartedActivity();
		assertEquals(ChildActivity.class.getName(), child.getComponent().getClassName());
		assertEquals("search", child.getStringExtra("type"));
		assertEquals("Nusa Tenggara Barat", child.getStringExtra("name"));
		// Tapping the province row opens ChildActivity with type "search" and stores its id, 6913,
		// as provId. That screen later lists this province's cities.
		assertEquals("6913", found.getSharedPreferences("MyPrefs", 0).getString("provId", null));
		// ids follows list positions. It is null for headers and for row 1, which was checked
		// above. Positions 3 and 4, the KAB/KOTA rows, must open ListPOIActivity; every later
		// result opens DetailPOIActivity, each with its own id.
		String[] ids = {null, null, null, "7102", "7104", null, "7302", "7303", null, "7402", null, "1005", "1008", "1009"};
		for (int i = 3; i < ids.length; i++) {
			if (ids[i] != null) {
				assertTrue(row(list, i).performClick());
				Intent next = shadowOf(found).getNextStartedActivity();
				assertEquals((i < 5 ? ListPOIActivity.class : DetailPOIActivity.class).getName(), next.getComponent().getClassName());
				assertEquals(ids[i], next.getStringExtra("id"));
			}
		}
		// Built from the intent captured at the province tap, so it shows Nusa Tenggara Barat's
		// cities.
		ChildActivity cities = Robolectric.buildActivity(ChildActivity.class, child).setup().get();
		waitText(cities.findViewById(R.id.container), "Kota Mataram\n1\nKabupaten Lombok Barat\n1\n");
	}

	@Test
	public void resultsOfOneNameOpenEachTheirOwnAndAFailedSearchClearsTheList() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFilled((AdapterView<?>) main.findViewById(R.id.gridview));
		search(main, "penida");
		PinnedSectionListActivity found = Robolectric.buildActivity(PinnedSectionListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) found.findViewById(R.id.list);
		waitFilled(list);
		// Two results share the name Nusa Penida, one island and one point of interest. Each opens
		// its own id: row 1 gives 7301 and row 3 gives 1010.
		assertEquals("PULAU\nNusa Penida\nPOINT OF INTEREST\nNusa Penida\n", Screen.texts(list));
		assertTrue(row(list, 1).performClick());
		assertEquals("7301", shadowOf(found).getNextStartedActivity().getStringExtra("id"));
		assertTrue(row(list, 3).performClick());
		assertEquals("1010", shadowOf(found).getNextStartedActivity().getStringExtra("id"));

		// With the server unreachable, a new search from the result screen's own box must empty
		// the list instead of leaving the earlier results.
		globalVar.ROOT_URL = "http://127.0.0.1:9";
		search(found, "bali");
		assertTrue(Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 0;
			}
		}));
	}

	@Test
	public void ownSearchBoxSearchesAgainAndTellsOfNoMatch() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFilled((AdapterView<?>) main.findViewById(R.id.gridview));
		// "zzz" matches nothing: a toast says so and the list stays empty.
		search(main, "zzz");
		final PinnedSectionListActivity found = Robolectric.buildActivity(PinnedSectionListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screen.of(found).contains("[toast] No result found!!!");
			}
		}));
		ListView list = (ListView) found.findViewById(R.id.list);
		assertEquals(0, list.getAdapter().getCount());
		// The result screen's own search box runs a new search in place and refills the same list.
		search(found, "kuta");
		waitFilled(list);
		assertEquals("POINT OF INTEREST\nPantai Kuta\n", Screen.texts(list));
	}
}
