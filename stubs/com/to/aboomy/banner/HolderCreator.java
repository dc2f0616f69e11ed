// Stand-in for the aboomy banner (com.to.aboomy.banner), which no registry serves.
package com.to.aboomy.banner;

import android.content.Context;
import android.view.View;

/** Builds the page view of one banner item. */
public interface HolderCreator {
    View createView(Context context, int index, Object item);
}
