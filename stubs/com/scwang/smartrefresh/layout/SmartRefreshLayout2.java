package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import unnamed.RefreshHost;
import unnamed.RefreshListener;
import unnamed.RefreshStatus;

/**
 * Stand-in for the outside pull-to-refresh layout: SmartRefresh's own SmartRefreshLayout that
 * reports its state to one unnamed.RefreshListener. The listener is told of every state change,
 * except that the Refreshing state is only reported when a refresh really starts (a user's
 * pull), not when d0() merely shows it. The kernel's getState() returns its own RefreshState, so
 * the listener is handed a small RefreshHost view of this layout.
 */
public class SmartRefreshLayout2 extends SmartRefreshLayout {
    private RefreshListener refreshListener;
    private final RefreshHost host = this::getStatus;

    public SmartRefreshLayout2(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(layout -> notifyListener());
    }

    /**
     * Sets the listener told of state changes.
     */
    public void D(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Ends the refresh, showing success or failure.
     */
    public void u(boolean success) {
        finishRefresh(success);
    }

    /**
     * Shows the refreshing state without starting a refresh (the listener is not told).
     */
    public void d0() {
        autoRefreshAnimationOnly();
    }

    @Override
    protected void notifyStateChanged(RefreshState state) {
        RefreshState old = getState();
        super.notifyStateChanged(state);
        if (state != old && state != RefreshState.Refreshing) {
            notifyListener();
        }
    }

    private void notifyListener() {
        if (refreshListener != null) {
            refreshListener.onRefreshStateChanged(host);
        }
    }

    private RefreshStatus getStatus() {
        RefreshState state = getState();
        if (state == RefreshState.Refreshing) {
            return RefreshStatus.Refreshing;
        }
        if (state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh
                || state == RefreshState.RefreshReleased) {
            return RefreshStatus.PullDown;
        }
        return RefreshStatus.None;
    }
}
