package unnamed;

/**
 * The image loader's options for one load.
 */
public class OptionsBuilder {
    CacheMode diskCache;
    boolean skipMemoryCache;

    public OptionsBuilder diskCache(CacheMode diskCache) {
        this.diskCache = diskCache;
        return this;
    }

    public OptionsBuilder skipMemoryCache(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
        return this;
    }
}
