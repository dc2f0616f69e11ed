/*
 * A mutable key for an ad slot in a feed, given by a group and an index within that group.
 * Equality and hash use only group and index, so positions can serve as map keys and list entries
 * in the feed ad classes.
 */
package com.galmevel.module_base_component.ad;

public class AdPosition {
    private int group = -1;
    private int index = -1;
    private String label = "";

    public AdPosition(int group, int index, String label) {
        this.group = group;
        this.index = index;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdPosition)) {
            return false;
        }
        AdPosition other = (AdPosition) obj;
        // The label is ignored, so (2, 3, "a") equals (2, 3, "b").
        return group == other.getGroup() && index == other.getIndex();
    }

    @Override
    public int hashCode() {
        // For example, group 2 and index 3 hash to 31*2+3 = 65. Changing group or index changes
        // the hash, so a position must not be changed while it is a map key.
        return 31 * group + index;
    }
}
