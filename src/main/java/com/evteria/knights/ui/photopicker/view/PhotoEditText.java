/*
 * Keeps pictures inside the editable text itself. addImages inserts each path as a run marked by a
 * PictureSpan, and spans() finds those runs and sorts them by position. getPicList, getTextCnt and
 * getInput read the picture layout back from the spans on every call, so no separate picture list
 * has to follow the user's edits. getAvailableCnt limits the number of pictures through
 * MAX_PIC_CNT.
 */
package com.evteria.knights.ui.photopicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Post editor that holds text and pictures. A picture stands in the text as its path on a line of
 * its own, shown through an ImageSpan. getInput gives the pieces in order (text pieces and picture
 * paths), getPicList the picture paths, getTextCnt the length without the pictures.
 */
public class PhotoEditText extends EditText {
    private static final int MAX_PIC_CNT = 9;

    /**
     * Unlimited unless set; canAddImage compares the typed length against it.
     */
    private int maxTextCnt = Integer.MAX_VALUE;

    public PhotoEditText(Context context) {
        super(context);
    }

    public PhotoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxTextCnt(int maxTextCnt) {
        this.maxTextCnt = maxTextCnt;
    }

    /**
     * Each path goes in at the cursor, or at the end when the cursor is out of range. Empty paths
     * are skipped, and so is every path once no slot is free. Example: with the cursor after
     * "abc", the text becomes "abc\n" + path + "\n" and the cursor moves to the end, so the next
     * picture follows on.
     */
    public void addImages(List<String> paths) {
        Editable editable = getEditableText();
        for (String path : paths) {
            if (TextUtils.isEmpty(path) || getAvailableCnt() <= 0) {
                continue;
            }
            int index = getSelectionStart();
            if (index < 0 || index > editable.length()) {
                index = editable.length();
            }
            SpannableString picture = new SpannableString(path);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the picture's span.
            picture.setSpan(new PictureSpan(loadDrawable(path), path), 0, path.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A line break goes before the picture only when it does not start a line already.
            String before = index > 0 && editable.charAt(index - 1) != '\n' ? "\n" : "";
            editable.insert(index, before);
            index += before.length();
            editable.insert(index, picture);
            index += picture.length();
            editable.insert(index, "\n");
            setSelection(index + 1);
        }
    }

    public void addPictures(List<String> paths) {
        // Same as addImages.
        addImages(paths);
    }

    public boolean canAddImage() {
        return getTextCnt() < maxTextCnt;
    }

    public boolean canAddPicture() {
        // Same as canAddImage.
        return canAddImage();
    }

    /**
     * Free picture slots.
     */
    public int getAvailableCnt() {
        // For example, 3 pictures leave 6 slots.
        return MAX_PIC_CNT - getPicList().size();
    }

    public List<String> getPicList() {
        List<String> pics = new ArrayList<>();
        // Paths come in text order, since spans() sorts them.
        for (PictureSpan span : spans()) {
            pics.add(span.path);
        }
        return pics;
    }

    /**
     * Characters typed, pictures and line breaks around them not counted.
     */
    public int getTextCnt() {
        // Takes away each picture's path and the line break right before and right after it. The
        // lastEnd check keeps one break shared by two adjacent pictures from being taken away
        // twice, and stops a picture at the start from reading before the text. Example: "ab\n" +
        // a 10-character path + "\n" is 14 characters, and 14 - 10 - 1 - 1 gives 2.
        Editable editable = getEditableText();
        int count = editable.length();
        int lastEnd = -1;
        for (PictureSpan span : spans()) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            count -= end - start;
            if (start - 1 > lastEnd && editable.charAt(start - 1) == '\n') {
                count--;
            }
            if (end < editable.length() && editable.charAt(end) == '\n') {
                count--;
            }
            lastEnd = end;
        }
        // Never below zero.
        return Math.max(count, 0);
    }

    /**
     * Text pieces (trimmed, empty ones dropped) and picture paths, in their order in the editor.
     */
    public List<String> getInput() {
        // Example: "hi\n" + path + "\nyo" gives ["hi", path, "yo"], because trimming drops the
        // line breaks around pictures.
        Editable editable = getEditableText();
        List<String> input = new ArrayList<>();
        int start = 0;
        for (PictureSpan span : spans()) {
            int spanStart = editable.getSpanStart(span);
            addText(input, editable.subSequence(start, spanStart).toString());
            input.add(span.path);
            start = editable.getSpanEnd(span);
        }
        addText(input, editable.subSequence(start, editable.length()).toString());
        return input;
    }

    /**
     * Text that is blank after trimming adds nothing.
     */
    private static void addText(List<String> input, String text) {
        text = text.trim();
        if (!TextUtils.isEmpty(text)) {
            input.add(text);
        }
    }

    private List<PictureSpan> spans() {
        final Editable editable = getEditableText();
        PictureSpan[] spans = editable.getSpans(0, editable.length(), PictureSpan.class);
        List<PictureSpan> list = new ArrayList<>();
        for (PictureSpan span : spans) {
            list.add(span);
        }
        // Sorted by span start so that every caller sees the pictures in text order.
        java.util.Collections.sort(list, new java.util.Comparator<PictureSpan>() {
            @Override
            public int compare(PictureSpan a, PictureSpan b) {
                return editable.getSpanStart(a) - editable.getSpanStart(b);
            }
        });
        return list;
    }

    /**
     * Width is the editor's content width, or half the screen width when it is not laid out yet.
     * The sample is the whole ratio of the picture's width to that width, and the bounds scale the
     * bitmap to that width, keeping its aspect. A file that can't be decoded becomes a
     * solid-colour placeholder of that width and half as high.
     */
    private Drawable loadDrawable(String path) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels / 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // BitmapFactory rounds a sample that is not a power of two down; for example, 3000 wide
        // into 1000 asks for 3 and decodes at 2.
        options.inSampleSize = Math.max(1, options.outWidth / width);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        Drawable drawable;
        if (bitmap != null) {
            drawable = new BitmapDrawable(getResources(), bitmap);
            // For example, a 1500x1000 bitmap at width 1000 gets height 666; the max with 1 avoids
            // dividing by zero.
            int height = bitmap.getHeight() * width / Math.max(bitmap.getWidth(), 1);
            drawable.setBounds(0, 0, width, height);
        } else {
            drawable = new ColorDrawable(0xff5a6270);
            drawable.setBounds(0, 0, width, width / 2);
        }
        return drawable;
    }

    /**
     * Carries the path, so the paths are read from the spans and not parsed from the text.
     */
    private static class PictureSpan extends ImageSpan {
        final String path;

        PictureSpan(Drawable drawable, String path) {
            super(drawable);
            this.path = path;
        }
    }
}
