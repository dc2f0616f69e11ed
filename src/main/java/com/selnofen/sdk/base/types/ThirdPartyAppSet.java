package com.selnofen.sdk.base.types;

/**
 * The third-party apps that AppInfo refers to.
 */
public class ThirdPartyAppSet {
}
