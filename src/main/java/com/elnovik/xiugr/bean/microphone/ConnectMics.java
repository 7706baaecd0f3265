/*
 * Wraps a room's mic-link records in a results list, each with its own status.
 */
package com.elnovik.xiugr.bean.microphone;

import java.util.List;

/**
 * 直播间的连麦记录列表
 */
public class ConnectMics {
    private List<ConnectMic> results;

    public List<ConnectMic> getResults() {
        return results;
    }

    public void setResults(List<ConnectMic> results) {
        this.results = results;
    }
}
