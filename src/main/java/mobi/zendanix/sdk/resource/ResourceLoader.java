/*
 * Loads images bundled on the SDK's class path rather than from Android resources, returning null
 * for a missing path; getNinePatchDrawable keeps nine-patch stretching when the image carries a
 * compiled chunk.
 */
package mobi.zendanix.sdk.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从SDK的类路径（jar中的assets/...）加载图片
 */
public class ResourceLoader {

    /**
     * @return 图片，不存在时为null
     */
    public static BitmapDrawable getBitmapDrawable(String path) {
        Bitmap bitmap = loadBitmap(path);
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    /**
     * A picture without a nine-patch chunk (a .9.png that aapt did not compile) is stretched whole.
     */
    public static Drawable getNinePatchDrawable(String path) {
        Bitmap bitmap = loadBitmap(path);
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            // The empty Rect gives zero padding.
            return new NinePatchDrawable(bitmap, chunk, new Rect(), null);
        }
        return new BitmapDrawable(bitmap);
    }

    private static Bitmap loadBitmap(String path) {
        // The class loader resolves the path from the class-path root, so it takes no leading
        // slash.
        InputStream in = ResourceLoader.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            // decodeStream returns null for data it cannot decode, which callers see the same as a
            // missing file.
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
