package app.hooks;

import app.units.Scale;

/**
 * Gives a size in pixels for a shape of the given packed size, at the given scale.
 */
public interface Hook {
    /**
     * The size comes packed in one long, and the result is in pixels.
     */
    float computeSize(Scale scale, long size);
}
