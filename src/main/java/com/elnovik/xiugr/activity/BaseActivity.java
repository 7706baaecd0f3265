package com.elnovik.xiugr.activity;

import android.app.Activity;

/**
 * Base of full-screen activities that set their own window features: it sets no content, so a
 * subclass can still call requestWindowFeature after super.onCreate.
 */
public class BaseActivity extends Activity {
}
