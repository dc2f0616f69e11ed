package com.selnofen.sdk.base.adstarschina;

/**
 * An ad's material ("mtr"); VideoMtr is the video kind that AdChinaAd parses.
 */
public class BaseMtr {
}
