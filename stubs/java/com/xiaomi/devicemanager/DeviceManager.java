// Stand-in for the Xiaomi device manager of the maker's native video player SDK
// (com.xiaomi.devicemanager, not available here). a(context) opens it, a() releases it.
package com.xiaomi.devicemanager;

import android.content.Context;

public class DeviceManager {
    private Context context;

    public void a(Context context) {
        this.context = context;
    }

    public void a() {
        this.context = null;
    }
}
