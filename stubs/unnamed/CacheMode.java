package unnamed;

/**
 * The image loader's disk cache modes; DEFAULT keeps frames in the app's cache folder.
 */
public enum CacheMode {
    DEFAULT
}
