/*
 * Static helpers for the media screens: a runtime permission check, builders for the string maps
 * that describe one video, and a MediaStore query that reports how many videos an album holds.
 */
package mx.oblenex.hd.player.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;

public class MediaHelper
{
    /**
     * Returns true only when every listed permission is granted. Below API 23, or with a null
     * context or permission array, it returns true without checking, since those versions grant
     * permissions at install time.
     */
    public static boolean hasPermissions(Context context, String... permissions)
    {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null)
        {
            for ( String permission : permissions )
            {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stores each argument under a fixed key, and these key names are what a MapComparator key
     * must match to sort by that field. The six-argument overload also adds "duration".
     */
    public static HashMap<String, String> createVideoInfo(String name, String path, String timestamp, String date, String size)
    {
        HashMap<String, String> video = new HashMap<String, String>();
        video.put("album_name", name);
        video.put("path", path);
        video.put("timestamp", timestamp);
        video.put("date", date);
        video.put("size", size);
        return video;
    }

    public static HashMap<String, String> createVideoInfo(String name, String path, String timestamp, String date, String size, String duration)
    {
        HashMap<String, String> video = new HashMap<String, String>();
        video.put("album_name", name);
        video.put("path", path);
        video.put("timestamp", timestamp);
        video.put("date", date);
        video.put("size", size);
        video.put("duration", duration);
        return video;
    }

    public static String countVideos(Context context, String albumname)
    {
        Cursor cu = null;
        try
        {
            String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED };
            String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            String[] selectionArgs = { albumname };
            // Counts external video rows whose bucket display name equals the album name. The name
            // is passed as a selection argument, so it needs no escaping.
            cu = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            // Produces text such as "3 Videos"; the finally block closes the cursor after the
            // count is read.
            return cu.getCount() + " Videos";
        }
        finally
        {
            if (cu != null)
            {
                cu.close();
            }
        }
    }
}
