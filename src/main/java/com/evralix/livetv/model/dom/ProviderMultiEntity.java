/*
 * Base for list entries that each report one int item type; two type codes are defined here.
 */
package com.evralix.livetv.model.dom;

public abstract class ProviderMultiEntity {
    public static final int PROVIDER_TYPE_TITLE = 0x00;
    public static final int PROVIDER_TYPE_VIDEO_BODY = 0x01;

    public abstract int getItemType();
}
