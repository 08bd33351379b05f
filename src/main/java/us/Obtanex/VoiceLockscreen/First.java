/*
 * Serves as the launch screen. onCreate sets up three AdMob interstitials, Unity, StartApp and
 * Flurry. The open button then leads through a rating prompt and the microphone and overlay grants
 * before it starts Third. ads() and onBackPressed share one fallback order of ad sources, and both
 * act only once the clock is past the time constant. Grant results return to
 * onRequestPermissionsResult with code 1 for the microphone and 2 for phone state, and the overlay
 * settings screen returns to onActivityResult with code 11. The preferences file named after the
 * package holds the calls, rate and OpeningFirstTime flags that steer these paths.
 */
package us.Obtanex.VoiceLockscreen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class First extends AppCompatActivity {

  /**
   * The ID constants are public so Fourth reads these same values through First instead of holding
   * its own.
   */
  public static final String unityID = "YOUR_UNITY_GAME_ID";
  public static final String admobID = "YOUR_ADMOB_APP_ID";

  public static final String admobAdsID = "YOUR_ADMOB_AD_UNIT_ID";
  public static final String admobAdsID3Dollars = "YOUR_ADMOB_AD_UNIT_ID_2";
  public static final String admobAdsID5Dollars = "YOUR_ADMOB_AD_UNIT_ID_3";
  public static final String startapp = "YOUR_STARTAPP_APP_ID";

  public static final String flurryID = "YOUR_FLURRY_API_KEY";
  /**
   * Cutoff in epoch milliseconds compared with System.currentTimeMillis(). ads() and
   * onBackPressed, here and in Fourth, do their work only when the current time is greater than
   * this value.
   */
  public static final long time = 1595826000000L;
  /**
   * Interstitials tried in a fixed order. Each one reloads from the close listener set in
   * onCreate, so it can be shown again later.
   */
  private InterstitialAd mInterstitialAd, mInterstitialAd2, mInterstitialAd3;
  private ImageView open, settings;
  /**
   * context and activity both hold this, so anonymous listeners, where this means the listener,
   * can still reach the activity.
   */
  private Context context = this;
  /**
   * Opened in onCreate on the file named by the package name. Fourth opens the same file, so keys
   * such as calls are shared between both screens.
   */
  private SharedPreferences prefs;
  Activity activity = this;

  /**
   * Shows at most one ad, taking the first source that is ready: interstitial 1, interstitial 2,
   * the Unity video placement, interstitial 3, and StartApp last with no readiness check. Example:
   * if only interstitial 3 and Unity are ready, Unity is shown because it is checked first.
   */
  private void ads() {
    if (System.currentTimeMillis() > time) {
      if (mInterstitialAd.isLoaded()) {
        mInterstitialAd.show();
      } else if (mInterstitialAd2.isLoaded()) {
        mInterstitialAd2.show();
      } else if (UnityMonetization.isReady("video")) {
        PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
        // Unity content is shown only when its type is SHOW_AD. Any other type ends the chain with
        // no ad, because later sources sit in else branches.
        if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
          ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
          showAdPlacementContent.show(this, null);
        }
      } else if (mInterstitialAd3.isLoaded()) {
        mInterstitialAd3.show();
      } else {
        StartAppAd.showAd(activity);
      }
    }
  }

  /**
   * Uses the same order as ads(), but first installs a listener that finishes the activity when
   * the chosen ad closes or finishes, so the screen closes only after the ad. setAdListener
   * replaces the reload listener from onCreate, so that interstitial is not reloaded after this
   * show. Only the StartApp branch falls through to the default back handling.
   */
  @Override
  public void onBackPressed() {
    if (System.currentTimeMillis() > time) {
      if (mInterstitialAd.isLoaded()) {
        mInterstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            finish();
          }
        });
        mInterstitialAd.show();
      } else if (mInterstitialAd2.isLoaded()) {
        mInterstitialAd2.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            finish();
          }
        });
        mInterstitialAd2.show();
      } else if (UnityMonetization.isReady("video")) {
        PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
        if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
          ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
          showAdPlacementContent.show(this, new IShowAdListener() {
            @Override
            public void onAdStarted(String placementId) {

            }

            @Override
            public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
              finish();
            }
          });
        }
      } else if (mInterstitialAd3.isLoaded()) {
        mInterstitialAd3.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            finish();
          }
        });
        mInterstitialAd3.show();
      } else {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
      }
    }
  }

  /**
   * Returns false as soon as one named permission is not granted, else true. Below API 23, or with
   * a null context or array, it returns true without checking. An empty array also yields true,
   * which is why callers check length first.
   */
  public static boolean hasPermissions(Context context, String... permissions) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
      for (String permission : permissions) {
        if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String permissions[], @NonNull int[] grantResults) {
    // Code 1 comes from clickedRunApp for the microphone and code 2 from the calls checkbox for
    // phone state. Any other code only shows an ad.
    switch (requestCode) {
      case 1: {
        // This rechecks the live grant state of the requested names instead of reading
        // grantResults. A cancelled request hands back no names and counts as refused.
        if (permissions.length > 0 && hasPermissions(context, permissions)){
          // On API 23 and up the overlay grant is needed next. Third is started at once when it
          // is already allowed, else from onActivityResult once that is granted.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
          } else {
            startActivity(new Intent(getApplicationContext(), Third.class));
          }
        }else{
          ads();
        }
      }
      break;
      case 2: {
        if (permissions.length > 0 && hasPermissions(context, permissions)) {
          ads();
          // "calls" is stored true only after the phone-state grant succeeds. A refusal or a
          // cancelled request still shows an ad but leaves the flag unchanged.
          prefs.edit().putBoolean("calls", true).commit();
        }else{
          ads();
        }
      }
      break;
      default:
        ads();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 11 is the overlay settings screen opened by checkPermission. On return, checkPermission
    // runs again until overlay drawing is allowed, and then Third opens.
    if (requestCode == 11) {
      //Check if the permission is granted or not.
      if (!Settings.canDrawOverlays(this)) {
        checkPermission();
      } else {
        startActivity(new Intent(getApplicationContext(), Third.class));
      }
    }
  }

  /**
   * The toast shows on every call, even when the overlay is already allowed. In that case no
   * settings screen follows and Third opens at once.
   */
  public void checkPermission() {
    // Below API 23 nothing happens, so callers on older releases open Third themselves, as
    // onRequestPermissionsResult does.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Toast.makeText(context, "Please allow our app to draw over other apps", Toast.LENGTH_LONG).show();
      if (!Settings.canDrawOverlays(this)) {
        startActivityForResult(
                new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())), 11);
      } else {
        startActivity(new Intent(getApplicationContext(), Third.class));
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Installs an empty VM policy, which replaces any StrictMode VM checks in force, before any
    // other setup.
    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    super.onCreate(savedInstanceState);
    prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    // requestWindowFeature must run before setContentView, which is why the window setup comes
    // before the layout call further down.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    MobileAds.initialize(this, admobID);
    mInterstitialAd = new InterstitialAd(this);
    mInterstitialAd.setAdUnitId(admobAdsID5Dollars);
    mInterstitialAd.loadAd(new AdRequest.Builder().build());
    // Reloading on close keeps this interstitial ready for the next ads() call. onBackPressed
    // swaps this listener for one that finishes the screen.
    mInterstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
      }
    });

    mInterstitialAd2 = new InterstitialAd(this);
    mInterstitialAd2.setAdUnitId(admobAdsID3Dollars);
    mInterstitialAd2.loadAd(new AdRequest.Builder().build());
    mInterstitialAd2.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        mInterstitialAd2.loadAd(new AdRequest.Builder().build());
      }
    });

    mInterstitialAd3 = new InterstitialAd(this);
    mInterstitialAd3.setAdUnitId(admobAdsID);
    mInterstitialAd3.loadAd(new AdRequest.Builder().build());
    mInterstitialAd3.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        mInterstitialAd3.loadAd(new AdRequest.Builder().build());
      }
    });

    // The final false turns Unity test mode off, and no initialization listener is passed.
    UnityMonetization.initialize(this, unityID, null, false);

    new FlurryAgent.Builder()
            .withLogEnabled(true)
            .withCaptureUncaughtExceptions(true)
            .build(this, flurryID);

    StartAppSDK.init(this, startapp, false);
    StartAppAd.disableSplash();

    setContentView(R.layout.aggag);

    // When checked, calls is stored true at once, with an ad, if phone state is already granted or
    // the release is below API 23. Otherwise the request with code 2 decides the value. Unchecking
    // stores false and shows no ad.
    final CheckBox calls = findViewById(R.id.teet);
    calls.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] perms = {Manifest.permission.READ_PHONE_STATE};
            if (!hasPermissions(context, perms)) {
              requestPermissions(perms, 2);
            } else {
              ads();
              prefs.edit().putBoolean("calls", true).commit();
            }
          } else {
            ads();
            prefs.edit().putBoolean("calls", true).commit();
          }
        } else {

          prefs.edit().putBoolean("calls", false).commit();
        }
      }
    });

    open = findViewById(R.id.tyyy);
    settings = findViewById(R.id.tww);

    // On the first press OpeningFirstTime still reads true, so clickedRunApp runs directly. Later
    // presses show a rating dialog until rate is stored true. Yes opens the store page and does
    // not start the app, while No goes on to clickedRunApp.
    open.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (prefs.getBoolean("OpeningFirstTime", true)) {
          clickedRunApp();
        } else {
          if (!prefs.getBoolean("rate", false)) {

            new AlertDialog.Builder(context)
                    .setTitle("Rating question")
                    .setMessage("Can you help us by giving us a good rating on Google Play?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int whichButton) {
                        try { //Try to open in Google Play App first
                          Intent intent = new Intent(Intent.ACTION_VIEW);
                          intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                          startActivity(intent);
                        } catch (Exception e) { //Google Play App is not installed
                          ads();
                        }
                        // rate is stored true even when the store page could not be opened, so the
                        // dialog does not come back.
                        prefs.edit().putBoolean("rate", true).commit();
                      }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int whichButton) {
                        clickedRunApp();
                      }
                    }).show();
          } else {
            clickedRunApp();
          }
        }
        // Written after the branch, so the first press still sees the default true. Every later
        // press then takes the rating path.
        prefs.edit().putBoolean("OpeningFirstTime", false).commit();
      }
    });

    settings.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The settings icon opens Fourth directly, with no ad.
        startActivity(new Intent(getApplicationContext(), Fourth.class));
      }
    });
  }

  /**
   * On API 23 and up it asks for the microphone with code 1, whose result path goes on to the
   * overlay check. When the microphone is already granted, Third opens at once without that check.
   */
  private void clickedRunApp() {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
      String[] perms = {Manifest.permission.RECORD_AUDIO};
      if (!hasPermissions(context, perms)) {
        requestPermissions(perms, 1);
      } else {
        startActivity(new Intent(getApplicationContext(), Third.class));
      }
    } else {
      startActivity(new Intent(getApplicationContext(), Third.class));
    }
  }
}
