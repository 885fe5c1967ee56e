/*
 * Hosts the QQ WAP payment screen: it reads the nested bundle from its launching intent and, on
 * first creation, adds HyQQWapFragment over the content view with that same bundle as its
 * arguments.
 */
package com.xiaomi.gamecenter.qqwap;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.xiaomi.gamecenter.qqwap.fragment.HyQQWapFragment;
import com.xiaomi.gamecenter.qqwap.token.PayAppInfo;

import java.util.Arrays;

public class HyQQWappayActivity extends Activity {
    private Bundle extras;
    private Fragment fragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getBundleExtra("_bundle");
        PayAppInfo appInfo = (PayAppInfo) extras.getSerializable("_appinfo");
        // savedInstanceState is null only on first creation; after recreation the fragment manager
        // restores the fragment, so adding it again would stack a second copy. The channel test
        // matches the text of the whole array, such as [QPAY].
        if (savedInstanceState == null && Arrays.toString(appInfo.getChannels()).contains("QPAY")) {
            showPayFragment();
        }
    }

    private void showPayFragment() {
        FragmentTransaction localFragmentTransaction = getFragmentManager()
                .beginTransaction();
        this.fragment = new HyQQWapFragment();
        this.fragment.setArguments(this.extras);
        localFragmentTransaction.add(android.R.id.content, this.fragment,
                "HyQQWapFragment");
        localFragmentTransaction.commit();
    }
}
