/*
 * Formats durations, timestamps, byte sizes and counts into display strings, and builds styled
 * SpannableStringBuilder text for TextViews: highlighted nicknames, click spans tagged with a type
 * id, and @name<id> mentions. Mention markup is the shared format. buildMentionSpan writes it
 * behind an image of the name, and buildMentionSpans, stripMentions and parseMentions read it back
 * through MENTION_PATTERN, turning each match into plain "@name" in their output. Binders such as
 * bindReplyInfo, bindUserHint and bindReplyUsers combine these pieces and end by setting the text
 * on the view, plus LinkMovementMethod when the text has click spans. Most methods read strings
 * and colors through KnightsApp.getAppContext(), so they depend on that context being available.
 * The only static field is a final Pattern; the class keeps no mutable state.
 */
package com.evteria.knights.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.gameinfo.data.GameTestInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers only; nothing here is instantiated or keeps state between calls.
 */
public class TextFormatter {

    public static final Pattern MENTION_PATTERN = Pattern.compile("@([^@]+)<([-]{0,}[1-9]{1}[0-9]{0,})>");

    /**
     * Gives minutes and seconds only, such as "05:07". No hour field is printed.
     */
    public static String formatClock(long duration) {
        return formatClockHours(duration, false);
    }

    /**
     * With showHour true, the hour is zero-padded to two digits, as formatClockFull is called with
     * pauddingHour true.
     */
    public static String formatClockHours(long duration, boolean showHour) {
        return formatClockFull(duration, showHour, true);
    }

    /**
     * Input is in milliseconds. Negative values are clamped to zero, so the result is at least
     * "00:00". When showHour is false, no hour field is printed at all, and minutes and seconds
     * still come from the remainder after whole hours.
     */
    public static String formatClockFull(long duration, boolean pauddingHour, boolean showHour) {
        if (duration < 0) {
            duration = 0;
        }
        // Milliseconds are truncated to whole seconds, so 5,999 ms counts as 5 seconds.
        duration = duration / 1000;
        // The input is split into h/m/s. For example, 3,725 seconds gives hour 1, minutes
        // (3725-3600)/60 = 2, and seconds 3725-3600-120 = 5.
        long hour = duration / 3600;
        long minutes = (duration - hour * 3600) / 60;
        long seconds = duration - hour * 3600 - minutes * 60;
        StringBuilder sb = new StringBuilder("");
        if (showHour) {
            // With padding on, the hour is always printed, including "00:". Without padding, the
            // hour only appears when it is non-zero and is not padded, so 3,725 s becomes
            // "1:02:05".
            if (pauddingHour) {
                if (hour < 10) {
                    sb.append("0").append(hour).append(":");
                } else {
                    sb.append(hour).append(":");
                }
            } else if (hour > 0) {
                sb.append(hour);
                sb.append(":");
            }
        }
        // Minutes are always padded to two digits. Values of 60 or more can only occur when no
        // hours were split off, which cannot happen here because hours are always computed first.
        if (minutes < 10) {
            sb.append("0").append(minutes);
        } else {
            sb.append(minutes);
        }
        if (seconds < 10) {
            sb.append(":0").append(seconds);
        } else {
            sb.append(":").append(seconds);
        }
        return sb.toString();
    }

    /**
     * Gives a rough "time ago" label in the largest unit that fits. Each unit is truncated, so 90
     * minutes shows as 1 hour. Months are fixed at 30 days and years at 360 days.
     */
    public static String formatTimeAgo(long timestamp) {
        // A future timestamp gives a negative duration, which falls into the first branch and
        // shows the "just now" string.
        long duration = System.currentTimeMillis() - timestamp;
        if (duration < 1 * 60 * 1000) {
            // Each branch feeds a whole-number count into a resource format string, so those
            // resources must take one integer argument.
            return KnightsApp.getAppContext().getResources().getString(R.string.before_just);
        } else if (duration < 60 * 60 * 1000) {
            long minute = duration / (60 * 1000);
            return String.format(KnightsApp.getAppContext().getResources().getString(R.string.before_minutes), minute);
        } else if (duration < 24 * 60 * 60 * 1000) {
            long hour = duration / (60 * 60 * 1000);
            return String.format(KnightsApp.getAppContext().getResources().getString(R.string.before_hour), hour);
        } else if (duration < 30 * 24 * 60 * 60 * 1000l) {
            // One day is 86,400,000 ms, which still fits in an int. The long duration then widens
            // the division.
            long day = duration / (24 * 60 * 60 * 1000);
            return String.format(KnightsApp.getAppContext().getResources().getString(R.string.before_day), day);
        } else if (duration < 12 * 30 * 24 * 60 * 60 * 1000l) {
            long month = duration / (30 * 24 * 60 * 60 * 1000l);
            return String.format(KnightsApp.getAppContext().getResources().getString(R.string.before_month), month);
        } else {
            long year = duration / (12 * 30 * 24 * 60 * 60 * 1000l);
            return String.format(KnightsApp.getAppContext().getResources().getString(R.string.before_year), year);
        }
    }

