// Stand-in for the snmi (Beixiao) ad SDK (com.snmi.sdk_3), an ad service no registry serves: what hears an ad action done.
package com.snmi.sdk_3;

public interface HsCallback {
    void success();
}
