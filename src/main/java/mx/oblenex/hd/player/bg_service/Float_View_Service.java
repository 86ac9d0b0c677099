/*
 * Runs a floating overlay bubble that is driven by intents, opens a grid of recent videos, and
 * launches the home activity with the video that was tapped. onStartCommand maps each intent
 * action to a command number: the start commands inflate the overlay through showOverlay, and the
 * others raise the badge counter or show a suspended overlay again. Tapping the bubble runs
 * LoadVideosTask, which fills loadedVideos from newVideos (paths received by intent) or from a
 * media store query, then hands the list to VideoListAdapter. One shared Handler drives a bounce
 * animation, a 300 ms long press into drag mode, and a 60-second timeout that stops the service;
 * the panel buttons reschedule that timeout, while opening the grid or picking a video cancels it.
 */
package mx.oblenex.hd.player.bg_service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import mx.oblenex.hd.player.R;
import mx.oblenex.hd.player.activity_page.HomeActivity;
import mx.oblenex.hd.player.utils.MediaHelper;

import unnamed.CacheMode;
import unnamed.ImageLoader;
import unnamed.OptionsBuilder;

public class Float_View_Service extends Service {
    /**
     * Overlay views, all looked up in showOverlay, so updateCounter, command 4 and every listener
     * rely on showOverlay having run first.
     */
    private View bubbleView;
    private View panelView;
    private View gridPanel;
    private View hintView;
    private ImageView hideButton;
    private GridView gridView;
    private TextView counterText;
    /**
     * Created while the service is constructed on the main thread, so every runnable posted here
     * touches views on the UI thread.
     */
    private final Handler handler = new Handler();
    private LoadVideosTask loadTask;
    /**
     * Set by VideoListAdapter's constructor and used as the context for inflating cells and
     * loading thumbnails.
     */
    private Service hostService;
    private String videoPath;
    public WindowManager windowManager;
    public View rootView;
    /**
     * Set by the adapter constructor; populateGrid passes loadedVideos, so this and loadedVideos
     * name the same list.
     */
    private ArrayList<HashMap<String, String>> videoList;
    /**
     * Cleared in onPreExecute and refilled in queryVideos; item clicks read paths from it by grid
     * position.
     */
    private final ArrayList<HashMap<String, String>> loadedVideos = new ArrayList<>();
    /**
     * True while the grid panel is shown; it stops a tap from reloading and stops updateCounter
     * from restarting the timers.
     */
    private boolean panelOpen = false;

    private Runnable longPressRunnable;
    private Runnable blinkRunnable;
    private Runnable timeoutRunnable;
    /**
     * Starts true and turns false only in commands 1 and 3; once false, queryVideos shows
     * newVideos instead of querying the media store.
     */
    private boolean idle = true;
    /**
     * Set by LongPressRunnable and cleared by DismissClickListener or an item click; while true,
     * MOVE drags the window and UP opens nothing.
     */
    private boolean dragEnabled = false;
    /**
     * Set when a video is picked and the overlay hidden, cleared by command 4; while true,
     * updateCounter only changes the badge text.
     */
    private boolean suspended = false;


    /**
     * Incremented before it is shown, so the first update shows 2; opening the grid or a long
     * press sets it to 0, so the next update shows 1.
     */
    private int badgeCount = 1;
    /**
     * Newest entry inserted at index 0; no method here clears it, so it keeps growing with each
     * path received.
     */
    private ArrayList<HashMap<String, String>> newVideos = new ArrayList<>();
    /**
     * Moment the grid was last opened; getView measures each video's age against it, not against
     * when the cell is drawn.
     */
    private long lastShownMillis;
    /**
     * Step of the bounce animation, run from 1 through 12 and reset to 1 when it ends.
     */
    private int blinkStep = 1;

