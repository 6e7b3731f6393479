package resource

/**
 * Something holding a resource that its owner releases when done with it.
 */
interface ReleaseHandle {
    /**
     * Called by the owner once it is done with the resource.
     */
    fun release()
}
