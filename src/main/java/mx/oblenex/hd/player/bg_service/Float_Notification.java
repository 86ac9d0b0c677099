/*
 * A foreground service that watches the MediaStore video collection and passes on a newly added
 * video whose file was modified within the last 5 seconds. It either starts Float_View_Service or
 * sends it a new-video action, using one of two action pairs chosen by a substring of the path.
 * Start commands also switch the notification between a compact form and an expanded form, and the
 * notification's buttons send actions back to this same service. lastPath blocks repeat handling
 * of one path until ResetPathTask clears it 30 seconds later, and lastAddedTime blocks a repeat of
 * the same modification time.
 */
package mx.oblenex.hd.player.bg_service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import java.io.File;
import java.util.Date;

import mx.oblenex.hd.player.R;

public class Float_Notification extends Service {
    /**
     * Created on the thread that constructs the service. It runs the delayed path reset, and its
     * pending callbacks are cleared in onDestroy.
     */
    private final Handler handler = new Handler();
    private ContentObserver mediaObserver;
    private Intent viewServiceIntent;
    /**
     * Modification time of the last file passed on; it is 0 until the first one.
     */
    private long lastAddedTime = 0;
    /**
     * ResetPathTask sets this back to "_" so that any real path compares unequal again.
     */
    private String lastPath = "_";
    private Notification notification;
    private Runnable resetPathTask;
    /**
     * Selects between the expanded layouts with stop and collapse buttons and the compact layout
     * with an expand box.
     */
    private boolean noteVisible = false;

