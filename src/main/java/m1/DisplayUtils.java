/*
 * Reads the screen width and converts dp to pixels from the display metrics.
 */
package m1;

import android.content.Context;

// 画面サイズの計算
public class DisplayUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // At density 1.5, 25 dp gives 37.5, which rounds to 38.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