    /**
     * Turns the action into a command so one switch handles it; START_NOT_STICKY keeps the system
     * from recreating the service with a null intent after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        int command = -1;
        switch(action) {
            case "action.osmnewvideoaded2":
                command = 3;
                break;
            case "action.osmfloatvissible":
                command = 4;
                break;
            case "action.osmfloatstart2":
                command = 1;
                break;
            case "action.osmnewvideoaded":
                command = 2;
                break;
            case "action.osmfloatstart":
                command = 0;
        }

        // Any other action matches no case and does nothing.
        switch(command) {
            case 0:
                // A WhatsApp video brings no path; the grid shows the WhatsApp bucket.
                this.showOverlay();
                break;
            case 4:
                // Re-arms the 60-second timeout and reveals the overlay hidden when a video was
                // picked; clearing suspended lets updateCounter restart the timers again.
                this.handler.postDelayed(this.timeoutRunnable, 60000L);
                this.suspended = false;
                this.bubbleView.setVisibility(View.VISIBLE);
                this.rootView.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.idle = false;
                // A null VideoPath queues nothing, but the overlay still opens.
                this.videoPath = (String)intent.getExtras().get("VideoPath");
                if (this.videoPath != null) {
                    // The modification time is stored in seconds, like date_modified in the media
                    // store, so getView computes ages the same way for both sources;
                    // 1,700,000,000,500 ms becomes "1700000000".
                    Date lastModDate = new Date(new File(this.videoPath).lastModified());
                    this.newVideos.add(0, MediaHelper.createVideoInfo(null, this.videoPath, String.valueOf(lastModDate.getTime() / 1000L), null, null));
                }

                // showOverlay inflates and adds a fresh root view on each call.
                this.showOverlay();
                break;
            case 2:
                // Only raises the badge, and replays the bounce unless the overlay is hidden or
                // open.
                this.updateCounter();
                break;
            case 3:
                this.idle = false;
                // Queues the path the same way as command 1, but raises the badge instead of
                // opening a new overlay.
                this.videoPath = (String)intent.getExtras().get("VideoPath");
                if (this.videoPath != null) {
                    Date lastModDate = new Date(new File(this.videoPath).lastModified());
                    this.newVideos.add(0, MediaHelper.createVideoInfo(null, this.videoPath, String.valueOf(lastModDate.getTime() / 1000L), null, null));
                }

                this.updateCounter();
        }

        return START_NOT_STICKY;
    }

    /**
     * Inflates the bubble layout, adds it as an overlay window, wires its listeners, and starts
     * the bounce and the 60-second timeout. layoutParams is final and shared by the bounce
     * runnable and the touch listener, so both move the same window.
     */
    public void showOverlay() {
        this.rootView = LayoutInflater.from(this).inflate(R.layout.floating_video_bubble, null);
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY, or addView is refused.
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // FLAG_NOT_FOCUSABLE: the bubble never takes key focus from the app beneath it.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        // y is measured down from the top edge.
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // Rest position is 160 px below the top; the bounce alternates between 160 and 170.
        layoutParams.y = 160;
        this.windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        // If there is no window manager, the view is never added, but the lookups below still work
        // on the detached root.
        if (this.windowManager != null) {
            this.windowManager.addView(this.rootView, layoutParams);
        }

        this.bubbleView = this.rootView.findViewById(R.id.bubble_view);
        this.panelView = this.rootView.findViewById(R.id.panel_view);
        this.gridPanel = this.rootView.findViewById(R.id.grid_panel);
        this.hintView = this.rootView.findViewById(R.id.hint_view);
        Button closeButton = this.rootView.findViewById(R.id.close_button);
        this.hideButton = this.rootView.findViewById(R.id.hide_Float_button);
        this.gridView = this.rootView.findViewById(R.id.gridview);
        ImageView showButton = this.rootView.findViewById(R.id.pin_button);
        this.counterText = this.rootView.findViewById(R.id.counter_text);
        // The pin button and a tap on the grid panel both collapse the panel back to the bubble;
        // the hide button leaves drag mode; the close button stops the service.
        closeButton.setOnClickListener(new CloseClickListener());
        this.hideButton.setOnClickListener(new DismissClickListener());
        showButton.setOnClickListener(new ReopenClickListener());
        this.gridPanel.setOnClickListener(new ResetClickListener());
        this.longPressRunnable = new LongPressRunnable();
        this.blinkRunnable = new Runnable() {
            @Override
            public void run() {
                // Twelve steps 50 ms apart: odd steps put the window at y 170, even steps at 160,
                // so the bubble bounces six times in about 600 ms and ends at 160.
                if (Float_View_Service.this.blinkStep <= 12) {
                    if (Float_View_Service.this.blinkStep % 2 == 0) {
                        layoutParams.y = 160;
                    } else {
                        layoutParams.y = 170;
                    }

                    Float_View_Service.this.windowManager.updateViewLayout(Float_View_Service.this.rootView, layoutParams);
                    ++Float_View_Service.this.blinkStep;
                    Float_View_Service.this.handler.postDelayed(this, 50L);
                } else {
                    Float_View_Service.this.blinkStep = 1;
                    // Also drops any other queued copy of the bounce, such as one posted by
                    // updateCounter in the middle of the animation.
                    Float_View_Service.this.handler.removeCallbacks(Float_View_Service.this.blinkRunnable);
                }

            }
        };
        this.handler.postDelayed(this.blinkRunnable, 0L);
        this.timeoutRunnable = new TimeoutRunnable();
        this.handler.postDelayed(this.timeoutRunnable, 60000L);
        this.rootView.findViewById(R.id.bubble_view).setOnTouchListener(new View.OnTouchListener() {
            private int startWindowY;
            private float startTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for these keeps the gesture stream coming to this listener.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Saves the window's y and the raw finger y, so MOVE offsets the window
                        // from where the press began.
                        this.startWindowY = layoutParams.y;
                        this.startTouchY = event.getRawY();
                        if (!Float_View_Service.this.dragEnabled) {
                            // If the finger stays down 300 ms, LongPressRunnable switches to drag
                            // mode; an earlier UP removes it.
                            Float_View_Service.this.handler.postDelayed(Float_View_Service.this.longPressRunnable, 300L);
                        }

                        return true;
                    case MotionEvent.ACTION_UP:
                        // A plain tap swaps the bubble for the grid panel, starts loading videos,
                        // clears the badge, and cancels the pending long press and the timeout, so
                        // the service stays while the grid is open.
                        if (!Float_View_Service.this.panelOpen && !Float_View_Service.this.dragEnabled) {
                            Float_View_Service.this.bubbleView.setVisibility(View.GONE);
                            Float_View_Service.this.loadTask = new LoadVideosTask();
                            Float_View_Service.this.loadTask.execute(new String[0]);
                            Float_View_Service.this.gridPanel.setVisibility(View.VISIBLE);
                            Float_View_Service.this.panelView.setVisibility(View.VISIBLE);
                            Float_View_Service.this.counterText.setVisibility(View.GONE);
                            Float_View_Service.this.badgeCount = 0;
                            Float_View_Service.this.panelOpen = true;
                            // The age reference used by getView for every cell of this opening.
                            Float_View_Service.this.lastShownMillis = System.currentTimeMillis();
                            Float_View_Service.this.handler.removeCallbacks(Float_View_Service.this.longPressRunnable);
                            Float_View_Service.this.handler.removeCallbacks(Float_View_Service.this.timeoutRunnable);
                        }

                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (Float_View_Service.this.dragEnabled) {
                            // Pressed at window y 160 and raw y 500, with the finger now at 620,
                            // the window moves to y 280.
                            layoutParams.y = this.startWindowY + (int)(event.getRawY() - this.startTouchY);
                            Float_View_Service.this.windowManager.updateViewLayout(Float_View_Service.this.rootView, layoutParams);
                        }

                        return true;
                    default:
                        return false;
                }
            }
        });

    }

    /**
     * Shows the incremented badge and, unless the overlay is suspended or the grid is open,
     * restarts the 60-second timeout and replays the bounce.
     */
    public void updateCounter() {
        ++this.badgeCount;
        this.counterText.setText(String.valueOf(this.badgeCount));
        this.counterText.setVisibility(View.VISIBLE);
        if (!this.suspended && !this.panelOpen) {
            this.handler.removeCallbacks(this.timeoutRunnable);
            this.handler.postDelayed(this.timeoutRunnable, 60000L);
            this.handler.postDelayed(this.blinkRunnable, 0L);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending runnable, so none touches the removed view or stops the service
        // again.
        this.handler.removeCallbacksAndMessages(null);
        // rootView is still null if showOverlay never ran.
        if (this.rootView != null) {
            this.windowManager.removeView(this.rootView);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Binds loadedVideos to grid cells, reusing recycled cells through ViewHolder tags.
     */
    private class VideoListAdapter extends BaseAdapter {
        /**
         * Writes the outer fields rather than its own, so the outer service sees the list and
         * context in use.
         */
        VideoListAdapter(Service service,ArrayList<HashMap<String, String>> videoList) {
            hostService = service;
            Float_View_Service.this.videoList = videoList;
        }

        @Override
        public int getCount() {
            return Float_View_Service.this.videoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the video map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(hostService).inflate(R.layout.line_grid_video, parent, false);
                holder.itemLayout = convertView.findViewById(R.id.itemLayout);
                holder.thumbnail = convertView.findViewById(R.id.thumbnail);
                holder.timeLabel = convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // A recycled cell's thumbnail gets an id equal to its current position.
            holder.thumbnail.setId(position);

            try {

                // Age in whole seconds between the grid opening and the entry's timestamp: up to
                // 60 shows seconds, up to 3600 minutes, up to 86400 hours, and beyond that days;
                // 5000 s shows 1 hour, as 5000/3600 rounds down.
                long now = Float_View_Service.this.lastShownMillis / 1000L;
                long dt = now - Long.parseLong(Float_View_Service.this.videoList.get(position).get("timestamp"));
                if(dt <= 60L) {
                    holder.timeLabel.setText(dt + " sec's ago");
                } else if(dt <= 3600L) {
                    now = dt / 60L;
                    holder.timeLabel.setText(now + " mints ago");
                } else if(dt <= 86400L) {
                    now = dt / 3600L;
                    holder.timeLabel.setText(now + " hours ago");
                } else {
                    now = dt / 86400L;
                    holder.timeLabel.setText(now + " days ago");
                }

                // Paths containing videoplayback skip the memory cache and use the default disk
                // cache; other paths use the loader's defaults.
                if (Float_View_Service.this.videoList.get(position).get("path").contains("videoplayback")) {
                    ImageLoader.with(hostService).load(new File(Float_View_Service.this.videoList.get(position).get("path"))).apply(new OptionsBuilder().diskCache(CacheMode.DEFAULT).skipMemoryCache(true)).into(holder.thumbnail);
                } else {
                    ImageLoader.with(hostService).load(new File(Float_View_Service.this.videoList.get(position).get("path"))).into(holder.thumbnail);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Hides the whole overlay, marks it suspended, and starts the home activity with the
            // tapped path; a later command 4 brings the overlay back.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Float_View_Service.this.panelView.setVisibility(View.GONE);
                    Float_View_Service.this.gridPanel.setVisibility(View.GONE);
                    Float_View_Service.this.rootView.setVisibility(View.GONE);
                    Float_View_Service.this.handler.removeCallbacks(Float_View_Service.this.timeoutRunnable);
                    Float_View_Service.this.panelOpen = false;
                    Float_View_Service.this.suspended = true;
                    Float_View_Service.this.dragEnabled = false;
                    Intent intent = new Intent(Float_View_Service.this, HomeActivity.class);
                    // CLEAR_TASK together with NEW_TASK replaces any existing task of the home
                    // activity, so it starts fresh with this path.
                    intent.putExtra("FloatVidPath", Float_View_Service.this.loadedVideos.get(position).get("path"));
                    // A start from a service needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Float_View_Service.this.startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView thumbnail;
            RelativeLayout itemLayout;
            TextView timeLabel;
        }
    }

    /**
     * onPreExecute clears loadedVideos on the UI thread, doInBackground fills it, and
     * onPostExecute sets a new adapter, so the grid gets the list only after filling ends; the
     * string result is always empty.
     */
    private class LoadVideosTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // execute is called with a String array, so this cast holds.
            return queryVideos((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            populateGrid((String)o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Float_View_Service.this.loadedVideos.clear();
        }

        protected String queryVideos(String... params) {
            String path = "";
            String mTime = "";
            String size = "";

            // Once a path has arrived by intent, the queued paths are used and the media store is
            // not read.
            if (!Float_View_Service.this.idle) {
                // Videos that came by path are shown, newest first, instead of the WhatsApp bucket.
                Float_View_Service.this.loadedVideos.addAll(Float_View_Service.this.newVideos);
                return "";
            }

            try {
                // Only rows in the "WhatsApp Video" bucket are queried, one grid row each. If the
                // cursor is null or empty, the grid stays empty.
                Cursor mVideoCursor = Float_View_Service.this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "date_modified", "_size"}, "bucket_display_name = \"WhatsApp Video\"", null, null);
                if(mVideoCursor != null) {
                    while(mVideoCursor.moveToNext()) {
                        path = mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("_data"));
                        mTime = mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("date_modified"));
                        size = mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("_size"));

                        try {
                            // Rows whose size is null or not a number are skipped.
                            Long.parseLong(size);
                            Float_View_Service.this.loadedVideos.add(MediaHelper.createVideoInfo(null, path, mTime, null, size));
                        } catch (Exception ignored) {
                        }
                    }
                    mVideoCursor.close();
                }
            } catch (Exception ignored) {
            }

            return "";
        }

        protected void populateGrid(String result) {
            // A new adapter on each load makes the grid redraw from the refilled list.
            Float_View_Service.this.gridView.setAdapter(new VideoListAdapter(Float_View_Service.this, Float_View_Service.this.loadedVideos));
        }
    }

    /**
     * Collapses the grid back to the bubble and restarts the 60-second timeout; setSelection(0)
     * scrolls back to the top for the next opening.
     */
    class ResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Float_View_Service.this.handler.removeCallbacks(Float_View_Service.this.timeoutRunnable);
            Float_View_Service.this.handler.postDelayed(Float_View_Service.this.timeoutRunnable, 60000L);
            Float_View_Service.this.panelView.setVisibility(View.GONE);
            Float_View_Service.this.gridPanel.setVisibility(View.GONE);
            Float_View_Service.this.bubbleView.setVisibility(View.VISIBLE);
            Float_View_Service.this.panelOpen = false;
            Float_View_Service.this.gridView.setSelection(0);
        }
    }

    /**
     * Same steps as ResetClickListener, run for the pin button.
     */
    class ReopenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Float_View_Service.this.handler.removeCallbacks(Float_View_Service.this.timeoutRunnable);
            Float_View_Service.this.handler.postDelayed(Float_View_Service.this.timeoutRunnable, 60000L);
            Float_View_Service.this.panelView.setVisibility(View.GONE);
            Float_View_Service.this.gridPanel.setVisibility(View.GONE);
            Float_View_Service.this.bubbleView.setVisibility(View.VISIBLE);
            Float_View_Service.this.panelOpen = false;
            Float_View_Service.this.gridView.setSelection(0);
        }
    }

    /**
     * Leaves drag mode: it hides the hint and the hide button and restarts the timeout, so taps
     * open the grid again.
     */
    class DismissClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Float_View_Service.this.handler.removeCallbacks(Float_View_Service.this.timeoutRunnable);
            Float_View_Service.this.handler.postDelayed(Float_View_Service.this.timeoutRunnable, 60000L);
            Float_View_Service.this.hintView.setVisibility(View.GONE);
            Float_View_Service.this.hideButton.setVisibility(View.GONE);
            Float_View_Service.this.dragEnabled = false;
        }
    }

    /**
     * stopSelf leads to onDestroy, which removes the overlay and pending runnables.
     */
    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Float_View_Service.this.stopSelf();
        }
    }

    /**
     * Cancels the timeout so a bubble being dragged is not stopped, shows the drag controls,
     * clears the badge and vibrates for 100 ms.
     */
    class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            Float_View_Service.this.handler.removeCallbacks(Float_View_Service.this.timeoutRunnable);
            Float_View_Service.this.hintView.setVisibility(View.VISIBLE);
            Float_View_Service.this.hideButton.setVisibility(View.VISIBLE);
            Float_View_Service.this.counterText.setVisibility(View.GONE);
            Float_View_Service.this.badgeCount = 0;
            Vibrator vibrator = (Vibrator)Float_View_Service.this.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(100L);
            }

            // This is set last, after the hint and hide controls are visible, so MOVE moves the
            // bubble, and UP opens nothing, only once the mode is fully shown.
            Float_View_Service.this.dragEnabled = true;
        }
    }

    /**
     * Posted 60 s ahead; unless it is removed or reposted first, it stops the service, and
     * onDestroy then removes the overlay.
     */
    class TimeoutRunnable implements Runnable {
        @Override
        public void run() {
            Float_View_Service.this.stopSelf();
        }
    }
}
