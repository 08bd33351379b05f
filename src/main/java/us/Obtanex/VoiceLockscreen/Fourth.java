/*
 * Runs the settings screen. Each checkbox and the wallpaper spinner store a value in the
 * package-named preferences shared with First, then restart or stop the Ypgoe service, then
 * request an ad. It builds the same three AdMob interstitials, Unity and StartApp as First, reads
 * the IDs and the cutoff time from First's constants, and uses the same ad fallback order in ads()
 * and onBackPressed. MyAdapter supplies the spinner rows, each showing a thumbnail from
 * wallpaperImagesMini.
 */
package us.Obtanex.VoiceLockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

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

public class Fourth extends Activity {

  private ImageView back;
  private SharedPreferences prefs;
  private SeekBar size, speed;
  private Context context = this;
  private Spinner wallpapers;
  private InterstitialAd mInterstitialAd, mInterstitialAd2, mInterstitialAd3;
  Activity activity = this;
  /**
   * Both image arrays hold eight entries in matching order, so one stored spinner position indexes
   * either array.
   */
  public static final int wallpaperImages[] = new int[]{
          R.drawable.cvtt,R.drawable.cxcced,R.drawable.chyjh,R.drawable.ccc,
          R.drawable.cwsws,R.drawable.ccvve,R.drawable.cuyjuu,R.drawable.cbbb,
  };

  public static final int wallpaperImagesMini[] = new int[]{
          R.drawable.cnmm,R.drawable.cccvcnyh,R.drawable.cvbnnyh,R.drawable.ccse,
          R.drawable.chyyhxc,R.drawable.cccregvr,R.drawable.cyyyy,R.drawable.cwsswd,
  };


