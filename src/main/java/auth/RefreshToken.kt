package auth

/**
 * The token that renews the session; it rides along with a call while that call runs.
 */
data class RefreshToken(val value: String)
