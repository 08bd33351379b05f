package us.Obtanex.VoiceLockscreen;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Lock service. While it runs, the screen going off opens the Third lock screen. With
 * "notifications" on it runs in the foreground with a notification that the voice lock is on.
 * Fourth stops and starts it again when a setting changes.
 */
public class Ypgoe extends Service {

  private static final String channel = "lock";

  private final BroadcastReceiver screenOff = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      startActivity(new Intent(context, Third.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    if (prefs.getBoolean("notifications", true)) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                channel, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
      }
      startForeground(1, new NotificationCompat.Builder(this, channel)
              .setSmallIcon(android.R.drawable.ic_lock_idle_lock)
              .setContentTitle(getString(R.string.app_name))
              .setContentText(getString(R.string.lock_running))
              .build());
    }
  }

  @Override
  public void onDestroy() {
    unregisterReceiver(screenOff);
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
