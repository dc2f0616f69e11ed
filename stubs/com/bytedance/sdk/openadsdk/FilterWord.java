// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk), an ad service no registry serves: a reason to dislike an
// ad; a plain ad has none.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class FilterWord {
    private final String id;
    private final String name;

    public FilterWord(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public boolean isSelected() { return false; }

    public boolean hasSecondOptions() { return false; }

    public List<FilterWord> getOptions() { return null; }
}
