// Stand-in for Kuaishou ads (com.kwad.sdk), an ad service no registry serves: an item of its content
// feed, which the stand-in never shows.
package com.kwad.sdk.export.model;

public class ContentItem {
    public String id;
    public int position;
}
