package com.evteria.knights.ui.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows one picture full screen: a local path (from the photo picker) or a web address (from a
 * comment). A tap closes the page.
 */
public class ImagePreviewUI extends BaseActivity {
    private static final String EXTRA_PATH = "path";

    public static void openActivity(Context context, String path) {
        Intent intent = new Intent(context, ImagePreviewUI.class);
        intent.putExtra(EXTRA_PATH, path);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_preview_layout);
        ImageView imageView = (ImageView) findViewById(R.id.image_preview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Picasso takes a plain file path only as a File; addresses with a scheme go as they are.
        if (path.startsWith("/")) {
            Picasso.with(this).load(new File(path)).into(imageView);
        } else {
            Picasso.with(this).load(path).into(imageView);
        }
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.TRANSPARENT;
    }
}
