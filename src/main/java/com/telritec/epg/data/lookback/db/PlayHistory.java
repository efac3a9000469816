/*
 * Holds one play-history row as plain fields with a getter and setter for each; nothing here reads
 * or writes the database.
 */
package com.telritec.epg.data.lookback.db;

/**
 * One row of play_history (see LookbackDBHelper for the columns).
 */
public class PlayHistory {
    /**
     * The fields are package-private, so code in this package can set them directly without the
     * setters.
     */
    String channel_code;
    String channel_id;
    String channel_name;
    /**
     * Kept as an int, unlike the other columns; no unit is applied or converted here.
     */
    int resum_time;
    /**
     * The start and end times are stored as text, exactly as given, and nothing here parses or
     * checks them.
     */
    String start_time;
    String end_time;
    String poster_url;
    /**
     * The id of the wiki entry this row refers to, kept alongside the channel fields.
     */
    String wiki_id;

    public String getChannel_code() {
        return channel_code;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public int getResum_time() {
        return resum_time;
    }

    public void setResum_time(int resum_time) {
        this.resum_time = resum_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public void setPoster_url(String poster_url) {
        this.poster_url = poster_url;
    }

    public String getWiki_id() {
        return wiki_id;
    }

    public void setWiki_id(String wiki_id) {
        this.wiki_id = wiki_id;
    }
}
