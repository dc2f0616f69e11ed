/*
 * Describes an ad response as a Gson-mapped tree: an AdBean holds an id, a currency and seat bids,
 * each SeatbidBean holds bids, and each BidBean carries a price, tracker URL lists and an ExtBean
 * with the creative's text, media, size and event URLs. The static parse method turns a response
 * string into this tree in one Gson call. It returns null instead of throwing when the text can't
 * be read, so every caller must null-check the result. Missing JSON keys leave objects and lists
 * null and numbers zero or false.
 */
package com.selnofen.sdk.base.adkit;

import android.util.Log;

import com.google.gson.Gson;

import java.util.List;

/**
 * Gson fills instances by reflection, matching each JSON key to the field of the same spelling, so
 * renaming a field changes the key it reads.
 */
public class AdBean {
    private static final String TAG = "AdBean";
    /**
     * id
     */
    private String id;

    /**
     * 币种类型
     */
    private String currency;

    /**
     * 广告
     */
    private List<SeatbidBean> seatBids;

    /**
     * The public no-argument constructor lets Gson build instances directly, and all three fields
     * start null.
     */
    public AdBean() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Returns null, not an empty list, when the response has no seatBids key, so check before
     * iterating.
     */
    public List<SeatbidBean> getSeatBids() {
        return seatBids;
    }

    public void setSeatBids(List<SeatbidBean> seatBids) {
        this.seatBids = seatBids;
    }

    /**
     * Groups one seat's bids; its only field is the bids list, which is null when the key is
     * absent.
     */
    public static class SeatbidBean {
        /**
         * bids
         */
        private List<BidBean> bids;

        /**
         * Like seatBids above, this is null rather than empty when the JSON has no bids key.
         */
        public List<BidBean> getBids() {
            return bids;
        }

        public void setBids(List<BidBean> bids) {
            this.bids = bids;
        }

        /**
         * A single bid; price defaults to 0.0 when absent, so a zero price can't be told apart
         * from a missing one.
         */
        public static class BidBean {

            private String id;
            private String impId;
            private double price;
            private ExtBean ext;
            private List<String> nurls;
            private List<String> impTrackers;

            /**
             * The clickTrackers field is declared below these accessors, which changes nothing for
             * Gson because it matches fields by name, not by position.
             */
            public List<String> getClickTrackers() {
                return clickTrackers;
            }

            public void setClickTrackers(List<String> clickTrackers) {
                this.clickTrackers = clickTrackers;
            }

            private List<String> clickTrackers;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getImpId() {
                return impId;
            }

            public void setImpId(String impId) {
                this.impId = impId;
            }

            /**
             * Returns the price as parsed with no conversion; the matching currency sits on the
             * top-level AdBean.
             */
            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public ExtBean getExt() {
                return ext;
            }

            public void setExt(ExtBean ext) {
                this.ext = ext;
            }

            /**
             * nurls and impTrackers come back null when absent rather than empty, as every list in
             * this tree does.
             */
            public List<String> getNurls() {
                return nurls;
            }

            public void setNurls(List<String> nurls) {
                this.nurls = nurls;
            }

            public List<String> getImpTrackers() {
                return impTrackers;
            }

            public void setImpTrackers(List<String> impTrackers) {
                this.impTrackers = impTrackers;
            }

            /**
             * Holds a bid's creative details: text, image and landing targets, size, duration and
             * lists of event URLs.
             */
            public static class ExtBean {

                private String title;
                private String description;
                private String imageUrl;
                private String landingUrl;
                private String deepLink;
                /**
                 * Width, height and duration are plain ints, so a missing key reads as 0, and a
                 * missing clickable reads as false.
                 */
                private int width;
                private int height;
                private int duration;
                private boolean clickable;
                private String templateId;
                private String clickUrl;
                private String showUrl;
                private String downloadUrl;
                private List<String> impUrls;
                private List<String> clickUrls;
                private List<String> closeUrls;
                private List<String> videoUrls;
                private List<String> endUrls;
                /**
                 * Gson builds the elements of this wildcard list as generic values, such as maps
                 * for objects, doubles for numbers and plain strings, so callers must cast each
                 * element themselves.
                 */
                private List<?> extraList;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public String getLandingUrl() {
                    return landingUrl;
                }

                public void setLandingUrl(String landingUrl) {
                    this.landingUrl = landingUrl;
                }

                public String getDeepLink() {
                    return deepLink;
                }

                public void setDeepLink(String deepLink) {
                    this.deepLink = deepLink;
                }

                public int getWidth() {
                    return width;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                public int getHeight() {
                    return height;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public int getDuration() {
                    return duration;
                }

                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public boolean isClickable() {
                    return clickable;
                }

                public void setClickable(boolean clickable) {
                    this.clickable = clickable;
                }

                public String getTemplateId() {
                    return templateId;
                }

                public void setTemplateId(String templateId) {
                    this.templateId = templateId;
                }

                public String getClickUrl() {
                    return clickUrl;
                }

                public void setClickUrl(String clickUrl) {
                    this.clickUrl = clickUrl;
                }

                public String getShowUrl() {
                    return showUrl;
                }

                public void setShowUrl(String showUrl) {
                    this.showUrl = showUrl;
                }

                public String getDownloadUrl() {
                    return downloadUrl;
                }

                public void setDownloadUrl(String downloadUrl) {
                    this.downloadUrl = downloadUrl;
                }

                public List<String> getImpUrls() {
                    return impUrls;
                }

                public void setImpUrls(List<String> impUrls) {
                    this.impUrls = impUrls;
                }

                public List<String> getClickUrls() {
                    return clickUrls;
                }

                public void setClickUrls(List<String> clickUrls) {
                    this.clickUrls = clickUrls;
                }

                public List<String> getCloseUrls() {
                    return closeUrls;
                }

                public void setCloseUrls(List<String> closeUrls) {
                    this.closeUrls = closeUrls;
                }

                public List<String> getVideoUrls() {
                    return videoUrls;
                }

                public void setVideoUrls(List<String> videoUrls) {
                    this.videoUrls = videoUrls;
                }

                public List<String> getEndUrls() {
                    return endUrls;
                }

                public void setEndUrls(List<String> endUrls) {
                    this.endUrls = endUrls;
                }

                public List<?> getExtraList() {
                    return extraList;
                }

                public void setExtraList(List<?> extraList) {
                    this.extraList = extraList;
                }
            }
        }
    }


    /**
     * Returns null both when json is null and when Gson throws, for example on malformed text or a
     * type mismatch such as a word where price expects a number. The error is logged together with
     * the whole input.
     */
    public static AdBean parse(String json) {
        AdBean adBean = null;
        Gson gson = new Gson();
        try {
            adBean = gson.fromJson(json, AdBean.class);
        } catch (Exception e) {
            // The full json is appended to the log line, so a long response produces a long log
            // entry.
            Log.e(TAG, "parse json error : " + e+" json = "+json);
        }
        return adBean;
    }
}
