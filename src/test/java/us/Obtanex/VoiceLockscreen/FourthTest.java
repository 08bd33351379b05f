/*
 * Robolectric tests for the Fourth settings screen: each checkbox and the wallpaper spinner must
 * write its preference key and stop, then restart, the Ypgoe service through the shadow
 * application's service queues. launch() builds a fresh Fourth each time and opens the same
 * package-named preferences that Fourth writes. Because the queues are drained in order, each
 * assertion consumes exactly one stop or start event.
 */
package us.Obtanex.VoiceLockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class FourthTest {

  private Fourth fourth;
  private ShadowApplication app;
  private SharedPreferences prefs;

  @Before
  public void launch() {
    fourth = Robolectric.buildActivity(Fourth.class).setup().get();
    app = shadowOf(fourth.getApplication());
    prefs = fourth.getSharedPreferences(fourth.getPackageName(), Context.MODE_PRIVATE);
  }

  /**
   * Checks that a queued service intent targets Ypgoe.
   */
  private static void assertYpgoe(Intent intent) {
    assertEquals(Ypgoe.class.getName(), intent.getComponent().getClassName());
  }

  @Test
  public void lockSwitchStopsTheServiceAndStartsItAgain() {
    CheckBox lock = fourth.findViewById(R.id.tbnny);
    // "running" defaults to on.
    assertTrue(lock.isChecked());
    lock.setChecked(false);
    assertFalse(prefs.getBoolean("running", true));
    // Turning the lock off stops the service and starts nothing, as the null next start shows.
    assertYpgoe(app.getNextStoppedService());
    assertNull(app.getNextStartedService());

    lock.setChecked(true);
    assertTrue(prefs.getBoolean("running", false));
    assertYpgoe(app.getNextStartedService());
  }

  @Test
  public void eachDisplayOptionIsStoredAndRestartsTheServiceOnlyWhileRunning() {
    // Parallel arrays: box i writes key i.
    int[] boxes = {R.id.tnnuyh, R.id.tdsasd, R.id.tttgt};
    String[] keys = {"notifications", "biggertime", "biggerdate"};
    for (int i = 0; i < boxes.length; i++) {
      CheckBox box = fourth.findViewById(boxes[i]);
      box.toggle();
      // Using the opposite of the checkbox as the default makes the test pass only if the value
      // was actually stored.
      assertEquals(box.isChecked(), prefs.getBoolean(keys[i], !box.isChecked()));
      // While running, every option change stops the service and then starts it again, so it picks
      // up the new setting.
      assertYpgoe(app.getNextStoppedService());
      assertYpgoe(app.getNextStartedService());
    }
    // commit() writes the value synchronously, so Fourth reads it on the next toggle.
    prefs.edit().putBoolean("running", false).commit();
    ((CheckBox) fourth.findViewById(R.id.tdsasd)).toggle();
    assertYpgoe(app.getNextStoppedService());
    // With "running" off, the service is only stopped, never started again.
    assertNull(app.getNextStartedService());
  }

  @Test
  public void everyWallpaperCanBeChosenAndShowsItsThumbnail() {
    Spinner wallpapers = fourth.findViewById(R.id.trwewewe);
    assertEquals(Fourth.wallpaperImages.length, wallpapers.getCount());
    // Position 3 matches the default index that Third also uses.
    assertEquals(3, wallpapers.getSelectedItemPosition());

    int last = wallpapers.getCount() - 1;
    wallpapers.setSelection(last);
    // The spinner reports selections through posted work, so the looper must run before the value
    // is stored.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(last, prefs.getInt("wallpaper", 3));
    // Asks the spinner's adapter for the last row and checks that it uses the small image at that
    // index.
    ImageView row = (ImageView) wallpapers.getAdapter().getView(last, null, new FrameLayout(fourth));
    assertEquals(Fourth.wallpaperImagesMini[last], shadowOf(row.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void backButtonAndBackCloseTheScreen() {
    // Both the on-screen back button and the system back key finish the screen; a second instance
    // is needed because the first is already finishing.
    fourth.findViewById(R.id.ttyhyy).performClick();
    assertTrue(fourth.isFinishing());
    Fourth other = Robolectric.buildActivity(Fourth.class).setup().get();
    other.onBackPressed();
    assertTrue(other.isFinishing());
  }
}
