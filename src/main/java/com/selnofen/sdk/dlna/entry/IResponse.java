package com.selnofen.sdk.dlna.entry;

/**
 * The answer of a DLNA action: what the renderer sent back.
 */
public interface IResponse<T> {
    T getResponse();
}
