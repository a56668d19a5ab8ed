/*
 * Swipe-refresh listener that reloads the activity's init set through loadInitSet, passing the
 * activity's current initSet. When built around a MainAdapter, onRefresh does nothing, because
 * only a MainActivity target is acted on.
 */
package app.sync;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.jaitsign.MainActivity;

import app.net.MainAdapter;
import app.net.SubItemAdapter;

public final class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener, SubItemAdapter.SelectionListener {
    public final Object target;

    public RefreshCallback(final MainActivity activity) {
        this.target = activity;
    }

    public RefreshCallback(final MainAdapter adapter) {
        this.target = adapter;
    }

    @Override
    public void onRefresh() {
        if (target instanceof MainActivity) {
            ((MainActivity) target).loadInitSet(((MainActivity) target).initSet);
        }
    }
}
