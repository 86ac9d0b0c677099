/*
 * Robolectric tests of Folders_Activity as the launcher. Three empty video files in two folders go
 * into a MediaProvider registered under "media". The tests read the folder list through its
 * adapter's maps, check the storage permission request and what each result does, and follow the
 * options menu to the themes and about screens.
 */
package mx.oblenex.hd.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mx.oblenex.hd.player.activity_page.AboutUs;
import mx.oblenex.hd.player.activity_page.App_ThemeSelector;
import mx.oblenex.hd.player.activity_page.Folders_Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    @Before
    public void mediaStore() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Two videos in Zoo and one in Alpha, so the expected rows are "Alpha 1 Videos" and then
        // "Zoo 2 Videos": sorted by name, not in file order.
        for (String video : new String[]{"Zoo/a.mp4", "Zoo/b.mp4", "Alpha/c.mp4"}) {
            File file = new File(device.getRoot(), video);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        // The folders must be in the media store before the launch, because the list is read from
        // it.
        Start.scan(device.getRoot());
    }

    private static List<String> rows(Activity launcher) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = ((ListView) launcher.findViewById(R.id.folder_list)).getAdapter();
        // A null adapter counts as no rows, so a launcher that never loaded its folders gives an
        // empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            HashMap<?, ?> row = (HashMap<?, ?>) adapter.getItem(i);
            // Each row is the map that SimpleAdapter was given; album_name and size are the two
            // keys it shows.
            rows.add(row.get("album_name") + " " + row.get("size"));
        }
        return rows;
    }

    @Test
    public void launcherListsVideoFoldersByNameAndStartsTheWatcher() throws Exception {
        // Granted before the launch, so onCreate loads the list at once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity launcher = Start.launch();

        assertEquals(Folders_Activity.class, launcher.getClass());
        assertNotNull(launcher.getActionBar());
        assertEquals(List.of("Alpha 1 Videos", "Zoo 2 Videos"), rows(launcher));
        // The watcher's start is the first service the launcher starts.
        assertEquals("action.osmstartforeground",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void storagePermissionIsAskedAndTheListWaitsForIt() throws Exception {
        // Without a grant, the launch asks for the permission and leaves the list unfilled.
        Activity launcher = Start.launch();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // A denial leaves no rows; a later grant delivered to the same handler fills the list.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(), rows(launcher));

        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("Alpha 1 Videos", "Zoo 2 Videos"), rows(launcher));
    }

    @Test
    public void menuOpensThemesAndAbout() throws Exception {
        Activity launcher = Start.launch();
        Menu menu = shadowOf(launcher).getOptionsMenu();
        assertEquals("Themes", menu.getItem(0).getTitle());
        assertEquals("About", menu.getItem(1).getTitle());

        shadowOf(launcher).clickMenuItem(menu.getItem(0).getItemId());
        assertEquals(App_ThemeSelector.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // Themes opens with anim_left_in as its enter animation.
        assertEquals(R.anim.anim_left_in, shadowOf(launcher).getPendingTransitionEnterAnimationResourceId());

        shadowOf(launcher).clickMenuItem(menu.getItem(1).getItemId());
        assertEquals(AboutUs.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
