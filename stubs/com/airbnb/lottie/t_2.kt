// Stands in for a minified class (t_2) that the build names in Lottie's package and Lottie 6.4 does not hold; only
// app.ui.callbacks.AnimationUpdateHandler names it: its field d holds the view host whose parent is redrawn on
// each frame of an animation.
package com.airbnb.lottie

class t_2(@JvmField val d: Any?)
