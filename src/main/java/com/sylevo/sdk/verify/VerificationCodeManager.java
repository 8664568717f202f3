/*
 * Shows a modal dialog with a random four-digit code and a numeric field, and tells the listener
 * whether the player typed the code back. All the work happens in initLoad: the code lives only in
 * that call's closure, so each call makes a fresh code and dialog, and each button tap ends the
 * dialog with exactly one callback.
 */
package com.sylevo.sdk.verify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.sdk.statistics.util.ToastUtils;

import java.util.Random;

/**
 * SDK 自带的图形码验证：显示一个随机码，玩家输入一致即验证通过
 */
public class VerificationCodeManager {

    private final Activity mActivity;
    private final VerifyAfterListern mListern;
    private final Random mRandom = new Random();

    /**
     * initLoad uses both arguments without checks, so neither may be null.
     */
    public VerificationCodeManager(Activity activity, VerifyAfterListern listern) {
        this.mActivity = activity;
        this.mListern = listern;
    }

    public void initLoad() {
        // nextInt(9000) gives 0 to 8999, so the code runs from 1000 to 9999 and always has four
        // digits; a draw of 234 gives "1234".
        final String code = String.valueOf(1000 + mRandom.nextInt(9000));
        // 16 dp converted to pixels, for example 32 px at density 2.
        int pad = (int) (16 * mActivity.getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, 0);
        TextView tvCode = new TextView(mActivity);
        tvCode.setText(code);
        tvCode.setTextSize(28);
        tvCode.setLetterSpacing(0.3f);
        tvCode.setGravity(Gravity.CENTER);
        tvCode.setTextColor(Color.parseColor("#FF1E5AA8"));
        tvCode.setBackgroundColor(Color.parseColor("#FFE8EEF7"));
        content.addView(tvCode, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        final EditText etInput = new EditText(mActivity);
        etInput.setHint("请输入上方的验证码");
        etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        content.addView(etInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The dialog is not cancelable, so back and outside taps cannot close it silently; only
        // the two buttons end it, and each one reports a result.
        new AlertDialog.Builder(mActivity)
                .setTitle("安全验证")
                .setView(content)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The input is trimmed so stray spaces around the typed digits still
                        // match.
                        if (code.equals(etInput.getText().toString().trim())) {
                            mListern.verifySuccessfully();
                        } else {
                            ToastUtils.toastShow(mActivity, "验证码错误");
                            mListern.verificationFailed();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling counts as a failed verification.
                        mListern.verificationFailed();
                    }
                })
                .show();
    }
}
