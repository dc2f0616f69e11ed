// Stand-in for Xiaomi ads (com.xiaomi.ad), an ad service no registry serves: an ad error.
package com.xiaomi.ad.common.pojo;

public enum AdError {
    ERROR_NO_AD, ERROR_LOAD_VIEW
}
