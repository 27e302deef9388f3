/*
 * Application.onCreate runs before any activity or receiver of the process, so their getInstance
 * calls find objects that are already set up.
 */
package org.garvivo.android.catphotowallpaper;

import android.app.Application;

import k1.AppPrefs;
import k1.WallpaperCollection;

// 起動時に設定値と壁紙コレクションへ Context を渡す (画面からもアラームからも使えるように)
public class WallpaperApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppPrefs.init(this);
        WallpaperCollection.init(this);
    }
}
