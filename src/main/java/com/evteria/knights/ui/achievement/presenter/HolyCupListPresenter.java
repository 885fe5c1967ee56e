/*
 * Fills a HolyCupView with the detail of one cup. When the from extra is "sdk", handleIntent shows
 * only the cup id and package name and asks the view to load. Otherwise it builds a CupInfo, an
 * optional CupScreenInfo and a CupTitleInfo from a HolyCupRecord or a HolyCup parcelable and shows
 * them directly. handleMessage delivers loaded data later: message 1 is a list of owning users,
 * and message 2 is a list of AchievementItem parts routed to the view by their runtime type.
 * isFromSdk reports which path handleIntent took.
 */
package com.evteria.knights.ui.achievement.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.evteria.knights.BaseContext;
import com.evteria.knights.ui.achievement.item.AchievementItem;
import com.evteria.knights.ui.achievement.item.CupInfo;
import com.evteria.knights.ui.achievement.item.CupScreenInfo;
import com.evteria.knights.ui.achievement.item.CupTitleInfo;
import com.evteria.knights.ui.achievement.item.GameItem;
import com.evteria.knights.ui.achievement.model.HolyCup;
import com.evteria.knights.ui.achievement.model.HolyCupRecord;
import com.evteria.knights.ui.achievement.view.HolyCupView;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class HolyCupListPresenter extends BaseContext {
    private final String TAG = HolyCupListPresenter.class.getSimpleName();

    private boolean fromRecord;
    private HolyCupView view;
    private long gameId;
    private long uuid;
    private String from;
    private int cupId;
    /**
     * Rarity passed in the extras. It is applied to the CupInfo on the non-SDK path only.
     */
    private float rarity;

    public HolyCupListPresenter(Context context, HolyCupView view) {
        super(context);
        this.view = view;
    }

    public void handleIntent(Intent intent) {
        uuid = intent.getLongExtra("uuid", 0);
        view.showUuid(uuid);
        from = intent.getStringExtra("from");
        if (TextUtils.equals(from, "sdk")) {
            // opened from the SDK: only the cup id and the package are known
            cupId = intent.getIntExtra("", 0);
            view.showCupId(cupId);
            view.showPackageName(intent.getStringExtra("packageName"));
            view.onLoadStart();
        } else {
            gameId = intent.getLongExtra("gameId", 0);
            rarity = intent.getFloatExtra("rarity", 0);
            fromRecord = intent.getBooleanExtra("", false);
            CupInfo info = null;
            CupScreenInfo screen = null;
            CupTitleInfo title = null;
            // Only a record carries a screenshot, so only this branch can produce a CupScreenInfo,
            // and only when the screenshot string is non-empty. A bare cup never shows a screen.
            if (fromRecord) {
                HolyCupRecord record = intent.getParcelableExtra("holyCupRecord");
                cupId = record.getCupId();
                info = CupInfo.fromRecord(record);
                if (!TextUtils.isEmpty(record.getScreenshot())) {
                    screen = new CupScreenInfo(record.getScreenshot());
                }
                title = new CupTitleInfo(record.getHolyCup().getOwnerCount());
            } else {
                HolyCup cup = intent.getParcelableExtra("");
                cupId = cup.getCupId();
                info = CupInfo.fromCup(cup);
                title = new CupTitleInfo(cup.getOwnerCount());
            }
            view.showGameId(gameId);
            view.showCupId(cupId);
            // The rarity from the extras is set on the info after fromRecord or fromCup has built
            // it. It is 0 when the extra is absent.
            info.setRarity(rarity);
            view.showHolyCup(info);
            if (screen != null) {
                view.showScreen(screen);
            }
            view.showOwnerCount(title);
            // With at least one owner, the view stops loading. With none, an empty GameItem is
            // shown as the records instead.
            if (title.getUserCount() > 0) {
                view.onLoadEnd();
            } else {
                view.showRecords(new GameItem());
            }
        }
    }

    /**
     * Gives the same answer as the SDK branch test in handleIntent, so it reflects that choice
     * only after handleIntent has run.
     */
    public boolean isFromSdk() {
        return TextUtils.equals(from, "sdk");
    }

    public void handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        List listUsers = (List) msg.obj;
                        if (!AppUtils.isListEmpty(listUsers)) {
                            view.showUsers(listUsers);
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        List<AchievementItem> items = (List<AchievementItem>) msg.obj;
                        if (!AppUtils.isListEmpty(items)) {
                            // Items of other types are skipped. onLoadEnd is called once after the
                            // loop, and only when the list was non-empty.
                            for (AchievementItem item : items) {
                                if (item instanceof CupInfo) {
                                    view.showHolyCup((CupInfo) item);
                                } else if (item instanceof CupScreenInfo) {
                                    view.showScreen((CupScreenInfo) item);
                                } else if (item instanceof CupTitleInfo) {
                                    view.showOwnerCount((CupTitleInfo) item);
                                }
                            }
                            view.onLoadEnd();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface HolyCupListView {

    }
}
