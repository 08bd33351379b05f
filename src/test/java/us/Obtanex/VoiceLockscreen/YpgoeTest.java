/*
 * Robolectric tests for the Ypgoe service. They check that its screen-off receiver opens Third
 * only between create and destroy. They also check that the foreground notification depends on
 * "notifications". screenOff() sends the broadcast and then reports which activity, if any, it
 * started.
 */
package us.Obtanex.VoiceLockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class YpgoeTest {

  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Idling the main looper delivers the broadcast, and the result is null when no receiver started
   * an activity.
   */
  private Intent screenOff() {
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(app).getNextStartedActivity();
  }

  @Test
  public void screenOffOpensThirdOnlyWhileItRuns() {
    // create() registers the screen-off receiver.
    ServiceController<Ypgoe> service = Robolectric.buildService(Ypgoe.class).create();
    Intent lock = screenOff();
    assertEquals(Third.class.getName(), lock.getComponent().getClassName());
    // The activity is started from a service context, not an activity, so it needs NEW_TASK.
    assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

    service.destroy();
    // destroy() unregisters the receiver, so a later screen-off opens nothing.
    assertNull(screenOff());
  }

  @Test
  public void runsInTheForegroundWithANotificationOnlyWithNotificationsOn() {
    // "notifications" defaults to on, so creating the service posts the running notification.
    Ypgoe on = Robolectric.buildService(Ypgoe.class).create().get();
    Notification notification = shadowOf(on).getLastForegroundNotification();
    assertEquals(app.getString(R.string.lock_running),
            notification.extras.getString(Notification.EXTRA_TEXT));

    app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
            .putBoolean("notifications", false).commit();
    Ypgoe off = Robolectric.buildService(Ypgoe.class).create().get();
    // With the option stored off, the service never enters the foreground.
    assertNull(shadowOf(off).getLastForegroundNotification());
  }
}
