/*
 * Launches MainActivity against the server at globalVar.ROOT_URL and checks the province grid, the
 * saved token and recovery after a failed connection; ROOT_URL is restored after each test.
 */
package com.dralazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.GridView;

import java.util.concurrent.Callable;

import net.dralazo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The first screen against the stub server: the province grid, its token, a lost connection. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final String root = globalVar.ROOT_URL;

	@After
	public void restoreServer() {
		globalVar.ROOT_URL = root;
	}

	/**
	 * True only once the grid exists and its adapter has at least one item, since an empty adapter
	 * shows nothing to check.
	 */
	private static Callable<Boolean> gridFilled(final MainActivity main) {
		return new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = (GridView) main.findViewById(R.id.gridview);
				return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		};
	}

	@Test
	public void firstLaunchFetchesTokenAndShowsProvincesWithPoiCounts() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Screen.waitFor(gridFilled(main)));
		String grid = Screen.texts(main.findViewById(R.id.gridview));
		// Each province name is followed by its POI count.
		assertEquals("Bali\n4\nJawa Barat\n2\nNusa Tenggara Barat\n2\n", grid);
		SharedPreferences prefs = main.getSharedPreferences("MyPrefs", 0);
		String token = prefs.getString("token", null);
		assertTrue(token != null);

		// A second launch must keep the stored token, not replace it.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Screen.waitFor(gridFilled(again)));
		assertEquals(token, prefs.getString("token", null));
	}

	@Test
	public void connectionProblemOffersTryAgain() throws Exception {
		// Requests to this address get no answer, so the first load must fail.
		globalVar.ROOT_URL = "http://127.0.0.1:9";
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screen.of(main).contains("Connection Problem");
			}
		}));
		// Restored before confirming, so try again reaches the real server and the grid fills.
		globalVar.ROOT_URL = root;
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick());
		assertTrue(Screen.waitFor(gridFilled(main)));
	}
}
