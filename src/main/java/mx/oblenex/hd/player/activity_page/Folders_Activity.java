/*
 * The launcher screen. It applies the stored theme, starts the Float_Notification service with its
 * start action, and loads a banner and an interstitial through AdManager before it lists the media
 * store's video folders, one row per folder. The list is filled only while READ_EXTERNAL_STORAGE
 * is held: onCreate calls loadFolders at once if it is, and otherwise onRequestPermissionsResult
 * calls it after a grant. The options menu opens the theme chooser or the about screen, both with
 * the same forward transition.
 */
package mx.oblenex.hd.player.activity_page;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import mx.oblenex.hd.player.R;
import mx.oblenex.hd.player.bg_service.Float_Notification;
import mx.oblenex.hd.player.utils.ActivityTransition;
import mx.oblenex.hd.player.utils.MapComparator;
import mx.oblenex.hd.player.utils.MediaHelper;
import mx.oblenex.hd.player.utils.ThemePreferences;
import mx.oblenex.hd.player.videoplayer.AdManager;

public class Folders_Activity extends AppCompatActivity {

    /**
     * Item ids for the options menu; onOptionsItemSelected matches on them, so the two must stay
     * distinct.
     */
    private static final int MENU_THEMES = 1, MENU_ABOUT = 2;

    private ListView folderList;

    private ThemePreferences themeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // already take its colours; ScreensTest reads colorPrimary on screens opened after a
        // choice.
        themeManager = new ThemePreferences(this);
        themeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folders);

        folderList = (ListView) findViewById(R.id.folder_list);

        // The media watcher shows the floating bubble for each newly added video.
        Intent watcher = new Intent(this, Float_Notification.class);
        // LauncherTest expects exactly this action on the first service the launcher starts.
        watcher.setAction("action.osmstartforeground");
        startService(watcher);

        AdManager.loadBanner(this, (RelativeLayout) findViewById(R.id.ad_container));
        AdManager.loadInterstitial(this);

        if (MediaHelper.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadFolders();
        } else {
            // Request code 1 is not checked again; onRequestPermissionsResult looks only at the
            // first grant result.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Refused, the list stays empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadFolders();
        }
    }

    /**
     * One row per bucket of the media store's videos, with its count, ordered by name.
     */
    private void loadFolders() {
        ArrayList<HashMap<String, String>> folders = new ArrayList<>();
        // Holds the bucket names already listed, so that only the first video met in each bucket
        // makes a row, and that video's path and date stand for the whole folder.
        HashSet<String> buckets = new HashSet<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED};
        // No selection and no sort order are given, so every video is read in the provider's
        // order, which is why the rows are sorted afterwards.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // A null cursor still reaches the sort and the adapter, which leaves an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The column indexes follow the projection: 0 is DATA, 1 is the bucket name and 2
                // is DATE_MODIFIED.
                String name = cursor.getString(1);
                if (buckets.add(name)) {
                    // The count comes from a separate MediaHelper call for each new bucket, not
                    // from this cursor's rows; with Zoo/a, Zoo/b and Alpha/c, LauncherTest sees
                    // the rows "Zoo 2 Videos" and "Alpha 1 Videos".
                    folders.add(MediaHelper.createVideoInfo(name, cursor.getString(0), cursor.getString(2), null, MediaHelper.countVideos(this, name)));
                }
            }
            cursor.close();
        }
        // Sorted ascending on the album_name key, so Alpha comes before Zoo whatever order the
        // cursor gave.
        Collections.sort(folders, new MapComparator("album_name", "asc"));
        // The two map keys fill the two text lines of the stock two-line row.
        folderList.setAdapter(new SimpleAdapter(this, folders, android.R.layout.simple_list_item_2,
                new String[]{"album_name", "size"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_THEMES, 0, "Themes");
        menu.add(0, MENU_ABOUT, 0, "About");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_THEMES || item.getItemId() == MENU_ABOUT) {
            // Both items share the launch and the transition; the ternary picks only the target
            // screen.
            startActivity(new Intent(this, item.getItemId() == MENU_THEMES ? App_ThemeSelector.class : AboutUs.class));
            // LauncherTest expects anim_left_in as the enter animation after the Themes item is
            // chosen.
            ActivityTransition.forwardTransition(this);
            return true;
        }
        // Any other id, such as the up arrow, gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
