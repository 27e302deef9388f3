/*
 * Acts as its own alarm target: startTimer registers a repeating alarm whose PendingIntent names
 * this receiver, and each firing applies one unlocked wallpaper through WallpaperCollection.
 * cancelTimer removes the same alarm.
 */
package k1;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Random;

// 自動壁紙変更: 間隔ごとのアラームで、解放済みの壁紙からランダムに選んで端末の壁紙にする
public class WallpaperScheduler extends BroadcastReceiver {
    private static final Random random = new Random();

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, WallpaperScheduler.class);
        // Request code 0 and the same explicit intent give a matching PendingIntent on every call,
        // which is what lets cancelTimer find the alarm that startTimer set.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void startTimer(Context context, long interval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first firing comes one interval from now. RTC does not wake a sleeping device, so a
        // due alarm waits until the device is awake.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval,
                alarmIntent(context));
    }

    public static void cancelTimer(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WallpaperCollection collection = WallpaperCollection.getInstance();
        List<Integer> unlocked = collection.getUnlockedIndexes();
        // 解放済みの壁紙がなければ何もしない
        if (unlocked.isEmpty()) {
            return;
        }
        // With unlocked [3, 9], nextInt(2) returns 0 or 1, which picks wallpaper 3 or 9.
        collection.applyWallpaper(context, unlocked.get(random.nextInt(unlocked.size())));
    }
}
