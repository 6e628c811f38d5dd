/*
 * Converts dip to pixels rounded to the nearest int; at density 1.5, 3 dip is 4.5 px and rounds to
 * 5.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸换算
 */
public class MetricUtil {

    public static int getDip(Context context, float dip) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()));
    }
}
