package appbarlift

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

/**
 * Lifts the app bar while the list under it is scrolled away from its top, checked after each
 * layout of the list.
 */
class LiftOnLayoutChangeListener(private val appBar: AppBarLayout, private val list: View) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // canScrollVertically(-1) is true while the list can still move up, that is, while it is
        // away from its top.
        appBar.setLifted(list.canScrollVertically(-1))
    }
}

/**
 * The same, checked on each scroll of the list.
 */
class LiftOnScrollListener(private val appBar: AppBarLayout, private val list: RecyclerView) : RecyclerView.OnScrollListener() {
    /**
     * dx and dy are ignored. The list's own position decides, so small scrolls and jumps give the
     * same answer.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        appBar.setLifted(list.canScrollVertically(-1))
    }
}
