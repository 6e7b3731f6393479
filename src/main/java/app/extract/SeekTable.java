package app.extract;

/**
 * The positions a stream can be sought to.
 */
public interface SeekTable {
}
