package com.selnofen.sdk.dlna.control.callback;

import com.selnofen.sdk.dlna.entry.IResponse;

/**
 * Told what a DLNA query (volume, position) returned, besides success or failure.
 */
public interface ControlReceiveCallback<T> extends ControlCallback<T> {
    void receive(IResponse<T> response);
}
