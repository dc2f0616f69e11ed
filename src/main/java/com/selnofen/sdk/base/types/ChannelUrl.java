package com.selnofen.sdk.base.types;

import java.io.Serializable;

/**
 * One play address of a channel or episode: a definition level with its url, the provider that
 * serves it and whether it is VIP only or shareable.
 */
public class ChannelUrl implements Serializable {
    public String url;
    public String downloadurl;
    public String urlBackup;
    public String m3u8Url;
    public String newP2pUrl;
    public String headers;
    public String name;
    public String title;
    public int level;
    public int urlId;
    public int url_proto;
    public Integer provider_id;
    public boolean isVipOnly;
    public boolean shareable;
    public boolean isShareable;
    public boolean isSwitchDefinition;
}
