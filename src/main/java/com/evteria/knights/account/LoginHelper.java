/*
 * Drives account login along two paths: a cached system service token (loginWithSavedToken →
 * requestServiceToken → ssoLoginByServiceToken → SsoLoginTask) and an interactive OAuth access
 * token (startOAuthLogin → LoginTask). Blocking SDK and network calls run in AsyncTasks on
 * TaskExecutors, and outcomes flow back over EventBus: each failure path posts
 * ResultHolders.Placeholder, and a finished SSO login posts a ModelRef wrapping the LoginResult.
 * SsoLoginTask stores the returned profile in AccountManager2, then waits up to three seconds on a
 * lock that onEventMainThread releases when a MessageTypes.Flag event arrives, before fetching
 * user info. A forbidden service-token request falls back to the OAuth path.
 */
package com.evteria.knights.account;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.account.user.UserInfoRemote;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.entity.ResultHolders;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.model.LoginResult;
import com.evteria.knights.model.User;
import com.evteria.knights.model.UserSettingInfo;
import com.evteria.knights.proto.AccountProto;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.PermissionHelper;
import com.evteria.knights.util.TaskExecutors;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.passport.servicetoken.ServiceTokenFuture;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.servicetoken.ServiceTokenUtilFacade;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginHelper {

	/**
	 * Service id handed to getServiceToken on every saved-token request.
	 */
	private static String appName = "hyknights";

	/**
	 * The empty string returned here carries no result; the outcome arrives later, either as a
	 * Placeholder event or through LoginTask.
	 */
	public String startOAuthLogin(final Activity activity) {
		TaskExecutors.executeLevel2(new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				XiaomiOAuthorize oAuthServiceTokenHelper = new XiaomiOAuthorize();
				XiaomiOAuthFuture<XiaomiOAuthResults> future;
				String authToken = null;
				future = oAuthServiceTokenHelper
						.setAppId(0L) // Xiaomi OAuth app id
						.setRedirectUrl("http://redirect.example/")
						.setSkipConfirm(true)
						.startGetAccessToken(activity);
				try {
					// Blocks the worker thread until the user finishes or cancels; any of the
					// three caught exceptions leaves authToken null.
					XiaomiOAuthResults tokenResult = future.getResult();  // block to get token
					if (tokenResult != null) {
						authToken = tokenResult.getAccessToken();
					}
				} catch (OperationCanceledException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XMAuthericationException e) {
					e.printStackTrace();
				}
				return authToken;
			}

			@Override
			protected void onPostExecute(String accessToken) {
				super.onPostExecute(accessToken);
				// A null or empty token (cancel, IO or auth failure) shows the cancel toast and
				// posts Placeholder so listeners stop waiting.
				if (TextUtils.isEmpty(accessToken)) {
					AppUtils.showToastForRes(R.string.login_cancel, Toast.LENGTH_LONG);
					EventBus.getDefault().post(new ResultHolders.Placeholder());
				} else {
					// Only a non-empty access token reaches this branch and is passed on to
					// LoginTask inside the snapshot.
					ResultHolders.TaskSnapshot taskSnapshot = new ResultHolders.TaskSnapshot(4, 4, null, null, null, accessToken, null);
					TaskExecutors.executeLevel2(new LoginTask(taskSnapshot), new Void[0]);
				}
			}
		}, new Void[0]);
		return "";
	}

	/**
	 * Returns true at once; success or failure is reported later over EventBus.
	 */
	public boolean loginWithSavedToken(final Activity activity) {
		// The account name is used as the uid string; ssoLoginByServiceToken rejects it unless it
		// is a non-empty integer.
		requestServiceToken(AppUtils.getXiaomiAccountName(), activity);
		return true;
	}

	private void requestServiceToken(final String uidStr, final Activity activity) {
		try {
			TaskExecutors.executeLevel2(new AsyncTask<Object, Object, String>() {
				// Built in onPreExecute on the calling thread so that doInBackground can block on
				// get().
				ServiceTokenFuture tokenManager;

				@Override
				protected String doInBackground(Object... params) {
					String httpToken = null;
					ServiceTokenResult tokenResult = tokenManager.get();
					if (tokenResult == null) {
						LogSettings.infoTagged("TAG", "getServiceToken is null");
					} else {
						ServiceTokenResult.ErrorCode errCode = tokenResult.errorCode;
						// The enum name is returned as a sentinel string so onPostExecute can tell
						// "no account" apart from a real token.
						if (errCode == ServiceTokenResult.ErrorCode.ERROR_NO_ACCOUNT) {
							httpToken = ServiceTokenResult.ErrorCode.ERROR_NO_ACCOUNT.name();
						} else if (ServiceTokenResult.ErrorCode.ERROR_USER_INTERACTION_NEEDED == errCode) {
							// The system UI needs user confirmation; httpToken stays null, so the
							// later SSO call posts Placeholder.
							LaunchUtils.startActivityWithReport(KnightsApp.getInstance(), tokenResult.intent, false);
						} else if (errCode == ServiceTokenResult.ErrorCode.ERROR_APP_PERMISSION_FORBIDDEN) {
							// Starts the interactive OAuth flow; httpToken stays null here too, so
							// ssoLoginByServiceToken also posts Placeholder.
							startOAuthLogin(activity);
						} else if (errCode == ServiceTokenResult.ErrorCode.ERROR_NONE) {
							httpToken = tokenResult.serviceToken;
						} else {
							LogSettings.infoTagged("TAG", "getServiceToken errCode=" + errCode);
						}
					}
					return httpToken;
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					tokenManager = getServiceTokenManager();
				}

				@Override
				protected void onPostExecute(String httpToken) {
					super.onPostExecute(httpToken);
					// Example: the NO_ACCOUNT sentinel posts Placeholder and opens account sync;
					// any other value, including null, goes to ssoLoginByServiceToken, which
					// checks it.
					if (ServiceTokenResult.ErrorCode.ERROR_NO_ACCOUNT.name().equals(httpToken)) {
						EventBus.getDefault().post(new ResultHolders.Placeholder());
						AppUtils.openXiaomiAccountSync();
					} else {
						ssoLoginByServiceToken(uidStr, httpToken);
					}
				}
			}, new Object[0]);
		} catch (Exception e) {
		}
	}

	private ServiceTokenFuture getServiceTokenManager() {
		return ServiceTokenUtilFacade.getInstance().buildMiuiServiceTokenUtil().getServiceToken(KnightsApp.getAppContext(), appName);
	}

	private void ssoLoginByServiceToken(final String uidStr, final String serviceToken) {
		LogSettings.errorTagged("TAG", "ssoLoginByServiceToken start");
		// Example: uid "12345" with a token proceeds; "", "abc" or an empty token posts
		// Placeholder and stops.
		if (TextUtils.isEmpty(uidStr) || !AppUtils.isInteger(uidStr) || TextUtils.isEmpty(serviceToken)) {
			EventBus.getDefault().post(new ResultHolders.Placeholder());
			LogSettings.logObjectTagged("TAG", "ssoLoginByServiceToken serviceToken is empty");
			return;
		}

		long uid = Long.valueOf(uidStr);
		TaskExecutors.executeLevel2(new SsoLoginTask(uid, serviceToken), new Void[0]);
	}

	/**
	 * Registers itself on EventBus while running so the Flag event can end the wait in
	 * requestSsoLogin; unregisters in deliverLoginResult or onCancelled.
	 */
	public static class SsoLoginTask extends AsyncTask<Void, Void, LoginResult> {
		long uuid;
		String serviceToken;
		/**
		 * Monitor shared by the timed wait in requestSsoLogin and the notify in onEventMainThread.
		 */
		private Object lock = new Object();

		public SsoLoginTask(long uuid, String serviceToken) {
			this.uuid = uuid;
			this.serviceToken = serviceToken;
		}

		@Override
		protected LoginResult doInBackground(Void... params) {
			// Registration happens before the request so a Flag event posted during login reaches
			// this task.
			EventBus.getDefault().register(this);
			return requestSsoLogin(params);
		}

		@Override
		protected void onCancelled(LoginResult loginResult) {
			super.onCancelled(loginResult);
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
		}

		@Override
		protected void onPostExecute(LoginResult loginResult) {
			deliverLoginResult(loginResult);
		}

		/**
		 * A null response or null data gives null; otherwise the server retCode is copied into a
		 * LoginResult, and only code 0 saves the profile and may fetch user info.
		 */
		protected LoginResult requestSsoLogin(Void... params) {
			try {
				MiSsoLoginRequest request = new MiSsoLoginRequest(uuid, serviceToken);
				MiSsoLoginResult result = (MiSsoLoginResult) request.loadData();
				if (result == null) {
					return null;
				}

				AccountProto.MiSsoLoginRsp miSsoLoginRsp = result.getData();
				if (miSsoLoginRsp == null) {
					return null;
				}

				int code = miSsoLoginRsp.getRetCode();
				LoginResult ret = new LoginResult();
				if (code == 0) {
					UserAccount myProfile = new UserAccount();
					// A server uuid of 0 means none was sent, so the requested uuid is kept; e.g.
					// response 0 with request 12345 stores "12345".
					if (miSsoLoginRsp.getUuid() != 0) {
						myProfile.setUuid(String.valueOf(miSsoLoginRsp.getUuid()));
					} else {
						myProfile.setUuid(String.valueOf(uuid));
					}
					myProfile.setServiceToken(miSsoLoginRsp.getServiceToken());
					myProfile.setSecurityKey(miSsoLoginRsp.getSecurityKey());
					myProfile.setPassToken(miSsoLoginRsp.getPassToken());
					myProfile.setNickname(miSsoLoginRsp.getNickname());
					myProfile.setHeadImgUrl(miSsoLoginRsp.getHeadImgUrl());
					myProfile.setSex(Integer.valueOf(miSsoLoginRsp.getSex()));
					AppUtils.putStringPref("sp_h5_token", miSsoLoginRsp.getH5ServiceToken());
					AccountManager2 accountManager2 = AccountManager2.getInstance();
					// Must run before clearAccount/saveAccount below, since the comparison is
					// against the account still stored; on a switch, usage statistics are turned
					// off if permitted and enabled.
					if (accountManager2.isAccountChanged(myProfile)) {
						if (PermissionHelper.hasUsageStatsPermission(KnightsApp.getAppContext())
								&& AppSettings.getInstance().getUsageStatistics()) {
							AppUtils.showToastForRes(R.string.change_account_usage_close, Toast.LENGTH_LONG);
							AppSettings.getInstance().setUsageStatistics(false);
						}
					}

					// Replaces the stored account and drops the cached user so later reads reflect
					// the new login.
					AccountManager2.getInstance().clearAccount();
					AccountManager2.getInstance().saveAccount(myProfile);
					MyUserInfoManager.getInstance().clearUser();

					boolean hasInnerNickname = miSsoLoginRsp.getHasInnerNickname();
					// 等待 MiLink 登录完成的事件，最多 3 秒
					synchronized (lock) {
						// Whether notified or timed out, execution continues; an
						// InterruptedException falls to the outer catch and yields null.
						lock.wait(3000);
					}
					if (hasInnerNickname) {
						// Uses the uuid from the response, not the fallback value set above.
						User user = UserInfoRemote.fetchUserInfo(miSsoLoginRsp.getUuid());
						UserSettingInfo userSettingInfo = UserInfoRemote.fetchUserSetting(miSsoLoginRsp.getUuid());
						if (user == null) {
							// A missing user turns success into code -2001 and clears the saved
							// account; setUser below still receives the null user.
							code = -2001;
							accountManager2.clearAccount();
						} else {
							user.setSettingInfo(userSettingInfo);
						}
						MyUserInfoManager.getInstance().setUser(user, true);
					}
					ret.setHasInnerNickname(hasInnerNickname);
				}

				ret.setCommand("knights.account.login");
				ret.setRetCode(code);
				return ret;
			} catch (Exception e) {
				while (true) {
					LogSettings.logThrowableTagged("", "", e);
					try {
						return null;
					} catch (Exception e0) {
						e = e0;
					}
				}
			}
		}

		/**
		 * Posts the result wrapped in a ModelRef, then unregisters so the task gets no further
		 * Flag events.
		 */
		protected void deliverLoginResult(LoginResult loginResult) {
			super.onPostExecute(loginResult);
			ResultHolders.ModelRef ref = new ResultHolders.ModelRef();
			ref.model = loginResult;
			EventBus.getDefault().post(ref);
			EventBus.getDefault().unregister(this);
		}

		/**
		 * Delivered on the main thread; wakes the background thread waiting in requestSsoLogin.
		 */
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(com.evteria.knights.message.MessageTypes.Flag event) {
			LogSettings.logObjectTagged("TAG", "onEventMainThread MiLinkEvent.StatusLogined");
			synchronized (lock) {
				lock.notify();
			}
		}
	}
}
