package mx.oblenex.hd.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here: the media store stand-in is filled from the
 * folder that the "videos" setting names, the launcher opens through the manifest's launcher
 * intent, a screenshot goes to target/start-screen.png and the title and folder rows are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Enters each video file below the folder into the media store, as the media scanner does. */
    public static void scan(File folder) throws Exception {
        // Files.walk throws when the folder does not exist, so a wrong "videos" setting fails the
        // test here.
        try (Stream<Path> files = Files.walk(folder.toPath())) {
            // The match is case-insensitive and must cover the whole path, so "Clip.MP4" passes
            // and "clip.mp4.bak" does not; a folder so named would pass too.
            for (Path path : files.filter(p -> p.toString().matches("(?i).*\\.(mp4|mkv|webm|3gp|avi|mov)")).collect(Collectors.toList())) {
                enter(path.toFile());
            }
        }
    }

    /** Enters one video file into the media store, as the scanner does when the file appears; its bucket is the name of its folder. */
    public static void enter(File file) {
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("bucket_display_name", file.getParentFile().getName());
        // The store keeps seconds: a file modified at 1234567 ms is entered as 1234.
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        // The greedy pattern strips up to the last dot: "a.b.MKV" gives "video/mkv".
        row.put("mime_type", "video/" + file.getName().replaceAll(".*\\.", "").toLowerCase());
        row.put("_size", file.length());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Opens the activity that the manifest names as the launcher. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent is null when the manifest names no launcher, which throws here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() carries the activity through create, start, resume and visible, so the decor
        // view is laid out before it is drawn.
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    @Test
    public void start() throws Exception {
        // The provider must be registered before scan(), or the inserts have nowhere to go.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The user has let the app read the device's videos.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Set with -Dvideos=path; the default is resolved against the working folder.
        scan(new File(System.getProperty("videos", "videos")));

        Activity activity = launch();
        View screen = activity.getWindow().getDecorView();
        // A view not yet laid out has size zero, and createBitmap throws on it.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The target folder must already exist; FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Title: " + activity.getTitle());
        ListView folders = activity.findViewById(R.id.folder_list);
        // Only rows the list has laid out are children, not every adapter item.
        for (int i = 0; i < folders.getChildCount(); i++) {
            View row = folders.getChildAt(i);
            // A row without both text views throws NullPointerException.
            System.out.println(((TextView) row.findViewById(android.R.id.text1)).getText() + " - "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
    }
}
