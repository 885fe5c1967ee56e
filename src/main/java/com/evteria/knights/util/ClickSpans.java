package com.evteria.knights.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable parts of a text: a span that reports its type to a listener (as the view's tag), and
 * an @mention that opens the user's personal page.
 */
public class ClickSpans {

    public static class ListenerClickSpan extends ClickableSpan {
        private final View.OnClickListener listener;
        private final int type;

        public ListenerClickSpan(View.OnClickListener listener, int type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                widget.setTag(type);
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    public static class PersonalInfoSpan extends ClickableSpan {
        private final Context context;
        private final long uuid;

        public PersonalInfoSpan(Context context, long uuid) {
            this.context = context;
            this.uuid = uuid;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(String.format("knights://personal_center?uuid=%1$s", uuid)));
            LaunchUtils.startActivityWithReport(context, intent, true);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
