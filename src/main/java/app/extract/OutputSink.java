package app.extract;

/**
 * Where an extractor puts its tracks and seek table.
 */
public interface OutputSink {
    TrackSink createTrack(int id, int type);

    /**
     * Called once every track has been made with createTrack.
     */
    void finishTracks();

    void setSeekTable(SeekTable seekTable);
}
