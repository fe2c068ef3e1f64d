/*
 * Mediation tracking point of type "wind" whose setters each store one named field in the parent's
 * ordered map. Fields appear in the log in the order they were first set; setting a field again
 * keeps its first position but takes the latest value. Nothing is logged until commit() is called,
 * which PointEntityWindUtils does after the caller's extras have been added.
 */
package com.sigmob.sdk.common.mta;

/**
 * A mediation point: a load, ready, show, click or close of one placement, with the strategy
 * and the load's counters that the controllers add.
 */
public class PointEntityWind extends PointEntitySuper {

    /**
     * Protected so that PointEntityWindError can pass its own ac_type while keeping all the
     * setters below.
     */
    protected PointEntityWind(String acType, String category) {
        super(acType, category);
    }

    /**
     * Returns an uncommitted point with ac_type "wind" and the caller's category.
     */
    public static PointEntityWind WindTracking(String category) {
        return new PointEntityWind("wind", category);
    }

    public void setAdtype(String adtype) { put("adtype", adtype); }

    public void setPlacement_id(String placement_id) { put("placement_id", placement_id); }

    public void setChannel_id(String channel_id) { put("channel_id", channel_id); }

    public void setSub_placement_id(String sub_placement_id) { put("sub_placement_id", sub_placement_id); }

    public void setLoad_id(String load_id) { put("load_id", load_id); }

    public void setAd_scene(String ad_scene) { put("ad_scene", ad_scene); }

    public void setSub_category(String sub_category) { put("sub_category", sub_category); }

    public void setIs_out_sdk(String is_out_sdk) { put("is_out_sdk", is_out_sdk); }

    public void setIs_enter_sdk(String is_enter_sdk) { put("is_enter_sdk", is_enter_sdk); }

    public void setIs_success(String is_success) { put("is_success", is_success); }

    /**
     * The counters and filters below all take strings, so callers convert numbers first; a load
     * count of 3 is passed as "3".
     */
    public void setLoad_count(String load_count) { put("load_count", load_count); }

    public void setLoading_filters(String loading_filters) { put("loading_filters", loading_filters); }

    public void setGdpr_filters(String gdpr_filters) { put("gdpr_filters", gdpr_filters); }

    public void setPlaying_filters(String playing_filters) { put("playing_filters", playing_filters); }

    public void setInterval_filters(String interval_filters) { put("interval_filters", interval_filters); }

    public void setPldempty_filters(String pldempty_filters) { put("pldempty_filters", pldempty_filters); }

    public void setInit_filters(String init_filters) { put("init_filters", init_filters); }

    public void setAb_test(String ab_test) { put("ab_test", ab_test); }

    public void setGroup_id(String group_id) { put("group_id", group_id); }

    public void setVlist_platform(String vlist_platform) { put("vlist_platform", vlist_platform); }

    public void setVlist_element(String vlist_element) { put("vlist_element", vlist_element); }

    public void setLoad_type(String load_type) { put("load_type", load_type); }

    public void setAd_cnt(String ad_cnt) { put("ad_cnt", ad_cnt); }

    public void setFeed_cnt(String feed_cnt) { put("feed_cnt", feed_cnt); }

    public void setOffer_id(String offer_id) { put("offer_id", offer_id); }
}
