package com.selnofen.sdk.dlna.entry;

import org.fourthline.cling.controlpoint.ControlPoint;

/**
 * The one Cling control point of the app, set from the bound UPnP service.
 */
public class ClingControlPoint implements IControlPoint<ControlPoint> {
    private static final ClingControlPoint instance = new ClingControlPoint();
    private ControlPoint controlPoint;

    public static ClingControlPoint getInstance() {
        return instance;
    }

    @Override
    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    @Override
    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public void destroy() {
        controlPoint = null;
    }
}
