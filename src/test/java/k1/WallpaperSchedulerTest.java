/*
 * Drives WallpaperScheduler under Robolectric. Each test seeds unlock flags, starts the timer,
 * fires the scheduled alarm by hand and reads the bitmap that the shadowed WallpaperManager
 * received. Robolectric gives each test a fresh application, so flags written in one test are
 * absent in the other.
 */
package k1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSchedulerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private Bitmap fireAlarm() throws Exception {
        // Sending the alarm's PendingIntent skips the wait for the interval. Idling the main
        // looper then delivers the broadcast, so onReceive runs before the bitmap is read.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private boolean isFullImage(Bitmap bitmap, int index) {
        // sameAs compares pixels, so the set bitmap must match the decoded full image of that
        // index exactly.
        return bitmap.sameAs(BitmapFactory.decodeResource(app.getResources(), WallpaperCollection.WALLPAPER_IMAGES[index][0]));
    }

    @Test
    public void alarmSetsARandomUnlockedWallpaperUntilCancelled() throws Exception {
        // the unlock flags are written by a part of the app that is not here
        app.getSharedPreferences("wallpaper_collection", Context.MODE_PRIVATE).edit()
                .putBoolean("unlocked_3", true).putBoolean("unlocked_9", true).commit();
        WallpaperScheduler.startTimer(app, AlarmManager.INTERVAL_FIFTEEN_MINUTES);
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarms.peekNextScheduledAlarm().getIntervalMs());

        Bitmap set = fireAlarm();
        assertTrue(isFullImage(set, 3) || isFullImage(set, 9));

        WallpaperScheduler.cancelTimer(app);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void alarmWithNothingUnlockedLeavesTheWallpaper() throws Exception {
        WallpaperScheduler.startTimer(app, AlarmManager.INTERVAL_FIFTEEN_MINUTES);
        // No flags are set, so onReceive returns early and the shadow holds no bitmap.
        assertNull(fireAlarm());
    }
}
