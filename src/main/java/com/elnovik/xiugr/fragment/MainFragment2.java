/*
 * Hosts four video lists under a row of tabs and switches between them by hiding and showing
 * fragments rather than replacing them, so each list keeps its state once made. A page is created
 * on its first show and tagged with PAGE_TAG plus its index, which lets onActivityCreated find the
 * pages the fragment manager restored. currentPage records the wanted page and shownPage the page
 * last applied, so showPage skips the transaction when they match. The tab text colors follow the
 * page shown.
 */
package com.elnovik.xiugr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovik.xiugr.R;

/**
 * 视频tab：热门视频、最新视频、直播、悬赏 四个列表，点上方的标签切换。
 * The support library here has no child fragment manager, so the lists are added through the
 * activity's fragment manager into this fragment's own container; hiding this tab hides them too.
 */
public class MainFragment2 extends Fragment implements View.OnClickListener {

    /**
     * These indices index both pageTabs and pages, so they must stay 0 to 3.
     */
    public static final int PAGE_POPULAR = 0;
    public static final int PAGE_NEW = 1;
    public static final int PAGE_LIVE = 2;
    public static final int PAGE_REWARD = 3;

    /**
     * Tag prefix for page fragments; for example, page 2 is tagged "main2_page_2".
     */
    private static final String PAGE_TAG = "main2_page_";

    private View rootView;
    private TextView[] pageTabs = new TextView[4];
    private Fragment[] pages = new Fragment[4];
    private int currentPage = PAGE_POPULAR;
    /**
     * -1 means nothing is shown yet, so the first showPage call always runs a transaction.
     */
    private int shownPage = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main2, null);
        pageTabs[PAGE_POPULAR] = (TextView) rootView.findViewById(R.id.main2_tab_popular);
        pageTabs[PAGE_NEW] = (TextView) rootView.findViewById(R.id.main2_tab_new);
        pageTabs[PAGE_LIVE] = (TextView) rootView.findViewById(R.id.main2_tab_live);
        pageTabs[PAGE_REWARD] = (TextView) rootView.findViewById(R.id.main2_tab_reward);
        for (TextView tab : pageTabs) {
            tab.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-links the page fragments the fragment manager kept across recreation, found by their
        // tags; pages never added stay null.
        FragmentManager fm = getFragmentManager();
        for (int i = 0; i < pages.length; i++) {
            pages[i] = fm.findFragmentByTag(PAGE_TAG + i);
        }
        // Reset so the current page is applied even if it equals the shownPage value left from
        // before.
        shownPage = -1;
        showPage(currentPage);
    }

    /**
     * Selects a list; before the view exists the choice is kept and shown once it does.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
        // Without a view the tabs and the container don't exist yet; onActivityCreated shows
        // currentPage later.
        if (rootView != null) {
            showPage(page);
        }
    }

    private Fragment createPage(int page) {
        switch (page) {
            case PAGE_POPULAR:
                return new PopularVideoFragment();
            case PAGE_NEW:
                return new NewVideoFragment();
            case PAGE_LIVE:
                return new LiveFragment();
            default:
                // Any index other than 0, 1 or 2 gives the reward list.
                return new RewardFragment();
        }
    }

    private void showPage(int page) {
        currentPage = page;
        if (page == shownPage) {
            return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Hides every other page that exists, then shows the chosen one, adding it into
        // main2_content the first time.
        for (int i = 0; i < pages.length; i++) {
            if (i != page && pages[i] != null) {
                ft.hide(pages[i]);
            }
        }
        if (pages[page] == null) {
            pages[page] = createPage(page);
            ft.add(R.id.main2_content, pages[page], PAGE_TAG + page);
        } else {
            ft.show(pages[page]);
        }
        ft.commit();
        for (int i = 0; i < pageTabs.length; i++) {
            // The selected tab is white and the others pale pink; the colors are ARGB with full
            // alpha.
            pageTabs[i].setTextColor(i == page ? 0xFFFFFFFF : 0xFFFFD6E0);
        }
        shownPage = page;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main2_tab_popular:
                showPage(PAGE_POPULAR);
                break;
            case R.id.main2_tab_new:
                showPage(PAGE_NEW);
                break;
            case R.id.main2_tab_live:
                showPage(PAGE_LIVE);
                break;
            case R.id.main2_tab_reward:
                showPage(PAGE_REWARD);
                break;
        }
    }
}
