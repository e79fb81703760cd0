/*
 * Robolectric tests that drive DetailPOIActivity and the screens it starts (article, photos,
 * reviews, upload, map, report, share) through RestClient against the service at
 * globalVar.ROOT_URL. A typical test seeds the preferences with start, builds the detail screen
 * from the extras that detail makes, then polls the rendered text with see, because the server's
 * answers arrive asynchronously. Navigation is checked by taking the next started intent from the
 * activity's shadow and, through follow, building the target activity from that same intent. A few
 * tests point the static ROOT_URL elsewhere to force failures, and restoreServer puts it back
 * after each test.
 */
package com.dralazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralazo.android.contactUs.ReportActivity;
import com.dralazo.android.facebook.HelloFacebookSampleActivity;
import com.dralazo.android.parser.RestClient;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import net.dralazo.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The POI detail screen and what it opens, against the stub server. State-changing jobs run as
 * user 503 on POIs no other screen's tests change: 1004 (rating, like, upload), 1005 (review),
 * 1007 (wish list).
 */
@RunWith(RobolectricTestRunner.class)
public class PoiDetailTest {

	/**
	 * Captured when the test instance is built, before any test body changes the static URL, so
	 * restoreServer can undo redirections such as the one in
	 * refusedUploadFreesTheScreenAndTheNextScreenAsksForAPick.
	 */
	private final String root = globalVar.ROOT_URL;

