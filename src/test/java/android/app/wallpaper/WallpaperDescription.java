package android.app.wallpaper;

// Stand-in for a class of the Android host: Robolectric 4.18.1's ShadowWallpaperManager names this
// Android 16 class, which SDK 35 lacks. Empty, it lets WallpaperManager's shadow load in the tests.
public final class WallpaperDescription {
}
