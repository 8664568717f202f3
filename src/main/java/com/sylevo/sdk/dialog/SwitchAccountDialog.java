/*
 * Lets the user switch to another saved account just before an automatic login. showBeforeLogin
 * opens a SwiAccountLoadingPop: its timeout runs the login directly, while its switch button opens
 * this dialog, stores the login in a field and registers the dialog on EventBus. Submitting checks
 * the entered account and password with the server's "login" action. On success it caches them for
 * fast login and posts AccountChangeEvent and AccountChangeLogoutEvent. Receiving that logout
 * event, cancelling the dialog or tapping close all lead to runLogin.
 */
package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sylevo.bean.event.AccountChangeEvent;
import com.sylevo.bean.event.AccountChangeLogoutEvent;
import com.sylevo.sdk.dialog.callback.SwiAccountCallBack;
import de.greenrobot.event.EventBus;
import com.sylevo.sdk.login.fastlogin.FastLoginAccountUtils;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.popwindows.SwiAccountLoadingPop;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;

/**
 * 切换账号对话框
 */
public class SwitchAccountDialog extends BaseDialogFragment implements View.OnClickListener{


	EditText et_account_switch;
	EditText et_password_switch;
	Button btn_submit;
	ImageView iv_close_dia;   //关闭dialog
	/** Set by showBeforeLogin: the auto login, run once this dialog is done. */
	private Runnable login;

	/**
	 * Before an auto login with the saved account: SwiAccountLoadingPop greets it (name) for 2 s, then
	 * login runs. Its button opens this dialog instead; a switch saves the new account and posts
	 * AccountChangeLogoutEvent, and login then runs with it. Closing the dialog logs in as before.
	 */
	public static void showBeforeLogin(final Activity activity, String name, final Runnable login) {
		SwiAccountLoadingPop pop = new SwiAccountLoadingPop(activity, name);
		pop.setswiAccountCallBack(new SwiAccountCallBack() {
			@Override
			public void timeOutLogin() {
				login.run();
			}

			@Override
			public void swiAccount() {
				// Registration happens here rather than in initView, so only dialogs opened this
				// way listen for the logout event.
				SwitchAccountDialog dialog = new SwitchAccountDialog();
				dialog.login = login;
				EventBus.getDefault().register(dialog);
				dialog.show(activity.getFragmentManager(), "switchAccountDialog");
			}
		});
		pop.showPop();
	}

	/**
	 * EventBus calls this on the main thread after a successful switch posts the event.
	 */
	public void onEventMainThread(AccountChangeLogoutEvent event) {
		runLogin();
	}

	/**
	 * login is cleared before it runs, so it runs at most once; later calls from close, cancel or
	 * the event find null and do nothing. Unregistering here ends the EventBus subscription at the
	 * same time.
	 */
	private void runLogin() {
		if (login != null) {
			EventBus.getDefault().unregister(this);
			Runnable r = login;
			login = null;
			r.run();
		}
	}

	/**
	 * This covers back-key or outside-touch cancellation; in that case the login proceeds with the
	 * previously saved account.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		runLogin();
	}


	@Override
	public void initView(View view) {
		et_account_switch = view.findViewById(RUtils.addRInfo("id","sylevo_et_account_switch"));
		et_password_switch = view.findViewById(RUtils.addRInfo("id","sylevo_et_password_switch"));
		btn_submit = view.findViewById(RUtils.addRInfo("id","sylevo_btn_submit"));
		iv_close_dia = view.findViewById(RUtils.addRInfo("id","sylevo_iv_close_dia"));

		btn_submit.setOnClickListener(this);
		iv_close_dia.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_submit){
			String account = et_account_switch.getText().toString();
			String password = et_password_switch.getText().toString();
			if (TextUtils.isEmpty(account) && getActivity() != null){
				ToastUtils.toastShow(getActivity(),"账号不能为空");
				return;
			}

			if (TextUtils.isEmpty(password) && getActivity() != null){
				ToastUtils.toastShow(getActivity(),"密码不能为空");
				return;
			}

			verify(account,password);



		}else if (v == iv_close_dia){
			// The login runs before the dismiss, so closing continues with the account that was
			// saved before.
			runLogin();
			dismissAllowingStateLoss();
		}
	}


	/**
	 * type is sent as a string, "1" for a normal password and "2" for a 32-character one; the
	 * password itself is sent unchanged either way.
	 */
	private void verify(final String account, final String password) {
		// 32 位长度的密码按已加密处理
		int loginType = 1;
		if(password.length() == 32){
			loginType = 2;
		}

		HttpUtils.getInstance()
				.postBASE_URL()
				.addDo("login")
				.addParams("uname",account)
				.addParams("pwd",password)
				.addParams("type",loginType+"")
				.build()
				.execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
					// Both error hooks are empty, so a failed request leaves login pending and the
					// user can retry or close.
					@Override
					protected void onErrorJavaBean(LoginReturn loginReturn) {
					}

					@Override
					protected void onErrorAfterToast(int code, String msg, String dataJson) {

					}

					@Override
					protected void onNext(LoginReturn loginReturn) {
						// A non-null info is the only success signal; otherwise a failure toast is
						// shown and the dialog stays open.
						if (loginReturn.getInfo()!=null) {
							FastLoginAccountUtils accountUtils = new FastLoginAccountUtils();
							// The new credentials are saved before the events are posted, so the
							// cache already holds the new account when the logout event triggers
							// runLogin.
							accountUtils.saveLoginStrToCache(account,password);

							ToastUtils.toastShow(getActivity(),"切换成功,重新登录");

							// Dismissing this way does not call onCancel, so the login is started
							// only through the logout event posted below.
							dismissAllowingStateLoss();

							AccountChangeLogoutEvent closeMainActEvent = new AccountChangeLogoutEvent();
							EventBus.getDefault().post(new AccountChangeEvent(account));
							EventBus.getDefault().post(closeMainActEvent);
						}else {
							ToastUtils.toastShow(getActivity(),"切换失败,账号或密码错误");
						}
					}
				});
	}


	@Override
	public String getLayoutId() {
		return "sylevo_dialog_account_switch";
	}
}
