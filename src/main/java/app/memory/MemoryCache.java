package app.memory;

/**
 * A cache kept in memory: its size limit in kilobytes and the size it starts at.
 */
public final class MemoryCache {
    /**
     * Both values are fixed when the object is built, and neither is checked against the other.
     */
    public final int maxSizeKb;
    public final int size;

    public MemoryCache(int maxSizeKb, int size) {
        this.maxSizeKb = maxSizeKb;
        this.size = size;
    }
}
