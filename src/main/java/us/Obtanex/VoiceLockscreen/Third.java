/*
 * Lock screen activity that reads the package-named preferences once in onCreate to set the
 * wallpaper, clock sizes and optional call handling, then keeps a speech recognizer in a loop.
 * Each result or error from the recognizer calls listen() again, until a transcript matches the
 * unlock pattern or a ringing call arrives, and either one calls finish(). onDestroy releases the
 * recognizer and the call listener that onCreate set up.
 */
package us.Obtanex.VoiceLockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextClock;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Voice lock screen. It shows the chosen wallpaper, the time and the date over the keyguard and
 * listens until the user says "unlock". With "calls" on, a ringing call closes it too.
 */
public class Third extends Activity {

  /**
   * Word boundaries plus case-insensitive matching: "Unlock please" matches, but "unlocked" does
   * not, because the "e" after "unlock" leaves no boundary there.
   */
  private static final Pattern unlock = Pattern.compile("\\bunlock\\b", Pattern.CASE_INSENSITIVE);
  /**
   * Created once in onCreate, reused by every listen() call and destroyed in onDestroy.
   */
  private SpeechRecognizer recognizer;
  /**
   * Stays null unless "calls" was on at creation, which is why onDestroy checks it before
   * unregistering.
   */
  private TelephonyManager telephony;
  private PhoneStateListener callListener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Same file, named after the package, that the settings screen writes the keys below into.
    SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    // Must run before setContentView, because Android rejects window features requested after
    // content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    // The layout has to be in place before the findViewById calls below; the stored wallpaper
    // index, 3 by default, must lie inside Fourth.wallpaperImages, and the sizes are in sp (96 or
    // 64 for the time, 32 or 20 for the date).
    setContentView(R.layout.third);

    ((ImageView) findViewById(R.id.wallpaper))
            .setImageResource(Fourth.wallpaperImages[prefs.getInt("wallpaper", 3)]);
    ((TextClock) findViewById(R.id.time)).setTextSize(prefs.getBoolean("biggertime", false) ? 96 : 64);
    ((TextClock) findViewById(R.id.date)).setTextSize(prefs.getBoolean("biggerdate", false) ? 32 : 20);

    // From now on the screen going off brings this lock screen back.
    if (prefs.getBoolean("running", true)) {
      // Runs on every creation while "running" is unset or true, so the service is requested again
      // even if it is already up.
      startService(new Intent(this, Ypgoe.class));
    }

    // "calls" is true only once First has been granted READ_PHONE_STATE.
    if (prefs.getBoolean("calls", false)) {
      telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
      callListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
          // Only RINGING closes the screen; off-hook and idle changes are ignored.
          if (state == TelephonyManager.CALL_STATE_RINGING) {
            finish();
          }
        }
      };
      telephony.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    recognizer = SpeechRecognizer.createSpeechRecognizer(this);
    recognizer.setRecognitionListener(new RecognitionListener() {
      @Override
      public void onResults(Bundle results) {
        // The recognizer can return several candidate transcripts; a match in any one of them
        // unlocks.
        ArrayList<String> heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (heard != null) {
          for (String words : heard) {
            if (unlock.matcher(words).find()) {
              finish();
              // Returning here keeps a finishing activity from starting another listen.
              return;
            }
          }
        }
        // No candidate matched, or the key was missing, so listen for the next utterance.
        listen();
      }

      @Override
      public void onError(int error) {
        // Every error, including no match or a timeout, restarts listening, so the loop only ends
        // through finish().
        listen();
      }

      // The remaining callbacks are required by RecognitionListener and do nothing here.
      @Override
      public void onReadyForSpeech(Bundle params) {
      }

      @Override
      public void onBeginningOfSpeech() {
      }

      @Override
      public void onRmsChanged(float rmsdB) {
      }

      @Override
      public void onBufferReceived(byte[] buffer) {
      }

      @Override
      public void onEndOfSpeech() {
      }

      @Override
      public void onPartialResults(Bundle partialResults) {
      }

      @Override
      public void onEvent(int eventType, Bundle params) {
      }
    });
    // Starts only after the listener is set, so the first result already reaches onResults.
    listen();
  }

  /**
   * Builds a fresh free-form recognition intent on each call and hands it to the shared
   * recognizer.
   */
  private void listen() {
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    recognizer.startListening(intent);
  }

  /**
   * Not calling super swallows the back key.
   */
  @Override
  public void onBackPressed() {
    // Only "unlock", or a ringing call, closes the lock screen.
  }

  @Override
  protected void onDestroy() {
    recognizer.destroy();
    if (telephony != null) {
      // LISTEN_NONE drops the listener, so a later ringing call no longer reaches a destroyed
      // activity.
      telephony.listen(callListener, PhoneStateListener.LISTEN_NONE);
    }
    super.onDestroy();
  }
}
