/*
 * Shows one point of interest described by Intent extras: its names, two images, a rating summary,
 * its location and a list of related articles, with buttons for map, photos, reviews, wish list,
 * upload, report and share. onCreate wires the buttons and sends the first request, for the rating
 * summary. postReqPromSucces is the callback for every PostRequest made here; it tells replies
 * apart by request URL and chains the article-list request after the rating reply. Replies coded
 * 7733 or 7734 call requestToken with a number naming the request to replay once a new token is
 * stored in the shared preferences. Rating, wish list and upload first check for an "id_wislok"
 * preference and otherwise offer a login screen, started with request code 1.
 */
package com.dralazo.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dralazo.android.contactUs.ReportActivity;
import com.dralazo.android.facebook.HelloFacebookSampleActivity;
import com.dralazo.android.interfaces.PostReqPromInterface;
import com.dralazo.android.parser.PostRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.dralazo.R;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailPOIActivity extends FragmentActivity implements PostReqPromInterface{
    /**
     * Container the article rows are inflated into; it is cleared before each non-empty article
     * reply is drawn.
     */
    LinearLayout content;
    /**
     * Replaced by a new PostRequest for every call, and each one gets this activity as its postReq
     * callback, so the field holds whichever request was created last.
     */
    private PostRequest postReq;
    /**
     * Assigned near the end of onCreate and read for "token", "id_wislok" and "firstname"; its
     * editor is written only by requestToken, to store a new token.
     */
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs";
    ProgressBar pb;
    ListView lv;
    TextView photo,averageRate,map,userRate,provinsi,kota;
    RatingBar rbar;
    ImageView img1,img2;
    LinearLayout notFound;
    ProgressDialog pDialog;
    /**
     * Whole-star value from the rating dialog. It is sent as poi_rate by the submit button and
     * again by requestToken(2), so it must keep its value until any token retry has run.
     */
    int ratingCount=0;
    /**
     * Starts empty and is built either in onCreate from the img1 extra or in the rating reply from
     * image1; the share listeners read it only when tapped.
     */
    String flickrId="";
    /**
     * Underscore-separated pieces of the image file name; only index 0 is ever read.
     */
    String separated[];
    /**
     * ratingLayout and ratting are both looked up from R.id.ratting, so they are the same view;
     * loadingRating is the placeholder hidden once the rating reply arrives.
     */
    LinearLayout ratingLayout,loadingRating,ratting;

    /**
     * Kept as the exact text the server sends and passed unchanged to MapsActivity as the "lat"
     * and "long" extras.
     */
    private String lat="0.0",lng="0.0";
    /**
     * Filled from img_1 and img_2 of the rating reply only when both image extras are "kosong";
     * otherwise they stay empty.
     */
    private String image1="",image2="";
    /**
     * Builds the screen from the extras "id", "name", "parent_name", "img1", "img2", "desc" and
     * "type", registers the click listeners, then starts the rating-summary request. Several
     * listeners read sharedpreferences, which is assigned only later in this method; that works
     * because a click can only run after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_detail);
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "FLURRY_API_KEY");

        // The Flickr photo id is the file name part before the first underscore
        if(getIntent().getStringExtra("img1") !=null){
            // Keeps everything after the last '/'. For an img1 ending in "/12345_abc_z.jpg" this
            // yields "12345_abc_z.jpg", and the split below leaves "12345" in separated[0]. With
            // no '/', lastIndexOf returns -1 and the whole string is kept.
            flickrId = getIntent().getStringExtra("img1").substring(getIntent().getStringExtra("img1").lastIndexOf('/') + 1, getIntent().getStringExtra("img1").length());
            separated = flickrId.split("_");
            // The id is placed in a Flickr photo-page address, which the share screen receives as
            // "link2".
            flickrId="http://flickr.com/photo.gne?id="+separated[0];
            Log.i("flicker",separated[0]);
        }

        // ImageLoader is a process-wide singleton that must be initialised before the displayImage
        // calls further down; the check skips initialising it again when it is already set up.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
            ImageLoader.getInstance().init(config);
        }
        TextView parentName = (TextView)findViewById(R.id.province_name);
        TextView name = (TextView)findViewById(R.id.city_name);
        notFound=(LinearLayout)findViewById(R.id.not_found);
        averageRate=(TextView)findViewById(R.id.average_rate);
        userRate=(TextView)findViewById(R.id.user_rate);
        rbar = (RatingBar) findViewById(R.id.ratingBar1);
        ratting=(LinearLayout)findViewById(R.id.ratting);

        provinsi=(TextView)findViewById(R.id.provinsi);
        kota=(TextView)findViewById(R.id.kota);

        // Holding an "id_wislok" preference is the only login test used on this screen.
        ratting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(sharedpreferences.getString("id_wislok",null)!=null){

                    // A fresh dialog is built on every tap, but ratingCount is a field, so if the
                    // bar is not touched the value submitted is the one left from earlier, or 0 at
                    // first.
                    final Dialog dialog = new Dialog(DetailPOIActivity.this);
                    dialog.setContentView(R.layout.custome_ratting_alert_dialog);
                    dialog.setTitle("Rate");
                    RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar1);
                    final TextView rattingTxt=(TextView)dialog.findViewById(R.id.txt_rating);
                    Button submitButton=(Button)dialog.findViewById(R.id.button1);
                    submitButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The reply to this post is handled by the url_poi_post_rating branch
                            // of postReqPromSucces.
                            dialog.dismiss();
                            postReq = new PostRequest(DetailPOIActivity.this,pDialog,1);
                            postReq.postReq=DetailPOIActivity.this;
                            postReq.execute(getResources().getString(R.string.url_poi_post_rating),
                                    "token",sharedpreferences.getString("token",null),
                                    "id_poi",getIntent().getStringExtra("id"),
                                    "user_id",sharedpreferences.getString("id_wislok",null),
                                    "poi_rate",String.valueOf(ratingCount));
                        }
                    });
                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        public void onRatingChanged(RatingBar ratingBar, float rating,
                                                    boolean fromUser) {


                            // Takes the first character of the float's text: 3.5 gives "3.5", then
                            // "3", then 3, and 0.0 gives 0. This holds while ratings stay below
                            // 10.
                            String ratings=String.valueOf(rating).substring(0,1);
                            ratingCount=Integer.valueOf(ratings);


                            // Only whole values get a label, because String.valueOf(2f) is "2.0";
                            // a half-star value such as 2.5 falls through to "-" while ratingCount
                            // still becomes 2.
                            if(String.valueOf(rating).equalsIgnoreCase("1.0")){
                                rattingTxt.setText("Very Bad");
                            }else if(String.valueOf(rating).equalsIgnoreCase("2.0")){
                                rattingTxt.setText("Bad");
                            }else if(String.valueOf(rating).equalsIgnoreCase("3.0")){
                                rattingTxt.setText("Normal");
                            }else if(String.valueOf(rating).equalsIgnoreCase("4.0")){
                                rattingTxt.setText("Good");
                            }else if(String.valueOf(rating).equalsIgnoreCase("5.0")){
                                rattingTxt.setText("Very Good");
                            }else{
                                rattingTxt.setText("-");
                            }

                        }
                    });
                    dialog.setCancelable(true);
                    dialog.show();
                }else{
                    // Without a stored user id the prompt opens HelloFacebookSampleActivity with
                    // request code 1, which onActivityResult answers with a greeting on RESULT_OK.
                    new SweetAlertDialog(DetailPOIActivity.this, SweetAlertDialog.NORMAL_TYPE).setCancelText("Cancel")
                            .setTitleText("You're currently not login")
                            .setContentText("Review need login access")
                            .setConfirmText("Login Here")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    Intent in=new Intent(getApplicationContext(),HelloFacebookSampleActivity.class);
                                    startActivityForResult(in,1);
                                }
                            })
                            .show();
                }
            }
        });
        // Same view as ratting, looked up again under a second name.
        ratingLayout=(LinearLayout)findViewById(R.id.ratting);
        loadingRating=(LinearLayout)findViewById(R.id.load_rating);

        parentName.setText(getIntent().getStringExtra("parent_name"));
        name.setText(getIntent().getStringExtra("name"));


        findViewById(R.id.maps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are compared as text, so only the exact pair "0.0" and "0.0" counts
                // as no location; a latitude of "0.0" with any other longitude still opens the
                // map.
                if(lat.equalsIgnoreCase("0.0") && lng.equalsIgnoreCase("0.0")){
                    Toast.makeText(getApplicationContext(),"Location not available now",Toast.LENGTH_LONG).show();
                }else{
                    Intent map=new Intent(getApplicationContext(),MapsActivity.class);
                    map.putExtra("lat",lat);
                    map.putExtra("long",lng);
                    startActivity(map);
                }

            }
        });

        // Only the POI id is passed; ArticleImage and PoiReview receive nothing else from this
        // screen.
        findViewById(R.id.images).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(getApplicationContext(), ArticleImage.class);
                in.putExtra("id",getIntent().getStringExtra("id"));
                startActivity(in);
            }
        });
        findViewById(R.id.comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent review=new Intent(getApplicationContext(),PoiReview.class);
                review.putExtra("id",getIntent().getStringExtra("id"));
                startActivity(review);
            }
        });
        // Adding to the wish list asks for confirmation first, and only the Yes button calls
        // request().
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedpreferences.getString("id_wislok",null)!=null){
                    new SweetAlertDialog(DetailPOIActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("add to your wish list ?")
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
                                    sDialog.dismiss();
                                    request();
                                }
                            })
                            .show();
                }else{
                    // Same login prompt and request code as the rating area.
                    new SweetAlertDialog(DetailPOIActivity.this, SweetAlertDialog.NORMAL_TYPE).setCancelText("Cancel")
                            .setTitleText("You're currently not login")
                            .setContentText("Review need login access")
                            .setConfirmText("Login Here")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    Intent in=new Intent(getApplicationContext(),HelloFacebookSampleActivity.class);
                                    startActivityForResult(in,1);
                                }
                            })
                            .show();
                }
            }
        });

        // Without a "type" extra, sharing uses the Intent's own name, img1 and desc at once. With
        // one, no listener is attached here; the rating reply attaches it later using the server's
        // image and description.
        if(getIntent().getStringExtra("type")==null){
            findViewById(R.id.share1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent in=new Intent(getApplicationContext(),CustomListShare.class);
                    in.putExtra("name",getIntent().getStringExtra("name"));
                    in.putExtra("link","www.travelguide.example");
                    in.putExtra("link2",flickrId);
                    in.putExtra("pic",getIntent().getStringExtra("img1"));
                    in.putExtra("desc",getIntent().getStringExtra("desc"));
                    startActivity(in);
                }
            });
        }


        // Upload needs a logged-in user and passes the POI id as "id_poi".
        findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedpreferences.getString("id_wislok",null)!=null){
                    Intent in=new Intent(getApplicationContext(),ActivityUploadPhoto.class);
                    in.putExtra("id_poi",getIntent().getStringExtra("id"));
                    startActivity(in);
                }else {
                    // Same login prompt and request code 1 as the rating and wish-list buttons.
                    new SweetAlertDialog(DetailPOIActivity.this, SweetAlertDialog.NORMAL_TYPE).setCancelText("Cancel")
                            .setTitleText("You're currently not login")
                            .setContentText("Review need login access")
                            .setConfirmText("Login Here")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    Intent in = new Intent(getApplicationContext(), HelloFacebookSampleActivity.class);
                                    startActivityForResult(in, 1);
                                }
                            })
                            .show();
                }
            }
        });



        findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DetailPOIActivity.this ,ReportActivity.class);
                startActivity(i);
            }
        });



        pb=(ProgressBar)findViewById(R.id.pb);
        img1=(ImageView)findViewById(R.id.para);
        img2=(ImageView)findViewById(R.id.imageView1);
        // Both images are shown when at least one extra is not "kosong", so a single "kosong"
        // value is still handed to displayImage. When both are "kosong", loading waits for img_1
        // and img_2 in the rating reply.
        if(!"kosong".equalsIgnoreCase(getIntent().getStringExtra("img1"))
                || !"kosong".equalsIgnoreCase(getIntent().getStringExtra("img2"))){

            ImageLoader.getInstance().displayImage(getIntent().getStringExtra("img1"),img1, globalVar.options);
            ImageLoader.getInstance().displayImage(getIntent().getStringExtra("img2"),img2,globalVar.options);
        }

        content=(LinearLayout)findViewById(R.id.content);
        // Has to come before the request below, which reads the stored token.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor=sharedpreferences.edit();

        // This reply is neither the article nor the rating-post URL, so postReqPromSucces handles
        // it in its final branch, which also starts the article list.
        postReq = new PostRequest(this);
        postReq.postReq=this;
        postReq.execute(getResources().getString(R.string.url_poi_rating),
                "token",sharedpreferences.getString("token",null),
                "key_int",getIntent().getStringExtra("id"));

        photo=(TextView)findViewById(R.id.photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
    }

    /**
     * Chooses a branch by comparing reqUrl, ignoring case, with the string resources the requests
     * were sent with. The rating summary is handled by the final else, so any other URL is parsed
     * as one. The chains are rating summary then articles, and rating post then rating summary
     * then articles.
     */
    @Override
    public void postReqPromSucces(String jsonString,String reqUrl) {
        Log.i("POI DETAIL", jsonString);
        if(reqUrl.equalsIgnoreCase(getResources().getString(R.string.url_getArticle))){
            // Hides the progress bar that requestToken may have shown.
            if(pb.getVisibility() == View.VISIBLE) {
                pb.setVisibility(View.GONE);
            }
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                if (jsonObj.getString("code").equalsIgnoreCase("200")) {
                    // total_row arrives as text and is parsed to an int; a value of 0 shows the
                    // not-found layout instead of rows.
                    if (Integer.valueOf(jsonObj.getString("total_row"))>0) {
                        final JSONArray jsonData = jsonObj.getJSONArray("data");

                        if (!ImageLoader.getInstance().isInited()) {
                            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
                            ImageLoader.getInstance().init(config);
                        }
                        // Clearing first keeps a second article reply, for example after a rating
                        // post, from adding duplicate rows.
                        content.removeAllViews();
                        for (int i = 0; i < jsonData.length(); i++) {
                            // Declared final so that each row's click listener reads its own
                            // article object.
                            final JSONObject cursor = jsonData.getJSONObject(i);
                            final View view = getLayoutInflater().inflate(R.layout.row_list_detail, null);
                            LinearLayout layout = (LinearLayout) view.findViewById(R.id.parent);

                            TextView Title = (TextView) view.findViewById(R.id.city_names);
                            TextView Desc = (TextView) view.findViewById(R.id.city_address);
                            ImageView imageCircle = (ImageView) view.findViewById(R.id.para);

                            LinearLayout contentss = (LinearLayout) view.findViewById(R.id.contentss);

                            Title.setText(cursor.getString("title"));
                            // Html.fromHtml followed by toString drops the markup and leaves plain
                            // text for the excerpt.
                            Desc.setText(Html.fromHtml(cursor.getString("excerpt")).toString());

                            Title.setTextColor(Color.parseColor("#000000"));
                            Desc.setTextColor(Color.parseColor("#000000"));

                            ImageLoader.getInstance().displayImage(cursor.getString("lead_image_url"), imageCircle, globalVar.options);
                            // Opens ArticleView with the article's contents, title, domain and
                            // image; if a key is missing, the exception is caught and the screen
                            // still opens with the extras set so far.
                            contentss.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    Intent in = new Intent(getApplicationContext(), ArticleView.class);
                                    try {
                                        in.putExtra("content", cursor.getString("contents"));
                                        in.putExtra("title", cursor.getString("title"));
                                        in.putExtra("domain", cursor.getString("domain"));
                                        in.putExtra("pic", cursor.getString("lead_image_url"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(in);
                                }
                            });
                            content.addView(view);
                        }
                    }else{
                        notFound.setVisibility(View.VISIBLE);
                    }

                } else if (jsonObj.getString("code").equalsIgnoreCase("7733") || jsonObj.getString("code").equalsIgnoreCase("7734")) {
                    // Code 1 makes requestToken replay this article request with the new token.
                    requestToken(1);
                } else {
                    // Any other code shows the server's message.
                    Toast.makeText(getApplicationContext(), jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                }
            }catch (JSONException es) {
                Toast.makeText(getApplicationContext(),"parse error : "+es,Toast.LENGTH_LONG).show();
            }
        }else if(reqUrl.equalsIgnoreCase(getResources().getString(R.string.url_poi_post_rating))){
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                // After a rating is saved, the summary is fetched again so the average and user
                // count update; that reply then reloads the article list too.
                if (jsonObj.getString("code").equalsIgnoreCase("200")) {
                    postReq = new PostRequest(this);
                    postReq.postReq = this;
                    postReq.execute(getResources().getString(R.string.url_poi_rating),
                            "token", sharedpreferences.getString("token", null),
                            "key_int", getIntent().getStringExtra("id"));
                } else if (jsonObj.getString("code").equalsIgnoreCase("7733") || jsonObj.getString("code").equalsIgnoreCase("7734")) {
                    // Code 2 resends the rating with the same ratingCount once a new token is
                    // stored.
                    requestToken(2);

                } else {
                    Toast.makeText(getApplicationContext(), jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException es) {
                Toast.makeText(getApplicationContext(),"parse error : "+es,Toast.LENGTH_LONG).show();
            }

        }else{
            // Switched before parsing, so the loading placeholder disappears even when the reply
            // is an error or cannot be parsed.
            ratingLayout.setVisibility(View.VISIBLE);
            loadingRating.setVisibility(View.GONE);
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                if(jsonObj.getString("code").equalsIgnoreCase("200")){
                    JSONObject jsonData = jsonObj.getJSONObject("data");
                    // lat and lng keep their "0.0" defaults until this reply arrives. The map
                    // button checks for those defaults to decide whether a location exists.
                    lat=jsonData.getString("latitude");
                    lng=jsonData.getString("longitude");

                    // Server images are used only when both Intent images are "kosong".
                    if("kosong".equalsIgnoreCase(getIntent().getStringExtra("img1")) && "kosong".equalsIgnoreCase(getIntent().getStringExtra("img2"))){
                        image1=jsonData.getString("img_1");
                        image2=jsonData.getString("img_2");

                        ImageLoader.getInstance().displayImage(image1,img1, globalVar.options);
                        ImageLoader.getInstance().displayImage(image2,img2,globalVar.options);
                    }


                    // A value such as "3.6667" (6 characters) is cut to "3.6", truncated and not
                    // rounded; "4.25" (4 characters) is shown whole.
                    if(jsonData.getString("POIRateAverage").length()>4){
                        averageRate.setText(jsonData.getString("POIRateAverage").substring(0,3));
                    }else{
                        averageRate.setText(jsonData.getString("POIRateAverage"));
                    }
                    // Shows the count in brackets, for example "[12 users]".
                    userRate.setText("["+jsonData.getString("POIRateCount")+" users]");
                    // The bar gets the full-precision average, not the trimmed text shown beside
                    // it.
                    rbar.setRating(Float.valueOf(jsonData.getString("POIRateAverage")));

                    provinsi.setText(jsonData.getString("provinsi_name"));
                    kota.setText(jsonData.getString("kota_name"));

                    final String description=jsonData.getString("keterangan");

                    // With a "type" extra, the share data comes from this reply. If image1 stayed
                    // empty, lastIndexOf gives -1, substring gives "", and separated[0] is "".
                    if(getIntent().getStringExtra("type")!=null){
                        flickrId = image1.substring(image1.lastIndexOf('/') + 1, image1.length());
                        separated = flickrId.split("_");
                        flickrId="http://flickr.com/photo.gne?id="+separated[0];
                        Log.i("flicker-search",separated[0]);
                        findViewById(R.id.share1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent in=new Intent(getApplicationContext(),CustomListShare.class);
                                in.putExtra("name",getIntent().getStringExtra("name"));
                                in.putExtra("link","www.travelguide.example");
                                in.putExtra("link2",flickrId);
                                in.putExtra("pic",image1);
                                in.putExtra("desc",description);
                                startActivity(in);



                            }
                        });
                    }
                }else if (jsonObj.getString("code").equalsIgnoreCase("7733") || jsonObj.getString("code").equalsIgnoreCase("7734")) {
                    // Code 3 fetches the rating summary again after the token is renewed.
                    requestToken(3);

                }else{
                    Toast.makeText(getApplicationContext(), jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // Parse errors here are only printed, unlike the other branches, which show a
                // toast.
                e.printStackTrace();
            }

            // Requests the first page of articles, index 0 and size 10. It is sent after every
            // rating reply, including 7733 and 7734 ones, so it then runs alongside the token
            // refresh.
            postReq = new PostRequest(this);
            postReq.postReq=this;
            postReq.execute(getResources().getString(R.string.url_getArticle),
                    "is_paging","true",
                    "page_index","0",
                    "page_size","10",
                    "token",sharedpreferences.getString("token",null),
                    "key_int",getIntent().getStringExtra("id"));

        }
    }
    /**
     * Request code 1 is shared by all three login prompts; the greeting reads "firstname" from the
     * preferences, defaulting to an empty string.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case (1) :
                if (resultCode == RESULT_OK) {
                    Toast.makeText(getApplicationContext(),"Welcome : "+sharedpreferences.getString("firstname",""),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Adds the POI to the user's wish list. It copies token, user_id and id_poi into a JSON
     * object, posts it as application/json to ROOT_URL plus url_poi_add, and shows a blocking
     * progress dialog meanwhile. Code 200 shows a success dialog and any other code shows the
     * server's message in an error dialog. The reply does not go through postReqPromSucces, and no
     * token retry is made here.
     */
    public void request() {
        AsyncHttpClient client = new AsyncHttpClient();
        List<NameValuePair> paramss= new ArrayList<NameValuePair>();
        paramss.add(new BasicNameValuePair("token", sharedpreferences.getString("token", null)));
        paramss.add(new BasicNameValuePair("user_id",sharedpreferences.getString("id_wislok",null)));
        paramss.add(new BasicNameValuePair("id_poi",getIntent().getStringExtra("id")));

        JSONObject json = new JSONObject();
        // org.json's put with a null value removes the key, so a missing token or user id is left
        // out of the body rather than sent as null.
        for(NameValuePair p : paramss){
            try {
                json.put(p.getName(), p.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        StringEntity se = null;
        try {
            se = new StringEntity(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Without an entity nothing is posted and no dialog is shown.
            return;
        }
        se.setContentType(new BasicHeader("Content-Type", "application/json"));

        client.post(null, globalVar.ROOT_URL+getResources().getString(R.string.url_poi_add) , se, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // The dialog is created in onStart so it exists before onSuccess or onFailure
                // check and dismiss it.
                pDialog = new ProgressDialog(DetailPOIActivity.this);
                pDialog.setIndeterminate(true);
                pDialog.setMessage("Loading...");
                pDialog.show();
                // Not cancelable, so the back key cannot close it while the post is in flight.
                pDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Log.i("success",new String(responseBody));
                try {
                    JSONObject jsonObj = new JSONObject(new String(responseBody));
                    if(jsonObj.getString("code").equalsIgnoreCase("200")){
                        new SweetAlertDialog(DetailPOIActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Wish List")
                                .setContentText("this poi has been adding in your wish list")
                                .setConfirmText("Yes")
                                .showCancelButton(false)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                    }else{
                        new SweetAlertDialog(DetailPOIActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Wish List")
                                .setContentText(jsonObj.getString("message"))
                                .setConfirmText("Yes")
                                .showCancelButton(false)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }catch(JSONException e){
                    Toast.makeText(getApplicationContext(),"parse error : "+e,Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // A failure is only logged after the dialog closes; the user sees no message.
                Log.i("failed",""+error);
            }
        });
    }
    /**
     * The analytics session spans the visible lifetime: it opens in onStart and is closed in
     * onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Gets a new session token by posting the API key, stores it, then replays the request named
     * by code: 1 is the article list, 2 the rating post with ratingCount, and 3 the rating
     * summary. Any other code only stores the token. A reply other than 200 shows the server's
     * message and replays nothing.
     */
    public void requestToken(final int code){
        AsyncHttpClient client = new AsyncHttpClient();
        List<NameValuePair> paramss= new ArrayList<NameValuePair>();
        paramss.add(new BasicNameValuePair("key", globalVar.API_KEY));
        JSONObject json = new JSONObject();
        for(NameValuePair p : paramss){
            try {
                json.put(p.getName(), p.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        StringEntity se = null;
        try {
            se = new StringEntity(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        se.setContentType(new BasicHeader("Content-Type", "application/json"));

        client.post(null, globalVar.ROOT_URL+getResources().getString(R.string.url_getToken) , se, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // The progress bar stays visible until this request ends or, for code 1, until the
                // article branch hides it again.
                if(pb.getVisibility() == View.GONE) {
                    pb.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if(pb.getVisibility() == View.VISIBLE) {
                    pb.setVisibility(View.GONE);
                }
                // The response carries the session token, so only the status is logged
                Log.i("success",String.valueOf(statusCode));
                try {
                    JSONObject jsonObj = new JSONObject(new String(responseBody));
                    if (jsonObj.getString("code").equalsIgnoreCase("200")) {
                        editor.putString("token",jsonObj.getString("token"));
                        // commit writes synchronously, so the getString("token") calls in the
                        // replays below already read the new value.
                        editor.commit();
                        if(code==1){
                            postReq = new PostRequest(DetailPOIActivity.this);
                            postReq.postReq=DetailPOIActivity.this;
                            postReq.execute(getResources().getString(R.string.url_getArticle),
                                    "is_paging","true",
                                    "page_index","0",
                                    "page_size","10",
                                    "token", sharedpreferences.getString("token", null),
                                    "key_int",getIntent().getStringExtra("id"));
                        }else if(code==2){
                            // Uses the same three-argument constructor as the rating submit
                            // button, so the replayed post matches the first one.
                            postReq = new PostRequest(DetailPOIActivity.this,pDialog,1);
                            postReq.postReq=DetailPOIActivity.this;
                            postReq.execute(getResources().getString(R.string.url_poi_post_rating),
                                    "token",sharedpreferences.getString("token",null),
                                    "id_poi",getIntent().getStringExtra("id"),
                                    "user_id",sharedpreferences.getString("id_wislok",null),
                                    "poi_rate",String.valueOf(ratingCount));
                        }else if(code==3){
                            postReq = new PostRequest(DetailPOIActivity.this);
                            postReq.postReq=DetailPOIActivity.this;
                            postReq.execute(getResources().getString(R.string.url_poi_rating),
                                    "token",sharedpreferences.getString("token",null),
                                    "key_int",getIntent().getStringExtra("id"));

                        }else if(code==4){

                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "" + jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                }catch(JSONException e){
                    Toast.makeText(getApplicationContext(),"parse error : "+e,Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if(pb.getVisibility() == View.VISIBLE) {
                    pb.setVisibility(View.GONE);
                }
                // Network failures are shown as a toast and no request is replayed.
                Toast.makeText(getApplicationContext(), "parse error : " + error, Toast.LENGTH_LONG).show();
                Log.i("failed",""+error);
            }
        });
    }
}
