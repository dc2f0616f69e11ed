package com.evralix.livetv.base;

/**
 * Marker for the screens that a presenter reports to.
 */
public interface BaseView {
}
