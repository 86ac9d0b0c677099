package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Small working replacement for an image loader: puts a frame of a video file into an ImageView.
 * Frames are kept in memory unless skipMemoryCache(true), and with a disk cache mode also in the
 * app's cache folder, which is read before the video is decoded again.
 */
public class ImageLoader {
    private static final HashMap<String, Bitmap> memoryCache = new HashMap<>();
    private final Context context;
    private File file;
    private OptionsBuilder options = new OptionsBuilder();

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(File file) {
        this.file = file;
        return this;
    }

    public ImageLoader apply(OptionsBuilder options) {
        this.options = options;
        return this;
    }

    public void into(ImageView view) {
        String path = file.getAbsolutePath();
        File diskFile = new File(context.getCacheDir(), "frames/" + Integer.toHexString(path.hashCode()) + ".png");
        Bitmap frame = options.skipMemoryCache ? null : memoryCache.get(path);
        if (frame == null && options.diskCache != null && diskFile.exists()) {
            frame = BitmapFactory.decodeFile(diskFile.getPath());
        }
        if (frame == null) {
            frame = decodeFrame(path);
            if (frame == null) {
                return;
            }
            if (options.diskCache != null) {
                diskFile.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(diskFile)) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception ignored) {
                }
            }
        }
        if (!options.skipMemoryCache) {
            memoryCache.put(path, frame);
        }
        view.setImageBitmap(frame);
    }

    private static Bitmap decodeFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException notAVideo) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