    /**
     * Uses the same relative labels as formatTimeAgo up to 30 days. Beyond that it switches to an
     * absolute date: month and day when the timestamp falls in the current calendar year,
     * otherwise the full date.
     */
    public static String formatRelativeTime(long timestamp) {
        long duration = System.currentTimeMillis() - timestamp;
        if (duration < 1 * 60 * 1000) {
            return KnightsApp.getAppContext().getResources().getString(R.string.before_just);
        } else if (duration < 60 * 60 * 1000) {
            long minute = duration / (60 * 1000);
            return String.format(KnightsApp.getAppContext().getResources().getString(R.string.before_minutes), minute);
        } else if (duration < 24 * 60 * 60 * 1000) {
            long hour = duration / (60 * 60 * 1000);
            return String.format(KnightsApp.getAppContext().getResources().getString(R.string.before_hour), hour);
        } else if (duration < 30 * 24 * 60 * 60 * 1000l) {
            long day = duration / (24 * 60 * 60 * 1000);
            return String.format(KnightsApp.getAppContext().getResources().getString(R.string.before_day), day);
        } else {
            // Compared against the current time rather than the duration, so a 40-day-old
            // timestamp from last December prints with the year.
            if (isSameYear(timestamp, System.currentTimeMillis())) {
                return formatMonthDay(timestamp);
            } else {
                return formatDate(timestamp);
            }
        }
    }

    public static class MentionRange {
        private int start;
        private int end;
        private long userId;

        public MentionRange(int start, int end, long userId) {
            this.start = start;
            this.end = end;
            this.userId = userId;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public long getUserId() {
            return userId;
        }
    }

