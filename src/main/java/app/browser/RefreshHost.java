/*
 * Bridges the pull-to-refresh layout and the activity's page view. BrowserActivity builds it in
 * onCreate and installs it as the layout's handler; the layout stays public so that
 * WebClientHandler can post the end of a refresh on it.
 */
package app.browser;

import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** Pulling down reloads the page; the page's finish or error ends the refresh. */
public final class RefreshHost implements PtrHandler {
    public final BrowserActivity activity;
    public final PtrClassicFrameLayout refreshLayout;

    public RefreshHost(BrowserActivity activity, PtrClassicFrameLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public final boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts only when the content cannot scroll any further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        activity.systemWebView.reload();
    }
}
