package android.app.wallpaper;

/**
 * Stands in for the SDK 36 class of this name, which the SDK 35 framework the tests run on lacks:
 * Robolectric 4.18.1's ShadowWallpaperManager names it in method signatures, so without it
 * WallpaperManager cannot even be loaded under Robolectric. Nothing uses it.
 */
public final class WallpaperDescription {
}
