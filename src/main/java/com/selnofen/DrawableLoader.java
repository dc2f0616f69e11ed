/*
 * Loads an image bundled as a classpath resource under com/selnofen/resource/drawable/ into a
 * BitmapDrawable, returning null when the resource is absent. The stream is closed after decoding,
 * and a close failure is only printed.
 */
package com.selnofen;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class DrawableLoader {

    public static Drawable loadDrawable(String name){
        InputStream stream = DrawableLoader.class.getClassLoader().getResourceAsStream("com/selnofen/resource/drawable/" + name);
        Drawable d = null;

        if (stream != null) {
            d = new BitmapDrawable(stream);
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return d;
    }
}
