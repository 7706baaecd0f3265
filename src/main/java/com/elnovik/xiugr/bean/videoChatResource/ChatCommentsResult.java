/*
 * Holds one page of video chat comment results: the page index and page size, both kept as
 * strings, and the list of entries for that page, all set and read through plain accessors.
 */
package com.elnovik.xiugr.bean.videoChatResource;

import java.util.List;

public class ChatCommentsResult {
    private String pageIndex;
    private String pageSize;
    /**
     * Stored by reference, so the list returned by the getter is the one held here.
     */
    private List<VideoChatDTOs> videoChatDTOs;

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageIndex() {
        return this.pageIndex;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getPageSize() {
        return this.pageSize;
    }

    public void setVideoChatDTOs(List<VideoChatDTOs> videoChatDTOs) {
        this.videoChatDTOs = videoChatDTOs;
    }

    public List<VideoChatDTOs> getVideoChatDTOs() {
        return this.videoChatDTOs;
    }

}
