/*
 * Robolectric tests of the services around the floating bubble: the Dumm_Notification keep-alive,
 * the Float_Notification watcher and Float_View_Service's overlay. Videos are empty files in a
 * TemporaryFolder with a backdated modification time, entered into a MediaProvider registered
 * under the "media" authority. The tests follow the started-service intents from the watcher to
 * the bubble, tap or drag the bubble's views, and read the grid rows it builds. Main-looper time
 * moves only through idle, so delayed steps such as the long-press hint and the auto-stop happen
 * only when a test advances the clock.
 */
package mx.oblenex.hd.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mx.oblenex.hd.player.activity_page.HomeActivity;
import mx.oblenex.hd.player.bg_service.Dumm_Notification;
import mx.oblenex.hd.player.bg_service.Float_Notification;
import mx.oblenex.hd.player.bg_service.Float_View_Service;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class BubbleTest {

    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mediaStore() {
        // Registered in each test's setup, so every test starts with no videos; the first grid
        // check relies on this.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    private File video(String path, long ageMillis) throws Exception {
        File file = new File(device.getRoot(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        // The age moves the modification time back; the tests rely on it for the watcher's
        // five-second window and for the grid's "ago" labels.
        file.setLastModified(System.currentTimeMillis() - ageMillis);
        return file;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Intent nextStartedService() {
        // Runs pending main-looper work first, so that a service started from a posted callback is
        // already recorded.
        idle(0);
        return shadowOf(app).getNextStartedService();
    }

    private static ServiceController<Float_View_Service> bubble(Intent intent) {
        // create and then startCommand deliver the intent as a real start would; the one-second
        // idle lets delayed setup run before the test touches any views.
        ServiceController<Float_View_Service> bubble = Robolectric.buildService(Float_View_Service.class, intent).create().startCommand(0, 1);
        idle(1000);
        return bubble;
    }

    private static Intent byPath(String action, File video) {
        return new Intent(action).putExtra("VideoPath", video.getPath());
    }

    private static void touch(View view, int action, float y) {
        // Down time, event time and x are all 0; only y matters to the drag checks.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, y, 0));
    }

    private static View view(Float_View_Service bubble, int id) {
        return bubble.rootView.findViewById(id);
    }

    /** A short tap on the bubble, then the grid's rows once the videos are read. */
    private static List<View> tapForGrid(Float_View_Service bubble) throws Exception {
        // Down and up with no idle between them count as a short tap, unlike the long press that
        // idle(300) produces in the drag test.
        touch(view(bubble, R.id.bubble_view), MotionEvent.ACTION_DOWN, 0);
        touch(view(bubble, R.id.bubble_view), MotionEvent.ACTION_UP, 0);
        GridView grid = (GridView) view(bubble, R.id.gridview);
        // The adapter arrives from background work, so this polls for up to about five seconds and
        // runs the looper on each pass.
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView builds each row directly, so the rows can be checked without the grid being
            // measured or laid out.
            rows.add(grid.getAdapter().getView(i, null, grid));
        }
        return rows;
    }

    private static String playedPath(View row) {
        row.performClick();
        Intent play = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The player is started from a service context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((play.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return play.getStringExtra("FloatVidPath");
    }

    @Test
    public void keepAliveIsInTheForegroundOnlyWhileBothSidesAskForIt() {
        ServiceController<Dumm_Notification> keepAlive = Robolectric.buildService(Dumm_Notification.class).create();
        // The float start action alone brings no foreground notification; the keep-alive goes
        // foreground only once the main start action has also arrived.
        keepAlive.withIntent(new Intent("action.floatstartforeground")).startCommand(0, 1);
        assertNull(shadowOf(keepAlive.get()).getLastForegroundNotification());

        keepAlive.withIntent(new Intent("action.mainstartforeground")).startCommand(0, 2);
        // Id 102 and the dummy layout identify the keep-alive's notification, and the main stop
        // action makes the service stop itself.
        assertEquals(102, shadowOf(keepAlive.get()).getLastForegroundNotificationId());
        assertEquals(R.layout.dummy_notification, shadowOf(keepAlive.get()).getLastForegroundNotification().contentView.getLayoutId());

        keepAlive.withIntent(new Intent("action.mainstopforeground")).startCommand(0, 3);
        assertTrue(shadowOf(keepAlive.get()).isStoppedBySelf());
    }

    @Test
    public void watcherNotificationExpandsCollapsesAndStops() throws Exception {
        ServiceController<Float_Notification> watcher = Robolectric.buildService(Float_Notification.class,
                new Intent("action.osmstartforeground")).create().startCommand(0, 1);
        Notification collapsed = shadowOf(watcher.get()).getLastForegroundNotification();
        // Id 103 belongs to the watcher, apart from the keep-alive's 102.
        assertEquals(103, shadowOf(watcher.get()).getLastForegroundNotificationId());
        assertEquals(R.layout.osm_notification, collapsed.contentView.getLayoutId());

        // expand_box swaps in the 50dp content view with the 200dp big view, notification_expand
        // goes back to the collapsed layout, and notification_stop stops the service.
        watcher.withIntent(click(collapsed.contentView, R.id.expand_box)).startCommand(0, 2);
        Notification expanded = shadowOf(watcher.get()).getLastForegroundNotification();
        assertEquals(R.layout.osm_notification_big_50dp, expanded.contentView.getLayoutId());
        assertEquals(R.layout.osm_notification_big_200dp, expanded.bigContentView.getLayoutId());

        watcher.withIntent(click(expanded.bigContentView, R.id.notification_expand)).startCommand(0, 3);
        assertEquals(R.layout.osm_notification, shadowOf(watcher.get()).getLastForegroundNotification().contentView.getLayoutId());

        watcher.withIntent(click(expanded.bigContentView, R.id.notification_stop)).startCommand(0, 4);
        assertTrue(shadowOf(watcher.get()).isStoppedBySelf());

        // Once stopped, no observer of the earlier commands is left to start the bubble.
        watcher.destroy();
        // An age of 0 keeps this video inside the watcher's window, so only the stopped state can
        // explain why no service starts.
        Start.enter(video("Movies/late.mp4", 0));
        assertNull(nextStartedService());
    }

    /** Taps a view of a notification and gives back the intent that it sends. */
    private Intent click(RemoteViews notification, int id) {
        notification.apply(app, new FrameLayout(app)).findViewById(id).performClick();
        return nextStartedService();
    }

    @Test
    public void newVideoBringsUpTheBubbleWhoseGridPlaysItAndComesBack() throws Exception {
        Robolectric.buildService(Float_Notification.class, new Intent("action.osmstartforeground")).create().startCommand(0, 1);
        File video = video("Movies/new.mp4", 3000);
        // A frame registered for the path gives the row a thumbnail, which is checked below
        // through the image's drawable.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        Start.enter(video);

        Intent start = nextStartedService();
        // A video in Movies comes with the "2" action and its path; the one in the other bucket
        // further down comes with the plain action and no path.
        assertEquals("action.osmfloatstart2", start.getAction());
        ServiceController<Float_View_Service> controller = bubble(start);
        Float_View_Service bubble = controller.get();
        assertTrue(bubble.rootView.isAttachedToWindow());

        List<View> rows = tapForGrid(bubble);
        assertEquals(View.VISIBLE, view(bubble, R.id.panel_view).getVisibility());
        assertEquals(1, rows.size());
        // The video was three seconds old when made, so the label may read anything from 2 to 4
        // seconds, depending on rounding and on the time the test takes.
        assertTrue(((TextView) rows.get(0).findViewById(R.id.time)).getText().toString().matches("[2-4] sec's ago"));
        assertNotNull(((ImageView) ((ViewGroup) rows.get(0)).getChildAt(0)).getDrawable());

        assertEquals(video.getPath(), playedPath(rows.get(0)));
        // Playing hides the root view rather than removing it, so the same view can be made
        // visible again later.
        assertEquals(View.GONE, bubble.rootView.getVisibility());
        Intent play = new Intent(app, HomeActivity.class).putExtra("FloatVidPath", video.getPath());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, play).setup();
        assertEquals(video.getPath(), shadowOf((VideoView) home.get().findViewById(R.id.video_view)).getVideoPath());

        // Stopping HomeActivity sends the visible action, which the test hands back to the same
        // service instance as a second start.
        home.pause().stop();
        Intent back = nextStartedService();
        assertEquals("action.osmfloatvissible", back.getAction());
        controller.withIntent(back).startCommand(0, 2);
        assertEquals(View.VISIBLE, bubble.rootView.getVisibility());
        tapForGrid(bubble);
        assertEquals(View.VISIBLE, view(bubble, R.id.panel_view).getVisibility());
    }

    @Test
    public void watcherTakesOnlyVideosOfTheLastFiveSeconds() throws Exception {
        Robolectric.buildService(Float_Notification.class, new Intent("action.osmstartforeground")).create().startCommand(0, 1);
        // Six seconds old falls outside the five-second window, so no service starts.
        Start.enter(video("Movies/old.mp4", 6000));
        assertNull(nextStartedService());

        Start.enter(video("WhatsApp Video/new.mp4", 1000));
        Intent start = nextStartedService();
        assertEquals("action.osmfloatstart", start.getAction());
        assertFalse(start.hasExtra("VideoPath"));
    }

    @Test
    public void longPressMovesTheBubbleInsteadOfOpeningIt() throws Exception {
        ServiceController<Float_View_Service> controller = bubble(new Intent("action.osmfloatstart"));
        Float_View_Service bubble = controller.get();
        View bubbleView = view(bubble, R.id.bubble_view);

        // Holding for 300 ms without moving shows the hint and hides the counter, which is the
        // long-press state.
        touch(bubbleView, MotionEvent.ACTION_DOWN, 100);
        idle(300);
        assertEquals(View.VISIBLE, view(bubble, R.id.hint_view).getVisibility());
        assertEquals(View.GONE, view(bubble, R.id.counter_text).getVisibility());
        // A 40-pixel drag during the long press puts the window's y at 200.
        touch(bubbleView, MotionEvent.ACTION_MOVE, 140);
        assertEquals(200, ((WindowManager.LayoutParams) bubble.rootView.getLayoutParams()).y);
        touch(bubbleView, MotionEvent.ACTION_UP, 140);
        // Releasing after a drag does not open the panel.
        assertEquals(View.GONE, view(bubble, R.id.panel_view).getVisibility());

        // hide_Float_button hides the hint; after that, a short tap opens the panel again.
        view(bubble, R.id.hide_Float_button).performClick();
        assertEquals(View.GONE, view(bubble, R.id.hint_view).getVisibility());
        tapForGrid(bubble);
        assertEquals(View.VISIBLE, view(bubble, R.id.panel_view).getVisibility());
        // pin_button closes the panel and leaves the bubble showing.
        view(bubble, R.id.pin_button).performClick();
        assertEquals(View.GONE, view(bubble, R.id.panel_view).getVisibility());
        assertEquals(View.VISIBLE, bubbleView.getVisibility());

        // A minute of looper time with no further input makes the service stop itself.
        idle(60000);
        assertTrue(shadowOf(bubble).isStoppedBySelf());
    }

    @Test
    public void gridShowsTheWhatsAppBucketOrTheVideosThatCameByPath() throws Exception {
        // With no videos in the store, the grid is empty.
        assertEquals(0, tapForGrid(bubble(new Intent("action.osmfloatstart")).get()).size());

        // The two older videos share a bucket and the Movies one does not, so the plain start
        // lists just two rows.
        File first = video("WhatsApp Video/1.mp4", 60000), second = video("WhatsApp Video/2.mp4", 120000);
        Start.enter(first);
        Start.enter(second);
        Start.enter(video("Movies/3.mp4", 0));
        List<View> whatsApp = tapForGrid(bubble(new Intent("action.osmfloatstart")).get());
        assertEquals(2, whatsApp.size());
        // The second row is the two-minute-old video, so rows run newest first, and ages of a
        // minute or more are labelled in minutes.
        assertEquals("2 mints ago", ((TextView) whatsApp.get(1).findViewById(R.id.time)).getText());
        assertEquals(second.getPath(), playedPath(whatsApp.get(1)));

        File older = video("Movies/older.mp4", 0), newer = video("Movies/newer.mp4", 0);
        ServiceController<Float_View_Service> controller = bubble(byPath("action.osmfloatstart2", older));
        // A second command with the added-video action adds the newer path to the bubble, and the
        // counter then reads 2.
        controller.withIntent(byPath("action.osmnewvideoaded2", newer)).startCommand(0, 2);
        assertEquals("2", ((TextView) view(controller.get(), R.id.counter_text)).getText());
        List<View> byPath = tapForGrid(controller.get());
        assertEquals(2, byPath.size());
        // The path that came last is in the first row.
        assertEquals(newer.getPath(), playedPath(byPath.get(0)));
    }
}
