/*
 * Drives the app under Robolectric from the province grid of MainActivity through ChildActivity's
 * city, island and park tabs, into ListPOIActivity, DetailPOIActivity and ActivityBooking, and
 * through the keyword list ListPOIActivity2, checking each screen's text as read by Screen.
 * openProvince must run first in the tests that use main or toChild, since it fills both and the
 * drawer test later replays toChild's result into main. Error cases are forced by pointing the
 * static globalVar.ROOT_URL at an address that gives no answer, or by writing "stale" as the token
 * in MyPrefs, and every test waits on the main looper with Screen.waitFor before asserting.
 */
package com.dralazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralazo.android.fragment.ArticleFragment;
import com.dralazo.android.fragment.GalleryFragment;
import com.dralazo.android.fragment.ProvinceFragment;

import java.util.concurrent.Callable;

import net.dralazo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A province tapped on the main grid, through its cities, islands and parks to the POIs of a city,
 * the booking search, the child screen's drawer; and the keyword POI list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvinceFlowTest {

	/**
	 * Read when the instance is built, before any test changes it; JUnit 4 makes a new instance
	 * for each test, so this always holds the configured server.
	 */
	private final String root = globalVar.ROOT_URL;
	/**
	 * Set by openProvince and needed later so a result can be delivered back to the same
	 * MainActivity.
	 */
	private MainActivity main;
	/**
	 * The exact intent MainActivity started, kept so fresh ChildActivity instances and
	 * receiveResult can reuse it.
	 */
	private Intent toChild;

	@After
	public void restoreServer() {
		globalVar.ROOT_URL = root;
	}

	/**
	 * Builds a condition for Screen.waitFor that checks the whole screen text, including the
	 * latest showing dialog and the latest toast, not only the activity's views.
	 */
	private static Callable<Boolean> shows(final Activity activity, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return Screen.of(activity).contains(text);
			}
		};
	}

	/**
	 * Gives each grid item's texts one per line, in adapter order, so a name is followed by its
	 * count.
	 */
	private static String grid(Activity activity) {
		return Screen.texts(activity.findViewById(R.id.gridview));
	}

	/** Starts the app, taps the province at position on its grid and opens the ChildActivity it asks for. */
	private ChildActivity openProvince(int position) throws Exception {
		// The grid lists Bali, Jawa Barat and then Nusa Tenggara Barat, so waiting for the last
		// name means every position is tappable.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Screen.waitFor(shows(main, "Nusa Tenggara Barat")));
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, position, 0);
		// The province tap must use startActivityForResult with request code 1, which the drawer
		// results later rely on.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		toChild = started.intent;
		return Robolectric.buildActivity(ChildActivity.class, toChild).setup().get();
	}

	/** Taps the grid item at position and gives the intent that tap starts. */
	private static Intent tapGrid(Activity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		grid.performItemClick(null, position, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A province's cities grid, its city at position tapped: the ListPOIActivity it asks for. */
	private ListPOIActivity openCity(int province, int position) throws Exception {
		ChildActivity child = openProvince(province);
		assertTrue(Screen.waitFor(shows(child, "Kota")));
		// Builds the list screen from the intent the city tap started, so the extras are exactly
		// what ChildActivity sent.
		return Robolectric.buildActivity(ListPOIActivity.class, tapGrid(child, position)).setup().get();
	}

	@Test
	public void provinceTapShowsItsCitiesIslandsAndParksInTabs() throws Exception {
		ChildActivity child = openProvince(0);
		// The extras carry the per-tab counts as strings; they agree with the three cities, two
		// islands and one park shown below.
		assertEquals("3 2 1", toChild.getStringExtra("city") + " " + toChild.getStringExtra("island") + " "
				+ toChild.getStringExtra("park"));
		assertEquals("Bali", child.getSupportActionBar().getTitle());
		assertTrue(Screen.waitFor(shows(child, "Kota Denpasar")));
		// Each city name is followed by its POI count, e.g. Kabupaten Badung with 2, which matches
		// the two rows in the city list test.
		assertEquals("Kota Denpasar\n1\nKabupaten Badung\n2\nKabupaten Gianyar\n1\n", grid(child));

		// checkedPerformClick throws on a disabled view, so this also proves the tab is enabled.
		shadowOf(child.findViewById(R.id.tab2)).checkedPerformClick();
		assertTrue(Screen.waitFor(shows(child, "Nusa Penida")));
		assertEquals("Nusa Penida\n1\nNusa Lembongan\n0\n", grid(child));

		shadowOf(child.findViewById(R.id.tab3)).checkedPerformClick();
		assertTrue(Screen.waitFor(shows(child, "Taman Nasional Bali Barat")));
		assertEquals("Taman Nasional Bali Barat\n0\n", grid(child));
	}

	@Test
	public void tabWithNoItemsIsGreyedAndItsEmptyAnswerSaysNoDataFound() throws Exception {
		ChildActivity child = openProvince(1);
		assertEquals("Jawa Barat", child.getSupportActionBar().getTitle());
		assertTrue(Screen.waitFor(shows(child, "Kota Bandung")));
		View island = child.findViewById(R.id.tab2);
		// A tab with nothing behind it is both disabled and drawn in grey #666666, while the other
		// two stay enabled.
		assertFalse(island.isEnabled());
		assertEquals(Color.parseColor("#666666"), ((TextView) child.findViewById(R.id.txt_island)).getCurrentTextColor());
		assertTrue(child.findViewById(R.id.tab1).isEnabled() && child.findViewById(R.id.tab3).isEnabled());
		// Robolectric's checked click throws a RuntimeException whose message says the view is not
		// enabled; reaching fail means the tab accepted the tap.
		try {
			shadowOf(island).checkedPerformClick();
			fail("a greyed tab took a tap");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("not enabled"));
		}
		// what the tab would ask for: the province has no island, total_row 0
		island.performClick();
		// The empty answer leaves the grid with no items, so its text is the empty string.
		assertTrue(Screen.waitFor(shows(child, "No data found")));
		assertEquals("", grid(child));
	}

	@Test
	public void islandTapOpensItsDetail() throws Exception {
		ChildActivity child = openProvince(0);
		assertTrue(Screen.waitFor(shows(child, "Kota Denpasar")));
		shadowOf(child.findViewById(R.id.tab2)).checkedPerformClick();
		assertTrue(Screen.waitFor(shows(child, "Nusa Penida")));
		// Unlike a city, an island tap goes straight to DetailPOIActivity with the island's own
		// id, name and images.
		Intent detail = tapGrid(child, 0);
		assertEquals(DetailPOIActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("7301 Nusa Penida", detail.getStringExtra("id") + " " + detail.getStringExtra("name"));
		// Image extras are full URLs under ROOT_URL, which is why they are compared with root.
		assertEquals(root + "/img/nusa_penida.png " + root + "/img/kelingking.png",
				detail.getStringExtra("img1") + " " + detail.getStringExtra("img2"));
		DetailPOIActivity screen = Robolectric.buildActivity(DetailPOIActivity.class, detail).setup().get();
		assertTrue(Screen.waitFor(shows(screen, "Tebing Kelingking")));
		assertTrue(Screen.of(screen).contains("Nusa Penida\nBali\n"));
	}

	@Test
	public void cityTapListsItsPoisAndARowOpensTheDetail() throws Exception {
		// Province 0, city 1 is Kabupaten Badung, whose grid count is 2.
		final ListPOIActivity list = openCity(0, 1);
		assertTrue(Screen.waitFor(shows(list, "Pura Luhur Uluwatu")));
		// The toolbar title is the city name in upper case.
		assertEquals("KABUPATEN BADUNG", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.list);
		assertEquals(2, rows.getChildCount());
		assertTrue(Screen.texts(rows).startsWith("Pantai Kuta\nPantai berpasir putih"));
		// the city image (96 x 64 from the server, not the square placeholder)
		assertTrue(Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = ((ImageView) list.findViewById(R.id.image_view)).getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() * 2
						== ((BitmapDrawable) d).getBitmap().getHeight() * 3;
			}
		}));

		rows.getChildAt(0).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailPOIActivity.class.getName(), detail.getComponent().getClassName());
		// A row passes the POI's id, name, city name and coordinates as strings, e.g. Pantai Kuta
		// at -8.7184, 115.1686.
		assertEquals("1001 Pantai Kuta Kabupaten Badung -8.7184 115.1686", detail.getStringExtra("id") + " "
				+ detail.getStringExtra("name") + " " + detail.getStringExtra("parent_name") + " "
				+ detail.getStringExtra("latitude") + " " + detail.getStringExtra("longitude"));
		assertTrue(detail.getStringExtra("desc").startsWith("Pantai berpasir putih"));
		assertEquals(root + "/img/kuta.png " + root + "/img/kuta_sunset.png",
				detail.getStringExtra("img1") + " " + detail.getStringExtra("img2"));
	}

	@Test
	public void cityWithoutPoisSaysNoDataFoundAndClosesOnOk() throws Exception {
		// Province 1, city 2 is Kabupaten Garut, which has no POIs.
		ListPOIActivity list = openCity(1, 2);
		assertTrue(Screen.waitFor(shows(list, "No data found")));
		assertEquals("KABUPATEN GARUT", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
		assertEquals(0, ((LinearLayout) list.findViewById(R.id.list)).getChildCount());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming the "No data found" alert must finish the list activity, not just close the
		// dialog.
		assertTrue(dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick());
		assertTrue(list.isFinishing());
	}

	@Test
	public void staleTokenIsRenewedAndThePoisStillCome() throws Exception {
		ChildActivity child = openProvince(0);
		assertTrue(Screen.waitFor(shows(child, "Kota Denpasar")));
		Intent toList = tapGrid(child, 0);
		// The token is spoiled after the list intent is taken but before the list starts, so its
		// first request carries the stale token.
		child.getSharedPreferences("MyPrefs", 0).edit().putString("token", "stale").commit();
		ListPOIActivity list = Robolectric.buildActivity(ListPOIActivity.class, toList).setup().get();
		assertTrue(Screen.waitFor(shows(list, "Pantai Sanur")));
		// The list must store a new token in MyPrefs, and the retry still brings Kota Denpasar's
		// single POI.
		assertFalse("stale".equals(list.getSharedPreferences("MyPrefs", 0).getString("token", null)));
		assertEquals(1, ((LinearLayout) list.findViewById(R.id.list)).getChildCount());
	}

	@Test
	public void bookingMenuOpensTheBookingSearchAtTheCity() throws Exception {
		ListPOIActivity list = openCity(0, 1);
		// clickMenuItem returns true only when the activity handled the booking item.
		assertTrue(shadowOf(list).clickMenuItem(R.id.booking));
		Intent booking = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityBooking.class.getName(), booking.getComponent().getClassName());
		ActivityBooking screen = Robolectric.buildActivity(ActivityBooking.class, booking).setup().get();
		// The WebView is taken as the first child of the content view.
		WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL must be url_booking filled with Badung's coordinates in this order; the next
		// check also catches a format that drops its arguments.
		assertEquals(screen.getString(R.string.url_booking, "-8.5819", "115.1771"), url);
		assertTrue(url.contains("-8.5819") && url.contains("115.1771"));
	}

	@Test
	public void drawerItemsCloseTheChildAndMainShowsThatSection() throws Exception {
		openProvince(0);
		// Parallel arrays: the drawer item, the result code ChildActivity returns for it, and the
		// fragment MainActivity should then show.
		int[] items = {R.id.gallery, R.id.article, R.id.province};
		int[] codes = {22, 33, 11};
		Class<?>[] sections = {GalleryFragment.class, ArticleFragment.class, ProvinceFragment.class};
		for (int i = 0; i < items.length; i++) {
			// A fresh ChildActivity is needed each time because the previous one finished.
			ChildActivity child = Robolectric.buildActivity(ChildActivity.class, toChild).setup().get();
			assertTrue(child.findViewById(items[i]).performClick());
			assertTrue(child.isFinishing());
			assertEquals(codes[i], shadowOf(child).getResultCode());
			// Replays the child's result into MainActivity as if the request from toChild had
			// returned.
			shadowOf(main).receiveResult(toChild, codes[i], null);
			final Class<?> section = sections[i];
			assertTrue(Screen.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return section.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container));
				}
			}));
			View item = main.findViewById(items[i]);
			// The chosen section's drawer item gets the #4000bb0d background and stops taking
			// taps.
			assertEquals(Color.parseColor("#4000bb0d"), ((ColorDrawable) item.getBackground()).getColor());
			assertFalse(item.isClickable());
		}
		assertTrue(Screen.waitFor(shows(main, "Nusa Tenggara Barat")));
		// Choosing another section makes the province item tappable again.
		assertTrue(main.findViewById(R.id.gallery).performClick());
		assertTrue(main.findViewById(R.id.province).isClickable());
	}

	@Test
	public void tryAgainAfterAConnectionProblemAsksForTheProvincesCities() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Screen.waitFor(shows(main, "Nusa Tenggara Barat")));
		// Position 2 is Nusa Tenggara Barat; the server is changed only after its intent is taken,
		// so only ChildActivity's request fails.
		toChild = tapGrid(main, 2);
		globalVar.ROOT_URL = "http://127.0.0.1:9";
		ChildActivity child = Robolectric.buildActivity(ChildActivity.class, toChild).setup().get();
		assertTrue(Screen.waitFor(shows(child, "Connection Problem")));
		// Restored before tapping try again, so the second request reaches the real server.
		globalVar.ROOT_URL = root;
		assertTrue(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick());
		assertTrue(Screen.waitFor(shows(child, "Kota Mataram")));
		assertEquals("Kota Mataram\n1\nKabupaten Lombok Barat\n1\n", grid(child));
	}

	@Test
	public void tabListIsAskedForAgainAfterAStaleTokenOrAConnectionProblem() throws Exception {
		ChildActivity child = openProvince(0);
		assertTrue(Screen.waitFor(shows(child, "Kota Denpasar")));
		// The token is spoiled before each tab tap, so both the island and the city lists must
		// recover through a renewed token.
		child.getSharedPreferences("MyPrefs", 0).edit().putString("token", "stale").commit();
		shadowOf(child.findViewById(R.id.tab2)).checkedPerformClick();
		assertTrue(Screen.waitFor(shows(child, "Nusa Penida")));
		assertEquals("Nusa Penida\n1\nNusa Lembongan\n0\n", grid(child));
		child.getSharedPreferences("MyPrefs", 0).edit().putString("token", "stale").commit();
		shadowOf(child.findViewById(R.id.tab1)).checkedPerformClick();
		assertTrue(Screen.waitFor(shows(child, "Kota Denpasar")));
		assertEquals("Kota Denpasar\n1\nKabupaten Badung\n2\nKabupaten Gianyar\n1\n", grid(child));

		// The park tab request fails here, and the alert's confirm button must ask for the park
		// list again.
		globalVar.ROOT_URL = "http://127.0.0.1:9";
		shadowOf(child.findViewById(R.id.tab3)).checkedPerformClick();
		assertTrue(Screen.waitFor(shows(child, "Connection Problem")));
		globalVar.ROOT_URL = root;
		assertTrue(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick());
		assertTrue(Screen.waitFor(shows(child, "Taman Nasional Bali Barat")));
		assertEquals("Taman Nasional Bali Barat\n0\n", grid(child));
	}

	@Test
	public void keywordListShowsThePlacesPoisOrTheExceptionLayout() throws Exception {
		// MainActivity is loaded first, so a token is already in MyPrefs when the keyword list
		// asks.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Screen.waitFor(shows(main, "Nusa Tenggara Barat")));
		ListPOIActivity2 list = Robolectric.buildActivity(ListPOIActivity2.class,
				new Intent().putExtra("name", "Badung")).setup().get();
		assertTrue(Screen.waitFor(shows(list, "Pura Luhur Uluwatu")));
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(Screen.texts(lv).startsWith("Pantai Kuta\nPantai berpasir putih"));
		// With results the exception layout stays hidden.
		assertEquals(View.GONE, list.findViewById(R.id.linear_exception).getVisibility());

		list = Robolectric.buildActivity(ListPOIActivity2.class, new Intent().putExtra("name", "Garut")).setup().get();
		assertTrue(Screen.waitFor(shows(list, "No data found")));
		assertEquals(View.VISIBLE, list.findViewById(R.id.linear_exception).getVisibility());
		// With no results the list gets no adapter at all, and the exception layout is shown
		// instead.
		assertEquals(null, ((ListView) list.findViewById(android.R.id.list)).getAdapter());
	}
}
