/*
 * Carries an event between components: a string tag and an int code identify it, and it holds
 * either one payload object or a list of the same type, plus two flags. Each constructor sets only
 * the fields it names, and the rest keep their defaults.
 */
package com.selnofen.sdk.base.event;

import java.util.List;

/**
 * @Desc： 消息传递的实体类
 */
public class EventMessage<T> {

    public T obj;
    public int code;
    public List<T> list;
    /**
     * Starts empty so that messages built from a code alone still have a non-null tag; a
     * constructor given a null tag overwrites this with null.
     */
    public String tag = "";
    public boolean enabled;
    public boolean sticky;

    public EventMessage(String tag) {
        this.tag = tag;
    }

    public EventMessage(String tag, int code) {
        this.tag = tag;
        this.code = code;
    }

    public EventMessage(int code) {
        this.code = code;
    }

    public EventMessage(int code, T obj) {
        this.code = code;
        this.obj = obj;
    }

    public EventMessage(String tag, T obj) {
        this.obj = obj;
        this.tag = tag;
    }

    public EventMessage(String tag, List<T> list) {
        this.list = list;
        this.tag = tag;
    }

    public EventMessage(int code, List<T> list) {
        this.list = list;
        this.code = code;
    }

    public EventMessage(String tag, int code, List<T> list) {
        this.list = list;
        this.tag = tag;
        this.code = code;
    }

    public EventMessage(String tag, int code, T obj) {
        this.obj = obj;
        this.tag = tag;
        this.code = code;
    }

    public EventMessage(String tag, int code, T obj, boolean enabled) {
        this.obj = obj;
        this.tag = tag;
        this.code = code;
        this.enabled = enabled;
    }

    public EventMessage(String tag, int code, T obj, boolean enabled, boolean sticky) {
        this.obj = obj;
        this.tag = tag;
        this.code = code;
        this.enabled = enabled;
        this.sticky = sticky;
    }

    /**
     * Shows only the object, code and tag; list, enabled and sticky do not appear.
     */
    @Override
    public String toString() {
        return "EventMessage{" +
                ", mObj=" + obj +
                ", mCode=" + code +
                ", mTag='" + tag + '\'' +
                '}';
    }
}
