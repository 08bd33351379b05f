/*
 * Robolectric tests that drive First through its buttons, the permission replies and its dialogs,
 * then check the stored preferences and the activities it opens. Each test gets a freshly set-up
 * First from launch(). The helpers form a chain: answer() replays a permission reply, opened() and
 * assertOpened() read what First started, and tapStartForRating() with click() work the rating
 * dialog, idling the main looper afterwards. The "calls" and "rate" keys are read from the same
 * package-named preferences that the app uses.
 */
package us.Obtanex.VoiceLockscreen;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class FirstTest {

  private First first;
  private ShadowActivity screen;
  private SharedPreferences prefs;

  @Before
  public void launch() {
    // setup() moves the activity through create, start and resume, so its views and listeners are
    // live.
    first = Robolectric.buildActivity(First.class).setup().get();
    screen = shadowOf(first);
    prefs = first.getSharedPreferences(first.getPackageName(), Context.MODE_PRIVATE);
  }

  /**
   * Checks that First's most recent request used this code and permission (1 is the microphone, 2
   * is phone state), then grants it in the shadow application before delivering the result, so a
   * permission check inside the callback sees the grant.
   */
  private void answer(int requestCode, String permission, boolean granted) {
    ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
    assertEquals(requestCode, request.requestCode);
    assertEquals(permission, request.requestedPermissions[0]);
    if (granted) {
      shadowOf(first.getApplication()).grantPermissions(permission);
    }
    // The single result matches the single permission that First requested.
    first.onRequestPermissionsResult(requestCode, request.requestedPermissions,
            new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
  }

  /** What First opened last since the previous call, leaving out the permission dialogs. */
  private Intent opened() {
    Intent next, last = null;
    // Drains the whole started-activity queue, so a later call only sees activities started after
    // this one.
    while ((next = screen.getNextStartedActivity()) != null) {
      // Robolectric records permission requests as started activities with this action; skipping
      // them leaves only real screens.
      if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
        last = next;
      }
    }
    return last;
  }

  private Intent assertOpened(Class<? extends Activity> activity) {
    Intent next = opened();
    // Fails when opened() finds nothing, because the intent is then null.
    assertEquals(activity.getName(), next.getComponent().getClassName());
    return next;
  }

  private AlertDialog tapStartForRating() {
    first.findViewById(R.id.tyyy).performClick();
    // The latest dialog shown anywhere in the test, which has to be First's rating question.
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Rating question", shadowOf(dialog).getTitle().toString());
    return dialog;
  }

  private void click(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    // Idling runs the work that the click posts, such as starting an activity or writing
    // preferences.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void launchShowsFullScreenWithTheCallsOptionAndBothButtons() {
    int flags = first.getWindow().getAttributes().flags;
    assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    // The calls checkbox, the start button and the settings button, in that order.
    for (int id : new int[]{R.id.teet, R.id.tyyy, R.id.tww}) {
      assertTrue(first.findViewById(id).isShown());
    }
  }

  @Test
  public void callsIsStoredOnlyOnceThePhoneStateIsGrantedAndClearedByUnchecking() {
    CheckBox calls = first.findViewById(R.id.teet);
    calls.setChecked(true);
    // A denial stores nothing.
    answer(2, READ_PHONE_STATE, false);
    assertFalse(prefs.contains("calls"));
    // Empty arrays, as from a cancelled request, also store nothing and must not crash.
    first.onRequestPermissionsResult(2, new String[0], new int[0]);
    assertFalse(prefs.contains("calls"));
    answer(2, READ_PHONE_STATE, true);
    assertTrue(prefs.getBoolean("calls", false));
    calls.setChecked(false);
    // Reading with a default of true proves that false is actually written, not just removed.
    assertFalse(prefs.getBoolean("calls", true));
  }

  @Test
  public void startAsksForTheMicrophoneThenForTheOverlayUntilAllowedThenOpensThird() {
    first.findViewById(R.id.tyyy).performClick();
    answer(1, RECORD_AUDIO, false);
    // A denied microphone opens no screen, neither Third nor the overlay settings.
    assertNull(opened());
    first.onRequestPermissionsResult(1, new String[0], new int[0]);
    assertNull(opened());

    answer(1, RECORD_AUDIO, true);
    // First pass: the overlay is still refused, so First opens the overlay settings again. Second
    // pass: that new settings intent is answered with overlay allowed, and only then is Third
    // opened.
    for (boolean allowed : new boolean[]{false, true}) {
      Intent overlay = opened();
      assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
      ShadowSettings.setCanDrawOverlays(allowed);
      screen.receiveResult(overlay, Activity.RESULT_OK, null);
    }
    // Builds Third from the exact intent First sent, proving that the opened lock screen responds
    // to "unlock".
    Third third = Robolectric.buildActivity(Third.class, assertOpened(Third.class)).setup().get();
    ThirdTest.say("unlock");
    assertTrue(third.isFinishing());
  }

  @Test
  public void microphoneGrantedWithTheOverlayAlreadyAllowedOpensThird() {
    // With the overlay already allowed, the settings step is skipped entirely.
    ShadowSettings.setCanDrawOverlays(true);
    first.findViewById(R.id.tyyy).performClick();
    answer(1, RECORD_AUDIO, true);
    assertOpened(Third.class);
  }

  @Test
  public void ratingIsAskedFromTheSecondTapUntilAnsweredYes() {
    // Granting up front means no permission request interrupts the start button.
    shadowOf(first.getApplication()).grantPermissions(RECORD_AUDIO);
    first.findViewById(R.id.tyyy).performClick();
    // The first tap goes straight to Third with no rating question.
    assertOpened(Third.class);

    // "No" still opens Third, and the question returns on the next tap.
    click(tapStartForRating(), DialogInterface.BUTTON_NEGATIVE);
    assertOpened(Third.class);

    // "Yes" opens the store page for this package and stores "rate", which stops later questions.
    click(tapStartForRating(), DialogInterface.BUTTON_POSITIVE);
    assertEquals("market://details?id=us.Obtanex.VoiceLockscreen", opened().getDataString());
    assertTrue(prefs.getBoolean("rate", false));

    AlertDialog answered = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    first.findViewById(R.id.tyyy).performClick();
    // No new dialog appears once rated, and the tap opens Third directly.
    assertSame(answered, ShadowAlertDialog.getLatestAlertDialog());
    assertOpened(Third.class);
  }

  @Test
  public void settingsButtonOpensFourthAndBackLeaves() {
    first.findViewById(R.id.tww).performClick();
    assertOpened(Fourth.class);
    first.onBackPressed();
    assertTrue(first.isFinishing());
  }
}
