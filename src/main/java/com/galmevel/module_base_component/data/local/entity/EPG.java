package com.galmevel.module_base_component.data.local.entity;

import java.io.Serializable;

/**
 * One programme of a live channel as the players show it: its times in milliseconds, the channel
 * it belongs to, and whether it may be watched again (catch-up).
 */
public class EPG implements Serializable {
    public long id;
    public String name = "";
    public long startTimeAsLong;
    public long endTimeAsLong;
    public int showId;
    public String showName = "";
    public int videoId;
    public String videoName = "";
    public int playType;
    public boolean blocked;
    public boolean reviewAllowed;
    /** The start and end as hours and minutes, for lists that show them. */
    public String startTimeAsString = "";
    public String endTimeAsString = "";

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public boolean isReviewAllowed() {
        return reviewAllowed;
    }

    public void setReviewAllowed(boolean reviewAllowed) {
        this.reviewAllowed = reviewAllowed;
    }

    @Override
    public String toString() {
        return "EPG(id=" + id + ", name=" + name + ", start=" + startTimeAsLong + ", end=" + endTimeAsLong + ", showId=" + showId + ")";
    }
}
