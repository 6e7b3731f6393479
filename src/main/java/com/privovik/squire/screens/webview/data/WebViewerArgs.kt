/*
 * Parcelable arguments for the web viewer: the URL and an optional title, which defaults to null.
 */
package com.privovik.squire.screens.webview.data

import android.os.Parcelable
import com.privovik.resources.Text
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
data class WebViewerArgs(val title: @RawValue Text? = null, val url: String) : Parcelable
