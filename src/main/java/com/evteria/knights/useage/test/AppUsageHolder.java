/*
 * Holds one usage row and fills its package name, app icon, foreground duration and last-used time
 * from an AppUsageInfo.
 */
package com.evteria.knights.useage.test;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;

public class AppUsageHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.app_avatar)
    ImageView mAvatar;
    @BindView(R.id.app_package)
    TextView mPackage;
    @BindView(R.id.app_use_duration)
    TextView mDuration;
    @BindView(R.id.app_ts)
    TextView mTs;
    public AppUsageHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(AppUsageInfo item, int position) {
        mPackage.setText(item.packageName);
        try {
            // Looks up the icon of the installed package by name. If that package is not
            // installed, NameNotFoundException switches to the knights_icon mipmap instead.
            mAvatar.setBackground(KnightsApp.getAppContext().getPackageManager().getApplicationIcon(item.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            mAvatar.setBackground(KnightsApp.getAppContext().getResources().getDrawable(R.mipmap.knights_icon));
        }
        // duration and lastUsed arrive already formatted by AppUsageInfo, for example "01:05" and
        // a yyyy/MM/dd HH:mm stamp.
        mDuration.setText(item.duration);
        mTs.setText(item.lastUsed);
    }
}
