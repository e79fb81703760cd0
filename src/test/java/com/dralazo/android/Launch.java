package com.dralazo.android;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's launcher, not a test: starts the activity named by launch.activity (the
 * launcher MainActivity by default) with the launch.extras "key=value,..." and prints what its
 * screen shows once the answers are in. Another activity is started after the launcher has run,
 * as a person reaches it, so that the token is stored. Run through ./run start.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		String name = System.getProperty("launch.activity", "MainActivity");
		Intent intent = new Intent().setClassName("net.dralazo",
				name.contains(".") ? name : "com.dralazo.android." + name);
		for (String pair : System.getProperty("launch.extras", "").split(",")) {
			if (pair.contains("=")) {
				intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		if (!name.endsWith("MainActivity")) {
			Screen.settle(Robolectric.buildActivity(MainActivity.class).setup().get());
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("== " + activity.getTitle() + "\n" + Screen.settle(activity));
	}
}
