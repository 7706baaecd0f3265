/*
 * Holds the loaded items of a paged list together with the counter used to ask for the next page.
 * Each load appends a page and bumps the counter, and refreshAll and refresh use the helper to
 * find items already present and replace them in place.
 */
package com.elnovik.xiugr.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据：持有列表本身（适配器直接使用 getDatas()），每页条数 pageNum，已加载到的页码 pageIndex（从 1 开始，0 表示还没有加载）。
 * clear() 回到第 0 页，每次 addAll / refreshAll 加载一页后页码加一，下一页即 getPageIndex() + 1。
 */
public class PageBean<T> {
    private final List<T> datas = new ArrayList<>();
    private final int pageNum;
    private final IPageBeanHelper<T> helper;
    private int pageIndex = 0;
    /**
     * Starts true and only changes through setHasNextPage; clear() leaves it as it was.
     */
    private boolean hasNextPage = true;

    public PageBean(int pageNum, IPageBeanHelper<T> helper) {
        this.pageNum = pageNum;
        this.helper = helper;
    }

    public List<T> getDatas() {
        return datas;
    }

    public T get(int position) {
        return datas.get(position);
    }

    public int size() {
        return datas.size();
    }

    public void clear() {
        datas.clear();
        pageIndex = 0;
    }

    /** 追加一页数据 */
    public void addAll(List<T> list) {
        // Has no duplicate check, so an item already in the list is added again.
        datas.addAll(list);
        pageIndex++;
    }

    /** 追加一页数据，已在列表中的条目（由 helper 查找）原地替换 */
    public void refreshAll(List<T> list) {
        for (T item : list) {
            // The helper decides which items match (for example by id), so an updated copy
            // replaces the old one at its position and the order stays.
            int position = helper.getPosition(datas, item);
            if (position >= 0) {
                datas.set(position, item);
            } else {
                datas.add(item);
            }
        }
        // The counter rises even when every item was a replacement: refreshing 10 already-loaded
        // items leaves the size unchanged but moves the page from 1 to 2.
        pageIndex++;
    }

    /** 替换列表中的一条数据；不在列表中时不做处理 */
    public void refresh(T item) {
        int position = helper.getPosition(datas, item);
        if (position >= 0) {
            // A single-item update leaves the page counter unchanged.
            datas.set(position, item);
        }
    }

    /** 每页条数 */
    public int getPageNum() {
        return pageNum;
    }

    /** 已加载到的页码 */
    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
