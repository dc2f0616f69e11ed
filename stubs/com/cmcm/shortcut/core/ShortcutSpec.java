// Stand-in for the cmcm shortcut library: a home-screen shortcut to create, built with its Builder.
package com.cmcm.shortcut.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

public class ShortcutSpec {
    final String id;
    CharSequence shortLabel;
    CharSequence longLabel;
    Drawable icon;
    Intent intent;
    boolean updateIfExist;

    private ShortcutSpec(String id) {
        this.id = id;
    }

    public static class Builder {
        private final ShortcutSpec spec;

        public Builder(Context context, String id) {
            spec = new ShortcutSpec(id);
        }

        public Builder setIcon(Drawable icon) { spec.icon = icon; return this; }

        public Builder setIntent(Intent intent) { spec.intent = intent; return this; }

        public Builder setUpdateIfExist(boolean update) { spec.updateIfExist = update; return this; }

        public Builder setShortLabel(CharSequence label) { spec.shortLabel = label; return this; }

        public Builder setLongLabel(CharSequence label) { spec.longLabel = label; return this; }

        public ShortcutSpec build() { return spec; }
    }
}
