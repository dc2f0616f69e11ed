package com.selnofen.sdk.dlna.control.callback;

import com.selnofen.sdk.dlna.entry.IResponse;

/**
 * Told whether a DLNA action succeeded.
 */
public interface ControlCallback<T> {
    void success(IResponse<T> response);

    void fail(IResponse<T> response);
}
