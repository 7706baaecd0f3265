/*
 * Holds a list of LiveRoomInfoBean entries; the setter stores the given list reference and the
 * getter returns that same list.
 */
package com.elnovik.xiugr.bean.LiveRoomInfo;

import java.util.List;

public class LiveListResults {
    private List<LiveRoomInfoBean> liveRoomInfoResults;

    public List<LiveRoomInfoBean> getLiveRoomInfoResults() {
        return liveRoomInfoResults;
    }

    public void setLiveRoomInfoResults(List<LiveRoomInfoBean> liveRoomInfoResults) {
        this.liveRoomInfoResults = liveRoomInfoResults;
    }
}
