package com.galvevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class Utils {

    /**
     * With no bitmap, decodes the raw resource unscaled and returns it. With one, uploads it to
     * the bound texture, and its halved levels down to 1x1 when mipmaps is set, and returns it.
     */
    public static Bitmap CreateTextureFromBitmapResource(Context context, int resId, boolean mipmaps, Bitmap bitmap) {
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, options);
        }
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        if (mipmaps) {
            Bitmap level = bitmap;
            for (int n = 1; level.getWidth() > 1 || level.getHeight() > 1; n++) {
                level = Bitmap.createScaledBitmap(level, Math.max(1, level.getWidth() / 2), Math.max(1, level.getHeight() / 2), true);
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, n, level, 0);
            }
        }
        return bitmap;
    }
}
