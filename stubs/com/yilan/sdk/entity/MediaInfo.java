// Stand-in for the yilan short-video SDK (com.yilan.sdk), a content service no registry serves: a video's details.
package com.yilan.sdk.entity;

public class MediaInfo {
    public String title;
}
