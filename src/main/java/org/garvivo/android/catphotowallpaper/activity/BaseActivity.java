/*
 * Gives screens two shared helpers: a click sound played through the decor view, and applying the
 * saved wallpaper through the two shared instances.
 */
package org.garvivo.android.catphotowallpaper.activity;

import android.app.Activity;
import android.view.SoundEffectConstants;

import k1.AppPrefs;
import k1.WallpaperCollection;

// 画面の共通処理
public class BaseActivity extends Activity {

    // 端末のクリック音を鳴らす
    protected void playClickSound() {
        getWindow().getDecorView().playSoundEffect(SoundEffectConstants.CLICK);
    }

    // 保存中の壁紙を端末の壁紙に設定する
    protected void applyWallpaper() {
        // If no index was ever saved, index 0 is applied.
        WallpaperCollection.getInstance().applyWallpaper(this, AppPrefs.getInstance().getSelectedWallpaperIndex());
    }
}
