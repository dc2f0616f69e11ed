// Stand-in for the snmi (Beixiao) ad SDK (com.snmi.sdk_3), an ad service no registry serves: what hears an ad request.
package com.snmi.sdk_3;

public interface SCallback {
    void fail();

    void success();
}
