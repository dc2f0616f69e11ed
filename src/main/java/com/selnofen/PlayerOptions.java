/*
 * Plain holder of display options for one player item; index, count and level start at 0, type at
 * 1, and enabled off.
 */
package com.selnofen;

public final class PlayerOptions {
    public String imageUrl;
    public String linkUrl;
    public String name;
    public String text;
    public int index = 0;
    public int count = 0;
    public String actionUrl;
    public String coverUrl;
    public int level = 0;
    public int type = 1;
    public boolean enabled = false;
    public String description;

}