    @Override
    public void onDestroy() {

        getContentResolver().unregisterContentObserver(mediaObserver);
        // Passing null removes every pending callback, including a scheduled path reset.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Built once and reused; handleVideo overwrites its action on each forwarded video.
        if (viewServiceIntent == null) {
            viewServiceIntent = new Intent(Float_Notification.this, Float_View_Service.class);
        }

        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                // A plain foreground start keeps the current noteVisible state.
                case "action.osmstartforeground":
                    showNotification();
                    break;

                case "action.osmshownote":
                    noteVisible = true;
                    showNotification();
                    break;

                case "action.osmhidenote":
                    noteVisible = false;
                    showNotification();
                    break;

                case "action.osmstopforeground":
                    stopForeground(true);
                    stopSelf();
                    break;
            }
        }

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // A new observer is created and registered on every start command; the one before it is
        // unregistered, so the field holds the only one.
        if (mediaObserver != null) getContentResolver().unregisterContentObserver(mediaObserver);
        mediaObserver = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);

                // onChange ignores which URI changed, so any change under the collection triggers
                // a query for the newest row.
                VideoFile videoFile = queryLatestVideo(getApplicationContext());

                // Several change events for one insert all see the same newest path, and only the
                // first of them is handled.
                if (videoFile != null && !selfChange && !lastPath.equals(videoFile.file.getPath())) {
                    lastPath = videoFile.file.getPath();
                    handleVideo(videoFile);
                    handler.removeCallbacks(resetPathTask);
                    // The timer restarts, so lastPath is cleared 30 seconds after the most recent
                    // new path.
                    handler.postDelayed(resetPathTask, 30000);
                }
            }
        };

        // notifyForDescendants is true, so changes to individual item URIs under the collection
        // are also reported.
        getContentResolver().registerContentObserver(videoUri, true, mediaObserver);

        // onStartCommand runs on the main thread, and the observer delivers onChange through a
        // Handler on that thread, so no callback can use resetPathTask before this assignment.
        resetPathTask = new ResetPathTask();

        // If the process is killed, the service is restarted with the last intent redelivered,
        // which replays its action.
        return START_REDELIVER_INTENT;
    }

    class ResetPathTask implements Runnable {
        @Override
        public void run() {
            lastPath = "_";
        }
    }

    private void showNotification() {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.osm_notification);
        RemoteViews bigContentView50dp = new RemoteViews(getPackageName(), R.layout.osm_notification_big_50dp);
        RemoteViews bigContentView200dp = new RemoteViews(getPackageName(), R.layout.osm_notification_big_200dp);

        if (noteVisible) {

            Intent stopAllIntent = new Intent(Float_Notification.this, Float_Notification.class);
            stopAllIntent.setAction("action.osmstopforeground");
            // Each PendingIntent uses request code 0 but a different action, so the system keeps
            // them as separate intents, and a click arrives as a start command handled by the
            // switch above.
            PendingIntent pStopAll = PendingIntent.getService(this, 0, stopAllIntent, 0);
            bigContentView200dp.setOnClickPendingIntent(R.id.notification_stop, pStopAll);

            Intent hideNoteIntent = new Intent(Float_Notification.this, Float_Notification.class);
            hideNoteIntent.setAction("action.osmhidenote");
            PendingIntent pHideNote = PendingIntent.getService(this, 0, hideNoteIntent, 0);
            bigContentView200dp.setOnClickPendingIntent(R.id.notification_expand, pHideNote);

        } else {

            Intent showNoteIntent = new Intent(Float_Notification.this, Float_Notification.class);
            showNoteIntent.setAction("action.osmshownote");
            PendingIntent pShowNote = PendingIntent.getService(this, 0, showNoteIntent, 0);
            contentView.setOnClickPendingIntent(R.id.expand_box, pShowNote);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = "103";
            NotificationChannel serviceChannel = new NotificationChannel(channelId,
                    "WhatsApp Play",
                    NotificationManager.IMPORTANCE_DEFAULT);
            serviceChannel.setDescription("Needed to show recently added video popup");
            serviceChannel.setSound(null, null);
            serviceChannel.setVibrationPattern(null);
            if (notificationMgr != null) {
                notificationMgr.createNotificationChannel(serviceChannel);
            }

            notification = new Notification.Builder(this, channelId).build();
        } else {
            notification = new Notification.Builder(this).build();
        }

        // In the expanded state the 50dp layout is the collapsed view and the 200dp layout the
        // expanded one; the compact state has no big view.
        if (noteVisible) {
            notification.contentView = bigContentView50dp;
            notification.bigContentView = bigContentView200dp;
        } else {
            notification.contentView = contentView;
        }

        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_ngt;

        // Calling this again with the same id replaces the posted notification in place.
        startForeground(103, notification);
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Compares each running service's class name with the requested class.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private VideoFile queryLatestVideo(Context context) {

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // A null projection returns every column, so the DATA and MIME_TYPE lookups below find
        // their columns.
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        // Sorting by DATE_ADDED descending puts the newest video in the first row.
        String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";

        Cursor cursor = context.getContentResolver().query(uri, projection, selection,
                selectionArgs, sortOrder);

        VideoFile videoFile = null;

        if (cursor != null) {
            // Only the first row is read; an empty result leaves videoFile null.
            if (cursor.moveToNext()) {
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
                String videoPath = cursor.getString(dataColumn);
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                videoFile = new VideoFile(new File(videoPath), mimeType);
            }
            cursor.close();
        }
        return videoFile;
    }

    private void handleVideo(VideoFile videoFile) {

        File f = new File(videoFile.file.getPath());

        // lastModified returns 0 for a missing file, so the age check below fails and neither
        // branch runs.
        Date lastModDate = new Date(f.lastModified());

        if (viewServiceIntent == null) {
            viewServiceIntent = new Intent(Float_Notification.this, Float_View_Service.class);
        }

        // Example: a file modified 2500 ms ago with a time different from lastAddedTime passes
        // (2500 < 5000); a file modified 6 s ago is ignored. This branch covers paths containing
        // the checked folder text and adds no path extra.
        if (videoFile.file.getPath().contains("WhatsApp Video") && lastAddedTime != lastModDate.getTime() && (System.currentTimeMillis() - lastModDate.getTime() < 5000)) {
            lastAddedTime = lastModDate.getTime();

            // A running Float_View_Service gets a new-video action; otherwise the start action
            // launches it.
            if (isServiceRunning(Float_View_Service.class)) {
                viewServiceIntent.setAction("action.osmnewvideoaded");
            } else {
                viewServiceIntent.setAction("action.osmfloatstart");
            }

            startService(viewServiceIntent);

        } else if (lastAddedTime != lastModDate.getTime() && (System.currentTimeMillis() - lastModDate.getTime() < 5000)) {

            lastAddedTime = lastModDate.getTime();
            if (isServiceRunning(Float_View_Service.class)) {
                viewServiceIntent.setAction("action.osmnewvideoaded2");
            } else {
                viewServiceIntent.setAction("action.osmfloatstart2");
            }

            // Paths outside that folder carry the full file path as the VideoPath extra.
            viewServiceIntent.putExtra("VideoPath", f.toString());
            startService(viewServiceIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Pairs the file built from the DATA column with the row's MIME type.
     */
    private class VideoFile {
        private File file;
        private String mimeType;

        VideoFile(File file, String mimeType) {
            this.file = file;
            this.mimeType = mimeType;
        }
    }
}
