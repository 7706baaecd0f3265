/*
 * Describes one level's settings: a level label, a charm value, a withdraw ratio, a video chat
 * limit, four text chat limits and an auto say-hi limit. All the numbers are primitive ints, so
 * any left unset read as 0. The class only stores these values and applies none of them.
 */
package com.elnovik.xiugr.bean.configure;

public class ChatPriceAndCharm {
    private String level;
    /**
     * The field name charValue differs from its accessors getCharmValue and setCharmValue, so code
     * that maps by field name sees charValue, while code that uses the accessors sees charmValue.
     */
    private int charValue;
    private int withdrawRatio;
    private int maxVideoChatLimit;
    /**
     * The four wordsChat limits are named for the same durations that UserChatPrice prices: 30
     * minutes, 60 minutes, a day and a week.
     */
    private int wordsChat30minLimit;
    private int wordsChat60minLimit;
    private int wordsChatDayLimit;
    private int wordsChatWeekLimit;
    private int autoSayHiLimit;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getCharmValue() {
        return charValue;
    }

    public void setCharmValue(int charValue) {
        this.charValue = charValue;
    }

    public int getWithdrawRatio() {
        return withdrawRatio;
    }

    public void setWithdrawRatio(int withdrawRatio) {
        this.withdrawRatio = withdrawRatio;
    }

    public int getMaxVideoChatLimit() {
        return maxVideoChatLimit;
    }

    public void setMaxVideoChatLimit(int maxVideoChatLimit) {
        this.maxVideoChatLimit = maxVideoChatLimit;
    }

    public int getWordsChat30minLimit() {
        return wordsChat30minLimit;
    }

    public void setWordsChat30minLimit(int wordsChat30minLimit) {
        this.wordsChat30minLimit = wordsChat30minLimit;
    }

    public int getWordsChat60minLimit() {
        return wordsChat60minLimit;
    }

    public void setWordsChat60minLimit(int wordsChat60minLimit) {
        this.wordsChat60minLimit = wordsChat60minLimit;
    }

    public int getWordsChatDayLimit() {
        return wordsChatDayLimit;
    }

    public void setWordsChatDayLimit(int wordsChatDayLimit) {
        this.wordsChatDayLimit = wordsChatDayLimit;
    }

    public int getWordsChatWeekLimit() {
        return wordsChatWeekLimit;
    }

    public void setWordsChatWeekLimit(int wordsChatWeekLimit) {
        this.wordsChatWeekLimit = wordsChatWeekLimit;
    }

    public int getAutoSayHiLimit() {
        return autoSayHiLimit;
    }

    public void setAutoSayHiLimit(int autoSayHiLimit) {
        this.autoSayHiLimit = autoSayHiLimit;
    }

}
