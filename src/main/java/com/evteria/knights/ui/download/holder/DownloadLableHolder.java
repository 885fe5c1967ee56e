/*
 * Displays a group header in the download list. The label text, with an item count, depends on the
 * kind of group, and only the finished group shows a clear action. One click listener, built on
 * each bind, tells the row and the clear button apart by the tags set in the constructor. It then
 * reports a toggle or a clear for the group's label.
 */
package com.evteria.knights.ui.download.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.download.model.DownloadGroup;
import com.evteria.knights.ui.download.callback.ItemActionListener;
import com.evteria.knights.util.TextFormatter;

public class DownloadLableHolder extends BaseBindingHolder<DownloadGroup> {
    @BindView(R.id.top_line)
    View topLine;
    @BindView(R.id.lable)
    TextView lable;
    @BindView(R.id.clear)
    TextView clear;
    /**
     * Tag values that the click listener switches on; they must differ from each other.
     */
    private final int itemTag = 1001;
    private final int clearTag = 1002;
    private ItemActionListener listener;

    public DownloadLableHolder(View itemView, ItemActionListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setTag(itemTag);
        clear.setTag(clearTag);
        clear.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindData(final DownloadGroup group, int position) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (DownloadLableHolder.this.listener != null) {
                    switch ((Integer) view.getTag()) {
                        case itemTag:
                            // The selected state is flipped at once, before the listener acts on
                            // the toggle, so the row shows the new expanded state without waiting
                            // for a rebind.
                            itemView.setSelected(!group.isExpanded());
                            DownloadLableHolder.this.listener.onToggleGroup(group.getLabel());
                            break;
                        case clearTag:
                            DownloadLableHolder.this.listener.onClearFinished(group.getLabel());
                            break;
                    }
                }
            }
        };
        itemView.setOnClickListener(listener);
        clear.setOnClickListener(listener);

        itemView.setSelected(group.isExpanded());
        // Reset on every bind because holders are reused; only the finished case makes it visible
        // again.
        clear.setVisibility(View.INVISIBLE);
        switch (group.getLabel()) {
            case LABLE_DOWNLOAD:
                lable.setText(TextFormatter
                        .formatResString(R.string.dl_lable_download, group.getCount()));
                break;
            case LABLE_TO_INSTALL:
                lable.setText(TextFormatter
                        .formatResString(R.string.dl_lable_to_install, group.getCount()));
                break;
            case LABLE_FINISHED:
                lable.setText(
                        TextFormatter.formatResString(R.string.dl_lable_finished, group.getCount()));
                clear.setVisibility(View.VISIBLE);
                break;
        }
        // The first row has no top separator line.
        if (position == 0) {
            topLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
        }
    }
}
