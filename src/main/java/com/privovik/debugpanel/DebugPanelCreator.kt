package com.privovik.debugpanel

/**
 * Sets up the debug panel. Its pages (com.privovik.squire.debugpanel) are not in this build yet, so
 * this build has no panel to set up.
 */
class DebugPanelCreator
