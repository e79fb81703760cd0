/*
 * Lets the user pick a gallery image, preview it scaled to at most 640 pixels on the long side,
 * turn it in 90-degree steps, and upload it with a name and description. The upload runs as two
 * chained requests. request() posts the rotated, scaled JPEG as multipart data; on a "200" body
 * code it stores the returned image and thumbnail URLs and calls requestUpload(), which posts a
 * JSON record linking them to the point id from the launching intent. The uploading flag is set
 * before the first request and cleared by the completion callbacks, and while set it blocks back
 * navigation and a second upload. The rotation field is shared by the preview listeners and the
 * upload encoder, so the sent image matches the preview.
 */
package com.dralazo.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.dralazo.R;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUploadPhoto extends ActionBarActivity{
	/**
	 * Request code passed to the picker and matched in onActivityResult to recognise its result.
	 */
	private final int PICK_PHOTO = 1;
	/**
	 * Content URI of the chosen image. It stays null until a pick succeeds and is reset to null
	 * when the bitmap cannot be read, which makes the upload item ask for an image instead.
	 */
	public Uri imageUri = null;
	Button browse;
	ImageView preview;
	Bitmap bmp = null;
	File f = null;
	AsyncHttpClient client;
	RelativeLayout frameUpload;
	LinearLayout rotatePhoto;
	EditText photoName,photoDesc;
	/**
	 * True from the moment the upload starts until the first request fails or the second request
	 * completes; while set, the up button, the back key and the upload item only show a toast.
	 */
	boolean uploading = false;
	int rotationStep = 90;
	int tempVal = 0;
	/**
	 * Accumulated clockwise rotation in degrees, kept in 0..270 by the modulo in the rotate
	 * listeners and reset to 0 on each new pick; read by both the preview and request().
	 */
	private int rotation = 0;
    private SharedPreferences sharedpreferences;


	/**
	 * Filled from the file-upload response and read by requestUpload(), so they hold the current
	 * upload's values only after the first request succeeds.
	 */
	String imageUrl,thumbUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);

        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

		// Holds the "token" and "id_wislok" values that requestUpload() sends with the photo
		// record.
		sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        photoName = (EditText) findViewById(R.id.photo_name);
        photoDesc = (EditText) findViewById(R.id.photo_desc);

        frameUpload = (RelativeLayout) findViewById(R.id.frame_upload);
        browse= (Button) findViewById(R.id.browse);


        browse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_PICK with an image MIME type opens a gallery chooser; the chosen URI
				// comes back through onActivityResult under PICK_PHOTO.
				Intent imagePicker = new Intent(Intent.ACTION_PICK);
				imagePicker.setType("image/*");
				startActivityForResult(imagePicker, PICK_PHOTO);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_upload, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// While uploading, the up button is blocked the same way onBackPressed blocks the back
			// key.
			if (!uploading){
				super.onBackPressed();
			}else{
				Toast.makeText(getApplicationContext(), "Please Wait...Your proccess in running", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.upload:
			if(!uploading){
				if (imageUri!=null){
					// Rejects only when both fields are empty; a name or a description alone is
					// enough.
					if(photoName.getText().toString().length()<1 && photoDesc.getText().toString().length()<1){
						Toast.makeText(getApplicationContext(), "Please fill photo name or photo desc field", Toast.LENGTH_LONG).show();
					}else{
						// The flag and disabled controls are set before the request so a second
						// tap cannot start a parallel upload; the callbacks below undo them.
						uploading = true;
						browse.setClickable(false);
						photoName.setClickable(false);
						photoName.setEnabled(false);
						// getPath resolves the URI to a file path through the media store;
						// request() falls back to the resolver when that path yields no bitmap.
						request(getPath(imageUri));
					}
				}else{
					Toast.makeText(getApplicationContext(), "Please choose your image", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "Your proccess in running", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PICK_PHOTO:
			if (resultCode == RESULT_OK) {
				// Each successful pick re-binds the rotate listener to the new bitmap, replacing
				// the previous listener.
				rotatePhoto = (LinearLayout) findViewById(R.id.rotate);
				preview = (ImageView) findViewById(R.id.preview);
				 imageUri = data.getData();
				 // Resetting rotation makes a new image start upright, whatever turns were applied
				 // to the previous one.
				 rotation = 0;
				 preview.setImageBitmap(null);
				 try {
					final Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
					final float maxHeight = 640.0f;
					final float maxWidth = 640.0f;
					int bHeight = bitmap.getHeight();
                    int bWidth = bitmap.getWidth();
                    // Width over height: above 1 means landscape, 1 or below means portrait or
                    // square; used to keep proportions when scaling.
                    float ration = (float)bWidth / bHeight;

					// Larger images are scaled so the long side is 640px before previewing
					if (bHeight > maxHeight || bWidth > maxWidth){
						// Landscape case: the long side becomes 640. For example, 1280x960 gives
						// ration 1.333, tWidth 640 and tHeight 480, so the scaled bitmap is 640
						// wide and 480 high.
						if(ration > 1){
							float tHeight = maxHeight / ration;
							float tWidth = tHeight * ration;

							final Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(tWidth), Math.round(tHeight), false);
							preview.setImageBitmap(scaleBitmap);
							rotatePhoto.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Each tap adds 90 degrees and wraps at 360, so four taps
									// return to 0 and the preview shows the unrotated bitmap
									// again.
									rotation += rotationStep;
									rotation = rotation % 360;
									preview.setImageBitmap(getRotatedBitmap(scaleBitmap));
								}
							});
						} else {
							// Portrait case: the height becomes 640. For example, 960x1280 gives
							// ration 0.75, tWidth 480 and tHeight 640.
							float tWidth = maxWidth * ration;
							float tHeight = tWidth / ration;

							final Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(tWidth), Math.round(tHeight), false);
							preview.setImageBitmap(scaleBitmap);
							rotatePhoto.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									rotation += rotationStep;
									rotation = rotation % 360;
									preview.setImageBitmap(getRotatedBitmap(scaleBitmap));

								}
							});
						}
					} else {
						// Images already within 640x640 are shown and rotated at their own size.
						preview.setImageBitmap(bitmap);
						rotatePhoto.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								rotation += rotationStep;
								rotation = rotation % 360;
								preview.setImageBitmap(getRotatedBitmap(bitmap));
							}
						});
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// Clearing the URI means a failed read leaves nothing to upload.
					imageUri = null;
				} catch (IOException e) {
					e.printStackTrace();
					imageUri = null;
				}
			 }
			break;

		}
	}

	/**
	 * Builds the upload body from the full image rather than from the preview bitmap, repeating
	 * the same 640-pixel scaling and then applying the current rotation. Only the HTTP call is
	 * asynchronous; decoding, scaling and JPEG encoding all finish before the post is queued.
	 */
	public void request(String file) {
		client = new AsyncHttpClient();
		Bitmap bmp = null;
		final float maxHeight = 640.0f;
		final float maxWidth = 640.0f;
		bmp = BitmapFactory.decodeFile(file);
		// A provider that gives no file path is read through the resolver, as the preview is.
		if (bmp == null) {
			try {
				bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		byte[] data;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		// Both the path decode and the resolver fallback are tried before the bitmap's size is
		// read here.
		int bHeight = bmp.getHeight();
        int bWidth = bmp.getWidth();
        float ration = (float)bWidth / bHeight;
        // Scale down to fit 640px, then apply the chosen rotation before encoding as JPEG
        if (bHeight > maxHeight || bWidth > maxWidth)
        {

            if(ration>1)
            {
            	float tHeight = maxHeight / ration;
                float tWidth = tHeight * ration;

                Matrix matrix = new Matrix();
                // Rotation is applied after scaling, so a 90-degree turn of a 1280x960 photo is
                // sent as 480x640.
                matrix.postRotate(rotation);


                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bmp, Math.round(tWidth), Math.round(tHeight), false);

                Bitmap rotatedBmp = Bitmap.createBitmap(scaleBitmap, 0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight(), matrix, true);
                // Quality 100 keeps the JPEG at maximum quality; the bytes in data become the only
                // part of the multipart body.
                rotatedBmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                data = bytes.toByteArray();

            }
            else
            {
                float tWidth = maxWidth * ration;
                float tHeight = tWidth / ration;

                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);


                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bmp, Math.round(tWidth), Math.round(tHeight), false);

                Bitmap rotatedBmp = Bitmap.createBitmap(scaleBitmap, 0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight(), matrix, true);
                rotatedBmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                data = bytes.toByteArray();
                Log.i("bmp", "2");

            }


        }
        else
        {

        	Matrix matrix = new Matrix();
        	matrix.postRotate(rotation);
        	Bitmap rotatedBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        	rotatedBmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            data = bytes.toByteArray();
            Log.i("bmp", "3");
        }


		MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // The part name "file-data" and the fixed file name are sent for every photo.
        multipart.addPart("file-data", new ByteArrayBody(data, "wislok.jpg"));


        // A long timeout allows for slow transfers of the image bytes.
        client.setTimeout(100000);
		client.post(getApplicationContext(), globalVar.ROOT_URL+"/poiservices.svc/image/upload", multipart, null, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// The progress frame stays visible through both requests; it is hidden only by a
				// failure here or by either callback in requestUpload().
				frameUpload.setVisibility(View.VISIBLE);
				browse.setBackgroundColor(Color.parseColor("#aaaaaa"));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				Log.i("respon image s", new String(response));
				try {
					JSONObject jsonObj = new JSONObject(new String(response));
					// The server reports success in the "code" field of the body, separately from
					// the HTTP status. The metadata step runs only when that code is "200"; any
					// other code ends the upload as a failure does.
					if(jsonObj.getString("code").equalsIgnoreCase("200")){
						thumbUrl = jsonObj.getString("thumb_url");
						imageUrl = jsonObj.getString("url");
						requestUpload();
					}else{
						// Reuses the failure path so a server-side rejection restores the controls
						// and shows the server message as the toast text.
						onFailure(statusCode, headers, response, new Exception(jsonObj.getString("message")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, response, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				// Undoes everything set when the upload started, so the user can pick another
				// image or retry.
				uploading = false;
				frameUpload.setVisibility(View.GONE);
				browse.setClickable(true);
				photoName.setClickable(true);
				photoName.setEnabled(true);
				browse.setBackgroundColor(Color.parseColor("#ff33b5e5"));
				Toast.makeText(getApplicationContext(), ""+e, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns a rotated copy of the given bitmap for the preview only; at 0 degrees it returns the
	 * same bitmap. The source bitmap is not replaced, so each tap rotates from the original by the
	 * total angle, not from the last rotated image.
	 */
	private Bitmap getRotatedBitmap(Bitmap bitmap) {
		if ((rotation % 360) != 0) {
			Matrix matrix = new Matrix();
			// The pivot is given as the bitmap's width and height.
			matrix.postRotate(rotation, bitmap.getWidth(), bitmap.getHeight());
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	/**
	 * Queries the media store for the DATA column of the URI and returns the value from the first
	 * row of the result.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session is opened in onStart and closed in onStop, matching the visible
        // lifetime of the screen.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

	@Override
	public void onBackPressed() {
		// Back is swallowed while uploading so the activity is not closed between the two chained
		// requests.
		if (!uploading){
			super.onBackPressed();
		}else{
			Toast.makeText(getApplicationContext(), "Please Wait...Your proccess in running", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Second step of the upload, run only after the image endpoint returned URLs: sends the point
	 * id, both image URLs, user data and the text fields as a JSON body.
	 */
	public void requestUpload(){
		AsyncHttpClient client = new AsyncHttpClient();
		ArrayList<NameValuePair> paramss = new ArrayList<NameValuePair>();
		paramss.add(new BasicNameValuePair("token", sharedpreferences.getString("token",null)));
		// The point id comes from the launching intent's "id_poi" extra.
		paramss.add(new BasicNameValuePair("id_poi", getIntent().getStringExtra("id_poi")));
		paramss.add(new BasicNameValuePair("image_url", imageUrl));
		paramss.add(new BasicNameValuePair("image_thumb_url", thumbUrl));
		paramss.add(new BasicNameValuePair("filename", photoName.getText().toString()));
		paramss.add(new BasicNameValuePair("user_id", sharedpreferences.getString("id_wislok",null)));
		// The photo name text is sent as both filename and caption.
		paramss.add(new BasicNameValuePair("caption", photoName.getText().toString()));
		paramss.add(new BasicNameValuePair("description", photoDesc.getText().toString()));

		JSONObject json = new JSONObject();
		// Copies each pair into a JSON object; org.json drops a key whose value is null, so a
		// missing preference value is left out of the body.
		for (NameValuePair p : paramss) {
		    try {
		        json.put(p.getName(), p.getValue());
		    } catch (JSONException e) {
		        e.printStackTrace();
		    }
		}
		StringEntity se;
		try {
			// The body is the JSON text encoded as UTF-8, sent with an application/json content
			// type.
			se = new StringEntity(json.toString(), "application/json", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}

		se.setContentType(new BasicHeader("Content-Type", "application/json"));
		client.post(null, globalVar.ROOT_URL+"/poiservices.svc/image/add", se , "application/json", new AsyncHttpResponseHandler() {
		    @Override
		    public void onStart() {}

		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		        // The controls are restored as soon as any response arrives, before its code is
		        // checked.
		        uploading = false;
				frameUpload.setVisibility(View.GONE);
				browse.setClickable(true);
				photoName.setClickable(true);
				photoName.setEnabled(true);
				browse.setBackgroundColor(Color.parseColor("#ff33b5e5"));
				Log.i("success", new String(responseBody));
				try {
					JSONObject jsonObj = new JSONObject(new String(responseBody));
					// Only body code "200" closes the screen; other codes leave the activity open
					// with the controls enabled again.
					if(jsonObj.getString("code").equalsIgnoreCase("200")){
						Toast.makeText(getApplicationContext(), "Upload success", Toast.LENGTH_LONG).show();
						finish();
					}else if(jsonObj.getString("code").equalsIgnoreCase("7733")){
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "parse error : "+e, Toast.LENGTH_LONG).show();
				}

		    }

		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		    	// Failures of the second request also restore the controls, so a retry runs both
		    	// requests again from the start.
		    	uploading = false;
				frameUpload.setVisibility(View.GONE);
				browse.setClickable(true);
				photoName.setClickable(true);
				photoName.setEnabled(true);
				browse.setBackgroundColor(Color.parseColor("#ff33b5e5"));
				Toast.makeText(getApplicationContext(), "parse error : "+error, Toast.LENGTH_LONG).show();
		    }
		});
	}


}
