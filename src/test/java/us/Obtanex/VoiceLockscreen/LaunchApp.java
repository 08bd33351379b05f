/*
 * Launches the app the way a phone would: it resolves the launcher activity from the package
 * manager and runs it under Robolectric. It then prints the view tree as an indented outline.
 * print() recurses through the tree, writing one line per view.
 */
package us.Obtanex.VoiceLockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, not a test: Robolectric plays the phone, launches the LAUNCHER
 * activity that the manifest names and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

  @Test
  public void launch() throws Exception {
    Context phone = RuntimeEnvironment.getApplication();
    // Resolves the manifest's LAUNCHER entry, so the printout follows whichever activity the
    // manifest names.
    Intent launcher = phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName());
    // Loads that class by name and narrows it to Activity for buildActivity.
    Class<? extends Activity> screen =
            Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
    System.out.println("Launched " + screen.getSimpleName() + ", its screen shows:");
    // The content root holds only the activity's own layout, without the window decor.
    print(activity.findViewById(android.R.id.content), "  ");
  }

  /**
   * Each line lists the view's class, its id name if it has one, a checkbox mark, and then its
   * text or content description. Children are indented two more spaces.
   */
  private static void print(View view, String indent) {
    String line = indent + view.getClass().getSimpleName();
    if (view.getId() != View.NO_ID) {
      line += " " + view.getResources().getResourceEntryName(view.getId());
    }
    if (view instanceof CheckBox) {
      line += ((CheckBox) view).isChecked() ? " [x]" : " [ ]";
    }
    // CheckBox extends TextView, so a checkbox line shows both its [x] or [ ] mark and its quoted
    // label, for example CheckBox teet [x] "…".
    if (view instanceof TextView) {
      line += " \"" + ((TextView) view).getText() + "\"";
    } else if (view.getContentDescription() != null) {
      line += " (" + view.getContentDescription() + ")";
    }
    System.out.println(line);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }
}
