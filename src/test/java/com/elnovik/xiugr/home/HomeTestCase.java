package com.elnovik.xiugr.home;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.elnovik.xiugr.AppTestCase;

/**
 * Home tests: users signed up and in through the app's own services; the home's lists hold their rows
 * between a pull-to-refresh header and a load-more footer.
 */
public abstract class HomeTestCase extends AppTestCase {

    /** The rows of a list inside its header and footer wrapper. */
    static int rows(ListView list) {
        // The cast holds only while the list wraps its rows in a header or footer; the count
        // excludes both.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
