// Stand-in for the Mi game SDK's QQ wap pay screen (com.xiaomi.gamecenter.qqwap.fragment, the
// maker's pay SDK, not available here). HyQQPay.pay never opens it here, since QqPayChecker finds
// no QQ wallet.
package com.xiaomi.gamecenter.qqwap.fragment;

import android.app.Fragment;

public class HyQQWapFragment extends Fragment {
}
