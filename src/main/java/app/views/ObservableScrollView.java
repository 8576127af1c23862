/*
 * Scroll view that forwards each scroll change, with its new and old offsets, to one optional
 * listener.
 */
package app.views;

import android.content.Context;
import android.widget.ScrollView;

// ScrollView that reports scroll changes to a listener
public class ObservableScrollView extends ScrollView {

    private BoundsListener scrollListener = null;


    public ObservableScrollView(Context context) {
        super(context);
    }



    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class updates first; the listener is then called only if one has been set.
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onBoundsChanged(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(BoundsListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }
}
