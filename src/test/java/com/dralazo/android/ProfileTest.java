/*
 * Robolectric tests of the Facebook login screen, the profile and the screens the profile opens,
 * run through the service at globalVar.ROOT_URL. Before each test the active Facebook Session is
 * cleared; after each test the dralazo.fb.id system property is cleared and ROOT_URL is restored.
 * main builds MainActivity and waits until it has stored a token, which the later server calls
 * need; profile stores a user id and waits for ActivityProfile to show the server's data. As in
 * the detail tests, results are polled through Screen.waitFor, and started activities are built
 * from the intents their starters queued.
 */
package com.dralazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralazo.android.facebook.HelloFacebookSampleActivity;
import com.dralazo.android.fragment.FragmentBadge;
import com.dralazo.android.fragment.FragmentPavorite;
import com.dralazo.android.fragment.new_.FragmentProfile;
import com.dralazo.android.fragment.new_.FragmentProfileLogin;
import com.facebook.Session;

import net.dralazo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Login, profile and the screens the profile opens, against the stub server. Seed user 510 (Lalu
 * Hidayat) belongs to these tests: his about text, photos and wish list change here.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Captured before a test can change the static URL, so defaultAccount can restore it.
	 */
	private final String root = globalVar.ROOT_URL;

	@Before
	public void noFacebookSession() {
		// Every test starts with no Facebook session, so a login click always begins a new login.
		Session.setActiveSession(null);
	}

	@After
	public void defaultAccount() {
		// A test may set this property to choose the Facebook account id the login yields (100515
		// below); clearing it returns later tests to the default account.
		System.clearProperty("dralazo.fb.id");
		globalVar.ROOT_URL = root;
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);
	}

	/** The first screen, once it has its token. */
	private static ActivityController<MainActivity> main() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// MainActivity fetches the token asynchronously, so callers get the controller only after
		// a token is stored.
		assertTrue(Screen.waitFor(() -> prefs().getString("token", null) != null));
		return main;
	}

	private static void waitShows(final Activity a, final String text) throws Exception {
		// The assertion message holds the screen text, so a timeout shows what was on screen.
		assertTrue(Screen.of(a), Screen.waitFor(() -> Screen.of(a).contains(text)));
	}

	/** Starts the activity that from started last, from the app's own intent. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Consumes the queued intent, so each started activity can be followed only once.
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(type, in).setup().get();
	}

	/** ActivityProfile of a user stored as the login stores it, once the server's profile shows. */
	private static ActivityProfile profile(String id, String name) throws Exception {
		// The id is committed before the activity is built, so the profile loads that user.
		prefs().edit().putString("id_wislok", id).commit();
		ActivityProfile profile = Robolectric.buildActivity(ActivityProfile.class).setup().get();
		waitShows(profile, name);
		return profile;
	}

	/** The login screen: its Facebook button, then the profile it swaps in. */
	private static void logIn(HelloFacebookSampleActivity hello, String name) throws Exception {
		// Before the click the frame must hold only the login button's text; after the login,
		// FragmentProfileLogin replaces it.
		assertEquals("Log in with Facebook\n", Screen.texts(hello.findViewById(R.id.content_frame3)));
		hello.findViewById(R.id.login_button).performClick();
		waitShows(hello, name);
		assertTrue(hello.getSupportFragmentManager().findFragmentById(R.id.content_frame3) instanceof FragmentProfileLogin);
	}

	private static void confirm() {
		// Presses confirm on the SweetAlert dialog shown last.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick());
	}

	@Test
	public void loginRegistersTheAccountAndGreetsOnReturn() throws Exception {
		System.setProperty("dralazo.fb.id", "100515");
		main();
		DetailPOIActivity detail = Robolectric.buildActivity(DetailPOIActivity.class, new Intent().putExtra("id", "1007")
				.putExtra("name", "Taman Mayura").putExtra("img1", "kosong").putExtra("img2", "kosong")).setup().get();
		// A rating with no user stored asks for login; confirming starts the login screen for a
		// result, and its intent is reused to build that screen.
		detail.findViewById(R.id.ratting).performClick();
		confirm();
		Intent in = shadowOf(detail).getNextStartedActivityForResult().intent;
		ActivityController<HelloFacebookSampleActivity> c = Robolectric.buildActivity(HelloFacebookSampleActivity.class, in).setup();
		logIn(c.get(), "Budi Santoso");
		String id = prefs().getString("id_wislok", null);
		// The login stores first name, last name, Facebook id, full name and email, and an avatar
		// under ROOT_URL/img named after the Facebook id.
		assertEquals("Budi|Santoso|100515|Budi Santoso|budi.santoso@example.com", prefs().getString("firstname", null) + "|"
				+ prefs().getString("lastname", null) + "|" + prefs().getString("id", null) + "|"
				+ prefs().getString("name", null) + "|" + prefs().getString("email", null));
		assertTrue(prefs().getString("avatar", null).startsWith(globalVar.ROOT_URL + "/img/avatar_100515"));
		// Back after a successful login returns RESULT_OK, and delivering it to the detail screen
		// greets the stored first name.
		c.get().onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
		c.pause().stop().destroy();
		shadowOf(detail).receiveResult(in, Activity.RESULT_OK, null);
		assertEquals("Welcome : Budi", ShadowToast.getTextOfLatestToast());

		// the same account again: the server already knows it, and the login finds the same user
		prefs().edit().remove("id_wislok").commit();
		Session.setActiveSession(null);
		c = Robolectric.buildActivity(HelloFacebookSampleActivity.class).setup();
		logIn(c.get(), "Budi Santoso");
		assertEquals(id, prefs().getString("id_wislok", null));
		c.pause().stop().destroy();
	}

	@Test
	public void loginTheServerRefusesStoresNoUserAndReturnsNoResult() throws Exception {
		// no token stored: register and login both answer 7733
		ActivityController<HelloFacebookSampleActivity> c = Robolectric.buildActivity(HelloFacebookSampleActivity.class).setup();
		// Clicking login while no token is stored: the progress dialog appears and closes, and the
		// page stays FragmentProfile.
		c.get().findViewById(R.id.login_button).performClick();
		assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing()));
		Screen.settle(c.get());
		assertTrue(c.get().getSupportFragmentManager().findFragmentById(R.id.content_frame3) instanceof FragmentProfile);
		// No user id is stored and back returns RESULT_CANCELED, so a caller waiting for a login
		// sees no success.
		assertNull(prefs().getString("id_wislok", null));
		c.get().onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());
		c.pause().stop().destroy();
	}

	@Test
	public void drawerHeaderOpensProfileWithStoredThenServerData() throws Exception {
		main();
		// Stored values are set before a second MainActivity is built, so the drawer header shows
		// the stored name without a server call.
		prefs().edit().putString("id_wislok", "501").putString("name", "Made").putString("email", "old@example.com").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Made", ((TextView) main.findViewById(R.id.profile)).getText().toString());
		main.findViewById(R.id.prof).performClick();
		ActivityProfile profile = next(main, ActivityProfile.class);
		waitShows(profile, "Made Wirawan");
		// The screen keeps the stored email while the preferences now hold the server's name,
		// email, link and country.
		assertTrue(Screen.of(profile), Screen.of(profile).startsWith("Made Wirawan\nold@example.com\n"
				+ "Suka menjelajah pura dan pantai di Bali.\nhttp://made.example\n"));
		assertEquals("Made Wirawan|made@example.com|http://made.example|Indonesia", prefs().getString("name", null) + "|"
				+ prefs().getString("email", null) + "|" + prefs().getString("ex_profile", null) + "|"
				+ prefs().getString("country_name", null));
		// The external link starts a view intent whose data is the link.
		profile.findViewById(R.id.external_link).performClick();
		assertEquals("http://made.example", shadowOf(profile).getNextStartedActivity().getDataString());
	}

	@Test
	public void profileRenewsItsTokenShowsNullEmptyAndLinksWithoutScheme() throws Exception {
		// A stale token makes the profile renew it before loading.
		prefs().edit().putString("token", "stale").commit();
		ActivityProfile profile = profile("502", "Siti Rahmawati");
		assertFalse("stale".equals(prefs().getString("token", null)));
		// This user's about and link come back empty on screen, while about_me is stored as the
		// text "null".
		assertEquals("", ((TextView) profile.findViewById(R.id.about)).getText().toString());
		assertEquals("", ((TextView) profile.findViewById(R.id.external_link)).getText().toString());
		assertEquals("null", prefs().getString("about_me", null));

		profile = profile("510", "Lalu Hidayat");
		// Clicking this user's link starts a view intent with its http address.
		profile.findViewById(R.id.external_link).performClick();
		assertEquals("http://lalu.example", shadowOf(profile).getNextStartedActivity().getDataString());
	}

	@Test
	public void logoutShowsTheLoginPageAndTheHeaderSaysLoginHere() throws Exception {
		prefs().edit().putString("id_wislok", "501").putString("name", "Made Wirawan").commit();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("Made Wirawan", ((TextView) main.get().findViewById(R.id.profile)).getText().toString());
		ActivityController<ActivityProfile> c = Robolectric.buildActivity(ActivityProfile.class).setup();
		ActivityProfile profile = c.get();
		waitShows(profile, "Suka menjelajah");
		profile.findViewById(R.id.edit_profile).performClick();
		// Item 0 of the edit menu logs out: the page swaps to FragmentProfile with the login
		// button, and id and name are removed from the preferences.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Screen.settle(profile);
		assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.content_frame3) instanceof FragmentProfile);
		assertEquals("Log in with Facebook\n", Screen.texts(profile.findViewById(R.id.content_frame3)));
		assertNull(prefs().getString("id_wislok", null));
		assertNull(prefs().getString("name", null));
		c.pause().stop().destroy();
		// The header is read again on resume, so after pause and resume it shows "Login Here".
		main.pause().resume();
		assertEquals("Login Here", ((TextView) main.get().findViewById(R.id.profile)).getText().toString());
	}

	@Test
	public void editAboutSavesOnTheServerAndRefusesEmptyText() throws Exception {
		ActivityProfile profile = profile("510", "Lalu Hidayat");
		profile.findViewById(R.id.edit_about).performClick();
		ActivityEditAbout edit = next(profile, ActivityEditAbout.class);
		EditText about = (EditText) edit.findViewById(R.id.about);
		assertEquals("Pemandu di Lombok.", about.getText().toString());
		// Text of only spaces is refused with a toast and the screen stays open.
		about.setText("  ");
		edit.findViewById(R.id.button1).performClick();
		assertEquals("Please fill about me", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		about.setText("Pemandu wisata di Lombok dan Gili.");
		edit.findViewById(R.id.button1).performClick();
		// The save goes to the server and finishes the screen with RESULT_OK once it is answered.
		assertTrue(Screen.waitFor(() -> edit.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("Pemandu wisata di Lombok dan Gili.", prefs().getString("about_me", null));
		// The local copy is removed before the profile is reopened, so seeing the new text there
		// shows it came from the server.
		prefs().edit().remove("about_me").commit();
		profile("510", "Pemandu wisata di Lombok dan Gili.");
	}

	@Test
	public void cityButtonListsReviewedCitiesWithCountsAndEachCitysReviews() throws Exception {
		ActivityProfile profile = profile("510", "Lalu Hidayat");
		profile.findViewById(R.id.city).performClick();
		ActivityCityList cities = next(profile, ActivityCityList.class);
		waitShows(cities, "Kota Mataram");
		ListView list = (ListView) cities.findViewById(android.R.id.list);
		// Each city is listed with its review count: two reviews in the first city, one in the
		// second.
		assertEquals("Kota Mataram\n2\nKabupaten Lombok Barat\n1\n", Screen.texts(list));
		// Clicking a city refills the same ListView with that city's reviews, each with its star
		// rating.
		list.performItemClick(null, 0, 0);
		assertEquals("Taman Mayura\nDatang lagi saat ada upacara.\nTaman Mayura\nTamannya teduh, kolamnya luas.\n", Screen.texts(list));
		RatingBar rate = (RatingBar) list.getAdapter().getView(0, null, list).findViewById(R.id.ratingBar1);
		assertEquals(4f, rate.getRating(), 0f);
	}

	@Test
	public void badgeButtonListsOwnPhotosAndDeletesOnlyAfterYes() throws Exception {
		ActivityProfile profile = profile("510", "Lalu Hidayat");
		profile.findViewById(R.id.badge).performClick();
		ActivityGalleryView photos = next(profile, ActivityGalleryView.class);
		waitShows(photos, "Pantai Gili");
		ListView list = (ListView) photos.findViewById(android.R.id.list);
		assertEquals("Penyu Gili\nLalu Hidayat\nPantai Gili\nLalu Hidayat\n", Screen.texts(list));

		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		// Cancel leaves the photo in place and shows "Cancelled!"; that dialog is dismissed so the
		// next delete opens a fresh one.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick());
		assertTrue(Screen.of(photos).contains("Cancelled!"));
		ShadowDialog.getLatestDialog().dismiss();

		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		// Confirm deletes the photo, finishes the screen with a toast and starts it again, listing
		// one photo fewer.
		confirm();
		assertTrue(Screen.waitFor(() -> photos.isFinishing()));
		assertEquals("Deleting success", ShadowToast.getTextOfLatestToast());
		ActivityGalleryView again = next(photos, ActivityGalleryView.class);
		waitShows(again, "Pantai Gili");
		assertEquals("Pantai Gili\nLalu Hidayat\n", Screen.texts(again.findViewById(android.R.id.list)));
	}

	@Test
	public void photoDeleteThatFailsClosesItsProgress() throws Exception {
		main();
		prefs().edit().putString("id_wislok", "510").commit();
		ActivityGalleryView photos = Robolectric.buildActivity(ActivityGalleryView.class).setup().get();
		waitShows(photos, "Pantai Gili");
		ListView list = (ListView) photos.findViewById(android.R.id.list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		// Redirected after the list has loaded and before the confirm, so only the delete request
		// fails.
		globalVar.ROOT_URL = root + "/v0";
		confirm();
		// A failed delete still closes its progress dialog, and the screen stays open.
		assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing()));
		assertFalse(photos.isFinishing());
	}

	@Test
	public void leavingProfileScreensBeforeTheAnswerShowsNothing() throws Exception {
		main();
		prefs().edit().putString("id_wislok", "510").commit();
		// The /slow prefix delays the answers, so the screen can be destroyed while both loads are
		// still waiting.
		globalVar.ROOT_URL = root + "/slow";
		ActivityController<ActivityTabProfile> tabs = Robolectric.buildActivity(ActivityTabProfile.class).setup();
		// The tab screen shows two progress dialogs, one for each load; destroying it must close
		// both.
		assertTrue(Screen.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2));
		tabs.pause().stop().destroy();
		assertTrue(Screen.waitFor(() -> !ShadowDialog.getShownDialogs().get(0).isShowing() && !ShadowDialog.getShownDialogs().get(1).isShowing()));

		// an unknown user: the server answers 404
		prefs().edit().putString("id_wislok", "999").commit();
		ActivityController<ActivityProfile> c = Robolectric.buildActivity(ActivityProfile.class).setup();
		View progress = c.get().findViewById(R.id.pb);
		c.pause().stop().destroy();
		// After the profile is destroyed its progress bar is hidden, and the 404 answer raises no
		// toast at all.
		assertTrue(Screen.waitFor(() -> progress.getVisibility() == View.GONE));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteButtonOpensOwnWishListAndBadges() throws Exception {
		ActivityProfile profile = profile("510", "Lalu Hidayat");
		profile.findViewById(R.id.pavorite).performClick();
		ActivityTabProfile tabs = next(profile, ActivityTabProfile.class);
		// The favourite button opens the tab screen on page 1; the fragments are found by type
		// because the pager holds them in no fixed order.
		assertEquals(1, ((ViewPager) tabs.findViewById(R.id.pager)).getCurrentItem());
		View favourites = null, badges = null;
		for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentPavorite) favourites = f.getView();
			if (f instanceof FragmentBadge) badges = f.getView();
		}
		final ViewGroup rows = (ViewGroup) favourites.findViewById(R.id.lv);
		final ViewGroup badgeRows = (ViewGroup) badges.findViewById(R.id.lv);
		// Both lists load asynchronously, so their row counts are polled until each holds three
		// rows.
		assertTrue(Screen.waitFor(() -> rows.getChildCount() == 3 && badgeRows.getChildCount() == 3));
		assertEquals("Taman Mayura\nPantai Senggigi\nPura Tirta Empul\n", Screen.texts(rows));
		assertEquals("Penjelajah Pemula\nPemburu Foto\nPengulas Aktif\n", Screen.texts(badges));

		// Tapping a wish-list row opens DetailPOIActivity with that place's id and name.
		rows.getChildAt(0).findViewById(R.id.parent).performClick();
		Intent detail = shadowOf(tabs).getNextStartedActivity();
		assertEquals(DetailPOIActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1007 Taman Mayura", detail.getStringExtra("id") + " " + detail.getStringExtra("name"));

		// Deleting the third row after the confirm reloads the list with the remaining two places
		// in order.
		rows.getChildAt(2).findViewById(R.id.delete).performClick();
		confirm();
		assertTrue(Screen.waitFor(() -> rows.getChildCount() == 2));
		assertEquals("Taman Mayura\nPantai Senggigi\n", Screen.texts(rows));
	}

	@Test
	public void otherUsersFavouritesAreReadOnly() throws Exception {
		main();
		ActivityProfilePeople people = Robolectric.buildActivity(ActivityProfilePeople.class,
				new Intent().putExtra("user_id", "502")).setup().get();
		waitShows(people, "Gedung Sate");
		ViewGroup rows = (ViewGroup) people.findViewById(R.id.lv);
		// Another user's wish list is shown, but every row has its delete button hidden.
		assertTrue(Screen.texts(rows).startsWith("Pantai Kuta\nGedung Sate\n"));
		for (int i = 0; i < rows.getChildCount(); i++) {
			assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.delete).getVisibility());
		}
	}

	@Test
	public void shareToFacebookWhenLoggedInPostsTheFeed() throws Exception {
		// A fake Facebook share activity is registered for text/plain ACTION_SEND, so
		// CustomListShare lists it among the share targets.
		ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.composer.ShareActivity");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/plain");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(facebook);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(facebook, send);
		main();
		ActivityController<HelloFacebookSampleActivity> c = Robolectric.buildActivity(HelloFacebookSampleActivity.class).setup();
		// The login gives the Facebook session that the share then uses to post the feed.
		logIn(c.get(), "Made Wirawan");
		c.pause().stop().destroy();

		CustomListShare share = Robolectric.buildActivity(CustomListShare.class, new Intent().putExtra("name", "Taman Mayura")
				.putExtra("link", "www.travelguide.example").putExtra("desc", "Taman")).setup().get();
		ListView list = (ListView) share.findViewById(R.id.listView1);
		// Only list entries whose package name contains "facebook" are clicked; the test passes
		// when the "Share Success" toast appears.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((ResolveInfo) list.getAdapter().getItem(i)).activityInfo.packageName.contains("facebook")) {
				list.performItemClick(null, i, i);
			}
		}
		assertTrue(Screen.waitFor(() -> "Share Success".equals(ShadowToast.getTextOfLatestToast())));
	}
}
