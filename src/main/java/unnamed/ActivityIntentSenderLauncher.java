/*
 * Adapts an Activity to IntentSenderLauncher by passing each startIntentSender call, with all
 * seven arguments unchanged, to the held activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

final class ActivityIntentSenderLauncher implements IntentSenderLauncher {
  final Activity activity;

  ActivityIntentSenderLauncher(LauncherFactory factory, Activity activity) {
    this.activity = activity;
  }

  @Override public final void startIntentSender(IntentSender intent, int requestCode,
      Intent fillInIntent, int flagMask, int flagValues, int extraFlags, Bundle options)
      throws IntentSender.SendIntentException {
    // Because this calls startIntentSenderForResult, any result returns to that activity's
    // onActivityResult, tagged with requestCode.
    activity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagMask, flagValues,
        extraFlags, options);
  }
}
