package com.selnofen.sdk.dlna.entry;

/**
 * An IResponse holding the value a renderer's action gave.
 */
public class ClingResponse<T> implements IResponse<T> {
    private final T response;

    public ClingResponse(T response) {
        this.response = response;
    }

    @Override
    public T getResponse() {
        return response;
    }
}
