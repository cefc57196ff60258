package ua.alrarel.music.player.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ua.alrarel.music.activities.HomeActivity;

/**
 * Intent invoked broadcast receiver for performing Video operations.
 */
public class VideoNotificationBroadcast extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    // Check weather its our action or not.
    if ("ua.alrarel.music.player.videoPlayer".equals(intent.getAction())) {
      // Closes open system dialogs, such as the expanded notification shade, so the activity shows
      // at once.
      context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
      Intent i = new Intent(context, HomeActivity.class);
      // Starting an activity from a receiver context requires NEW_TASK.
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      context.startActivity(i);
    }
  }
}
