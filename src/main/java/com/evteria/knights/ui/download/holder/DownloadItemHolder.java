/*
 * Displays one download row. The constructor tags the item view and its two buttons, and each
 * bindData call builds one click listener that reads the tag to choose an ItemActionListener
 * callback for the bound DownloadInfo. The download status then decides whether the row shows a
 * speed, size and progress area or a single content line with a date or a failure text. Both the
 * button text and the progress come from DownloadHelper.buildButtonState.
 */
package com.evteria.knights.ui.download.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.download.DownloadInfo;
import com.evteria.knights.download.DownloadTask;
import com.evteria.knights.ui.download.callback.ItemActionListener;
import com.evteria.knights.ui.download.view.ProcessLine;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class DownloadItemHolder extends BaseBindingHolder<DownloadInfo> {

    @BindView(R.id.game_icon)
    RecyclerImageView gameIcon;
    @BindView(R.id.game_name)
    TextView gameName;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.speed_area)
    ViewGroup speedArea;
    @BindView(R.id.speed_tv)
    TextView speedTv;
    @BindView(R.id.size_tv)
    TextView sizeTv;
    @BindView(R.id.process_line)
    ProcessLine processLine;
    @BindView(R.id.download_btn)
    TextView downloadBtn;
    @BindView(R.id.del_btn)
    ImageView delBtn;
    /**
     * Tag values that the shared click listener switches on; they must stay distinct, and because
     * they are final ints they can serve as case labels.
     */
    private final int itemTag = 1001;
    private final int downloadTag = 1002;
    private final int delTag = 1003;
    /**
     * Receiver of row actions; when it is null, clicks do nothing.
     */
    private ItemActionListener listener;

    public DownloadItemHolder(View itemView, ItemActionListener listener) {
        super(itemView);
        this.listener = listener;
        // Tags are set only once, here, because each view keeps its tag across rebinds while the
        // click listener is replaced in every bindData call.
        itemView.setTag(itemTag);
        downloadBtn.setTag(downloadTag);
        delBtn.setTag(delTag);
    }

    @Override
    public void bindData(DownloadInfo info, int position) {
        // The listener captures this bind's info, so setting it again on every bind makes a
        // recycled holder report its current item rather than an earlier one.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (DownloadItemHolder.this.listener != null) {
                    switch ((Integer) view.getTag()) {
                        case itemTag:
                            DownloadItemHolder.this.listener.onOpenGameInfo(info.getId());
                            break;
                        case downloadTag:
                            DownloadItemHolder.this.listener.onOpenInstaller(info);
                            break;
                        case delTag:
                            DownloadItemHolder.this.listener.onShowCancelDialog(info);
                            break;
                    }
                }
            }
        };
        itemView.setOnClickListener(listener);
        downloadBtn.setOnClickListener(listener);
        delBtn.setOnClickListener(listener);

        ImageUrlBuilder.displayImage(gameIcon, info.getIcon());
        gameName.setText(info.getGameName());
        delBtn.setVisibility(View.VISIBLE);

        // Computed once and used for the button label, for the speed text when the task is not
        // downloading, and for the progress bar.
        DownloadHelper.ButtonState buttonState =
                DownloadHelper.buildButtonState(info, info.getPackageName(), info.getVersionCode());
        downloadBtn.setText(buttonState.text);
        // Statuses without a case here leave content and speedArea as the previous bind set them.
        switch (info.getDownloadStatus()) {
            case STATUS_IN_QUEUE:
                content.setVisibility(View.GONE);
                speedArea.setVisibility(View.VISIBLE);
                // While downloading, the row shows the formatted speed followed by "/s"; any other
                // task state shows the button text instead.
                if (info.getTaskStatus() == DownloadTask.TaskState.DOWNLOADING) {
                    speedTv.setText(TextFormatter.formatFileSizeRounded(info.getSpeed()) + "/s");
                } else {
                    speedTv.setText(buttonState.text);
                }
                sizeTv.setText(TextFormatter.formatProgressMb(info.getPercent(), info.getApkSize()));
                processLine.setPercent(buttonState.progress);
                break;
            // Finished and installed rows show the same date line, taken from the item timestamp,
            // and hide the progress area.
            case STATUS_FINISHED:
                content.setVisibility(View.VISIBLE);
                speedArea.setVisibility(View.GONE);
                content.setText(TextFormatter.formatMonthDay(info.getTimestamp()));
                delBtn.setVisibility(View.VISIBLE);
                break;
            case STATUS_ERROR:
                content.setVisibility(View.VISIBLE);
                speedArea.setVisibility(View.GONE);
                content.setText(R.string.download_failed);
                delBtn.setVisibility(View.VISIBLE);
                break;
            case STATUS_HAS_INSTALLED:
                content.setVisibility(View.VISIBLE);
                speedArea.setVisibility(View.GONE);
                content.setText(TextFormatter.formatMonthDay(info.getTimestamp()));
                delBtn.setVisibility(View.VISIBLE);
                break;
        }
    }
}
