package com.galtador.npgcao.napzi.util;

import android.graphics.Bitmap;

/** Hands bitmaps from one editing screen to the next. */
public class BitmapHolder {
    /** The picture an editor works on. */
    public static Bitmap picture;
    /** The full-size picture as loaded, kept for reset. */
    public static Bitmap pictureBitmap;
    /** The edited picture that PsSaveActivity writes. */
    public static Bitmap resultBitmap;
}
