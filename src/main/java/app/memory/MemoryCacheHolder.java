package app.memory;

public final class MemoryCacheHolder implements CacheHolder {
    public static final MemoryCacheHolder instance = new MemoryCacheHolder();
    public static final MemoryCache cache;

    static {
        // an eighth of the maximum heap in kilobytes, capped at 10240
        int min = Math.min((int) (Runtime.getRuntime().maxMemory() / 1024 / 8), 10240);
        // For example, a 256 MiB heap gives 32768, so the cap of 10240 is used.
        cache = new MemoryCache(min, 0);
    }
}
