/*
 * Reads a developer id, a game id and a developer type, checks them, and on first creation adds a
 * fragment carrying them as arguments to R.id.container. When a data URI is present, only its
 * query is read and the extras are ignored.
 */
package com.evteria.knights.ui.gameinfo.activity;

import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.fragment.GameInfoDeveloperFragment;
import com.evteria.knights.util.AppUtils;

/**
 * Hosts GameInfoDeveloperFragment for one developer. Its ids come either from intent extras or from the
 * data URI's query.
 */
public class GameDeveloperActivity extends BaseActivity {
	private long developerId;
	private long gameId;
	/**
	 * -1 means no type was supplied; onCreate closes the screen if the value is still -1 after
	 * reading the input.
	 */
	private int developerType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_game_info_developer_layout);
		setStatusBarEnabled(false);

		if (getIntent() == null) {
			finish();
			return;
		}

		Uri uri = getIntent().getData();
		if (uri == null) {
			// On the extras path, missing longs default to 0 and a missing type defaults to -1.
			developerId = getIntent().getLongExtra("developerId", 0);
			gameId = getIntent().getLongExtra("gameId", 0);
			developerType = getIntent().getIntExtra("developerType", -1);
		} else {
			String developerIdStr = uri.getQueryParameter("developerId");
			// Each parameter is parsed only when it is present and numeric; otherwise the default
			// stays. For ?gameId=42&developerType=x, the game id becomes 42, the type stays -1,
			// and the screen closes.
			if (!TextUtils.isEmpty(developerIdStr) && AppUtils.isInteger(developerIdStr)) {
				developerId = Long.valueOf(developerIdStr);
			}

			String gameIdStr = uri.getQueryParameter("gameId");
			if (!TextUtils.isEmpty(gameIdStr) && AppUtils.isInteger(gameIdStr)) {
				gameId = Long.valueOf(gameIdStr);
			}
			
			String developerTypeStr = uri.getQueryParameter("developerType");
			if (!TextUtils.isEmpty(developerTypeStr) && AppUtils.isInteger(developerTypeStr)) {
				developerType = Integer.valueOf(developerTypeStr);
			}
		}

		// Only gameId and developerType are required; developerId is not checked and may stay 0.
		if (gameId == 0 || developerType == -1) {
			finish();
			return;
		}

		// On recreation the fragment manager restores the fragment added earlier, so adding
		// another here would stack a second copy.
		if (savedInstanceState != null) {
			return;
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		GameInfoDeveloperFragment fragmnent = new GameInfoDeveloperFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("key_developer_id", developerId);
		bundle.putLong("key_game_id", gameId);
		bundle.putInt("key_developer_type", developerType);
		bundle.putInt("bundle_key_type", 1);
		fragmnent.setArguments(bundle);
		// Requires the layout to contain R.id.container.
		transaction.add(R.id.container, fragmnent);
		transaction.commit();
	}

	@Override
	protected StatusBarStyle getImmersiveMode() {
		return StatusBarStyle.ImmersiveMode_DARK;
	}
}
