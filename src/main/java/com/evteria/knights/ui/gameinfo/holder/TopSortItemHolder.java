/*
 * Shows a sort and filter bar and turns taps into a reload request. It holds the bound
 * CommentPagerData. The data's count stores the sort mode (3 for latest_tv, 2 for like_tv), and
 * its index picks the filter item. Every change writes to that data, rebinds to refresh the bar,
 * then calls RetryCallback.onRetry.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.ui.allcomment.listener.IndexMatcher;
import com.evteria.knights.ui.allcomment.widget.BottomItemSelectWindow;
import com.evteria.knights.ui.gameinfo.callback.RetryCallback;
import com.evteria.knights.ui.gameinfo.holderdata.CommentPagerData;

public class TopSortItemHolder extends BaseItemHolder<CommentPagerData> {
    @BindView(R.id.filter_tv)
    TextView mFilterTv;//筛选游戏

    @BindView(R.id.filter_iv)
    ImageView mFilterIv;//筛选游戏

    @BindView(R.id.latest_tv)
    TextView mLatestTv;// 按时间排序

    @BindView(R.id.like_tv)
    TextView mLikeTv;//按点赞排序

    protected RetryCallback listener;

    private BottomItemSelectWindow filterPopup;
    private CommentPagerData data;

    public TopSortItemHolder(final View itemView, final RetryCallback listener) {
        super(itemView);
        this.listener = listener;
        // The popup is created once per holder. Its matcher reads the data field at selection
        // time, so it always sees the item bound last.
        filterPopup = new BottomItemSelectWindow(itemView.getContext(), new IndexMatcher() {
            @Override
            public boolean matches(int preIndex, int currentIndex) {
                // Reselecting the current index returns true without rebinding or calling onRetry.
                if (currentIndex != data.getIndex()) {
                    BottomItemSelectWindow.Item item = data.getItem(currentIndex);
                    if (item != null) {
                        // A label containing the literal "(0)" is rejected with a toast and a
                        // false return, and the index stays unchanged.
                        if (item.label.contains("(0)")) {
                            Toast.makeText(itemView.getContext(), R.string.score_filter_toast_hint, Toast
                                    .LENGTH_SHORT).show();
                            return false;
                        }
                    }

                    data.setIndex(currentIndex);
                    // This bindData ignores cellType and localType, so zeros are passed.
                    bindData(data, 0, 0);
                    TopSortItemHolder.this.listener.onRetry();
                }
                return true;
            }
        });
    }

    @OnClick({R.id.like_tv, R.id.latest_tv, R.id.filter_tv})
    protected void onClick(View v) {
        if (data == null||listener==null) {
            return;
        }
        switch (v.getId()) {
            case R.id.filter_tv:
                //显示筛选窗口
                if (data.getItems().size() > 1) {
                    filterPopup.show(itemView);
                }
                break;
            case R.id.latest_tv:
                // Tapping the mode already selected does nothing, so no redundant onRetry is sent.
                // For example, with count 2 a latest_tv tap sets 3, rebinds and calls onRetry.
                if (data.getCount() != 3) {
                    data.setCount(3);
                    bindData(data, 0, 0);
                    listener.onRetry();
                }
                break;
            case R.id.like_tv:
                if (data.getCount() != 2) {
                    data.setCount(2);
                    bindData(data, 0, 0);
                    listener.onRetry();
                }
                break;
        }

    }

    @Override
    public void bindData(CommentPagerData data, int cellType, int localType) {
        this.data = data;
        filterPopup.setItems(data.getItems(), data.getIndex());//界面可能会重用，所以需要设置下新的数据

        if (data.getCurrent() != null) {
            mFilterTv.setText(data.getCurrent().label);
            mFilterTv.setVisibility(View.VISIBLE);
        } else {
            mFilterTv.setVisibility(View.GONE);
        }

        mFilterIv.setVisibility(data.getItems().size() > 1 ? View.VISIBLE : View
                .GONE);
        // Selection mirrors count: 3 selects latest and 2 selects like, and any other count leaves
        // both unselected.
        mLatestTv.setSelected(data.getCount() == 3);
        mLikeTv.setSelected(data.getCount() == 2);
    }
}
