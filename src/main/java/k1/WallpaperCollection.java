/*
 * Maps each of 230 wallpaper numbers to its full image and thumbnail resource, and reads
 * per-number flags from the private wallpaper_collection preferences file through one shared
 * instance set up by init. Unlock flags feed the completion figures and the list the scheduler
 * picks from. applyWallpaper decodes a full image and hands it to WallpaperManager.
 */
package k1;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.garvivo.android.catphotowallpaper.R;

// 壁紙コレクション: 解放と NEW のフラグは壁紙の番号ごとに SharedPreferences に保存される
// (解放や NEW の付与は別の画面が行う。書かれていないフラグは未解放・NEW なし)
public class WallpaperCollection {
    /**
     * One row per wallpaper, in item order: {full image, thumbnail}. Row i holds
     * R.drawable.wallpaperNNN and R.drawable.thumbNNN, where NNN is i + 1 in three digits.
     */
    public static final int[][] WALLPAPER_IMAGES = new int[230][];

    static {
        // Resource ids are looked up by name once, when the class loads; row 229 formats to "230",
        // giving wallpaper230 and thumb230.
        for (int i = 0; i < WALLPAPER_IMAGES.length; i++) {
            String number = String.format("%03d", i + 1);
            WALLPAPER_IMAGES[i] = new int[] {drawable("wallpaper" + number), drawable("thumb" + number)};
        }
    }

    private static WallpaperCollection instance = null;

    private final SharedPreferences prefs;

    private WallpaperCollection(Context context) {
        prefs = context.getSharedPreferences("wallpaper_collection", Context.MODE_PRIVATE);
    }

    private static int drawable(String name) {
        try {
            // getInt(null) reads the static field. An absent name becomes IllegalStateException,
            // which aborts the static initializer and leaves the class unusable.
            return R.drawable.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("missing drawable " + name, e);
        }
    }

    // Application の起動時に呼ばれる
    public static void init(Context context) {
        instance = new WallpaperCollection(context);
    }

    public static WallpaperCollection getInstance() {
        return instance;
    }

    public boolean isUnlocked(int index) {
        // Keys join the flag and the index, so index 3 reads unlocked_3; an unwritten key counts
        // as false.
        return prefs.getBoolean("unlocked_" + index, false);
    }

    public boolean isNew(int index) {
        return prefs.getBoolean("new_" + index, false);
    }

    public void setNew(int index, boolean isNew) {
        prefs.edit().putBoolean("new_" + index, isNew).apply();
    }

    // 解放済みの壁紙の番号
    List<Integer> getUnlockedIndexes() {
        // Scans the numbers in order, so the list is ascending, and it is empty when nothing is
        // unlocked.
        List<Integer> unlocked = new ArrayList<>();
        for (int i = 0; i < WALLPAPER_IMAGES.length; i++) {
            if (isUnlocked(i)) {
                unlocked.add(i);
            }
        }
        return unlocked;
    }

    // 解放済みの割合 (0 ~ 100, 切り捨て)
    public int getCompletePercent() {
        // Integer division truncates: 2 unlocked gives 200 / 230 = 0.
        return getUnlockedIndexes().size() * 100 / WALLPAPER_IMAGES.length;
    }

    // 解放済みの割合 (wallpaper_complete_ratio の %.1f 用)
    public float getCompleteRate() {
        // Float division keeps the fraction: 2 unlocked gives about 0.87, shown as 0.9.
        return getUnlockedIndexes().size() * 100f / WALLPAPER_IMAGES.length;
    }

    // index 番の壁紙の元画像を端末の壁紙にする
    public void applyWallpaper(Context context, int index) {
        try {
            // An index outside 0 to 229 throws ArrayIndexOutOfBoundsException. An IOException from
            // setBitmap is only logged, so callers get no sign of failure.
            WallpaperManager.getInstance(context).setBitmap(
                    BitmapFactory.decodeResource(context.getResources(), WALLPAPER_IMAGES[index][0]));
        } catch (IOException e) {
            Log.e("WallpaperCollection", "could not set wallpaper " + index, e);
        }
    }
}