    /**
     * Coarse duration label. Any whole day hides everything else, so 1 day 5 hours prints as just
     * "1" plus the day string. Under a day it prints hours and minutes, and under a minute it
     * prints "<1" plus the minute string.
     */
    public static String formatDurationLong(long duration) {
        long day = duration / (24 * 3600 * 1000);
        // The remainder after whole days is converted to seconds before splitting. For example,
        // 3,700,000 ms becomes 3,700 s, which is 1 hour and 1 minute.
        long remainder = duration % (24 * 3600 * 1000);
        remainder = remainder / 1000;
        long hours = remainder / 3600;
        long minute = (remainder - 3600 * hours) / 60;
        StringBuilder sb = new StringBuilder("");
        String result = "";
        if (day > 0) {
            result = sb.append(day).append(KnightsApp.getAppContext().getString(R.string.day)).toString();
        } else {
            if (hours > 0) {
                sb.append(hours).append(KnightsApp.getAppContext().getString(R.string.hour));
            }
            if (minute > 0) {
                sb.append(minute).append(KnightsApp.getAppContext().getString(R.string.minute));
            } else {
                // This branch is only reached when day is zero, so the day test always holds. The
                // check effectively asks whether hours is also zero, so an exact whole hour prints
                // just the hour.
                if (day <= 0 && hours <= 0) {
                    sb.append("<1").append(KnightsApp.getAppContext().getString(R.string.minute));
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Unlike formatDurationLong, days, hours and minutes are all printed when non-zero. For
     * example, 90,000,000 ms gives 1 day and 1 hour with no minutes. Anything under a minute
     * prints "1" rather than "<1".
     */
    public static String formatDurationShort(long duration) {
        long day = duration / (24 * 3600 * 1000);
        long remainder = duration % (24 * 3600 * 1000);
        // Hours and minutes are taken straight from milliseconds. Seconds are dropped by the
        // integer division, so 59,999 ms counts as 0 minutes.
        long hours = remainder / (3600 * 1000);
        long minute = remainder % (3600 * 1000) / (60 * 1000);
        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day).append(getAppString(R.string.day));
        }
        if (hours > 0) {
            sb.append(hours).append(getAppString(R.string.hour_short));
        }
        if (minute > 0) {
            sb.append(minute).append(getAppString(R.string.minute_short));
        } else {
            // The "1 minute" floor only applies when there are no days and no hours, so a result
            // is never empty.
            if (day <= 0 && hours <= 0) {
                sb.append(1).append(getAppString(R.string.minute_short));
            }
        }
        return sb.toString();
    }

    /**
     * Days are folded into the hour count instead of being printed separately. For example,
     * 90,000,000 ms is 1 day and 1 hour, which prints as 25 hours.
     */
    public static String formatHoursMinutes(long duration) {
        long day = duration / (24 * 3600 * 1000);
        long remainder = duration % (24 * 3600 * 1000);
        remainder = remainder / 1000;
        long hours = remainder / 3600;
        long minute = (remainder - 3600 * hours) / 60;
        StringBuilder sb = new StringBuilder("");
        if (day > 0) {
            hours = hours + 24 * day;
        }
        if (hours > 0) {
            sb.append(hours).append(KnightsApp.getAppContext().getString(R.string.hour));
        }
        if (minute > 0) {
            sb.append(minute).append(KnightsApp.getAppContext().getString(R.string.minute));
        } else {
            // hours has already absorbed the days, so this branch only fires for durations under
            // one minute, which print "<1" plus the minute string.
            if (day <= 0 && hours <= 0) {
                sb.append("<1").append(KnightsApp.getAppContext().getString(R.string.minute));
            }
        }

        return sb.toString();
    }

    /**
     * Under an hour, prints whole minutes, or "<1" below one minute. From one hour up, prints
     * hours with at most one decimal.
     */
    public static String formatMinutesOrHours(long time) {
        StringBuilder strBuilder = new StringBuilder();
        if (time < 60 * 60 * 1000) {
            long minute = time / (60 * 1000);
            if (minute < 1) {
                strBuilder.append("<1").append(KnightsApp.getAppContext().getString(R.string.minute));
            } else {
                strBuilder.append(minute).append(KnightsApp.getAppContext().getString(R.string.minute));
            }
        } else {
            // Floating-point division keeps the fraction. For example, 5,400,000 ms gives 1.5.
            double hour = time / (60 * 60 * 1000.0);
            // Above 100 hours the fraction is dropped by truncation, so 100.9 hours after the 100
            // mark prints as "100". At exactly 100 it still goes through DecimalFormat.
            if (hour > 100) {
                strBuilder.append((long) hour).append(KnightsApp.getAppContext().getString(R.string.hour));
            } else {
                // "##.#" drops a trailing zero, so 7,200,000 ms prints "2" and not "2.0". Rounding
                // follows DecimalFormat's default half-even mode.
                strBuilder.append(new DecimalFormat("##.#").format(hour)).append(KnightsApp.getAppContext().getString(R.string
                        .hour));
            }
        }
        return strBuilder.toString();

    }

    /**
     * Each date formatter takes its pattern from a string resource, so the layout is whatever that
     * resource holds. android.text.format.DateFormat renders in the device's default time zone.
     */
    public static String formatMonthDay(long timestamp) {
        return DateFormat.format(KnightsApp.getAppContext().getString(R.string.time_format_MM_dd), timestamp).toString();
    }

    public static String formatDate(long timestamp) {
        return DateFormat.format(KnightsApp.getAppContext().getString(R.string.time_format_yy_MM_dd), timestamp).toString();
    }

    public static String formatDateWithSeparator(long timestamp) {
        return DateFormat.format(KnightsApp.getAppContext().getString(R.string.time_format_yy_MM_dd_), timestamp).toString();
    }

    public static String formatCompactDate(long timestamp) {
        return DateFormat.format(KnightsApp.getAppContext().getString(R.string.time_format_yyMMdd_), timestamp).toString();
    }

    public static String formatDateTime(long timestamp) {
        return DateFormat.format(KnightsApp.getAppContext().getString(R.string.time_format_yy_mm_dd_hh_mm), timestamp).toString();
    }

    public static String formatDateTimeAlt(long timestamp) {
        return DateFormat.format(KnightsApp.getAppContext().getString(R.string.time_format_yy_mm_dd_hh_mm_), timestamp)
                .toString();
    }

    /**
     * Renders both millisecond timestamps as four-digit years in the default time zone and
     * compares the text.
     */
    public static boolean isSameYear(long startTime, long endTime) {
        return DateFormat.format("yyyy", startTime).toString().equals(DateFormat.format("yyyy", endTime).toString());
    }

    /**
     * Thresholds are powers of 1024. String.format uses the default locale, so the decimal mark
     * follows it.
     */
    public static String formatFileSize(long size) {
        //GB
        if (size >= 1024 * 1024 * 1024) {
            return String.format("%.1f G", ((float)size / (1024 * 1024 * 1024)));
        }
        //MB
        if (size >= 1024 * 1024) {
            float value = ((float) size / (1024 * 1024));
            String format = "%.1f M";
            // Values above 100 drop the decimal. For example, 1,572,864 bytes gives "1.5 M", while
            // 150 MiB gives "150 M". The GB branch always keeps one decimal.
            if (value > 100) {
                format = "%.0f M";
            }
            return String.format(format, value);
        }

        //KB
        if (size >= 1024) {
            float value = ((float) size / 1024);
            String format = "%.1f K";
            if (value > 100) {
                format = "%.0f K";
            }
            return String.format(format, value);
        }
        //B
        return String.format("%d B", size);
    }

    /**
     * process is a fraction of size. For example, 0.5 with 10,485,760 bytes gives "5.0/10.0 M".
     * The first part has no unit, and both parts are always in MB whatever the size.
     */
    public static String formatProgressMb(float process, long size){
        return String.format("%.1f", (process * (float)size / (1024 * 1024))) +"/"+ String.format("%.1f M", ((float)size / (1024 * 1024)));

    }

    /**
     * Adding 0.5 before the long cast rounds non-negative sizes to the nearest byte, so 1023.6
     * becomes 1024 and prints as "1.0 K".
     */
    public static String formatFileSizeRounded(float size) {
        return formatFileSize((long) (size + 0.5f));
    }

    /**
     * Counts up to 9,999 print as-is. Larger counts are shown in units of ten thousand with the
     * ten_thousand resource suffix.
     */
    public static String formatCount(int count) {
        if (count <= 9999) {
            return count + "";
        }
        // For example, 123,456 / 10,000 = 12.3456, which prints as "12.3". Above 100 units (over
        // 1,000,000) the decimal is dropped, so 2,000,000 prints "200".
        float value = ((float) count / 10000);
        String format = "%.1f";
        if (value > 100) {
            format = "%.0f";
        }
        return String.format(format, value) + getAppString(R.string.ten_thousand);
    }

    /**
     * Builds "fromName reply toName: content" in one TextView. Both nicknames are highlighted and
     * clickable, each tagged with its own type id so the shared listener can tell them apart.
     * Nothing is changed on the view when data or either user is null.
     */
    public static void bindReplyInfo(ReplyInfo data, TextView textView, View.OnClickListener listener, int acfromType_comI, int acfromType_replyI) {
        if (data == null || data.getFromUser() == null || data.getToUser() == null) {
            return;
        }
        String commentName = data.getFromUser().getNickname();
        String replyName = data.getToUser().getNickname();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // An empty sender nickname is skipped entirely, so no click span is set on a zero-length
        // range.
        if (!TextUtils.isEmpty(commentName)) {
            ssb.append(commentName);
            ssb.setSpan(new ClickSpans.ListenerClickSpan(listener, acfromType_comI), 0, commentName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDA44")), 0, commentName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // When the two users compare equal under User.equals, the "reply toName" part is omitted
        // and the line reads as the sender speaking directly.
        if (!data.getToUser().equals(data.getFromUser())) {
            ssb.append(" ").append(KnightsApp.getAppContext().getResources().getString(R.string.reply)).append(" ");
            if (!TextUtils.isEmpty(replyName)) {
                // start is taken after the reply word has been appended, so the spans cover
                // exactly the appended nickname.
                int start = ssb.toString().length();
                ssb.append(replyName);
                ssb.setSpan(new ClickSpans.ListenerClickSpan(listener, acfromType_replyI), start, start + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDA44")), start, start + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The body goes through buildMentionSpans, so any @name<id> markup in it shows as
        // highlighted "@name" with its own profile span.
        if (!TextUtils.isEmpty(data.getContent())) {
            ssb.append(": ");
            ssb.append(buildMentionSpans(textView.getContext(), data.getContent()));
        }
        textView.setText(ssb);
        // Needed so taps on the text reach the click spans set above.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Null or empty content is set as-is, with no span processing and no movement method change. A
     * null textView is ignored.
     */
    public static void setLinkedText(TextView textView, String content) {
        if (textView != null) {
            if (!TextUtils.isEmpty(content)) {
                SpannableStringBuilder mentionText = TextFormatter.buildMentionSpans(textView.getContext(), content);
                textView.setText(mentionText);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                textView.setText(content);
            }
        }
    }

    public static String stripMentions(String source) {
        StringBuilder strBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(source)) {
            Matcher matcher = MENTION_PATTERN.matcher(source.toString());
            int lastMentionEndIndex = 0;
            while (matcher.find()) {
                int mentionStartIndex = matcher.start();
                int mentionEndIndex = matcher.end();
                // Copies the text between the previous match and this one. Adjacent mentions have
                // no gap, so nothing is appended.
                if (lastMentionEndIndex != mentionStartIndex) {
                    strBuilder.append(source.subSequence(lastMentionEndIndex, mentionStartIndex));
                }
                int start = strBuilder.toString().length();
                strBuilder.append("@").append(matcher.group(1));
                int end = strBuilder.toString().length();
                lastMentionEndIndex = mentionEndIndex;
            }
            // No match ever advanced the index, so the whole source is copied unchanged. A real
            // match always ends after index 0, so this never misfires.
            if (lastMentionEndIndex == 0) {
                strBuilder.append(source);
            } else if (lastMentionEndIndex < source.length()) {
                strBuilder.append(source.subSequence(lastMentionEndIndex, source.length()));
            }
        }

        return strBuilder.toString();
    }

    public static SpannableStringBuilder buildMentionSpans(Context context, String source) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(source)) {
            Matcher matcher = MENTION_PATTERN.matcher(source.toString());
            int lastMentionEndIndex = 0;
            while (matcher.find()) {
                int mentionStartIndex = matcher.start();
                int mentionEndIndex = matcher.end();
                if (lastMentionEndIndex != mentionStartIndex) {
                    strBuilder.append(source.subSequence(lastMentionEndIndex, mentionStartIndex));
                }
                // Offsets are measured in the output, after earlier mentions were shortened, so
                // spans land on the visible "@name" and not on raw source positions.
                int start = strBuilder.toString().length();
                strBuilder.append("@").append(matcher.group(1));
                int end = strBuilder.toString().length();
                try {
                    // Group 2 can hold more than one leading minus sign, which Long.parseLong
                    // rejects. The catch keeps that mention highlighted but without a profile
                    // span.
                    strBuilder.setSpan(new ClickSpans.PersonalInfoSpan(context, Long.parseLong(matcher.group(2))), start,
                            end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                strBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDA44")), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lastMentionEndIndex = mentionEndIndex;
            }
            // No mention was found, so the source is copied whole with no spans.
            if (lastMentionEndIndex == 0) {
                strBuilder.append(source);
            } else if (lastMentionEndIndex < source.length()) {
                strBuilder.append(source.subSequence(lastMentionEndIndex, source.length()));
            } else {
                strBuilder.append(" ");
            }
        }

        return strBuilder;
    }

    public static ArrayList<MentionRange> parseMentions(String source) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        ArrayList<MentionRange> mentionRanges = null;
        try {
            // This return happens before the list is created, so callers must handle null as well
            // as an empty list.
            if (TextUtils.isEmpty(source)) {
                return null;
            }
            Matcher matcher = MENTION_PATTERN.matcher(source.toString());
            int lastMentionEndIndex = 0;
            mentionRanges = new ArrayList<MentionRange>();
            while (matcher.find()) {
                int mentionStartIndex = matcher.start();
                int mentionEndIndex = matcher.end();
                if (lastMentionEndIndex != mentionStartIndex) {
                    strBuilder.append(source.subSequence(lastMentionEndIndex, mentionStartIndex));
                }
                // The builder mirrors buildMentionSpans' output text, which is only used to
                // measure offsets. For example, "hi @Bob<7>" gives a range of 3 to 7 with user id
                // 7.
                int start = strBuilder.toString().length();
                strBuilder.append("@").append(matcher.group(1));
                int end = strBuilder.toString().length();
                // Long.valueOf throws on ids with extra minus signs or too many digits. The catch
                // below then stops parsing, and the ranges collected so far are returned.
                mentionRanges.add(new MentionRange(start, end, Long.valueOf(matcher.group(2))));
                lastMentionEndIndex = mentionEndIndex;
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
        return mentionRanges;
    }

    /**
     * Shows plainText followed by clickableText, with only the second part highlighted and
     * clickable. If either text is empty or the listener is null, the view is left unchanged.
     */
    public static void setClickableText(TextView textView, View.OnClickListener listener, String plainText, String clickableText, int acFromType) {
        if (TextUtils.isEmpty(plainText) || TextUtils.isEmpty(clickableText) || listener == null) {
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(plainText);
        int start = ssb.toString().length();
        ssb.append(clickableText);
        ssb.setSpan(new ClickSpans.ListenerClickSpan(listener, acFromType), start, start + clickableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDA44")), start, start + clickableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void highlightText(TextView textView, String buff, String sub) {
        if (TextUtils.isEmpty(buff) || TextUtils.isEmpty(sub) || textView == null) {
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(buff);
        // Only the first occurrence of sub is highlighted. If sub is absent, the view is not
        // updated at all.
        int start = ssb.toString().indexOf(sub);
        if (start >= 0) {
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDA44")), start, start + sub.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ssb);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Shows "from reply to" with both nicknames highlighted.
     */
    public static void highlightText(TextView textView, User from, User to) {
        if (textView == null || from == null || to == null) {
            return;
        }
        // Null nicknames become empty strings, so the spans get zero-length ranges instead of
        // failing. The result carries color only; no click spans or movement method are set.
        String fromName = from.getNickname() == null ? "" : from.getNickname();
        String toName = to.getNickname() == null ? "" : to.getNickname();
        SpannableStringBuilder ssb = new SpannableStringBuilder(fromName);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDA44")), 0, fromName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(" ").append(KnightsApp.getAppContext().getResources().getString(R.string.reply)).append(" ");
        int start = ssb.length();
        ssb.append(toName);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDA44")), start, start + toName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
    }

    /**
     * Shows the author's nickname highlighted; dataType is the type of the item they wrote.
     */
    public static void highlightText(TextView textView, User from, int dataType) {
        // A missing or empty nickname leaves the view unchanged. The whole nickname is colored,
        // with no click handling.
        if (textView == null || from == null || TextUtils.isEmpty(from.getNickname())) {
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(from.getNickname());
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDA44")), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
    }

    /**
     * Variant of bindReplyInfo without the sender prefix: "reply toName:" followed by the
     * mention-styled content. The prefix is skipped when both users compare equal.
     */
    public static void bindReplyTarget(ReplyInfo data, TextView textView, View.OnClickListener listener, int acFromType) {
        if (data == null || data.getToUser() == null) {
            return;
        }
        String replyName = data.getToUser().getNickname();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!data.getToUser().equals(data.getFromUser())) {
            ssb.append(KnightsApp.getAppContext().getResources().getString(R.string.reply)).append(" ");
            if (!TextUtils.isEmpty(replyName)) {
                int start = ssb.toString().length();
                ssb.append(replyName);
                ssb.setSpan(new ClickSpans.ListenerClickSpan(listener, acFromType), start, start + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDA44")), start, start + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The colon follows the reply target directly. The content is appended without a
            // separating space.
            ssb.append(":");
        }
        if (!TextUtils.isEmpty(data.getContent())) {
            ssb.append(buildMentionSpans(textView.getContext(), data.getContent()));
        }
        textView.setText(ssb);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Formats the gift_code resource around content. content becomes highlighted and clickable
     * with the reward type id, and any text before and after it is clickable with the user type
     * id, so every character has a click span.
     */
    public static void setGiftCodeText(TextView textView, String content, View.OnClickListener listener, int acfromType_rewardI, int acfromType_userI) {
        if (textView == null || TextUtils.isEmpty(content)) {
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(TextFormatter.formatResString(R.string.gift_code, content));
        // Only the first occurrence of content in the formatted string is used. start of 0 means
        // no leading text, so no span is added before it.
        int start = ssb.toString().indexOf(content);
        if (start > 0) {
            ssb.setSpan(new ClickSpans.ListenerClickSpan(listener, acfromType_userI), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ssb.setSpan(new ClickSpans.ListenerClickSpan(listener, acfromType_rewardI), start, start + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The trailing user span is only added when text remains after content.
        if (start + content.length() < ssb.toString().length()) {
            ssb.setSpan(new ClickSpans.ListenerClickSpan(listener, acfromType_userI), start + content.length(), ssb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDA44")), start, start + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds text like "v" + suffix + max, for example "12/10". Only the number v is colored, with
     * #FF6253, and only when v lies outside min..max inclusive.
     */
    public static SpannableStringBuilder buildRangeText(int v, int min, int max, String suffix) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(String.valueOf(v));
        if (v < min || v > max) {
            strBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6253")), 0, strBuilder.toString()
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // max is appended after the colored span, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the color
        // from spreading onto the appended text.
        strBuilder.append(suffix).append(String.valueOf(max));
        return strBuilder;
    }

    /**
     * Shows the developer label and a colon, then content as a highlighted click span. With empty
     * content, only the label is set, but the movement method is still installed.
     */
    public static void setDeveloperText(String content, TextView textView, View.OnClickListener listener, int acFromType) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(TextFormatter.getAppString(R.string.gameinfo_developer)).append(TextFormatter.getAppString(R.string.colon));
        if (!TextUtils.isEmpty(content)) {
            int start = ssb.toString().length();
            ssb.append(content);
            ssb.setSpan(new ClickSpans.ListenerClickSpan(listener, acFromType), start, start + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDA44")), start, start + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ssb);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same layout as setClickableText, but with no guards: content_b is only styled when
     * non-empty, and the text is always set.
     */
    public static void setClickablePair(TextView textView, String content_a, String content_b, View.OnClickListener listener, int aTargetId) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(content_a);
        if (!TextUtils.isEmpty(content_b)) {
            int start = ssb.toString().length();
            ssb.append(content_b);
            ssb.setSpan(new ClickSpans.ListenerClickSpan(listener, aTargetId), start, start + content_b.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDA44")), start, start + content_b.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ssb);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static String getAppString(int id) {
        return KnightsApp.getAppContext().getString(id);
    }

    /**
     * Resolves the resource string and then fills it like String.format.
     */
    public static String formatResString(int resourceID, Object... args) {
        return formatString(getAppString(resourceID), args);
    }

    /**
     * java.util.Formatter uses the default locale, so numbers follow the device's formatting.
     */
    public static String formatString(String str, Object... args) {
        return new Formatter().format(str, args).toString();
    }

    /**
     * color is a color resource id, resolved through Resources.getColor, not an ARGB value. start
     * and end must lie within content.
     */
    public static CharSequence colorText(String content, int start, int end, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ssb.setSpan(new ForegroundColorSpan(KnightsApp.getAppContext().getResources().getColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Both ranges get separate span objects of the same color. Spans have to be distinct objects
     * to cover two ranges.
     */
    public static CharSequence colorTwoRanges(String content, int start1, int end1, int start2, int end2, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ssb.setSpan(new ForegroundColorSpan(KnightsApp.getAppContext().getResources().getColor(color)), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(KnightsApp.getAppContext().getResources().getColor(color)), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public static SpannableStringBuilder buildMentionSpan(String text, long userId) {
        if (text != null) {
            // The trailing space is drawn into the image, which gives visual spacing after the
            // name without adding a character to the stored text.
            final String showText = "@" + text + " ";
            // This stored form matches MENTION_PATTERN for any nonzero userId, as long as text
            // contains no @, so the parse methods above can read it back.
            final String transferText = "@" + text + "<" + userId + ">";
            final Bitmap bitmap = renderTextBitmap(showText);
            // ALIGN_BASELINE puts the image's bottom on the text baseline. The framework calls
            // getDrawable when it needs the image.
            DynamicDrawableSpan span = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {

                @Override
                public Drawable getDrawable() {
                    // Each call wraps the same bitmap in a new drawable whose bounds are the
                    // bitmap's pixel size, so the span's width matches the rendered name.
                    Drawable dr = new BitmapDrawable(KnightsApp.getAppContext().getResources(), bitmap);
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    dr.setBounds(0, 0, w, h);
                    return dr;
                }
            };

            SpannableStringBuilder ssb = new SpannableStringBuilder(transferText);
            // The span covers the whole stored string, so the "<userId>" part is never shown as
            // text.
            ssb.setSpan(span, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }
        return null;

    }

    /**
     * Displays the image at PathName in place of the marker text "<pic>transferText<pic>". If the
     * file cannot be opened, the marker text is still returned, but without an image.
     */
    public static SpannableStringBuilder loadImageSpan(String PathName, String transferText) {
        String showText = "<pic>" + transferText + "<pic>";
        SpannableStringBuilder ssb = null;
        FileInputStream fis = null;
        try {
            ssb = new SpannableStringBuilder(showText);
            fis = new FileInputStream(PathName);
            // The decoded bitmap is passed to BitmapUtils.resizeBitmap with the view_dimen_360 and
            // view_dimen_240 dimensions in pixels.
            Bitmap bitmap = BitmapUtils.resizeBitmap(BitmapFactory.decodeStream(fis), KnightsApp.getAppContext().getResources().getDimensionPixelOffset(R.dimen
                    .view_dimen_360), KnightsApp.getAppContext().getResources().getDimensionPixelOffset(R.dimen.view_dimen_240));
            ImageSpan img = new ImageSpan(KnightsApp.getAppContext(), bitmap);
            ssb.setSpan(img, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ssb;

    }

    /**
     * Draws str in the highlight color at 36 px text size on a bitmap sized to fit the text, for
     * use as an inline mention image.
     */
    public static Bitmap renderTextBitmap(String str) {
        // Concatenation turns a null argument into the text "null" instead of throwing.
        str = str + "";
        //画笔
        Paint paint = new Paint();

        paint.setColor(Color.parseColor("#FFDA44"));
        paint.setAntiAlias(true);//去锯齿
        paint.setTextSize(36);
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        // Width comes from measureText, which includes advance and trailing space, while height is
        // the tight glyph bounds. A whitespace-only string can give zero height, which
        // createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(str), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // rect.top is negative (above the baseline), so rect.height() - rect.bottom equals
        // -rect.top. Drawing at that y puts the tallest glyph's top at row 0 and the lowest
        // descender at the bottom edge.
        canvas.drawText(str, rect.left, rect.height() - rect.bottom, paint);

        return bitmap;
    }


    /**
     * Only spaces and line feeds are removed, so tabs or other whitespace count as content. value
     * must not be null.
     */
    public static boolean isBlank(String value) {
        return TextUtils.isEmpty(value.replace(" ", "").replace("\n", ""));
    }


    /**
     * Shows a per-feed-type hint built from the user's nickname and uuid. The view is hidden when
     * there is no user or nickname.
     */
    public static void bindUserHint(TextView overviewHint, User user, int feedLoadType) {
        if (overviewHint == null) {
            return;
        }
        if (user == null || TextUtils.isEmpty(user.getNickname())) {
            overviewHint.setVisibility(View.GONE);
            return;
        } else {
            overviewHint.setVisibility(View.VISIBLE);
        }
        // 1, 3, 12 and 13 each pick a specific resource, and any other value uses xxx_default. The
        // result goes through setLinkedText, which turns any @name<id> markup in the formatted
        // string into clickable, highlighted mentions.
        switch (feedLoadType) {
            case 1:
                setLinkedText(overviewHint, formatResString(R.string.xxx_viewpoint, user.getNickname(), user.getUuid()));
                break;
            case 3:
                setLinkedText(overviewHint, formatResString(R.string.xxx_video, user.getNickname(), user.getUuid()));
                break;
            case 12:
                setLinkedText(overviewHint, formatResString(R.string.xxx_evaluating, user.getNickname(), user.getUuid()));
                break;
            case 13:
                setLinkedText(overviewHint, formatResString(R.string.xxx_strategy, user.getNickname(), user.getUuid()));
                break;
            default:
                setLinkedText(overviewHint, formatResString(R.string.xxx_default, user.getNickname(), user.getUuid()));
                break;
        }
    }


    /**
     * Shows "commentUser replied replyUser", or "commentUser says" when the users compare equal.
     * Both nicknames must be non-empty, or the view is hidden.
     */
    public static void bindReplyUsers(TextView overviewHint, User commentUser, User replyUser) {
        if (overviewHint == null) {
            return;
        }
        if (commentUser == null || replyUser == null || TextUtils.isEmpty(commentUser.getNickname())
                || TextUtils.isEmpty(replyUser.getNickname())) {
            overviewHint.setVisibility(View.GONE);
            return;
        } else {
            overviewHint.setVisibility(View.VISIBLE);
        }
        // Each user is passed as a nickname followed by a uuid, so the resources must take
        // arguments in that order.
        if (!commentUser.equals(replyUser)) {
            setLinkedText(overviewHint, formatResString(R.string.xxx_replyed_xxx, commentUser.getNickname(), commentUser.getUuid(), replyUser
                    .getNickname(),
                    replyUser.getUuid()));
        } else {
            setLinkedText(overviewHint, formatResString(R.string.xxx_say, commentUser.getNickname(), commentUser.getUuid()));
        }
    }

    /**
     * Priority: the test info's title, then the first line of desc, then the sweet_tip resource.
     * For example, desc "A\nB\nC" gives "A".
     */
    public static String pickDescription(String desc, GameTestInfo testInfo) {
        if (testInfo != null && !TextUtils.isEmpty(testInfo.getTitle())) {
            return testInfo.getTitle();
        } else if (!TextUtils.isEmpty(desc)) {
            // Limit 2 splits only at the first line feed, so the second element keeps all later
            // lines intact.
            String[] descs = desc.split("\n", 2);
            return descs[0];
        }
        return getAppString(R.string.sweet_tip);
    }


    /**
     * Joins, with line feeds, the test end time, the test hint title and its content, and desc
     * without its first line. The first line of desc is skipped because pickDescription shows it.
     */
    public static String buildTestInfo(String desc, GameTestInfo testInfo) {
        StringBuilder builder = new StringBuilder();
        // getEndTime() is treated as seconds and multiplied by 1000 for the millisecond formatter.
        if (testInfo != null && testInfo.getEndTime() > 0) {
            builder.append(formatResString(R.string.end_ts, formatDateTime(testInfo.getEndTime() * 1000)));
        }

        if (testInfo != null && !TextUtils.isEmpty(testInfo.getContent())) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("\n");
            }
            builder.append(getAppString(R.string.test_hint_title)).append("\n");
            builder.append(testInfo.getContent());
        }

        // An empty desc leaves the test sections as the whole result, so with no test info this
        // returns "".
        if (!TextUtils.isEmpty(desc)) {
            String[] descs = desc.split("\n", 2);
            // With no test sections, the result is desc's remainder after the first line. For
            // example, "A\nB" gives "B", while a one-line desc gives null rather than "".
            if (TextUtils.isEmpty(builder.toString())) {
                if (descs.length >= 2) {
                    return descs[1];
                }
                return null;
            } else {
                if (descs.length >= 2) {
                    builder.append("\n").append(descs[1]);
                }
            }
        }

        return builder.toString();
    }
}
