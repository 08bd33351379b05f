/*
 * Robolectric tests for the Third lock screen. They write preferences before each Third is built,
 * because Third reads them only in onCreate. They then drive its speech recognizer through the
 * shadow of the newest recognizer and check the resulting text sizes, finishing, call handling and
 * service start. say() and recognizer() are package-visible so that FirstTest can unlock a Third
 * it opened.
 */
package us.Obtanex.VoiceLockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ThirdTest {

  private Context context;
  private SharedPreferences prefs;

  @Before
  public void settings() {
    context = RuntimeEnvironment.getApplication();
    // The same package-named file that Third reads its settings from.
    prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
  }

  /**
   * Returns the size in pixels, so the tests compare it only against another Third.
   */
  private static float size(Third third, int id) {
    return ((TextView) third.findViewById(id)).getTextSize();
  }

  /**
   * Delivers one transcript to the most recently created recognizer, as if the user had said those
   * words.
   */
  static void say(String words) {
    Bundle results = new Bundle();
    results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
    recognizer().triggerOnResults(results);
  }

  static ShadowSpeechRecognizer recognizer() {
    return Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
  }

  @Test
  public void showsTheChosenWallpaperAndTheSizesOverTheKeyguard() {
    // Built before the preferences change, so it serves as the default-size baseline.
    Third normal = Robolectric.buildActivity(Third.class).setup().get();
    prefs.edit().putInt("wallpaper", 6).putBoolean("biggertime", true).commit();
    Third third = Robolectric.buildActivity(Third.class).setup().get();

    ImageView wallpaper = third.findViewById(R.id.wallpaper);
    assertEquals(Fourth.wallpaperImages[6], shadowOf(wallpaper.getDrawable()).getCreatedFromResId());
    assertTrue(size(third, R.id.time) > size(normal, R.id.time));
    // Only "biggertime" was set, so the date must keep exactly its default size.
    assertEquals(size(normal, R.id.date), size(third, R.id.date), 0);
    assertTrue((third.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
  }

  @Test
  public void onlyUnlockClosesItAndEveryOtherAnswerListensAgain() {
    ActivityController<Third> controller = Robolectric.buildActivity(Third.class).setup();
    Third third = controller.get();
    ShadowSpeechRecognizer recognizer = recognizer();

    Intent listening = recognizer.getLastRecognizerIntent();
    say("open the door");
    // The arguments are evaluated left to right: the old intent first, then the assignment stores
    // and passes the new one. This proves that a non-matching result started a fresh listen.
    assertNotSame(listening, listening = recognizer.getLastRecognizerIntent());
    recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
    // An error also restarts listening with a new intent.
    assertNotSame(listening, recognizer.getLastRecognizerIntent());
    third.onBackPressed();
    // The back key leaves the lock screen in place.
    assertFalse(third.isFinishing());

    // Matches despite the capital letter and the extra word.
    say("Unlock please");
    assertTrue(third.isFinishing());
    controller.destroy();
    // Destroying the activity releases its recognizer.
    assertTrue(recognizer.isDestroyed());
  }

  @Test
  public void ringingCallClosesItOnlyWithCallsOn() {
    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Same steps with calls off, then on: only the second pass may finish.
    for (boolean calls : new boolean[]{false, true}) {
      prefs.edit().putBoolean("calls", calls).commit();
      Third third = Robolectric.buildActivity(Third.class).setup().get();
      shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
      assertEquals(calls, third.isFinishing());
      // Returns the phone to idle before the next pass builds a new Third.
      shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
    }
  }

  @Test
  public void startsTheLockServiceOnlyWhileRunning() {
    Robolectric.buildActivity(Third.class).setup();
    // "running" is unset here, so its default of true starts Ypgoe.
    Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(Ypgoe.class.getName(), service.getComponent().getClassName());

    prefs.edit().putBoolean("running", false).commit();
    Robolectric.buildActivity(Third.class).setup();
    // Once "running" is stored as false, creating Third starts no service.
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
  }
}
