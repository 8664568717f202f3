/*
 * Asks for a new password twice and sends it to the server's "getpwd_mobile_reset" action along
 * with uname. It sends only when both fields are filled and match after trimming. uname and
 * sessionid are kept in the fragment arguments so they return when the framework recreates the
 * dialog, while the success callback is a plain field. On success the dialog toasts, calls the
 * callback, sets the stored "isautologin" flag to false and closes.
 */
package com.sylevo.sdk.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevo.sdk.dialog.callback.ChangePsdCallBack;
import com.sylevo.sdk.model.GetVerificationCodeResult;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;
import com.sylevo.sdk.widget.CustomEditText;

/**
 * 描述: 设置密码的Dialog
 */
public class SetPsdDialog extends BaseDialogFragment implements View.OnClickListener{


	private CustomEditText input_newpsd;
	private CustomEditText input_newpsd_again;
	private Button btn_set_psd;
	private ImageView iv_close_dia;   //关闭dialog

	private String uname;
	private String sessionid;

	private ChangePsdCallBack psdCallBack;

	private TextView tv_top_title;     //小标题文字


	/**
	 * Used by the framework when it recreates the dialog; uname and sessionid come back from the arguments.
	 */
	public SetPsdDialog() {
	}

	/**
	 *
	 * @param uname
	 * @param sessionid
	 * @param psdCallBack 设置成功的回调
     */
	public SetPsdDialog(String uname,String sessionid,ChangePsdCallBack psdCallBack) {
		// Arguments survive recreation, but psdCallBack does not. After recreation through the
		// no-argument constructor it is null, which is why onNext checks it.
		Bundle args = new Bundle();
		args.putString("uname", uname);
		args.putString("sessionid", sessionid);
		setArguments(args);
		this.psdCallBack = psdCallBack;
	}

	@Override
	public String getLayoutId() {
		return "sylevo_dialog_set_psd";
	}


	@Override
	public void initView(View view) {
		uname = getArguments().getString("uname");
		sessionid = getArguments().getString("sessionid");
		tv_top_title = view.findViewById(RUtils.addRInfo("id","sylevo_tv_top_title"));
		input_newpsd = view.findViewById(RUtils.addRInfo("id","sylevo_input_newpsd"));
		input_newpsd_again = view.findViewById(RUtils.addRInfo("id","sylevo_input_newpsd_again"));
		btn_set_psd = view.findViewById(RUtils.addRInfo("id","sylevo_btn_set_psd"));
		btn_set_psd.setOnClickListener(this);
		iv_close_dia = view.findViewById(RUtils.addRInfo("id","sylevo_iv_close_dia"));
		iv_close_dia.setOnClickListener(this);


		input_newpsd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {


			}
		});
	}

	/**
	 * The checks run in order: first field empty, then second field empty, then mismatch. Each
	 * failure shows a toast and returns before any request; an empty field's toast shows that
	 * field's hint. Both values are trimmed before comparing, and the trimmed first value is the
	 * one sent.
	 */
	@Override
	public void onClick(View v) {
		if (v == btn_set_psd) {
			if (TextUtils.isEmpty(input_newpsd.getText())) {
				Toast.makeText(mContext,input_newpsd.getHint(),Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(input_newpsd_again.getText())) {
				Toast.makeText(mContext,input_newpsd_again.getHint(),Toast.LENGTH_SHORT).show();
				return;
			}
			if (!input_newpsd.getText().toString().trim().equals(input_newpsd_again.getText().toString().trim())) {
				Toast.makeText(mContext,"您两次输入的密码不一致!",Toast.LENGTH_SHORT).show();
				return;
			}
			toChangePsd();
		}
		if (v == iv_close_dia) {         //关闭dialog
			dismiss();
		}
	}

	/*
	 * 重置密码
	 */
	private void toChangePsd() {

		// A progress dialog is shown while the request runs. Only onNext is overridden, so
		// failures get whatever handling CallBackAdapter has by default.
		HttpUtils.getInstance()
				.postBASE_URL()
				.isShowprogressDia(mContext,true)//加载的网络框
				.addDo("getpwd_mobile_reset")
				.addParams("uname",uname)
				.addParams("newpwd",input_newpsd.getText().toString().trim())
				.build()
				.execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
					@Override
					protected void onNext(GetVerificationCodeResult result) {
						// The callback is notified before the isautologin preference is cleared
						// and before the dialog is dismissed.
						Toast.makeText(mContext,"密码重置成功",Toast.LENGTH_SHORT).show();
						if (psdCallBack != null) {
							psdCallBack.changePsdSucceed();
						}
						SPUtils.put(mContext,"isautologin",false);
						SetPsdDialog.this.dismiss();
					}
				});
	}



}