  /**
   * Same order as First.ads(): interstitial 1, interstitial 2, Unity video, interstitial 3, then
   * StartApp, gated by First.time.
   */
  private void ads(){
    if (System.currentTimeMillis() > First.time) {
      if (mInterstitialAd.isLoaded()) {
        mInterstitialAd.show();
      } else if (mInterstitialAd2.isLoaded()) {
        mInterstitialAd2.show();
      } else if (UnityMonetization.isReady("video")) {
        PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
        if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
          ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
          showAdPlacementContent.show(this, null);
        }
      } else if(mInterstitialAd3.isLoaded()){
        mInterstitialAd3.show();
      }else{
        StartAppAd.showAd(activity);
      }
    }
  }

  /**
   * Mirrors First.onBackPressed: the chosen ad's close or finish listener calls finish, and only
   * the StartApp branch runs the default back handling.
   */
  @Override
  public void onBackPressed() {
    if (System.currentTimeMillis() > First.time) {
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

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // AdMob, Unity and StartApp are set up again here with First's IDs, because these interstitial
    // objects belong to this activity.
    MobileAds.initialize(this, First.admobID);
    mInterstitialAd = new InterstitialAd(this);
    mInterstitialAd.setAdUnitId(First.admobAdsID5Dollars);
    mInterstitialAd.loadAd(new AdRequest.Builder().build());
    mInterstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
      }
    });

    mInterstitialAd2 = new InterstitialAd(this);
    mInterstitialAd2.setAdUnitId(First.admobAdsID3Dollars);
    mInterstitialAd2.loadAd(new AdRequest.Builder().build());
    mInterstitialAd2.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        mInterstitialAd2.loadAd(new AdRequest.Builder().build());
      }
    });

    mInterstitialAd3 = new InterstitialAd(this);
    mInterstitialAd3.setAdUnitId(First.admobAdsID);
    mInterstitialAd3.loadAd(new AdRequest.Builder().build());
    mInterstitialAd3.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        mInterstitialAd3.loadAd(new AdRequest.Builder().build());
      }
    });

    UnityMonetization.initialize(this, First.unityID, null, false);

    new FlurryAgent.Builder()
            .withLogEnabled(true)
            .withCaptureUncaughtExceptions(true)
            .build(this, First.flurryID);

    StartAppSDK.init(this, First.startapp, false);
    StartAppAd.disableSplash();
    // The layout is set after the window features, as requestWindowFeature requires.
    setContentView(R.layout.azaza);

    prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

    CheckBox running = findViewById(R.id.tbnny);

    // running defaults to true, so on a fresh install the box shows the service as on. Every later
    // read of running here uses the same default.
    running.setChecked(prefs.getBoolean("running", true));

    running.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // wasOff is read before the write, so it holds the state from before this change. Example:
        // stored false and the user checks the box, so wasOff is true and Ypgoe is stopped, then
        // started. Stored true and the user unchecks it, so Ypgoe is only stopped.
        boolean wasOff = !prefs.getBoolean("running", true);
        prefs.edit().putBoolean("running", isChecked).commit();
        if (wasOff) {
          stopService(new Intent(context, Ypgoe.class));
          startService(new Intent(context, Ypgoe.class));
        } else {
          stopService(new Intent(context, Ypgoe.class));
        }
        ads();
      }
    });

    CheckBox notifications = findViewById(R.id.tnnuyh);
    notifications.setChecked(prefs.getBoolean("notifications", true));

    notifications.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The stored value is flipped from its previous state, and isChecked is not read. Ypgoe is
        // then stopped, and restarted only while running is on, so a switched-off service stays
        // stopped.
        boolean toggled = !prefs.getBoolean("notifications", true);
        prefs.edit().putBoolean("notifications", toggled).commit();
        stopService(new Intent(context, Ypgoe.class));

        if (prefs.getBoolean("running", true))
          startService(new Intent(context, Ypgoe.class));
        ads();
      }
    });

    CheckBox biggertime = findViewById(R.id.tdsasd);
    biggertime.setChecked(prefs.getBoolean("biggertime", false));

    biggertime.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Same flip-and-restart pattern as notifications, with a default of false for biggertime.
        boolean toggled = !prefs.getBoolean("biggertime", false);
        prefs.edit().putBoolean("biggertime", toggled).commit();
        stopService(new Intent(context, Ypgoe.class));

        if (prefs.getBoolean("running", true))
          startService(new Intent(context, Ypgoe.class));

        ads();
      }
    });

    CheckBox biggerdate = findViewById(R.id.tttgt);
    biggerdate.setChecked(prefs.getBoolean("biggerdate", false));

    biggerdate.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Same flip-and-restart pattern with a default of false for biggerdate.
        boolean toggled = !prefs.getBoolean("biggerdate", false);
        prefs.edit().putBoolean("biggerdate", toggled).commit();
        stopService(new Intent(context, Ypgoe.class));

        if (prefs.getBoolean("running", true))
          startService(new Intent(context, Ypgoe.class));

        ads();
      }
    });

    wallpapers = findViewById(R.id.trwewewe);

    // Default selection is position 3. A stored value must be below the adapter size, which is
    // eight.
    int wp = prefs.getInt("wallpaper", 3);
    // Eight empty strings give the spinner a row for each of the eight images. The rows show
    // images only.
    String wpstr[] = new String[]{"","","","","","","",""};
    // R.layout.adaddad is passed to the superclass, but getCustomView inflates its own rows, so
    // the empty strings are never shown.
    MyAdapter adapter = new MyAdapter(Fourth.this,R.layout.adaddad,wpstr);

    wallpapers.setAdapter(adapter);

    // Restores the stored position. A value of eight or more would be out of range for the
    // eight-row adapter.
    wallpapers.setSelection(wp);

    wallpapers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position,
                                 long id) {
        // The position is stored as is, and it indexes the eight-entry image arrays.
        prefs.edit().putInt("wallpaper", position).commit();
        ads();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
        // No value is written here, only an ad request.
        ads();
      }
    });

    // An ad is requested once the screen is built, in addition to the ones after each change.
    ads();

    back = findViewById(R.id.ttyhyy);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The back icon finishes directly and skips the ad path in onBackPressed.
        finish();
      }
    });
  }

  /**
   * Builds every row, both in the closed spinner and in its drop-down, from the adaddad layout
   * with the thumbnail at that position. The adapter's strings only set the row count.
   */
  class MyAdapter extends ArrayAdapter {

    public MyAdapter(Context ctx,int txtViewResourceId,String[] objects){
      super(ctx,txtViewResourceId,objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      return getCustomView(position, convertView, parent);
    }
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
      return getCustomView(pos, convertView, parent);
    }
    public View getCustomView(int pos, View convertView, ViewGroup parent) {
      LayoutInflater inflater = getLayoutInflater();
      // A fresh row is inflated on each call. attachToRoot is false, so the spinner adds the row
      // itself.
      View row = inflater.inflate(R.layout.adaddad, parent, false);

      ImageView thumbnail=row.findViewById(R.id.tgty);
      // pos must be below eight, the length of wallpaperImagesMini. The eight adapter strings keep
      // positions in that range.
      thumbnail.setImageResource(wallpaperImagesMini[pos]);
      return row;
    }
  }

}
