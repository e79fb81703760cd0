package com.dralazo.android.contactUs;

import android.support.v7.app.ActionBarActivity;

public class ReportActivity extends ActionBarActivity {
}
