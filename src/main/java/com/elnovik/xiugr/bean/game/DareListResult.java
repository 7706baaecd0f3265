/*
 * Bundles three independent lists of PicDareGame, VideoDareGame and HelpMeWrite entries, each
 * behind its own getter and setter. The lists are kept by reference, so changes made through a
 * returned list show here. A list that was never set reads as null, not empty.
 */
package com.elnovik.xiugr.bean.game;

import java.util.List;

public class DareListResult {
    private List<PicDareGame> picDareGames;
    private List<VideoDareGame> videoDareGames;
    private List<HelpMeWrite> helpMeWrites;

    public List<PicDareGame> getPicDareGames() {
        return picDareGames;
    }

    public void setPicDareGames(List<PicDareGame> picDareGames) {
        this.picDareGames = picDareGames;
    }

    public List<VideoDareGame> getVideoDareGames() {
        return videoDareGames;
    }

    public void setVideoDareGames(List<VideoDareGame> videoDareGames) {
        this.videoDareGames = videoDareGames;
    }

    public List<HelpMeWrite> getHelpMeWrites() {
        return helpMeWrites;
    }

    public void setHelpMeWrites(List<HelpMeWrite> helpMeWrites) {
        this.helpMeWrites = helpMeWrites;
    }
}
