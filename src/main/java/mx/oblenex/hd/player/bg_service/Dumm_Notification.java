/*
 * A service that goes into the foreground with an ongoing notification only once both a "main" and
 * a "float" start action have arrived, and stops itself when either stop action arrives. The two
 * boolean flags record which side has asked, whichever order the requests come in. showForeground
 * builds the notification from a custom layout on channel "102".
 */
package mx.oblenex.hd.player.bg_service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import mx.oblenex.hd.player.R;

public class Dumm_Notification extends Service {
    private Notification notification;

    /**
     * Both flags must be true before showForeground runs: a main start followed by a float start
     * shows the notification on the second call, not the first.
     */
    private boolean mainStarted = false, floatStarted = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case "action.mainstartforeground":
                    mainStarted = true;
                    if (floatStarted)
                        showForeground();
                    break;

                case "action.mainstopforeground":
                    mainStarted = false;
                    // Either side stopping ends the service, whether or not the other one started.
                    stopForegroundService();
                    break;

                case "action.floatstartforeground":
                    floatStarted = true;
                    if (mainStarted)
                        showForeground();
                    break;

                case "action.floatstopforeground":
                    floatStarted = false;
                    stopForegroundService();
                    break;
            }
        }

        // With START_NOT_STICKY, a killed process is not recreated until the next start command,
        // and the flags then begin again at false.
        return START_NOT_STICKY;
    }

    private void showForeground() {

        // The builder gets no title or text, so what the notification shows comes entirely from
        // this layout, assigned below.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.dummy_notification);

        // From API 26 a notification must be posted on a channel. Creating a channel whose id
        // already exists does not reset settings the user has changed on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = "102";
            NotificationChannel serviceChannel = new NotificationChannel(channelId,
                    "HD Mx Player State",
                    NotificationManager.IMPORTANCE_DEFAULT);
            serviceChannel.setDescription("Needed to keep video videoplayer alive");
            // Sound and vibration are cleared so that posting the notification again is silent.
            serviceChannel.setSound(null, null);
            serviceChannel.setVibrationPattern(null);
            if (notificationMgr != null) {
                notificationMgr.createNotificationChannel(serviceChannel);
            }

            notification = new Notification.Builder(this, channelId).build();
        } else {
            notification = new Notification.Builder(this).build();
        }
        notification.contentView = contentView;
        // Assigning flags replaces any flags the builder set; FLAG_ONGOING_EVENT keeps the user
        // from swiping the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.icon;

        startForeground(102, notification);
    }

    private void stopForegroundService() {
        // The argument true also removes the notification; stopSelf then ends the service even if
        // it never reached the foreground.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a start-only service that cannot be bound.
        return null;
    }
}
