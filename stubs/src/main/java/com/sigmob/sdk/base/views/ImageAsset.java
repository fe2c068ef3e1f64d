// Stand-in for the core SDK's built-in images: a plain grey close image shipped beside this class.
package com.sigmob.sdk.base.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public enum ImageAsset {

    GRAYCLOSE("gray_close.png");

    private final String file;

    ImageAsset(String file) {
        this.file = file;
    }

    public Bitmap getBitmap() {
        try (InputStream in = ImageAsset.class.getResourceAsStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
