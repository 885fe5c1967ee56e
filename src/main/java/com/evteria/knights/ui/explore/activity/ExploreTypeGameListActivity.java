/*
 * Opens one explore game list chosen by a numeric type. The type comes from the query of the
 * launching intent's data URI or, when there is no URI, from intent extras. onCreate checks the
 * type and, for the hot list, the block id, and finishes the activity on any bad input. Only after
 * that does addGameListFragment create the matching fragment, pass it the title and block id, and
 * add it over the whole content view. The same type later picks what getPageId and getPageName
 * report.
 */
package com.evteria.knights.ui.explore.activity;

import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.ui.explore.fragment.HotGameListFragment;
import com.evteria.knights.ui.explore.fragment.PaidGameListFragment;
import com.evteria.knights.ui.explore.fragment.SubscribeGameListFragment;
import com.evteria.knights.ui.explore.fragment.TestGameListFragment;
import com.evteria.knights.ui.explore.fragment.UpdateGameListFragment;

public class ExploreTypeGameListActivity extends BaseActivity {
    /**
     * Set only by addGameListFragment; stays null when the activity finishes before a fragment is
     * added.
     */
    private BaseFragment currentFragment;
    /**
     * Values 1 to 5 pick the hot, subscribe, test, update and paid lists; addGameListFragment
     * finishes the activity for any other value.
     */
    private int gameListType;
    /**
     * Stays 0 unless a block is given; only the hot list reads it.
     */
    private int blockId;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        getWindow().setBackgroundDrawableResource(R.color.color_1b1d25);
        // When a URI is present it decides everything and the extras are never read.
        Uri uri = getIntent().getData();
        if (uri != null) {
            LogFacade.info("ExploreTypeGameListActivity", "uri = " + uri.toString());
            String type = uri.getQueryParameter("type");
            String block = uri.getQueryParameter("block");
            title = uri.getQueryParameter("title");
            // A missing or empty type leaves nothing to show, so the activity closes before any
            // fragment work.
            if (TextUtils.isEmpty(type)) {
                finish();
                return;
            }
            try {
                // Text such as "abc" throws here and closes the activity. A numeric zero or
                // negative type passes this path and is stopped later by the default branch of
                // addGameListFragment.
                gameListType = Integer.valueOf(type);
            } catch (NumberFormatException e) {
                finish();
                return;
            }
            // The hot list (type 1) needs a block id
            if (gameListType == 1
                    && TextUtils.isEmpty(block)) {
                finish();
                return;
            }
            // For other types the block is optional, but if given it must still parse: block=x
            // closes the activity even for type 2.
            if (!TextUtils.isEmpty(block)) {
                try {
                    blockId = Integer.valueOf(block);
                } catch (NumberFormatException e) {
                    finish();
                    return;
                }
            }
        } else {
            // Missing extras fall back to 0, so a launch without "type" fails the next check and
            // finishes.
            gameListType = getIntent().getIntExtra("type", 0);
            blockId = getIntent().getIntExtra("block", 0);
            title = getIntent().getStringExtra("title");
            if (gameListType <= 0) {
                finish();
                return;
            }
            // Here a block of 0 counts as absent, since getIntExtra cannot tell a missing extra
            // from an explicit 0.
            if (gameListType == 1
                    && blockId == 0) {
                finish();
                return;
            }
        }
        // Reached only after the checks above, so the hot list fragment always gets a block id.
        addGameListFragment();
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_DARK;
    }

    private void addGameListFragment() {
        String tag;
        Bundle args = new Bundle();
        // An empty title is left out of the arguments rather than stored as "".
        if (!TextUtils.isEmpty(title)) {
            args.putString("title", title);
        }
        // Only the hot list receives the block id. Any type outside 1 to 5 finishes the activity
        // without adding a fragment.
        switch (gameListType) {
            case 1:
                args.putInt("block", blockId);
                tag = "HotGameListFragment";
                currentFragment = new HotGameListFragment();
                break;
            case 2:
                tag = "SubscribeGameListFragment";
                currentFragment = new SubscribeGameListFragment();
                break;
            case 3:
                tag = "TestGameListFragment";
                currentFragment = new TestGameListFragment();
                break;
            case 4:
                tag = "UpdateGameListFragment";
                currentFragment = new UpdateGameListFragment();
                break;
            case 5:
                tag = "PaidGameListFragment";
                currentFragment = new PaidGameListFragment();
                break;
            default:
                finish();
                return;
        }
        // The tag is the fragment's class name, which lets the fragment manager find the fragment
        // again by tag.
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        // Arguments are attached before the fragment is added and committed, so the fragment has
        // them when it is created.
        currentFragment.setArguments(args);
        trans.add(android.R.id.content, currentFragment, tag);
        trans.commit();
    }


    @Override
    public String getPageId() {
        // For the hot list the page id is the block id as text, e.g. block 7 gives "7"; other
        // types use the base id.
        return gameListType == 1
                ? blockId + "" : super.getPageId();
    }

    @Override
    public String getPageName() {
        // Types 1 to 6 each have their own page name; any other value falls back to the base name.
        switch (gameListType) {
            case 1:
                return "DiscvoeryHotGameListAct";
            case 2:
                return "DiscoverySubscribeGameListAct";
            case 3:
                return "DiscvoeryTestGameListAct";
            case 4:
                return "DiscoveryUpdateGameListAct";
            case 5:
                return "DiscoveryPayGameListAct";
            case 6:
                return "DiscoveryHolyCupGameListAct";
            default:
                return super.getPageName();
        }
    }
}
