// Stand-in for Jake Wharton's Android-DirectionalViewPager (android.support.v4.view.DirectionalViewPager),
// which is not served by Maven Central: a ViewPager with the members the app calls.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DirectionalViewPager extends ViewPager {

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false: no over-scroll past the first and last page.
     */
    public void setBorderScroll(boolean borderScroll) {
        setOverScrollMode(borderScroll ? View.OVER_SCROLL_IF_CONTENT_SCROLLS : View.OVER_SCROLL_NEVER);
    }
}
