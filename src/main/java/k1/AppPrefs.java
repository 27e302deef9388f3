/*
 * Keeps two settings, the selected wallpaper index and the automatic change interval, in the
 * private app_prefs preferences file behind one shared instance. init must run before getInstance,
 * which returns null until then. Each setter uses apply, so getters see the new value at once
 * while the disk write finishes in the background.
 */
package k1;

import android.content.Context;
import android.content.SharedPreferences;

// アプリの設定値
public class AppPrefs {
    private static final String KEY_SELECTED_WALLPAPER_INDEX = "selected_wallpaper_index";
    private static final String KEY_WALLPAPER_CHANGE_INTERVAL = "wallpaper_change_interval";

    private static AppPrefs instance = null;

    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    // Application の起動時に呼ばれる
    public static void init(Context context) {
        instance = new AppPrefs(context);
    }

    public static AppPrefs getInstance() {
        return instance;
    }

    public int getSelectedWallpaperIndex() {
        // With nothing saved, the index is 0, the first wallpaper.
        return prefs.getInt(KEY_SELECTED_WALLPAPER_INDEX, 0);
    }

    public void setSelectedWallpaperIndex(int index) {
        prefs.edit().putInt(KEY_SELECTED_WALLPAPER_INDEX, index).apply();
    }

    // 自動壁紙変更の間隔 (ミリ秒, 0 は停止)
    public long getWallpaperChangeInterval() {
        return prefs.getLong(KEY_WALLPAPER_CHANGE_INTERVAL, 0L);
    }

    public void setWallpaperChangeInterval(long interval) {
        prefs.edit().putLong(KEY_WALLPAPER_CHANGE_INTERVAL, interval).apply();
    }
}
