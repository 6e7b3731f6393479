package app.units;

/**
 * The scale that sizes are given at.
 */
public interface Scale {
}
