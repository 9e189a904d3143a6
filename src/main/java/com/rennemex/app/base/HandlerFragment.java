package com.rennemex.app.base;

/**
 * Fragment twin of HandlerActivity; the fragments post to their activity's or their own handlers.
 */
public class HandlerFragment extends BaseFragment {
}
