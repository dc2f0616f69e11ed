// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no registry serves.
package com.github.lzyzsd.jsbridge;

/** Native handler the page calls by name. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
