package com.elnovik.xiugr.views.wdl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more.
 * <p>
 * Its own header row sits at position 0, so the adapter's items start at position 1 (callers use
 * position - 1). Pulling the list down from the top past REFRESH_HEIGHT and letting go calls
 * onRefresh; the footer row, shown while load-more is enabled, calls onLoadMore when tapped or when
 * the list is pulled up at its end. The header and footer stay in their loading state until the
 * owner calls stopRefresh / stopLoadMore.
 */
public class WaterDropListView extends ListView {
    private static final int REFRESH_HEIGHT_DP = 60;
    private static final int LOAD_MORE_PULL_DP = 50;
    /**
     * The header follows the finger at this fraction of the distance moved.
     */
    private static final float PULL_RATIO = 0.5f;

    private TextView mHeaderView;
    private TextView mFooterView;
    private int mRefreshHeight;
    private int mLoadMorePull;

    private IWaterDropListViewListener mListener;
    private boolean mPullLoadEnable = false;
    private boolean mRefreshing = false;
    private boolean mLoadingMore = false;

    private float mLastY = -1;
    private float mDownY = -1;
    /**
     * True while the current gesture is pulling the header rather than scrolling the list.
     */
    private boolean mPullingHeader = false;

    public WaterDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (REFRESH_HEIGHT_DP * density + 0.5f);
        // At density 3, 60 dp is 180.5, truncated to 180 px, and 50 dp is 150 px.
        mLoadMorePull = (int) (LOAD_MORE_PULL_DP * density + 0.5f);

        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextColor(Color.GRAY);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // Added at 0 height and not selectable. Being in the constructor, it comes before any
        // setAdapter, as older platforms require for header views.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(Color.GRAY);
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mRefreshHeight));
        mFooterView.setText("点击加载更多");
        mFooterView.setVisibility(View.GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
    }

    public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
        mListener = listener;
    }

    /**
     * Shows or hides the load-more footer; a hidden footer takes no room and does nothing.
     */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        if (enable) {
            // Clears a pending load, so the footer can start another onLoadMore even if the owner
            // never called stopLoadMore.
            mLoadingMore = false;
            mFooterView.setText("点击加载更多");
            mFooterView.setVisibility(View.VISIBLE);
            mFooterView.getLayoutParams().height = mRefreshHeight;
        } else {
            mFooterView.setVisibility(View.GONE);
            mFooterView.getLayoutParams().height = 0;
        }
        mFooterView.requestLayout();
    }

    public void stopRefresh() {
        mRefreshing = false;
        // Collapses the header; its text is left as is but unseen at height 0.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoadingMore = false;
        mFooterView.setText("点击加载更多");
    }

    private void startRefresh() {
        mRefreshing = true;
        // Snaps to exactly the threshold even when pulled further, and stays there until
        // stopRefresh.
        setHeaderHeight(mRefreshHeight);
        mHeaderView.setText("正在刷新...");
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Taps or pulls during a load are ignored, and so is the footer while load-more is off.
        if (!mPullLoadEnable || mLoadingMore) {
            return;
        }
        mLoadingMore = true;
        mFooterView.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // Clamped at 0, so pushing the header back up past zero only hides it.
        mHeaderView.getLayoutParams().height = Math.max(height, 0);
        mHeaderView.requestLayout();
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPullingHeader = false;
                mLastY = ev.getRawY();
                mDownY = mLastY;
                break;
            case MotionEvent.ACTION_MOVE:
                // -1 means no gesture is tracked; a move that arrives without its down starts
                // tracking here.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                    mDownY = mLastY;
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // While refreshing, the header cannot be dragged. Once it shows, upward moves
                // shrink it instead of scrolling the list.
                if (!mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Pulling down at the top grows the header instead of scrolling the list.
                    mPullingHeader = true;
                    // A 100 px finger move adds 50 px, so reaching 180 px needs 360 px of pull.
                    setHeaderHeight((int) (getHeaderHeight() + deltaY * PULL_RATIO));
                    mHeaderView.setText(getHeaderHeight() >= mRefreshHeight ? "松开刷新" : "下拉刷新");
                    // Returning here skips super, so the list neither scrolls nor moves its
                    // selection.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Negative when the finger moved up.
                float totalY = mLastY == -1 ? 0 : ev.getRawY() - mDownY;
                mLastY = -1;
                mDownY = -1;
                // Releasing a shown header means refresh or collapse, never load-more.
                // getAdapter() counts the header and footer rows, so its last position is the
                // footer row.
                if (!mRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() >= mRefreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (totalY < -mLoadMorePull && getAdapter() != null
                        && getLastVisiblePosition() == getAdapter().getCount() - 1) {
                    // Pulled up at the end of the list.
                    startLoadMore();
                }
                if (mPullingHeader) {
                    // The list saw no moves, so it would take this gesture for a tap on a row.
                    mPullingHeader = false;
                    // An obtained copy, recycled after use; the original event stays with the
                    // caller.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface IWaterDropListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
