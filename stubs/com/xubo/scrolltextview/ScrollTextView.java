// Stand-in for ScrollTextView (com.xubo.scrolltextview), which no registry serves. The callers use only
// its click callback (the project draws its own scrolling text) and the ScrollTextLayout attributes of
// its R, which res/values/attrs_stubs.xml defines.
package com.xubo.scrolltextview;

public class ScrollTextView {
    /** Called when the line it belongs to is clicked; the one-letter name is the callers'. */
    public interface OnScrollClickListener {
        void a();
    }
}
