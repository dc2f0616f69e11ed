package com.selnofen.sdk.dlna.entry;

/**
 * Holds the control point that sends actions to renderers.
 */
public interface IControlPoint<T> {
    T getControlPoint();

    void setControlPoint(T controlPoint);

    void destroy();
}
