/*
 * Holds one cell of an idiom puzzle grid: its grid coordinates, the idiom text, a list of related
 * idioms, a tip string and a display state taken from the IDIOM_TYPE constants. The class has only
 * getters and setters, so callers set every field and no field is checked against another.
 */
package com.evralix.livetv.model.domain.idiom;

import java.util.List;

public class IdiomItem {

    /**
     * The six type codes run from 4096 to 4101 in steps of one. idiomType starts at
     * IDIOM_TYPE_PLACEHOLDER, so a new item counts as an empty slot until a caller sets another
     * code.
     */
    public static final int IDIOM_TYPE_PLACEHOLDER = 4096; // 空位
    public static final int IDIOM_TYPE_NORMAL = 4097; // 普通
    public static final int IDIOM_TYPE_PENDING = 4098; // 待选
    public static final int IDIOM_TYPE_CURRENT_PENDING = 4099; // 当前待选
    public static final int IDIOM_TYPE_FILLED_IN = 4100; // 已填
    public static final int IDIOM_TYPE_ERROR = 4101; // 答案错误
    private String idiom;

    private int posX;
    private int posY;

    private List<String> idioms;

    private String tips;
    private int idiomType = IDIOM_TYPE_PLACEHOLDER;
    /**
     * -1 means no pending index has been assigned, and it stays -1 until setPendingIndex is
     * called.
     */
    private int pendingIndex = -1;
    /**
     * This flag is kept apart from idiomType, and neither setter updates the other, so callers
     * must keep the two consistent themselves.
     */
    private boolean isPending = false;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public boolean isPending() {
        return isPending;
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

    public int getPendingIndex() {
        return pendingIndex;
    }

    public void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }

    public int getIdiomType() {
        return idiomType;
    }

    public void setIdiomType(int idiomType) {
        this.idiomType = idiomType;
    }

    public String getIdiom() {
        return idiom;
    }

    public void setIdiom(String idiom) {
        this.idiom = idiom;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public void setIdioms(List<String> idioms) {
        this.idioms = idioms;
    }

    public List<String> getIdioms() {
        return idioms;
    }

    @Override
    public String toString() {
        // tips, pendingIndex and isPending are left out of this string.
        return "IdiomItem{" +
                "idiom='" + idiom + '\'' +
                ", posX=" + posX +
                ", posY=" + posY +
                ", idioms=" + idioms +
                ", idiomType=" + idiomType +
                '}';
    }
}
