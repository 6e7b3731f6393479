package ads.selection

/** Class that represents signals used in Ad Selection Logic. */
class AdSelectionSignals constructor(
    /** Details of the Ad Selection Signals. */
    val signals: String
) {

    /** Checks whether two [AdSelectionSignals] objects contain the same information. */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdSelectionSignals) return false
        // Equality depends only on the signals string, and hashCode uses the same string, so equal
        // objects hash alike.
        return signals == other.signals
    }

    /** Returns a hash code value for the object to support hash tables. */
    override fun hashCode(): Int {
        return signals.hashCode()
    }

    /** Returns a string representation of the object. */
    override fun toString(): String {
        // Prefixed with the class name, unlike AdSelectionIdentifier.toString.
        return "AdSelectionSignals: $signals"
    }
}
