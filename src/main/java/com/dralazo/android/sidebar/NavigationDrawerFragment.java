/*
 * Builds the navigation drawer's menu view, with a profile header and rows for province, gallery,
 * article, help and about, and reports the chosen row to the host activity, which must implement
 * NavigationDrawerCallbacks. Rows map to positions 1 to 3 through selectItem, which records the
 * position, closes the drawer once one is known and calls the host; the position survives
 * recreation through the saved-state bundle. The host must call setUp with its DrawerLayout after
 * the view exists, since the toggle, the help and about rows and the configuration and menu
 * handlers rely on what it creates. onResume fills the header from the "MyPrefs" file, while
 * whether the user has opened the drawer is kept in the default preferences.
 */
package com.dralazo.android.sidebar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dralazo.android.ActivityAbout;
import com.dralazo.android.ActivityHelp;
import com.dralazo.android.ActivityProfile;
import com.dralazo.android.facebook.HelloFacebookSampleActivity;

import net.dralazo.R;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Shared preference tracking whether the user has already opened the drawer.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mActionDrawerToggle;

    /**
     * Both are null until setUp runs; selectItem and isDrawerOpen check for that, while the help
     * and about listeners use them directly and so need setUp to have run first.
     */
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    /**
     * Stays 0 until a row is chosen or a saved position is restored; the rows themselves use 1 to
     * 3.
     */
    private int mCurrentSelectedPosition = 0;
    private boolean mFromSavedInstanceState;
    /**
     * Loaded in onCreate from the default preferences, then set to true and stored the first time
     * the drawer opens.
     */
    private boolean mUserLearnedDrawer;

    /**
     * Assigned in onCreateView; the click handlers and the public select methods recolour them, so
     * those methods need the view to exist.
     */
    LinearLayout province, gallery, article, setting, help;
    TextView txtProvince, txtGallery, txtArticle;

    private ImageView avatar;
    private TextView profileTxt;
    private LinearLayout prof;

    /**
     * The "MyPrefs" file, which holds the login id, name and avatar URL read by this fragment; the
     * learned-drawer flag lives in the default preferences instead.
     */
    private SharedPreferences sharedpreferences;
    private DisplayImageOptions options; 

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedpreferences = getActivity().getSharedPreferences("MyPrefs", getActivity().MODE_PRIVATE);
        // Avatar images are cached in memory and on disk, rotated by their EXIF data and decoded
        // as RGB_565 at two bytes per pixel.
        options = new DisplayImageOptions.Builder()
    	.cacheInMemory(true)
    	.cacheOnDisk(true)
    	.considerExifParams(true)
    	.bitmapConfig(Bitmap.Config.RGB_565)
    	.build();
        
        // ImageLoader is a process-wide singleton, so it is configured only the first time any
        // instance of this fragment is created.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).build();
            ImageLoader.getInstance().init(config);
        }
        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // onAttach has already set mCallbacks, so the selectItem call below reports the position
        // to the host, but mDrawerLayout is still null, so nothing is closed; on recreation the
        // saved position replaces 0 before it is reported.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View mDrawerListView = inflater.inflate(
                R.layout.fragment_navigation_frame, container, false);
        
        province = (LinearLayout) mDrawerListView.findViewById(R.id.province);
        gallery = (LinearLayout) mDrawerListView.findViewById(R.id.gallery);
        article = (LinearLayout) mDrawerListView.findViewById(R.id.article);
        setting = (LinearLayout) mDrawerListView.findViewById(R.id.setting);
        help = (LinearLayout) mDrawerListView.findViewById(R.id.help);
        txtProvince = (TextView) mDrawerListView.findViewById(R.id.txt_province);
        txtGallery = (TextView) mDrawerListView.findViewById(R.id.txt_gallery);
        txtArticle = (TextView) mDrawerListView.findViewById(R.id.txt_article);
        
        avatar =(ImageView)mDrawerListView.findViewById(R.id.avatar);
        profileTxt = (TextView)mDrawerListView.findViewById(R.id.profile);
        
        prof = (LinearLayout)mDrawerListView.findViewById(R.id.prof);
       
        // Logged-in users open their profile, others go to the login screen
        prof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Login is judged only by whether "id_wislok" is present in MyPrefs; its value is
            	// not checked.
            	if (sharedpreferences.getString("id_wislok",null)!=null){
            		 Intent in = new Intent(getActivity(),ActivityProfile.class);
                     startActivity(in);
            	}else{
            		Intent in = new Intent(getActivity(),
        					HelloFacebookSampleActivity.class);
        			startActivity(in);
            	}
            	
            }
        });

        // province listener
        province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Unlike selectProvince, this listener leaves province itself clickable, so
            	// tapping it again reports position 1 again.
            	gallery.setBackgroundColor(Color.parseColor("#ffffff"));
            	txtGallery.setTextColor(Color.parseColor("#000000"));
            	province.setBackgroundColor(Color.parseColor("#4000bb0d"));
            	txtProvince.setTextColor(Color.parseColor("#646464"));
            	article.setBackgroundColor(Color.parseColor("#ffffff"));
            	txtArticle.setTextColor(Color.parseColor("#000000"));
            	// the other items may have been made unclickable by selectGallery or selectArticle
            	gallery.setClickable(true);
            	article.setClickable(true);
                
            	// Positions 1, 2 and 3 are province, gallery and article, and 0 is only the
            	// initial default. selectProvince, selectGallery and selectArticle repeat these colours and numbers, so change them
            	// together.
            	selectItem(1);
            }
        });

        // gallery listener
        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Same recolouring as the province listener with gallery highlighted; it reports
            	// position 2 and also leaves its own row clickable.
            	province.setBackgroundColor(Color.parseColor("#ffffff"));
            	txtProvince.setTextColor(Color.parseColor("#000000"));
            	gallery.setBackgroundColor(Color.parseColor("#4000bb0d"));
            	txtGallery.setTextColor(Color.parseColor("#646464"));
            	article.setBackgroundColor(Color.parseColor("#ffffff"));
            	txtArticle.setTextColor(Color.parseColor("#000000"));
            	province.setClickable(true);
            	article.setClickable(true);
            	
            	selectItem(2);
            	
            }
        });

        // article listener
        article.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Article version of the same pattern, reporting position 3.
            	province.setBackgroundColor(Color.parseColor("#ffffff"));
            	txtProvince.setTextColor(Color.parseColor("#000000"));
            	gallery.setBackgroundColor(Color.parseColor("#ffffff"));
            	txtGallery.setTextColor(Color.parseColor("#000000"));
            	article.setBackgroundColor(Color.parseColor("#4000bb0d"));
            	txtArticle.setTextColor(Color.parseColor("#646464"));
            	province.setClickable(true);
            	gallery.setClickable(true);
            	
            	selectItem(3);
            }
        });

        // setting listener
        setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        
        help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Closes the drawer first so it is shut when the user comes back from the help
				 // screen.
				 mDrawerLayout.closeDrawer(mFragmentContainerView);
				Intent in = new Intent(getActivity(), ActivityHelp.class);
				startActivity(in);
			}
		});
        
        // The about row is looked up locally because no other method touches it.
        LinearLayout about = (LinearLayout) mDrawerListView.findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 mDrawerLayout.closeDrawer(mFragmentContainerView);
				Intent in = new Intent(getActivity(), ActivityAbout.class);
				startActivity(in);
			}
		});
        
        return mDrawerListView;
    }

    public boolean isDrawerOpen() {
        // False before setUp, when there is no layout to ask.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Looked up in the activity's layout, so the fragment must already be attached; this is
        // the view the drawer opens and closes.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // getActionBar casts the host to ActionBarActivity; enabling home lets taps on the
        // toggle's icon reach onOptionsItemSelected.
        ActionBar supportActionBar = getActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);

        // Gambar nav bar
        mActionDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                R.drawable.ic_action_sort_by_size, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The drawer can finish closing after the fragment is detached, when getActivity
                // would give null, so the menu refresh is skipped then.
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // Written only on the first open; commit writes synchronously, and once true the
                // flag is never reset in this fragment.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).commit();
                }

                // Rebuilding the menu runs onCreateOptionsMenu, which switches the action bar to
                // the app title while the drawer is open.
                getActivity().supportInvalidateOptionsMenu();
            }
        };

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers syncState until the layout has restored whether the drawer was
                // open, so the indicator matches that state.
                mActionDrawerToggle.syncState();
            }
        });

        // Without this listener the toggle gets no open or close events and its overrides above
        // never run.
        mDrawerLayout.setDrawerListener(mActionDrawerToggle);
    }

    /**
     * Stores the position first so onSaveInstanceState keeps it even before setUp or after detach;
     * closing and notifying are each skipped while their target is null.
     */
    private void selectItem(int pos) {
        mCurrentSelectedPosition = pos;

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(pos);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast when the host does not implement the callbacks, with a clearer message
            // than the bare cast gives.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment no longer calls into the old activity; selectItem skips
        // the callback while it is null.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the fragment is recreated.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        // Keeps the toggle's indicator in step after a configuration change; mActionDrawerToggle
        // exists only after setUp.
        mActionDrawerToggle.onConfigurationChanged(conf);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs again after each supportInvalidateOptionsMenu from the toggle; only while the
        // drawer is open is the action bar switched to the app-wide title.
        if (mDrawerLayout != null && isDrawerOpen()) {
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button tap and opens or closes the drawer; any other item
        // falls through to the default handling.
        if (mActionDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the action bar to show the global app 'context' rather than just what's in the
     * current screen.
     */
    private void showGlobalContextActionBar() {
        // Standard navigation mode drops any list or tab navigation the current screen set,
        // leaving only the app name.
        ActionBar supportActionBar = getActionBar();
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        supportActionBar.setTitle(R.string.app_name);
    }

    private ActionBar getActionBar() {
        // Throws ClassCastException if the host activity is not an ActionBarActivity.
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         *
         * @param position The ID of selected position.
         */
        void onNavigationDrawerItemSelected(int position);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Runs after onCreateView, so the header views exist; reading MyPrefs here means a change
    	// made while another screen was open shows on return.
    	if (sharedpreferences.getString("id_wislok",null)!=null){
    		profileTxt.setText(sharedpreferences.getString("name",null));
    		ImageLoader.getInstance().displayImage(sharedpreferences.getString("avatar",null), avatar, options);
    	}else{
    		profileTxt.setText("Login Here");
    		avatar.setImageResource(R.drawable.frame_photo);
    	}
    }
    
    /**
     * Called from outside the drawer to mark province as current with the same colours as its row
     * listener; it reports position 1, makes province unclickable so the current row cannot be
     * chosen again, and needs onCreateView to have run.
     */
    public void selectProvince() {
    	gallery.setBackgroundColor(Color.parseColor("#ffffff"));
		txtGallery.setTextColor(Color.parseColor("#000000"));
		province.setBackgroundColor(Color.parseColor("#4000bb0d"));
		txtProvince.setTextColor(Color.parseColor("#646464"));
		article.setBackgroundColor(Color.parseColor("#ffffff"));
		txtArticle.setTextColor(Color.parseColor("#000000"));
        selectItem(1);
        province.setClickable(false);
        gallery.setClickable(true);
        article.setClickable(true);
    }
    
    /**
     * Same as selectProvince for gallery, position 2.
     */
    public void selectGallery() {
    	province.setBackgroundColor(Color.parseColor("#ffffff"));
		txtProvince.setTextColor(Color.parseColor("#000000"));
		gallery.setBackgroundColor(Color.parseColor("#4000bb0d"));
		txtGallery.setTextColor(Color.parseColor("#646464"));
		article.setBackgroundColor(Color.parseColor("#ffffff"));
		txtArticle.setTextColor(Color.parseColor("#000000"));
        selectItem(2);
        province.setClickable(true);
        // A tap on the current row can no longer report 2 again; the province or article listener
        // re-enables gallery once another row is chosen.
        gallery.setClickable(false);
        article.setClickable(true);
    }
    
    /**
     * Same as selectProvince for article, position 3.
     */
    public void selectArticle() {
    	province.setBackgroundColor(Color.parseColor("#ffffff"));
		txtProvince.setTextColor(Color.parseColor("#000000"));
		gallery.setBackgroundColor(Color.parseColor("#ffffff"));
		txtGallery.setTextColor(Color.parseColor("#000000"));
		article.setBackgroundColor(Color.parseColor("#4000bb0d"));
		txtArticle.setTextColor(Color.parseColor("#646464"));
        selectItem(3);
        province.setClickable(true);
        gallery.setClickable(true);
        // Article stays unclickable until the province or gallery listener, or another select
        // method, re-enables it.
        article.setClickable(false);
    }
}
