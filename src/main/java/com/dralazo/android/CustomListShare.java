/*
 * Lists every activity that accepts a plain-text ACTION_SEND and shares the item described by the
 * launching intent's extras ("name", "desc", "link", "link2", "pic") through the one the user
 * taps. A ShareAdapter shows each ResolveInfo's label and icon. Packages whose name contains
 * "facebook" are not sent the intent. Instead, a feed dialog posts the item when "id_wislok" is
 * stored and a Facebook Session is open; otherwise an alert offers HelloFacebookSampleActivity for
 * login. Packages containing "twitter" get the name and a link, and every other app gets the
 * description and link.
 */
package com.dralazo.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.dralazo.android.facebook.HelloFacebookSampleActivity;

import java.util.List;

import net.dralazo.R;

public class CustomListShare extends Activity {
    private SharedPreferences sharedpreferences;
    /**
     * Same file name as the one ChildActivity opens, so both read one set of stored values.
     */
    public static final String MyPREFERENCES = "MyPrefs";

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_share_list);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // Each matching activity gives one ResolveInfo, so an app with several share activities
        // appears in several rows.
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(sendIntent,0);

        ListView lv = (ListView)findViewById(R.id.listView1);
        // The list is handed over as Object[], so each getItem result is cast back to ResolveInfo
        // in the click handler.
        final ShareAdapter adapter = new ShareAdapter(getApplicationContext(), activities.toArray());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
                ResolveInfo info = (ResolveInfo)adapter.getItem(position);
                // The package test is a substring match and is checked before "twitter", so a
                // package containing both words takes the Facebook path.
                if(info.activityInfo.packageName.contains("facebook")) {
                	// Without a stored "id_wislok", the login alert appears whether or not a
                	// Facebook session exists.
                	if(sharedpreferences.getString("id_wislok", null)!=null){
                		// The active session is used when there is one; otherwise a session is
                		// reopened from the token cache, which may also give null.
                		Session session = Session.getActiveSession();
                		if (session == null) {
                		    session = Session.openActiveSessionFromCache(CustomListShare.this);
                		}
                		// The feed dialog only opens for a session that is already open; an
                		// unopened or null session leads to the login alert.
                		if (session != null && session.isOpened()) {
                			publishFeedDialog();
                		} else {
                			new SweetAlertDialog(CustomListShare.this, SweetAlertDialog.NORMAL_TYPE)
                            .setCancelText("Cancel")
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
      					      }).show();
                		}
                	} else{

                        new SweetAlertDialog(CustomListShare.this, SweetAlertDialog.NORMAL_TYPE)
                                .setCancelText("Cancel")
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
                                }).show();
                	}
                } 
                // facebook
                else if(info.activityInfo.packageName.contains("twitter")) {
                	// setClassName targets the tapped activity exactly, so no chooser appears.
                	final Intent intent = new Intent(Intent.ACTION_SEND);
                	intent.setClassName(info.activityInfo.packageName,info.activityInfo.name);
                	intent.setType("text/plain");
        		    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getIntent().getStringExtra("name"));
                    String link;

                    // link2 replaces link only when it is present.
                    if(getIntent().getStringExtra("link2")==null)
                        link = getIntent().getStringExtra("link");
                    else
                        link = getIntent().getStringExtra("link2");

        		    intent.putExtra(android.content.Intent.EXTRA_TEXT, getIntent().getStringExtra("name")+"\n\n"
        		    					+ link + "\n\n#dralazo");
                	startActivity(intent);
          
                } 
                // twitter
                else{
                	// Other apps get "desc" instead of "name" at the start of the text, and always
                	// the "link" extra, ignoring link2.
                	final Intent intent = new Intent(Intent.ACTION_SEND);
                	intent.setClassName(info.activityInfo.packageName,info.activityInfo.name);
                	intent.setType("text/plain");
        		    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getIntent().getStringExtra("name"));
        		    intent.putExtra(android.content.Intent.EXTRA_TEXT, getIntent().getStringExtra("desc")+"\n\n"
        		    					+getIntent().getStringExtra("link")+"\n\n#dralazo");
                	startActivity(intent);
                }
            }
        });
	}
	
	/**
	 * Adapts the ResolveInfo array to list rows; the item id is simply the position.
	 */
	public class ShareAdapter extends BaseAdapter {
    	private LayoutInflater mInflater;
        Object[] items;
        Context context;

        public ShareAdapter(Context context,Object[] items) {
            mInflater = LayoutInflater.from(context);
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A view is inflated only when convertView is null, and the
            // ViewHolder in its tag saves the findViewById calls on later binds.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.single_layout, null);
                holder = new ViewHolder();
                holder.name = (TextView)convertView.findViewById(R.id.tv1);
                holder.logo = (ImageView)convertView.findViewById(R.id.imagess);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Label and icon are loaded from the PackageManager on every bind, including recycled
            // rows.
            holder.name.setText(((ResolveInfo)items[position])
                                .activityInfo.applicationInfo.loadLabel(context
                                .getPackageManager()).toString());
            holder.logo.setImageDrawable(((ResolveInfo)items[position])
                                .activityInfo.applicationInfo.loadIcon
                                (context.getPackageManager()));
                return convertView;
            }

            public class ViewHolder {
                TextView name;
                ImageView logo;
            }
    }
	
    /**
     * Builds the feed post from the extras. "pic" replaces the default picture only when present,
     * and "link" is used even when link2 was given.
     */
    private void publishFeedDialog() {
        Bundle params = new Bundle();
        String picture = "http://travel.example/images/logo.png";
        if(getIntent().getStringExtra("pic")!=null)
            picture= getIntent().getStringExtra("pic");
        Log.i("pic",picture);
        params.putString("name", getIntent().getStringExtra("name"));
        params.putString("caption", "www.travel.example");
        params.putString("description", getIntent().getStringExtra("desc"));
        params.putString("link", getIntent().getStringExtra("link"));
        params.putString("picture", picture);

        // The dialog posts with whatever Session.getActiveSession() returns at this point.
        WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(CustomListShare.this,
            Session.getActiveSession(),
            params))
            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                @Override
                public void onComplete(Bundle values,
                    FacebookException error) {
                    // A null error counts as success. Cancelling with the close button and any
                    // other error each show their own toast.
                    if (error == null) {
                        // the story was posted
                        final String postId = "YOUR_FACEBOOK_APP_ID";
                        if (postId != null) {
                            Toast.makeText(CustomListShare.this,
                                "Share Success",
                                Toast.LENGTH_SHORT).show();
                        } 
                    } else if (error instanceof FacebookOperationCanceledException) {
                        // User clicked the "x" button
                        Toast.makeText(CustomListShare.this,
                            "Publish cancelled",
                            Toast.LENGTH_SHORT).show();
                    } else {
                        // Generic, ex: network error
                        Toast.makeText(CustomListShare.this,
                            "Error posting story",
                            Toast.LENGTH_SHORT).show();
                    }
                }

            }).build();
        // The dialog is built and shown in one call, and the result arrives asynchronously in the
        // listener above.
        feedDialog.show();
}
}
