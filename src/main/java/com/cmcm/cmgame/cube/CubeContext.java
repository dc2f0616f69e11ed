/*
 * Describes one cube by name, title, subtitle and optional extras, and can copy itself. The name
 * is set only in the constructor; the title and subtitle start as empty strings.
 */
package com.cmcm.cmgame.cube;

import android.util.Log;

import com.cmcm.cmgame.utils.CubeExtras;

public class CubeContext implements Cloneable {

    @Override
    public Object clone() {
        return copy();
    }

    private String name;
    private String title = "";
    private String subtitle = "";

    private CubeExtras extras = null;

    public CubeContext(String name){
        this.name = name;
    }

    public String getName(){
        return this.name;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public String getTitle(){
        return this.title;
    }

    public void setTitle(String title){
        this.title = title;
    }
    public CubeExtras getExtras() {
        return extras;
    }

    public void setExtras(CubeExtras extras) {
        this.extras = extras;
    }

    /**
     * A shallow copy made with Object.clone, so the strings and the extras object are shared with
     * the original rather than duplicated.
     */
    public CubeContext copy() {
        try {
            CubeContext obj = (CubeContext) super.clone();
            obj.extras = extras;
            return obj;
        } catch (Exception e) {
            Log.e("CubeContext","context clone", e);
            // On failure this returns the same instance, so callers cannot count on getting a
            // separate object.
            return this;
        }
    }
}
