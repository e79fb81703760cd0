/*
 * Shows review rows with a reviewer's name, avatar, date, comment and like count, read from
 * parallel lists whose length comes from ids. Each bind also attaches a like handler to the row.
 * If a user id is stored in the "MyPrefs" preferences, the handler asks for confirmation and then
 * sends a like request through PostRequest. Otherwise it offers a login screen, started for a
 * result. The handler reads preferences, ids and position when clicked, so it reflects the state
 * at that moment.
 */
package com.dralazo.android.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dralazo.android.PoiReview;
import com.dralazo.android.facebook.HelloFacebookSampleActivity;
import com.dralazo.android.parser.PostRequest;

import java.util.ArrayList;

import net.dralazo.R;

public class CustomItemReview extends BaseAdapter {
  private Activity act;
  private DisplayImageOptions options;
  private ProgressDialog pDialog;
  private SharedPreferences sharedpreferences;
  private PostRequest postReq;

  ArrayList<String> created_date;
    ArrayList<String> image_profile;
    ArrayList<String> name;
    ArrayList<String> CountCommentLike;
    ArrayList<String> id;
    ArrayList<String> comments;
    ArrayList<String> updated_date;
    ArrayList<String> user_id;
    ArrayList<String> username;
    ArrayList<String> email;
    ArrayList<String> id_poi;
    ArrayList<String> SumCommentRate;
    ArrayList<String> CountCommentRate;
    ArrayList<String> AverageCommentRate;
    PoiReview poiReview;

  static class ViewHolder {
    TextView name, likeButton, likeCount;
    TextView date;
    TextView comment;
    ImageView avatar;
    ImageView editBt;
  }

  /**
   * Leaves every list unset, so this instance needs its lists assigned before the list view calls
   * getCount.
   */
  public CustomItemReview(Activity ctx){

    act = ctx;
  }

  public CustomItemReview(Activity ctx, PoiReview poiReview,ArrayList<String> likeCounts,ArrayList<String> commentTexts,
      ArrayList<String> createdDates,
      ArrayList<String> profileImages,
      ArrayList<String> names,
      ArrayList<String> ids,
      ArrayList<String> userIds){
    act = ctx;
    CountCommentLike = likeCounts;
    comments = commentTexts;
    created_date= createdDates;
    image_profile = profileImages;
    name = names;
    id = ids;
    this.poiReview = poiReview;
    user_id = userIds;
  }



  @Override
  public int getCount() {
    // The name, created_date, comments, CountCommentLike and image_profile lists must be at least
    // as long as id, or getView throws for the positions past their end.
    return id.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // Reloaded on every bind. The click handlers read this field when tapped, so they use the most
    // recently loaded preferences.
    sharedpreferences = act.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    ViewHolder holder;
    View rowView = convertView;
    if (convertView == null) {
      rowView = act.getLayoutInflater().inflate(R.layout.item_list_review,parent, false);
      // well set up the ViewHolder
      holder = new ViewHolder();
      holder.editBt = (ImageView) rowView.findViewById(R.id.ed_review);
      holder.avatar = (ImageView) rowView.findViewById(R.id.avatar);
      holder.name = (TextView) rowView.findViewById(R.id.name);
      holder.date = (TextView) rowView.findViewById(R.id.date);
      holder.comment = (TextView) rowView.findViewById(R.id.comment);
      holder.likeCount= (TextView) rowView.findViewById(R.id.sumlike);
      holder.likeButton = (TextView) rowView.findViewById(R.id.likes);
      // Hidden once at inflation and never shown again in this class, so recycled rows keep it
      // hidden.
      holder.editBt.setVisibility(View.GONE);
      rowView.setTag(holder);
    } else {
      holder = (ViewHolder) rowView.getTag();
    }


    // Initializes the shared loader only on first use. displayImage below needs it.
    if (!ImageLoader.getInstance().isInited()) {
      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(act).build();
      ImageLoader.getInstance().init(config);
    }
    // Rebuilt on every bind, with no placeholder or reset, so a recycled avatar can show its
    // previous image until the new one loads.
    options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
        .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();


        holder.name.setText(name.get(position));

        holder.date.setText(created_date.get(position));
        holder.comment.setText(comments.get(position));
        // A stored "3" becomes "3 likes". The value is used as it is, without parsing.
        holder.likeCount.setText(CountCommentLike.get(position)+" likes");

        ImageLoader.getInstance().displayImage(image_profile.get(position), holder.avatar, options);

        // A new listener replaces the old one on each bind, so a recycled row's button always acts
        // on its current position.
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View arg0) {
            // Do Like

          if(sharedpreferences.getString("id_wislok", null) != null) {
            new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Like")
                .setContentText("Was this review helpful to you?")
                .setCancelText("Cancel")
                .setConfirmText("Yes")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                  @Override
                  public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismiss();
                    postReq = new PostRequest(poiReview,pDialog,2);
                    postReq.postReq = poiReview;
                    // The array holds the like URL from resources, followed by key/value pairs:
                    // token, id_comment (this row's id) and user_id. The stored token may be null.
                    postReq.execute(new String[]{act.getResources().getString(R.string.url_comment_like),"token",sharedpreferences.getString("token", null),"id_comment",id.get(position),"user_id",sharedpreferences.getString("id_wislok", null)});


                  }
                })
                .show();
          }else {
            new SweetAlertDialog(act , SweetAlertDialog.NORMAL_TYPE)
                .setCancelText("Cancel")
                .setTitleText("You're currently not login")
                .setContentText("Review need login access")
                .setConfirmText("Login Here")
                  .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                      sDialog.dismiss();
                      Intent in = new Intent(act, HelloFacebookSampleActivity.class);
                      // The login activity is started with request code 1, so its result comes
                      // back to this Activity's onActivityResult.
                      act.startActivityForResult(in, 1);


                    }
                  })


                  .show();
          }

          }

        });


    return rowView;
  }

}
