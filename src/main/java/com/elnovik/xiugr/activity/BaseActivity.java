package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of full-screen activities that set their own window features: onCreate sets no content,
 * so a subclass can still call requestWindowFeature after super.onCreate.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