	/**
	 * JUnit runs this even after a failed assertion, so a redirected ROOT_URL never reaches the
	 * next test through the shared static field.
	 */
	@After
	public void restoreServer() {
		globalVar.ROOT_URL = root;
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE; the tests write the token and the user into this file and
	 * read them back to check what the screens stored.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);
	}

	/** Stores a token as the main screen does, and the user id as the login does when user is set. */
	private static void start(String user) throws Exception {
		// Asks the service for a fresh token with the API key, so every test that calls start
		// works with a token the server accepts.
		ArrayList<NameValuePair> key = new ArrayList<NameValuePair>();
		key.add(new BasicNameValuePair("key", globalVar.API_KEY));
		String answer = RestClient.getInstance().sendJson(key, globalVar.ROOT_URL + "/parsergateservices.svc/getToken");
		// putString with a null value acts as remove, so start(null) clears any user id and first
		// name and leaves a logged-out state; commit is synchronous, so the activity built next
		// already sees the values.
		prefs().edit().putString("token", new JSONObject(answer).getString("token"))
				.putString("id_wislok", user).putString("firstname", user == null ? null : "Komang").commit();
	}

	/** The extras ListPOIActivity passes for a row (images "kosong" as the search list passes them). */
	private static Intent detail(String id, String name, String img) {
		// For img "kuta" the extras hold ROOT_URL + "/img/kuta.png" and ROOT_URL +
		// "/img/kuta_sunset.png"; a null img gives "kosong" in both.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DetailPOIActivity.class);
		in.putExtra("id", id);
		in.putExtra("name", name);
		in.putExtra("desc", "desc of " + name);
		in.putExtra("parent_name", "Kabupaten Badung");
		in.putExtra("img1", img == null ? "kosong" : globalVar.ROOT_URL + "/img/" + img + ".png");
		in.putExtra("img2", img == null ? "kosong" : globalVar.ROOT_URL + "/img/" + img + "_sunset.png");
		return in;
	}

	private static <T extends Activity> T open(Class<T> type, Intent in) {
		// setup() runs create, start, postCreate, resume and visible, so the screen is laid out
		// and its loads have started when this returns.
		return Robolectric.buildActivity(type, in).setup().get();
	}

	/** Opens the next activity from started, which must be of type. */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started activity
		// can be followed only once; with nothing started the next line throws a
		// NullPointerException.
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), in.getComponent().getClassName());
		return open(type, in);
	}

	private static void see(final Activity a, final String text) throws Exception {
		// Polls until the text appears or Screen.waitFor gives up; on failure the message carries
		// the whole screen text to show what was there instead.
		boolean seen = Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screen.of(a).contains(text);
			}
		});
		assertTrue("no \"" + text + "\" in:\n" + Screen.of(a), seen);
	}

	private static void tap(Activity a, int id) {
		// performClick returns true only when a click listener is attached, so this also checks
		// that the button is wired.
		assertTrue(a.findViewById(id).performClick());
	}

	private static void confirm() {
		// Uses whichever dialog was shown last, so each call must come right after the step that
		// opens the dialog it means to confirm.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick());
	}

	@Test
	public void detailShowsPlaceRatingAndArticlesAndOpensAnArticle() throws Exception {
		start(null);
		final DetailPOIActivity poi = open(DetailPOIActivity.class, detail("1002", "Pura Luhur Uluwatu", null));
		// The last article title is awaited first; settle then lets the remaining work finish
		// before the whole text is compared.
		see(poi, "Waspada Monyet");
		String screen = Screen.settle(poi);
		assertTrue(screen, screen.contains("Pura Luhur Uluwatu\nKabupaten Badung\nKabupaten Badung\nBali\n3.6\n[3 users]\n"));
		assertTrue(screen, screen.contains("Tari Kecak Uluwatu\nPertunjukan dimulai pukul 18.00.\nWaspada Monyet\n"));
		// The place's picture is loaded asynchronously, so its decoded width is polled instead of
		// read once.
		assertTrue(Screen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ImageView image = (ImageView) poi.findViewById(R.id.para);
				return image.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 96;
			}
		}));

		// The first article row; clicking its contentss view starts ArticleView with that
		// article's title, domain and content as extras.
		View row = ((ViewGroup) poi.findViewById(R.id.content)).getChildAt(0);
		assertTrue(row.findViewById(R.id.contentss).performClick());
		Intent article = shadowOf(poi).getNextStartedActivity();
		assertEquals(ArticleView.class.getName(), article.getComponent().getClassName());
		assertEquals("Tari Kecak Uluwatu", article.getStringExtra("title"));
		assertEquals("wisata-bali.example", article.getStringExtra("domain"));
		assertTrue(article.getStringExtra("content").contains("Tiket dijual"));
	}

	@Test
	public void placeWithoutArticlesOrPhotosSaysSo() throws Exception {
		start(null);
		DetailPOIActivity poi = open(DetailPOIActivity.class, detail("1003", "Pantai Sanur", "sanur"));
		// POI 1003 has neither articles nor photos: the detail screen shows the empty text, and
		// the photo screen shows an alert whose confirm button finishes it.
		see(poi, "No articles found");
		tap(poi, R.id.images);
		ArticleImage images = follow(poi, ArticleImage.class);
		see(images, "No Data Found !");
		confirm();
		assertTrue(images.isFinishing());
	}

	@Test
	public void ratingDialogLabelsStarsAndPostsTheChoice() throws Exception {
		start("503");
		DetailPOIActivity poi = open(DetailPOIActivity.class, detail("1004", "Pura Tirta Empul", "tirta_empul"));
		see(poi, "[0 users]");
		tap(poi, R.id.ratting);
		Dialog dialog = ShadowDialog.getLatestDialog();
		RatingBar stars = (RatingBar) dialog.findViewById(R.id.ratingBar1);
		TextView label = (TextView) dialog.findViewById(R.id.txt_rating);
		// Stars map to labels by position: 1 gives "Very Bad", 3 "Normal", 5 "Very Good"; each
		// setRating updates the label at once.
		String[] labels = {"Very Bad", "Bad", "Normal", "Good", "Very Good"};
		for (int i = 0; i < 5; i++) {
			stars.setRating(i + 1);
			assertEquals(labels[i], label.getText().toString());
		}
		// POI 1004 starts at 0 users, so posting 2 stars makes the average 2 / 1 = 2.0 and the
		// count 1.
		stars.setRating(2);
		assertTrue(dialog.findViewById(R.id.button1).performClick());
		see(poi, "2.0\n[1 users]");
	}

	@Test
	public void loggedOutRateWishAndUploadOfferTheLoginScreen() throws Exception {
		start(null);
		DetailPOIActivity poi = open(DetailPOIActivity.class, detail("1001", "Pantai Kuta", "kuta"));
		see(poi, "[2 users]");
		// Each of the three buttons, with no user stored, shows the login alert; confirming it
		// starts the login screen for a result with request code 1.
		for (int button : new int[] {R.id.ratting, R.id.save, R.id.upload}) {
			tap(poi, button);
			see(poi, "You're currently not login\nReview need login access");
			confirm();
			IntentForResult login = shadowOf(poi).getNextStartedActivityForResult();
			assertEquals(HelloFacebookSampleActivity.class.getName(), login.intent.getComponent().getClassName());
			assertEquals(1, login.requestCode);
		}
		// The name is stored before the result is delivered, since the greeting toast is built
		// from the stored first name when the result comes back.
		prefs().edit().putString("firstname", "Budi").commit();
		shadowOf(poi).receiveResult(new Intent(poi, HelloFacebookSampleActivity.class), Activity.RESULT_OK, null);
		see(poi, "[toast] Welcome : Budi");
	}

	@Test
	public void wishListAddsOnceThenShowsTheServersRefusal() throws Exception {
		start("503");
		DetailPOIActivity poi = open(DetailPOIActivity.class, detail("1007", "Taman Mayura", "mayura"));
		see(poi, "[1 users]");
		// The first save asks, then confirms the addition; the second save asks again, and after
		// the confirm the server's refusal is shown with the place name.
		tap(poi, R.id.save);
		see(poi, "add to your wish list ?");
		confirm();
		see(poi, "this poi has been adding in your wish list");
		confirm();
		tap(poi, R.id.save);
		confirm();
		see(poi, "Taman Mayura is already in your wish list");
	}

	@Test
	public void mapWaitsForTheDetailThenShowsThePlaceAndTheUserOnlyWithPermission() throws Exception {
		start(null);
		// Only create() runs here, so the first map tap comes before the place's details have
		// arrived and must give a toast instead of starting MapsActivity.
		DetailPOIActivity poi = Robolectric.buildActivity(DetailPOIActivity.class,
				detail("1001", "Pantai Kuta", "kuta")).create().get();
		tap(poi, R.id.maps);
		assertEquals("Location not available now", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(poi).getNextStartedActivity());
		// Once the rating count shows, the details are in, and the map opens centred on the place
		// with a marker.
		see(poi, "[2 users]");
		tap(poi, R.id.maps);
		MapsActivity map = follow(poi, MapsActivity.class);
		see(map, "Camera: -8.7184, 115.1686 zoom 14\nMarker: -8.7184, 115.1686\n");
		// With fine location granted, the next map also turns on the user's own location layer.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		tap(poi, R.id.maps);
		map = follow(poi, MapsActivity.class);
		see(map, "Camera: -8.7184, 115.1686 zoom 14\nMy location: on\nMarker: -8.7184, 115.1686\n");
	}

	@Test
	public void photosListUploadersAndOpenTheViewerAndTheirProfile() throws Exception {
		start(null);
		DetailPOIActivity poi = open(DetailPOIActivity.class, detail("1001", "Pantai Kuta", "kuta"));
		tap(poi, R.id.images);
		ArticleImage images = follow(poi, ArticleImage.class);
		see(images, "Ombak Kuta\nMade Wirawan\n");
		ListView list = (ListView) images.findViewById(R.id.lv);
		// getView(0, null, list) builds a fresh row from the adapter, so its click listeners are
		// the adapter's own even though the row is never attached.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.para).getVisibility());
		// Tapping the uploader picture opens that uploader's profile with their user id as an
		// extra.
		assertTrue(row.findViewById(R.id.para).performClick());
		Intent profile = shadowOf(images).getNextStartedActivity();
		assertEquals(ActivityProfilePeople.class.getName(), profile.getComponent().getClassName());
		assertEquals("501", profile.getStringExtra("user_id"));

		// An item click opens ImageViewer at position "0" with a list holding only that photo's
		// URL.
		assertTrue(list.performItemClick(row, 0, 0));
		Intent viewer = shadowOf(images).getNextStartedActivity();
		assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
		assertEquals("0", viewer.getStringExtra("pos"));
		assertEquals("[" + globalVar.ROOT_URL + "/img/foto_kuta_made.png]", viewer.getStringArrayListExtra("url").toString());
		ImageViewer shown = open(ImageViewer.class, viewer);
		// Walks from the content frame to the first child of the inflated layout, which is the
		// first shown page; its content description is the URL it loads.
		View page = ((ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(globalVar.ROOT_URL + "/img/foto_kuta_made.png", page.getContentDescription());
	}

	@Test
	public void reviewsListAndLoggedOutLikeOrPostOfferLogin() throws Exception {
		start(null);
		DetailPOIActivity poi = open(DetailPOIActivity.class, detail("1001", "Pantai Kuta", "kuta"));
		tap(poi, R.id.comments);
		PoiReview review = follow(poi, PoiReview.class);
		// Reviews are awaited in the order the screen lists them, each with name, time, text, like
		// count and Like button.
		see(review, "Siti Rahmawati\n2015-07-03 18:40:00\nSenjanya indah sekali.\n1 likes\nLike\n"
				+ "Made Wirawan\n2015-07-01 17:20:00\nOmbak");
		ListView list = (ListView) review.findViewById(R.id.lv);
		// A like with no user stored shows the login alert, and confirming it starts the login for
		// request code 1, as on the detail screen.
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.likes).performClick());
		see(review, "You're currently not login");
		confirm();
		assertEquals(1, shadowOf(review).getNextStartedActivityForResult().requestCode);
		// Sending a review while logged out shows the same login alert.
		tap(review, R.id.send);
		see(review, "You're currently not login");
	}

	@Test
	public void reviewsWithoutAStoredTokenShowTheServersAnswer() throws Exception {
		// With start skipped, this test's fresh preferences hold no token, and the screen shows
		// the server's refusal text as it comes.
		PoiReview review = open(PoiReview.class, new Intent(RuntimeEnvironment.getApplication(), PoiReview.class).putExtra("id", "1004"));
		see(review, "Token is missing or unknown");
	}

	@Test
	public void likeIsCountedOnceAndTheListReloads() throws Exception {
		start("503");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PoiReview.class).putExtra("id", "1004");
		PoiReview review = open(PoiReview.class, in);
		see(review, "Komang Ayu\n2015-07-10 08:00:00\nAirnya dingin dan segar, datang pagi sebelum ramai.\n0 likes\n");
		ListView list = (ListView) review.findViewById(R.id.lv);
		// Two passes over the same review: the first like is counted, the second is refused, and
		// the count reads 1 after both; the row is rebuilt each pass from the reloaded list.
		for (int i = 0; i < 2; i++) {
			assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.likes).performClick());
			see(review, "Was this review helpful to you?");
			confirm();
			see(review, i == 0 ? "[toast] Liked" : "[toast] You already like this review");
			see(review, "1 likes\n");
		}
	}

	@Test
	public void loggedInUserPostsAReviewAndSeesItListed() throws Exception {
		start("503");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PoiReview.class).putExtra("id", "1005");
		PoiReview review = open(PoiReview.class, in);
		// Settling first lets the initial review load finish, so the later wait sees the list
		// reloaded after posting.
		Screen.settle(review);
		((EditText) review.findViewById(R.id.review)).setText("Arsitekturnya megah \u2014 museumnya menarik.");
		tap(review, R.id.send);
		// Checked without waiting: the progress text must already be on screen right after the
		// tap, before the post returns.
		assertTrue(Screen.of(review), Screen.of(review).contains("Posting Review, Please Wait..."));
		see(review, "Komang Ayu\n");
		// The new review, with its non-ASCII dash intact, is listed with 0 likes, and the input
		// field is emptied.
		assertTrue(Screen.of(review).contains("Arsitekturnya megah \u2014 museumnya menarik.\n0 likes\n"));
		assertEquals("", ((EditText) review.findViewById(R.id.review)).getText().toString());
	}

	/** The picked image content://picked/1: a row whose file path is file. */
	public static class Picked extends ContentProvider {
		/**
		 * Static because Robolectric builds the provider instance itself; pick sets it before
		 * registering the provider.
		 */
		static File file;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the URI and selection: returns one row holding the file path under the caller's
		 * projection, so the projection must have exactly one column or MatrixCursor.addRow
		 * throws.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {file.getPath()});
			return cursor;
		}

		/**
		 * Only reads are needed, so the type is fixed and insert, delete and update change
		 * nothing.
		 */
		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Bitmap preview(Activity upload) {
		// The bitmap now shown in the upload screen's preview; its size shows the scaling and
		// rotation applied.
		return ((BitmapDrawable) ((ImageView) upload.findViewById(R.id.preview)).getDrawable()).getBitmap();
	}

	@Test
	public void uploadPreviewsRotatesAndAddsThePhotoToThePlace() throws Exception {
		start("503");
		DetailPOIActivity poi = open(DetailPOIActivity.class, detail("1004", "Pura Tirta Empul", "tirta_empul"));
		ActivityUploadPhoto upload = openUpload(poi);
		// Upload before any pick is refused with a toast.
		assertTrue(shadowOf(upload).clickMenuItem(R.id.upload));
		see(upload, "[toast] Please choose your image");

		// A 1280x960 pick is previewed at 640x480, half of each side, and a rotate swaps that to
		// 480x640.
		IntentForResult pick = pick(upload, "content://picked/1", 1280, 960);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		assertEquals("640x480", preview(upload).getWidth() + "x" + preview(upload).getHeight());
		tap(upload, R.id.rotate);
		assertEquals("480x640", preview(upload).getWidth() + "x" + preview(upload).getHeight());

		// An image alone is not enough: the name or description must be filled before the upload
		// is sent.
		assertTrue(shadowOf(upload).clickMenuItem(R.id.upload));
		see(upload, "[toast] Please fill photo name or photo desc field");
		((EditText) upload.findViewById(R.id.photo_name)).setText("Kolam melukat");
		assertTrue(shadowOf(upload).clickMenuItem(R.id.upload));
		see(upload, "[toast] Upload success");
		// A successful upload finishes the upload screen, and the photo list of POI 1004 then
		// shows the new photo with its uploader.
		assertTrue(upload.isFinishing());

		tap(poi, R.id.images);
		ArticleImage images = follow(poi, ArticleImage.class);
		see(images, "Kolam melukat\nKomang Ayu\n");
	}

	/** Picks an image of width x height as uri on the upload screen, as the gallery hands it back. */
	private static IntentForResult pick(Activity upload, String uri, int width, int height) throws Exception {
		// ImageIO writes a real PNG of the given size, so anything reading the picked path decodes
		// those dimensions.
		Picked.file = File.createTempFile("picked", ".png");
		Picked.file.deleteOnExit();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", Picked.file);
		Robolectric.setupContentProvider(Picked.class, "picked");
		// the host's MediaStore decoder reads no file: it is told the picked image's size
		ShadowBitmapFactory.provideWidthAndHeightHints(Uri.parse(uri), width, height);
		tap(upload, R.id.browse);
		// The browse button starts a picker for a result; the returned request lets callers check
		// its action and type.
		IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
		// Hands back RESULT_OK with the picked URI as data, the way a gallery answers a pick.
		shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
		return pick;
	}

	/** Opens the upload screen from the place's Upload button. */
	private static ActivityUploadPhoto openUpload(DetailPOIActivity poi) {
		tap(poi, R.id.upload);
		return follow(poi, ActivityUploadPhoto.class);
	}

	@Test
	public void refusedUploadFreesTheScreenAndTheNextScreenAsksForAPick() throws Exception {
		start("503");
		DetailPOIActivity poi = open(DetailPOIActivity.class, detail("1004", "Pura Tirta Empul", "tirta_empul"));
		ActivityUploadPhoto upload = openUpload(poi);
		pick(upload, "content://picked/3", 320, 240);
		((EditText) upload.findViewById(R.id.photo_name)).setText("Kolam");
		// a service that takes JSON answers the multipart body with code 400
		globalVar.ROOT_URL = root + "/parsergateservices.svc/getToken?";
		// With the trailing ?, any path the upload appends to ROOT_URL lands in the query string,
		// so the request still reaches getToken.
		assertTrue(shadowOf(upload).clickMenuItem(R.id.upload));
		see(upload, "[toast] java.lang.Exception: Body is not JSON");
		// After the refusal the error is shown and the name field is enabled again, so the user
		// can edit and retry.
		assertTrue(upload.findViewById(R.id.photo_name).isEnabled());
		upload.onBackPressed();
		assertTrue(upload.isFinishing());

		// A new upload screen keeps nothing from the refused one and asks for an image first.
		upload = openUpload(poi);
		assertTrue(shadowOf(upload).clickMenuItem(R.id.upload));
		see(upload, "[toast] Please choose your image");
	}

	@Test
	public void secondPickUploadsWithItsOwnRotationAndName() throws Exception {
		start("503");
		DetailPOIActivity poi = open(DetailPOIActivity.class, detail("1004", "Pura Tirta Empul", "tirta_empul"));
		ActivityUploadPhoto upload = openUpload(poi);
		pick(upload, "content://picked/4", 1280, 960);
		tap(upload, R.id.rotate);
		assertEquals("480x640", preview(upload).getWidth() + "x" + preview(upload).getHeight());
		// The second pick replaces the first and drops its rotation: the preview is back to
		// 640x480 until rotated again.
		pick(upload, "content://picked/5", 1280, 960);
		assertEquals("640x480", preview(upload).getWidth() + "x" + preview(upload).getHeight());
		tap(upload, R.id.rotate);
		assertEquals("480x640", preview(upload).getWidth() + "x" + preview(upload).getHeight());
		((EditText) upload.findViewById(R.id.photo_name)).setText("Pancuran \u6cc9");
		assertTrue(shadowOf(upload).clickMenuItem(R.id.upload));
		see(upload, "[toast] Upload success");

		tap(poi, R.id.images);
		see(follow(poi, ArticleImage.class), "Pancuran \u6cc9\nKomang Ayu\n");
	}

	@Test
	public void lastingRefusalsAreShownWithoutNewTokensAndMissingImageExtrasAreNone() throws Exception {
		// User 999 is unknown to the server; the token is saved to show that the refusals below do
		// not trigger a token renewal.
		start("999");
		String token = prefs().getString("token", null);
		// No img extras here, unlike detail; the screen still opens and shows the server's "POI
		// not found".
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DetailPOIActivity.class)
				.putExtra("id", "999999").putExtra("name", "Nowhere");
		DetailPOIActivity poi = open(DetailPOIActivity.class, in);
		see(poi, "[toast] POI not found");
		Screen.settle(poi);
		assertEquals(token, prefs().getString("token", null));

		poi = open(DetailPOIActivity.class, detail("1004", "Pura Tirta Empul", "tirta_empul"));
		// Any rating count will do: the text only has to show that the details have loaded.
		see(poi, " users]");
		tap(poi, R.id.ratting);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.ratingBar1)).setRating(4);
		assertTrue(dialog.findViewById(R.id.button1).performClick());
		// The rating post by the unknown user is refused with the server's text, and the stored
		// token stays the same.
		see(poi, "[toast] User not found");
		Screen.settle(poi);
		assertEquals(token, prefs().getString("token", null));
	}

	@Test
	public void reportRefusesAnEmptyMessageAndSendsAnEmail() throws Exception {
		start(null);
		DetailPOIActivity poi = open(DetailPOIActivity.class, detail("1001", "Pantai Kuta", "kuta"));
		tap(poi, R.id.report);
		// An empty message is refused with a toast and starts nothing; with text, the report
		// starts an ACTION_SENDTO mail intent carrying the message as EXTRA_TEXT.
		ReportActivity report = follow(poi, ReportActivity.class);
		tap(report, R.id.send);
		see(report, "[toast] Please write your report");
		assertEquals(null, shadowOf(report).getNextStartedActivity());
		((EditText) report.findViewById(R.id.message)).setText("Foto kedua bukan Pantai Kuta.");
		tap(report, R.id.send);
		Intent email = shadowOf(report).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:report@travelguide.example", email.getDataString());
		assertEquals("Foto kedua bukan Pantai Kuta.", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareCarriesNameLinksPictureAndDescription() throws Exception {
		start(null);
		DetailPOIActivity poi = open(DetailPOIActivity.class, detail("1001", "Pantai Kuta", "52011_abc"));
		tap(poi, R.id.share1);
		// With image extras, the share intent takes name, link and description directly; link2
		// ends with the image name up to its underscore, 52011 from 52011_abc.
		Intent share = shadowOf(poi).getNextStartedActivity();
		assertEquals(CustomListShare.class.getName(), share.getComponent().getClassName());
		assertEquals("Pantai Kuta|www.travelguide.example|http://flickr.com/photo.gne?id=52011|"
				+ globalVar.ROOT_URL + "/img/52011_abc.png|desc of Pantai Kuta",
				share.getStringExtra("name") + "|" + share.getStringExtra("link") + "|" + share.getStringExtra("link2")
				+ "|" + share.getStringExtra("pic") + "|" + share.getStringExtra("desc"));

		// From the search list ("type" set, no images) the share waits for the server's picture and text
		Intent in = detail("1001", "Pantai Kuta", null).putExtra("type", "search");
		poi = open(DetailPOIActivity.class, in);
		see(poi, "[2 users]");
		tap(poi, R.id.share1);
		// From the search list the extras hold no images, so link2 and pic come from the server's
		// picture name kuta.png once the details have loaded.
		share = shadowOf(poi).getNextStartedActivity();
		assertEquals("http://flickr.com/photo.gne?id=kuta.png|" + globalVar.ROOT_URL + "/img/kuta.png",
				share.getStringExtra("link2") + "|" + share.getStringExtra("pic"));
		assertTrue(share.getStringExtra("desc").startsWith("Pantai berpasir putih"));
	}

	@Test
	public void unknownTokenIsRenewedAndTheArticlesAndPhotosRequestedAgain() throws Exception {
		// An unknown token makes the screen fetch a new one and ask again for the details and
		// articles.
		prefs().edit().putString("token", "no-such-token").commit();
		DetailPOIActivity poi = open(DetailPOIActivity.class, detail("1001", "Pantai Kuta", "kuta"));
		see(poi, "Kuliner Malam Kuta");
		String screen = Screen.settle(poi);
		// The article title appears exactly once, so the retry replaces rows rather than adding a
		// second copy.
		assertEquals(screen, screen.indexOf("Belajar Selancar di Kuta"), screen.lastIndexOf("Belajar Selancar di Kuta"));
		assertTrue(screen, screen.contains("4.5\n[2 users]"));
		assertFalse("no-such-token".equals(prefs().getString("token", null)));

		// The stored token is spoiled again so the photo screen must renew it on its own before
		// listing.
		prefs().edit().putString("token", "no-such-token").commit();
		tap(poi, R.id.images);
		see(follow(poi, ArticleImage.class), "Ombak Kuta\nMade Wirawan\n");
	}
}
