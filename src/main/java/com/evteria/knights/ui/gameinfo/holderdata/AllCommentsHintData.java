/*
 * Carries the data for a hint row that shows how many comments exist. It is built only through
 * create, so every instance has a valid viewpoint and a positive count. buildHint turns the count
 * into display text through TextFormatter and a string resource. The expanded and highlighted
 * flags are view state that callers change with the setters after creation.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

import com.evteria.knights.R;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.util.TextFormatter;

public class AllCommentsHintData extends BaseHolderData {

    private ViewpointInfo viewpoint;
    /**
     * Stored by reference from create, so a later change to the caller's Counter.value shows up in
     * the next buildHint call.
     */
    private Counter count;
    private boolean expanded;
    private boolean highlighted;
    private boolean sticky;

    private AllCommentsHintData() {
    }

    /**
     * Returns null unless ViewpointInfo.isValid(viewpoint) is true and count is
     * non-null with a value above zero, so callers must handle null.
     */
    public static AllCommentsHintData create(ViewpointInfo viewpoint, Counter count) {
        AllCommentsHintData data = null;
        if (ViewpointInfo.isValid(viewpoint) && count != null && count.value > 0) {
            data = new AllCommentsHintData();
            // Every new hint starts collapsed.
            data.expanded = false;
            data.viewpoint = viewpoint;
            data.count = count;
        }
        return data;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public String buildHint() {
        // The count is formatted by TextFormatter.formatCount before it is placed into the hint
        // resource string.
        return String.format(TextFormatter.formatResString(R.string.gameinfo_all_comments_hint, TextFormatter.formatCount(getCount().value)));
    }

    public ViewpointInfo getViewpoint() {
        return this.viewpoint;
    }

    public Counter getCount() {
        if (this.count == null) {
            this.count = new Counter(1);
        }
        return this.count;
    }

    public int getReplyCount() {
        return viewpoint.getScore();
    }

    public boolean getHighlighted() {
        return this.highlighted;
    }

    public boolean getSticky() {
        return this.sticky;
    }

    public void setExpanded(boolean flag) {
        this.expanded = flag;
    }

    public void setHighlighted(boolean flag) {
        this.highlighted = flag;
    }

    public static class Counter {
        public int value;

        public Counter(int value) {
            this.value = value;
        }
    }
}
