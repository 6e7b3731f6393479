// Stands in for a minified Compose UI focus class (h) that Compose's jar does not hold under this name; only
// app.ui.callbacks.ActionCallback names it, handing it an index through q_2.i0. What Compose does with that index
// can't be told from the code, so the stand-in keeps the last index it was given.
package androidx.compose.ui.focus

open class h {
    var index: Int = -1
}
