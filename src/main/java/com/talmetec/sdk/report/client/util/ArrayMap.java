package com.talmetec.sdk.report.client.util;

/**
 * The report SDK's map, which is the support library's ArrayMap.
 */
public class ArrayMap<K, V> extends android.support.v4.util.ArrayMap<K, V> {
}
