package ads.selection

/** Represents the AdSelectionIdentifier associated with an ad selection. */
class AdSelectionIdentifier constructor(
    /** The identifier to represent AdSelectionIdentifier for an ad selection. */
    val identifier: String
) {

    /** Checks whether two [AdSelectionIdentifier] objects contain the same information. */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdSelectionIdentifier) return false
        // Two identifiers are equal exactly when their strings match, and hashCode uses that same
        // string.
        return identifier == other.identifier
    }

    /** Returns a hash code value for the object to support hash tables. */
    override fun hashCode(): Int {
        return identifier.hashCode()
    }

    /** Returns a string representation of the object. */
    override fun toString(): String {
        // Returns the bare identifier, with no class-name prefix.
        return identifier
    }
}
