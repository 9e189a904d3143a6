// Stand-in for PtrDefaultHandler2 of the load-more fork of ultra-ptr (absent from ultra-ptr
// 1.0.11): a PtrDefaultHandler that also takes the pull-up "load more" callback. The 1.0.11
// PtrFrameLayout only pulls down, so it calls onRefreshBegin; onLoadMoreBegin is for whatever
// drives loading the next page.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);

    /** Load more is possible once the content can scroll no further down. */
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return !content.canScrollVertically(1);
    }
}
