/*
 * Lists the user's delivery addresses and lets them pick one to send. A loader fetches the list;
 * on a non-empty result the first entry is marked selected and the data is passed through the
 * activity handler, which refills the adapter. Tapping a row moves the selection, and the send
 * button posts the chosen address id together with the activity id on the event bus, then closes.
 * Adding an address opens AddressActivity for a result, and a 200 result makes the loader fetch
 * again.
 */
package com.evteria.knights.ui.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.entity.IdentifiedName;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.ui.activity.model.AddressModel;
import com.evteria.knights.ui.activity.task.AddressListLoader;
import com.evteria.knights.ui.activity.task.AddressListResult;
import com.evteria.knights.ui.activity.widget.AddressActionBar;
import com.evteria.knights.ui.activity.widget.AddressSelector;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Desc: 收货地址列表
 */

public class AddressListActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks {
    private AddressActionBar actionBar;
    private IRecyclerView recyclerView;
    private EmptyLoadingViewDark loadingView;
    private AddressAdapter addressAdapter;
    private TextView sendBtn;
    /**
     * Starts at 0 because each load marks the first row as selected.
     */
    private int selectedPosition; // 用户所选择的位置
    private AddressListLoader addressLoader;
    private AddressModel selectedAddress;
    private String actId;

    private AddressActionBar.OnNewAddressClickListener actionBarListener = new AddressActionBar.OnNewAddressClickListener() {
        @Override
        public void onNewAddressClick() {
            Intent intent = new Intent(AddressListActivity.this, AddressActivity.class);
            // Request code 2 is matched in onActivityResult to decide whether to reload.
            startActivityForResult(intent, 2);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        setStatusBarEnabled(false);
        setContentView(R.layout.act_address_list_layout);
        initViews();

        // Without a login the screen closes at once and the loader is never started.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            AppUtils.showLongToastForRes(R.string.no_login);
            finish();
        } else {
            actId = getIntent().getStringExtra("actId");
            getLoaderManager().initLoader(1, null, this);
        }
    }

    private void initViews() {
        recyclerView = ((IRecyclerView) findViewById(R.id.recycler_view));
        addressAdapter = new AddressAdapter(this);
        addressAdapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view instanceof AddressSelector) { //未重复选择
                    if (selectedPosition != position) {
                        // The tapped view marks itself selected and returns its model; the former
                        // row's model is then cleared and redrawn so only one row shows as
                        // selected.
                        selectedAddress = ((AddressSelector) view).select(true);
                        AddressModel formerSelectedAddress = addressAdapter.getItem(selectedPosition);
                        if (formerSelectedAddress != null) {
                            formerSelectedAddress.setSelected(false);
                            addressAdapter.notifyItemChanged(selectedPosition);
                            selectedPosition = position;
                        }
                    }
                }
            }
        });
        recyclerView.setIAdapter(addressAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingView = (EmptyLoadingViewDark) findViewById(R.id.loading);
        loadingView.setEmptyText(getResources().getString(R.string.no_address));

        sendBtn = (TextView) findViewById(R.id.send_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedAddress != null) {
                    EventBus.getDefault().post(new IdentifiedName(actId, selectedAddress.getAddressId()));
                    finish();
                }
            }
        });
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Messages without data are ignored, leaving the current list in place.
        if (msg == null || msg.obj == null) {
            return;
        }
        // The list is rebuilt from scratch, and the selection resets to the first entry, matching
        // the flag set in onAddressLoaded.
        addressAdapter.clear();
        selectedPosition = 0;
        ArrayList<AddressModel> addressModelList = (ArrayList<AddressModel>) msg.obj;
        AddressModel[] addresses = addressModelList.toArray(new AddressModel[0]);
        // onAddressLoaded sends only non-empty lists, so the first entry becomes the default
        // selection used by the send button.
        selectedAddress = addresses[0];
        addressAdapter.appendData(addresses);
    }

    @Override
    protected BaseActivity.StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

    @Override
    protected View createCustomView() {
        actionBar = new AddressActionBar(this);
        actionBar.setActionListener(actionBarListener);
        return actionBar;
    }

    @Override
    public Loader<AddressListResult> onCreateLoader(int id, Bundle bundle) {
        if (id == 1) {
            // The loader is built once and reused, bound to the loading view and the list.
            if (this.addressLoader == null) {
                this.addressLoader = new AddressListLoader(this);
                this.addressLoader.bindEmptyView(this.loadingView);
                this.addressLoader.bindRecyclerView(this.recyclerView);
            }
            return this.addressLoader;
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object list) {
        onAddressLoaded(loader, (AddressListResult) list);
    }

    public void onAddressLoaded(Loader<AddressListResult> loaded, AddressListResult result) {
        // A null or empty result clears the adapter and redraws the now empty list.
        if (result == null || result.isEmpty()) {
            addressAdapter.clear();
            addressAdapter.notifyDataSetChanged();
        } else {
            // The data goes through the handler instead of straight into the adapter; the first
            // item is flagged selected before sending so its row draws as selected.
            Message message = Message.obtain();
            AddressModel first = result.getData().get(0);
            first.setSelected(true);
            message.obj = result.getData();
            message.what = 152;
            this.handler.sendMessage(message);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loader id 1 matches the initLoader call in onCreate.
        getLoaderManager().destroyLoader(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2 paired with result 200, the code AddressActivity sets in its delete
        // callback, triggers a reload; reset followed by forceLoad makes the loader fetch the list
        // again.
        if (requestCode == 2 && resultCode == 200) {
            addressLoader.reset();
            addressLoader.forceLoad();
        }
    }
}
