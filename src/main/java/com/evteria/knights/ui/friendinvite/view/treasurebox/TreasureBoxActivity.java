/*
 * Shows the contents of one treasure box passed in through the launching Intent and lets the user
 * claim it. onCreate reads the box and a count, sets the claim button and hint from the count, the
 * box's limit and its opened and choice state, then lists the items through a TreasureBoxAdapter.
 * Claiming either calls requestGet at once with address id 0, or opens the address list and waits
 * for a matching IdentifiedName event on EventBus. onItemUpdated applies the result to the box and
 * its goods.
 */
package com.evteria.knights.ui.friendinvite.view.treasurebox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.entity.IdentifiedName;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.ui.activity.AddressListActivity;
import com.evteria.knights.ui.friendinvite.FriendInvitePresenter;
import com.evteria.knights.ui.friendinvite.callback.InviteView;
import com.evteria.knights.ui.friendinvite.data.RecruitInfo;
import com.evteria.knights.ui.friendinvite.data.TreasureBoxInfo;
import com.evteria.knights.ui.friendinvite.data.TreasureItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TreasureBoxActivity extends BaseActivity implements InviteView {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.get_btn)
    TextView mGetBtn;
    @BindView(R.id.get_hint_area)
    ViewGroup mGetHintArea;
    @BindView(R.id.blank_bottom_area)
    View mBlankBottomArea;

    private FriendInvitePresenter presenter;
    private TreasureBoxAdapter boxAdapter;

    /**
     * Read from EXTRA_BOX_INFO in onCreate; when it is absent the activity finishes, and no
     * presenter, adapter or EventBus registration is set up.
     */
    private TreasureBoxInfo boxInfo;
    /**
     * Value of EXTRA_CNT, 0 when the extra is absent; it is only compared with the box's limit
     * count.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.treasure_box_activity);
        // Zero animation ids turn off the transition into this screen; onPause repeats the call
        // for the transition away.
        overridePendingTransition(0, 0);
        ButterKnife.bind(this);

        Intent it = getIntent();
        boxInfo = it.getParcelableExtra(TreasureBoxActivity.EXTRA_BOX_INFO);
        count = it.getIntExtra(TreasureBoxActivity.EXTRA_CNT, 0);
        if (boxInfo == null) {
            finish();
        } else {
            // With more than one item the blank bottom area is removed; with one item or none it
            // stays visible below the list.
            if (boxInfo.getItems().size() > 1) {
                mBlankBottomArea.setVisibility(View.GONE);
            } else {
                mBlankBottomArea.setVisibility(View.VISIBLE);
            }
            // Below the limit the claim button is hidden. For example, with a limit of 3, a count
            // of 2 hides it, while a count of 3 shows it with a label and state that follow the
            // box.
            if (count < boxInfo.getLimitCnt()) {
                mGetBtn.setVisibility(View.GONE);
                mGetHintArea.setVisibility(View.INVISIBLE);
            } else {
                mGetBtn.setVisibility(View.VISIBLE);
                if (boxInfo.isOpened()) {
                    mGetBtn.setText(R.string.treasure_box_has_get);
                    mGetBtn.setEnabled(false);
                    mGetHintArea.setVisibility(View.INVISIBLE);
                } else {
                    // This picks the address label with the hint area shown, or the plain get
                    // label with the hint hidden, matching the two claim paths in onClick.
                    if (boxInfo.hasAvailableItem()) {
                        mGetBtn.setText(R.string.treasure_box_get_addr);
                        mGetHintArea.setVisibility(View.VISIBLE);
                    } else {
                        mGetBtn.setText(R.string.treasure_box_get);
                        mGetHintArea.setVisibility(View.INVISIBLE);
                    }
                    // The button stays disabled while any choice is unselected; the item listener
                    // re-runs this check after each selection.
                    mGetBtn.setEnabled(!boxInfo.hasUnselectedChoice());
                }
            }
            presenter = new FriendInvitePresenter();
            boxAdapter = new TreasureBoxAdapter(this, listener);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(boxAdapter);
            boxAdapter.setItems(boxInfo.getItems());

            // Registration lets onEventMainThread receive address events; the check avoids
            // EventBus's error on registering twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onBack() {
    }

    @Override
    public void showInviteData(RecruitInfo data) {
    }

    private TreasureBoxListener listener = new TreasureBoxListener() {
        @Override
        public void onGoodsDetailClick(String url) {
            // A null or empty link is ignored; otherwise the URL goes out as an ACTION_VIEW
            // intent.
            if (!TextUtils.isEmpty(url)) {
                Intent uriIntent = new Intent(Intent.ACTION_VIEW);
                uriIntent.setData(Uri.parse(url));
                LaunchUtils.startActivity(TreasureBoxActivity.this, uriIntent);
            }
        }

        @Override
        public void onItemSelected(TreasureItemInfo item) {
            // Applies the same rule as onCreate: the button is enabled only when no choice is left
            // unselected.
            mGetBtn.setEnabled(!boxInfo.hasUnselectedChoice());
        }

        @Override
        public void onBlankClick() {
        }
    };

    @Override
    public void onItemUpdated(int boxId, boolean success) {
        // Results for other boxes are ignored.
        if (boxId == boxInfo.getTreasureId()) {
            // On success the box is marked opened, the button is locked in its received state and
            // the claimed goods are marked received. A toast is then shown and the updated box is
            // posted on EventBus.
            if (success) {
                boxInfo.markOpened();
                mGetBtn.setText(R.string.treasure_box_has_get);
                mGetBtn.setEnabled(false);
                mGetHintArea.setVisibility(View.INVISIBLE);
                // Uses the same goods rule as requestGet: a single-goods item marks its only
                // goods, a multi-goods item marks its selected goods, and items with no goods or
                // no selection are only logged.
                for (TreasureItemInfo item : boxInfo.getItems()) {
                    if (item.getGoods() == null || item.getGoods().isEmpty()) {
                        LogSettings.infoTagged("TreasureBoxActivity", "setReceived item id:" + item.getItemId() + " goods isEmpty");
                    } else {
                        if (item.getGoods().size() == 1) {
                            item.getGoods().get(0).markReceived();
                        } else {
                            if (item.getSelectedGoods() != null) {
                                item.getSelectedGoods().markReceived();
                            } else {
                                LogSettings.infoTagged("TreasureBoxActivity", "setReceived item id:" + item.getItemId() + " item.getGoodsSelected() == null");
                            }

                        }
                    }
                }
                Toast.makeText(this, R.string.treasure_box_get_success, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(boxInfo);
            } else {
                Toast.makeText(this, R.string.treasure_box_get_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick({R.id.close_btn, R.id.get_btn})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
                finish();
                break;
            case R.id.get_btn:
                // Taps are ignored while the presenter reports a request in progress.
                if (!presenter.isLoading()) {
                    // Here an address is needed first: AddressListActivity receives the treasure
                    // id as a string under actId, and the claim resumes in onEventMainThread.
                    if (boxInfo.hasAvailableItem()) {
                        Intent intent = new Intent(TreasureBoxActivity.this, AddressListActivity.class);
                        intent.putExtra("actId", "" + boxInfo.getTreasureId());
                        LaunchUtils.startActivity(TreasureBoxActivity.this, intent);
                    } else {
                        requestGet(0);
                    }
                }
                break;
        }
    }

    // Sends the goods chosen for every item of the box together with the address id
    private void requestGet(int addrId) {
        // Collects one goods id per item. For example, items with goods [5] and [7, 8], with 8
        // selected, give [5, 8]. An item with no goods or no selection adds nothing, so the list
        // can be shorter than the item count.
        List<Integer> goodsList = new ArrayList<>();
        for (TreasureItemInfo item : boxInfo.getItems()) {
            if (item.getGoods() == null || item.getGoods().isEmpty()) {
                LogSettings.infoTagged("TreasureBoxActivity", "item id:" + item.getItemId() + " goods isEmpty");
            } else {
                if (item.getGoods().size() == 1) {
                    goodsList.add(item.getGoods().get(0).getGoodsId());
                } else {
                    if (item.getSelectedGoods() != null) {
                        goodsList.add(item.getSelectedGoods().getGoodsId());
                    } else {
                        LogSettings.infoTagged("TreasureBoxActivity", "item id:" + item.getItemId() + " item.getGoodsSelected() == null");
                    }

                }
            }
        }
        presenter.receiveTreasureBox(this, boxInfo.getTreasureId(), goodsList, addrId);
    }

    public static final String EXTRA_BOX_INFO = "extra_box_info";
    public static final String EXTRA_CNT = "extra_cnt";

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.TRANSPARENT;
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Does nothing for a null context or box. A context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK, because it has no task to start the activity in.
     */
    public static void start(Context context, TreasureBoxInfo boxInfo, int count) {
        if (context == null || boxInfo == null) {
            return;
        }
        Intent intent = new Intent(context, TreasureBoxActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_BOX_INFO, boxInfo);
        intent.putExtra(EXTRA_CNT, count);
        LaunchUtils.startActivity(context, intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IdentifiedName addressEvent) {
        if (addressEvent == null) {
            LogSettings.infoTagged("TreasureBoxActivity", "AddressEvent null");
            return;
        }
        LogSettings.logObjectTagged("TreasureBoxActivity", "AddressEvent actId:" + addressEvent.getName() + " addr:" + addressEvent.getId());
        // Only an event whose name equals the actId string continues the claim, for example "12"
        // for box 12. The event id is then used as the address id.
        if (!TextUtils.isEmpty(addressEvent.getName()) && addressEvent.getName().equals("" + boxInfo.getTreasureId())) {
            requestGet(addressEvent.getId());
        }
    }
}
