/*
 * Drives MainActivity under Robolectric through its navigation drawer and the screens it opens.
 * These are the photo gallery and image viewer, articles with their page and share list, the login
 * or profile header, help and about, the rating prompt counted in MyPrefs, and the exit
 * confirmation. A screen reached by a tap is built from the intent the previous screen started,
 * captured by started after idling the main looper. Share targets are fake ResolveInfo entries
 * added to the shadow package manager, so the share list and the intents it starts can be checked.
 * Tests that break globalVar.ROOT_URL rely on restoreServer to put it back.
 */
package com.dralazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralazo.android.facebook.HelloFacebookSampleActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import net.dralazo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: its drawer, the gallery and image viewer, the articles and sharing, rating prompt and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Read when JUnit creates the instance for a test, before that test changes the static URL.
	 */
	private final String root = globalVar.ROOT_URL;

	@After
	public void restoreServer() {
		globalVar.ROOT_URL = root;
	}

	/**
	 * The same preference file the app's screens read and write, reached through the application
	 * so no activity is needed.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);
	}

	/**
	 * True once the view with this id is a GridView or ListView whose adapter holds at least one
	 * row. A missing view, another type or a null adapter gives false, so it can be polled before
	 * the list exists.
	 */
	private static Callable<Boolean> filled(final Activity activity, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				View list = activity.findViewById(id);
				if (list instanceof GridView) {
					return ((GridView) list).getAdapter() != null && ((GridView) list).getAdapter().getCount() > 0;
				}
				return list instanceof ListView && ((ListView) list).getAdapter() != null
						&& ((ListView) list).getAdapter().getCount() > 0;
			}
		};
	}

	/**
	 * Compares whether the text is present with shown. One helper can therefore wait both for text
	 * to appear (true) and for it to go away (false).
	 */
	private static Callable<Boolean> shows(final Activity activity, final String text, final boolean shown) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return Screen.of(activity).contains(text) == shown;
			}
		};
	}

	/** The main screen once its province grid is in (its first answer). */
	private static MainActivity main() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Screen.waitFor(filled(main, R.id.gridview)));
		return main;
	}

	/** Taps a drawer item (the drawer is closed, so its views are read directly) and waits for the list. */
	private static ListView open(MainActivity main, int item) throws Exception {
		// The drawer's item views are clicked directly. Gallery and articles both fill R.id.lv, so
		// the same wait serves either.
		assertTrue(main.findViewById(item).performClick());
		assertTrue(Screen.waitFor(filled(main, R.id.lv)));
		return (ListView) main.findViewById(R.id.lv);
	}

	private static void tap(ListView list, int position) {
		// A fresh row view is built for the click, with the id equal to the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static Intent started(Activity activity) {
		// Idling the main looper first runs work posted by the click, so a startActivity made
		// there is recorded before it is read. A null intent fails the test.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	/** The URL of the image the viewer's pager shows. */
	private static String shown(ViewPager pager) {
		// The page whose left edge equals the pager's scroll offset is the one in view, and its
		// content description holds the image URL. Returns null when no page lines up.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX()) {
				return String.valueOf(page.getContentDescription());
			}
		}
		return null;
	}

	/**
	 * A minimal resolve entry: the package, an activity named after the package plus ".Share", and
	 * a fixed label the share list can show without resources.
	 */
	private static ResolveInfo app(String packageName, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		info.activityInfo.applicationInfo.nonLocalizedLabel = label;
		return info;
	}

	/**
	 * Matches only a row whose whole text is the label. Throws AssertionError when no row matches,
	 * so a missing target fails the test.
	 */
	private static void tapApp(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (Screen.texts(row).equals(label + "\n")) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no share target " + label);
	}

	private static CustomListShare share(Intent intent) {
		// All three apps answer ACTION_SEND with text/plain. They are added before the activity is
		// built so its list includes them, shown in the order they were added.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, app("com.twitter.android", "Twitter"));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, app("com.facebook.katana", "Facebook"));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, app("com.example.mail", "Mail"));
		return Robolectric.buildActivity(CustomListShare.class, intent).setup().get();
	}

	@Test
	public void galleryListsPhotosAndViewerPagesFromTappedOne() throws Exception {
		MainActivity main = main();
		ListView list = open(main, R.id.gallery);
		// Each row shows title, author and time; the last photo has no author line.
		assertEquals("Sawah Jatiluwih\nMade Wirawan\n2015-06-01 08:30:00\n"
				+ "Kawah Putih\nSiti Rahmawati\n2015-06-03 10:00:00\n"
				+ "Rinjani dari Sembalun\nMade Wirawan\n2015-06-07 06:15:00\n"
				+ "Pasar Badung\nSiti Rahmawati\n2015-06-10 07:45:00\n"
				+ "Senja di Tanah Lot\n2015-06-12 18:10:00\n", Screen.texts(list));

		tap(list, 2);
		Intent intent = started(main);
		assertEquals(ImageViewer.class.getName(), intent.getComponent().getClassName());
		ArrayList<String> urls = intent.getStringArrayListExtra("url");
		// The viewer receives all five URLs, not just the tapped one, along with the position as
		// the string "2".
		assertEquals(5, urls.size());
		assertEquals("2", intent.getStringExtra("pos"));

		ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
		// The viewer's pager is the first child of its content view.
		ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		// Starts on the tapped photo, index 2 (rinjani), then follows setCurrentItem both forward
		// and back to 0.
		assertEquals(root + "/img/rinjani.png", shown(pager));
		pager.setCurrentItem(3, false);
		assertEquals(root + "/img/pasar_badung.png", shown(pager));
		pager.setCurrentItem(0, false);
		assertEquals(root + "/img/jatiluwih.png", shown(pager));
	}

	@Test
	public void articlesListOpenArticleAndShareIt() throws Exception {
		MainActivity main = main();
		ListView list = open(main, R.id.article);
		// Dates here are day-month-year with no spaces, and each summary appears as plain text
		// under its date.
		assertEquals("Festival Layang-Layang Sanur\n12-07-2015\n"
				+ "Festival tahunan di Pantai Padang Galak menampilkan layangan bebean dan janggan.\n"
				+ "Jalur Baru Pendakian Rinjani\n08-07-2015\n"
				+ "Pendaki wajib mendaftar secara daring. Kuota dibatasi 150 orang per hari.\n"
				+ "Lima Kuliner Wajib di Bandung\n02-07-2015\nBatagor  Surabi  Seblak  Mie kocok  Cireng\n"
				+ "Musim Snorkeling di Gili\n28-06-2015\n"
				+ "Juli sampai September air paling jernih. Sewa alat mulai Rp 50.000.\n", Screen.texts(list));

		tap(list, 0);
		Intent intent = started(main);
		assertEquals(ArticleView.class.getName(), intent.getComponent().getClassName());
		ArticleView article = Robolectric.buildActivity(ArticleView.class, intent).setup().get();
		// The article is loaded as HTML data. It includes a link to the style.css asset, the title
		// inside a font tag, a Sumber Artikel link to the source, and the content's bold markup.
		String html = shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("href=\"file:///android_asset/style.css\""));
		assertTrue(html.contains("Festival Layang-Layang Sanur</font>"));
		assertTrue(html.contains("<a href=\"http://jelajah.example/festival-layang-layang\">Sumber Artikel</a>"));
		assertTrue(html.contains("<b>Pantai Padang Galak</b> menampilkan"));
		WebView web = (WebView) article.findViewById(R.id.webView);
		// The WebViewClient takes over links tapped inside the page (it returns true) and loads
		// them in the same WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://jelajah.example/sanur"));
		assertEquals("https://jelajah.example/sanur", shadowOf(web).getLastLoadedUrl());

		assertTrue(article.findViewById(R.id.share).performClick());
		// The share button starts CustomListShare with the article's data; share adds the apps
		// before building it.
		CustomListShare share = share(started(article));
		ListView apps = (ListView) share.findViewById(R.id.listView1);
		assertEquals("Twitter\nFacebook\nMail\n", Screen.texts(apps));

		tapApp(apps, "Twitter");
		Intent tweet = started(share);
		assertEquals("com.twitter.android", tweet.getComponent().getPackageName());
		// Twitter gets the title, the link and the #dralazo tag, separated by blank lines. Mail
		// gets the title as subject and the summary in its place in the text.
		assertEquals("Festival Layang-Layang Sanur\n\nhttp://jelajah.example/festival-layang-layang\n\n#dralazo",
				tweet.getStringExtra(Intent.EXTRA_TEXT));

		tapApp(apps, "Mail");
		Intent mail = started(share);
		assertEquals("com.example.mail", mail.getComponent().getPackageName());
		assertEquals("Festival Layang-Layang Sanur", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Festival tahunan di Pantai Padang Galak menampilkan layangan bebean dan janggan.\n\n"
				+ "http://jelajah.example/festival-layang-layang\n\n#dralazo", mail.getStringExtra(Intent.EXTRA_TEXT));

		tapApp(apps, "Facebook");
		// Facebook with no one logged in shows a SweetAlert dialog, and its confirm button leads
		// to HelloFacebookSampleActivity.
		assertTrue(Screen.waitFor(shows(share, "You're currently not login", true)));
		assertTrue(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick());
		assertEquals(HelloFacebookSampleActivity.class.getName(), started(share).getComponent().getClassName());
	}

	@Test
	public void shareToTwitterPrefersLink2OthersKeepLink() throws Exception {
		// With both link and link2 set, Twitter's text pairs the name with link2, while Mail pairs
		// desc with link.
		CustomListShare share = share(new Intent().putExtra("name", "Pantai Kuta").putExtra("desc", "Pasir putih")
				.putExtra("link", "http://a.example/1001").putExtra("link2", "http://www.flickr.com/photo.gne?id=7"));
		ListView apps = (ListView) share.findViewById(R.id.listView1);
		tapApp(apps, "Twitter");
		assertEquals("Pantai Kuta\n\nhttp://www.flickr.com/photo.gne?id=7\n\n#dralazo", started(share).getStringExtra(Intent.EXTRA_TEXT));
		tapApp(apps, "Mail");
		assertEquals("Pasir putih\n\nhttp://a.example/1001\n\n#dralazo", started(share).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void drawerHeaderOpensLoginOrProfile() throws Exception {
		MainActivity main = main();
		// With no id_wislok stored, the header reads Login Here and opens the Facebook screen.
		// Once id_wislok and name are stored, a newly built main screen shows the name and opens
		// ActivityProfile.
		assertEquals("Login Here", ((TextView) main.findViewById(R.id.profile)).getText().toString());
		assertTrue(main.findViewById(R.id.prof).performClick());
		assertEquals(HelloFacebookSampleActivity.class.getName(), started(main).getComponent().getClassName());

		prefs().edit().putString("id_wislok", "501").putString("name", "Made Wirawan").commit();
		main = main();
		assertEquals("Made Wirawan", ((TextView) main.findViewById(R.id.profile)).getText().toString());
		assertTrue(main.findViewById(R.id.prof).performClick());
		assertEquals(ActivityProfile.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void helpAndAboutShowTheirTexts() throws Exception {
		MainActivity main = main();
		assertTrue(main.findViewById(R.id.help).performClick());
		Intent help = started(main);
		assertEquals(ActivityHelp.class.getName(), help.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ActivityHelp.class, help).setup().get();
		assertEquals("Help", screen.getTitle().toString());
		// Each screen's title and its whole text resource must appear on screen.
		assertTrue(Screen.of(screen).contains(screen.getString(R.string.text_help)));

		assertTrue(main.findViewById(R.id.about).performClick());
		Intent about = started(main);
		assertEquals(ActivityAbout.class.getName(), about.getComponent().getClassName());
		screen = Robolectric.buildActivity(ActivityAbout.class, about).setup().get();
		assertEquals("About", screen.getTitle().toString());
		assertTrue(Screen.of(screen).contains(screen.getString(R.string.text_about)));
	}

	/** Launches the main screen; tells whether the rating prompt came up. */
	private static AlertDialog launch() {
		// Dialogs are compared by identity. Only a new dialog that is showing counts as the
		// prompt, so one left over from an earlier launch gives null.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
		return after != before && after.isShowing() ? after : null;
	}

	private static void press(AlertDialog dialog, int button) {
		assertTrue(dialog.getButton(button).performClick());
		// Idling afterwards lets whatever the button posts run before the test checks its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tenthLaunchAsksForRatingWhichOpensMarketOrWebPage() throws Exception {
		// Starting from 8, the first launch shows nothing and the second shows the prompt.
		// Starting from 9, the prompt shows on the first launch, so it appears on a launch that
		// finds 9 stored.
		prefs().edit().putInt("count_ratting", 8).commit();
		assertEquals(null, launch());
		AlertDialog prompt = launch();
		assertNotNull(prompt);
		assertTrue(shadowOf(prompt).getMessage().toString().startsWith("Do you love this app?"));
		// With activity checking on, starting an intent that no registered app resolves fails.
		// Only a browser for the store web page is registered, so the positive button must end at
		// the web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=net.dralazo"));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, app("com.example.browser", "Browser"));
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		assertEquals(web.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

		prefs().edit().putInt("count_ratting", 9).commit();
		// Once a market app is registered for the market URI, the same button opens that URI
		// instead.
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.dralazo"));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, app("com.example.market", "Market"));
		press(launch(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(market.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
	}

	@Test
	public void ratingLaterAsksAgainTenLaunchesOnNeverDoesNot() throws Exception {
		prefs().edit().putInt("count_ratting", 9).commit();
		// Later resets the count to 0. The next nine launches count up with no prompt and the
		// tenth prompts again; Never stores 10, after which launches stay silent.
		press(launch(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(0, prefs().getInt("count_ratting", -1));
		for (int i = 1; i < 10; i++) {
			assertEquals(null, launch());
		}
		AlertDialog prompt = launch();
		assertNotNull(prompt);
		press(prompt, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(10, prefs().getInt("count_ratting", -1));
		assertEquals(null, launch());
	}

	@Test
	public void backAsksBeforeExit() throws Exception {
		MainActivity main = main();
		// Back brings up an Exit Application confirmation. Cancel closes it and leaves the
		// activity running, while confirm finishes it.
		main.onBackPressed();
		assertTrue(Screen.of(main).contains("Exit Application\nAre you sure?"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick());
		assertTrue(Screen.waitFor(shows(main, "Exit Application", false)));
		assertFalse(main.isFinishing());

		main.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick());
		assertTrue(main.isFinishing());
	}

	@Test
	public void galleryAndArticlesWithUnknownTokenFetchOneAndAskAgain() throws Exception {
		MainActivity main = main();
		// A token the server does not know is stored before each open. The list still fills and
		// the stored token changes, so the screen fetched a new one and repeated the request.
		prefs().edit().putString("token", "stale-token").commit();
		ListView list = open(main, R.id.gallery);
		assertEquals(5, list.getAdapter().getCount());
		assertNotEquals("stale-token", prefs().getString("token", null));

		prefs().edit().putString("token", "stale-token").commit();
		assertTrue(main.findViewById(R.id.article).performClick());
		assertTrue(Screen.waitFor(shows(main, "Musim Snorkeling di Gili", true)));
		assertNotEquals("stale-token", prefs().getString("token", null));
	}

	@Test
	public void galleryAndArticlesWithoutAnswerOfferTryAgain() throws Exception {
		MainActivity main = main();
		// For each item the URL is broken before the tap and restored before confirm, so the
		// confirm button's retry succeeds. While Connection Problem shows, the list stays empty.
		for (int item : new int[] {R.id.gallery, R.id.article}) {
			globalVar.ROOT_URL = "http://127.0.0.1:9";
			assertTrue(main.findViewById(item).performClick());
			assertTrue(Screen.waitFor(shows(main, "Connection Problem", true)));
			// filled is called directly here as an immediate check instead of a wait.
			assertFalse(filled(main, R.id.lv).call());
			globalVar.ROOT_URL = root;
			assertTrue(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick());
			assertTrue(Screen.waitFor(filled(main, R.id.lv)));
			assertTrue(Screen.waitFor(shows(main, "Connection Problem", false)));
		}
	}
}
