/*
 * Exercises the wallpaper screen end to end under Robolectric. Tests seed unlock and NEW flags
 * straight into the wallpaper_collection preferences and launch the activity through the launcher
 * intent. They then inspect its views and the shadowed dialogs, alarms and wallpaper. Grid items
 * are found by resource name; their frames carry the selection colour and any NEW badge. The
 * complete_rate_type system property decides which header parts show.
 */
package org.garvivo.android.catphotowallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import k1.AppPrefs;
import k1.WallpaperCollection;

import org.garvivo.android.catphotowallpaper.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperKisekaeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // The unlock and NEW flags are written by a part of the app that is not here: tests write them.
    private void setFlags(String flag, int... indexes) {
        // commit writes synchronously, so the flags are in place before the activity reads them;
        // setFlags("new", 2, 5) writes new_2 and new_5 as true.
        for (int index : indexes) {
            app.getSharedPreferences("wallpaper_collection", Context.MODE_PRIVATE)
                    .edit().putBoolean(flag + "_" + index, true).commit();
        }
    }

    // Starts the screen as the launcher does: through the manifest's launcher intent.
    private ActivityController<WallpaperKisekaeActivity> launch() {
        // The assertion fails unless the launcher entry resolves to this activity. setup then
        // takes it through create, start and resume.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WallpaperKisekaeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WallpaperKisekaeActivity.class, intent).setup();
    }

    private static ImageView item(WallpaperKisekaeActivity activity, int index) {
        // Grid index 0 maps to the id name ImageItem001, which is resolved at runtime by
        // getIdentifier.
        String name = String.format("ImageItem%03d", index + 1);
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static FrameLayout frame(WallpaperKisekaeActivity activity, int index) {
        // The thumbnail's parent frame holds the selection background and, as its second child,
        // the NEW badge.
        return (FrameLayout) item(activity, index).getParent();
    }

    private static int resId(ImageView view) {
        // Reads the resource id the shadowed drawable was loaded from, so images are compared by
        // id rather than by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int backgroundColor(View view) {
        // A missing background counts as transparent; any other background is expected to be a
        // ColorDrawable.
        return view.getBackground() == null ? Color.TRANSPARENT : ((ColorDrawable) view.getBackground()).getColor();
    }

    @After
    public void clearRemoteConfig() {
        // Clearing the property keeps one test's header type from reaching the next, which then
        // reads the parameter as 0.
        System.clearProperty("complete_rate_type");
    }

    @Test
    public void opensScreenWithThumbnailsKeysBadgeFrameMainImageAndRatio() {
        // Items 0 and 2 are unlocked, items 2 and 5 are flagged NEW, and item 2 is saved as
        // selected, so the checks below cover each combination.
        setFlags("unlocked", 0, 2);
        setFlags("new", 2, 5);
        AppPrefs.getInstance().setSelectedWallpaperIndex(2);

        WallpaperKisekaeActivity activity = launch().get();

        assertEquals(R.drawable.thumb001, resId(item(activity, 0)));
        // Locked item 1 shows the key image instead of its thumbnail.
        assertEquals(R.drawable.img_clock_key, resId(item(activity, 1)));
        assertEquals(R.drawable.thumb003, resId(item(activity, 2)));
        // Thumbnails are sized to a sixth of the screen width in pixels.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels / 6, item(activity, 7).getLayoutParams().width);
        assertEquals(1, frame(activity, 0).getChildCount());
        assertEquals(R.drawable.img_item_new, resId((ImageView) frame(activity, 2).getChildAt(1)));
        // Item 5 is locked yet still gets the badge, so the badge follows the NEW flag alone.
        assertEquals(2, frame(activity, 5).getChildCount());
        assertEquals(Color.RED, backgroundColor(frame(activity, 2)));
        assertEquals(Color.TRANSPARENT, backgroundColor(frame(activity, 0)));
        // The main image is the full image of the saved index, wallpaper003 for index 2. The ratio
        // text below comes from 200 / 230 ≈ 0.87, formatted as 0.9.
        assertEquals(R.drawable.wallpaper003, resId(activity.findViewById(R.id.ImageMain)));
        // 2 of 230 unlocked
        assertEquals("コンプリート率 0.9%", ((TextView) activity.findViewById(R.id.TextCompleteRate)).getText().toString());
    }

    @Test
    public void remoteConfigSetsHeaderRatioAndAutomaticButton() {
        int[][] expected = {
                // type, header colour, ratio visibility, button visibility
                {0, Color.TRANSPARENT, View.GONE, View.GONE},
                {1, 0x66000000, View.VISIBLE, View.GONE},
                {2, 0x66000000, View.VISIBLE, View.VISIBLE},
                // any other value: the layout as inflated, with no header background
                {7, Color.TRANSPARENT, View.VISIBLE, View.VISIBLE},
        };
        // Each row sets the property before its own launch, so every screen reads the value in
        // effect when it opens.
        for (int[] row : expected) {
            System.setProperty("complete_rate_type", String.valueOf(row[0]));
            WallpaperKisekaeActivity activity = launch().get();
            assertEquals("type " + row[0], row[1], backgroundColor(activity.findViewById(R.id.LayoutHeader)));
            assertEquals("type " + row[0], row[2], activity.findViewById(R.id.TextCompleteRate).getVisibility());
            assertEquals("type " + row[0], row[3], activity.findViewById(R.id.LayoutRandomWallpaperButton).getVisibility());
        }
    }

    @Test
    public void tappingUnlockedItemSelectsItAndClearsItsNewBadge() {
        // Item 0 starts selected because no index was saved, and item 4 carries a NEW badge to be
        // cleared.
        setFlags("unlocked", 0, 4);
        setFlags("new", 4);
        WallpaperKisekaeActivity activity = launch().get();

        item(activity, 4).performClick();

        // One tap saves the index, swaps the main image to wallpaper005, moves the red frame from
        // item 0 to item 4 and hides the badge.
        assertEquals(4, AppPrefs.getInstance().getSelectedWallpaperIndex());
        assertEquals(R.drawable.wallpaper005, resId(activity.findViewById(R.id.ImageMain)));
        assertEquals(Color.TRANSPARENT, backgroundColor(frame(activity, 0)));
        assertEquals(Color.RED, backgroundColor(frame(activity, 4)));
        assertEquals(View.GONE, frame(activity, 4).getChildAt(1).getVisibility());
        // The NEW flag itself is written false, not just hidden, as the fresh launch below
        // confirms.
        assertFalse(WallpaperCollection.getInstance().isNew(4));
        // the next visit shows no badge
        assertEquals(1, frame(launch().get(), 4).getChildCount());
    }

    @Test
    public void tappingLockedItemOpensDisabledDialogThatCloses() {
        setFlags("unlocked", 0);
        WallpaperKisekaeActivity activity = launch().get();

        // Item 3 has no unlock flag, so the tap opens a dialog instead of selecting the item.
        item(activity, 3).performClick();

        assertEquals(0, AppPrefs.getInstance().getSelectedWallpaperIndex());
        assertEquals(Color.RED, backgroundColor(frame(activity, 0)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The close button in the dialog's own layout dismisses it.
        dialog.findViewById(R.id.ButtonClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void setWallpaperAppliesSavedWallpapersFullImage() {
        setFlags("unlocked", 0, 7);
        WallpaperKisekaeActivity activity = launch().get();

        // Selecting item 7 saves index 7 first. The set-wallpaper button then applies that saved
        // index, so the system bitmap must match wallpaper008 and not the default wallpaper001.
        item(activity, 7).performClick();
        activity.findViewById(R.id.ImageSetWallpaper).performClick();

        Bitmap set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(set.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.wallpaper008)));
        assertFalse(set.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.wallpaper001)));
    }

    @Test
    public void backAndLeavingCloseTheScreenAndDestroyReleasesImages() {
        WallpaperKisekaeActivity activity = launch().get();
        // Tapping the back area finishes the activity.
        activity.findViewById(R.id.LayoutBack).performClick();
        assertTrue(activity.isFinishing());

        ActivityController<WallpaperKisekaeActivity> controller = launch();
        // Pausing alone already finishes the activity, so leaving the screen closes it.
        controller.pause();
        assertTrue(controller.get().isFinishing());
        // After destroy, the main image and the thumbnails have their drawables cleared.
        controller.stop().destroy();
        assertNull(((ImageView) controller.get().findViewById(R.id.ImageMain)).getDrawable());
        assertNull(item(controller.get(), 0).getDrawable());
    }

    @Test
    public void intervalDialogOffersOpenedIntervalsAndSchedulesTheChosenOne() {
        // 140 of 230 unlocked: 60 %, which opens 24 h and 12 h
        for (int i = 0; i < 140; i++) {
            setFlags("unlocked", i);
        }
        // Type 2 makes the automatic button visible so that it can be tapped.
        System.setProperty("complete_rate_type", "2");
        WallpaperKisekaeActivity activity = launch().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        activity.findViewById(R.id.LayoutRandomWallpaperButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Options that the completion ratio has opened show their plain label in black and are
        // clickable. Options still closed show the disable label in gray and ignore clicks.
        TextView text12h = dialog.findViewById(R.id.Text12h);
        TextView text6h = dialog.findViewById(R.id.Text6h);
        assertEquals(app.getString(R.string.automatic_wallpaper_setting_12h), text12h.getText().toString());
        assertEquals(Color.BLACK, text12h.getCurrentTextColor());
        assertTrue(dialog.findViewById(R.id.Toggle12h).isClickable());
        assertEquals(app.getString(R.string.automatic_wallpaper_setting_06h_disable), text6h.getText().toString());
        assertEquals(Color.GRAY, text6h.getCurrentTextColor());
        assertFalse(dialog.findViewById(R.id.Toggle6h).isClickable());

        ToggleButton toggle24h = dialog.findViewById(R.id.Toggle24h);
        ToggleButton toggle12h = dialog.findViewById(R.id.Toggle12h);
        // Checking 24 h and then 12 h leaves only 12 h checked, so the toggles act as a single
        // choice.
        toggle24h.performClick();
        toggle12h.performClick();
        assertFalse(toggle24h.isChecked());
        // Yes closes the dialog, saves INTERVAL_HALF_DAY and starts a repeating alarm with that
        // interval.
        dialog.findViewById(R.id.ButtonYes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, AppPrefs.getInstance().getWallpaperChangeInterval());
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());

        // reopened: the saved interval is preselected; No discards a change
        activity.findViewById(R.id.LayoutRandomWallpaperButton).performClick();
        dialog = ShadowDialog.getLatestDialog();
        toggle12h = dialog.findViewById(R.id.Toggle12h);
        assertTrue(toggle12h.isChecked());
        dialog.findViewById(R.id.Toggle24h).performClick();
        dialog.findViewById(R.id.ButtonNo).performClick();
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, AppPrefs.getInstance().getWallpaperChangeInterval());

        // none chosen: 0 saved and the timer cancelled
        activity.findViewById(R.id.LayoutRandomWallpaperButton).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Clicking the checked 12 h toggle unchecks it, so no option is chosen when Yes is
        // pressed.
        dialog.findViewById(R.id.Toggle12h).performClick();
        dialog.findViewById(R.id.ButtonYes).performClick();
        assertEquals(0L, AppPrefs.getInstance().getWallpaperChangeInterval());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
