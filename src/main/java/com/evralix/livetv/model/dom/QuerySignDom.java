/*
 * Plain holder for a sign flag and a serial-day count, which stay false and 0 until set.
 */
package com.evralix.livetv.model.dom;

public class QuerySignDom {

    private boolean isSignDay;
    private int serialDay;

    public boolean isSignDay() {
        return isSignDay;
    }

    public void setSignDay(boolean signDay) {
        isSignDay = signDay;
    }

    public int getSerialDay() {
        return serialDay;
    }

    public void setSerialDay(int serialDay) {
        this.serialDay = serialDay;
    }
}
