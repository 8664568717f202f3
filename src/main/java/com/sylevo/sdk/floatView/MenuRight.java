/*
 * Shows the right-hand variant of the floating-button popup menu, with four entries and no message
 * entry. It inflates its layout by name through RUtils and routes each entry's click to a logout
 * request or a dialog. It dismisses after any click, or after a touch past the float button's left
 * edge. On every dismissal it sends MSG_MENU_SHOWING with obj false to the handler taken from the
 * FloatView singleton at construction. The context must be an Activity, because clicks cast it.
 */
package com.sylevo.sdk.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevo.TlSdk;
import com.sylevo.sdk.dialog.AccountDialog;
import com.sylevo.sdk.dialog.ContactCustomerServicesDialog;
import com.sylevo.sdk.dialog.GiftBagDialog;
import com.sylevo.sdk.dialog.callback.LogOutListern;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;

public class MenuRight extends PopupWindow implements View.OnClickListener,
        View.OnTouchListener {
    private Context mContext;
    private View mMenuView;
    private LinearLayout mRGroup;
    private TextView mRbtnHomepage, mRbtnGift, mRbtnCustomService;
    private RelativeLayout mRbtnPackage;
    private ImageView mRedPoint;
    private ImageButton mFloatView;
    /**
     * Copied once in the constructor; if FloatView's handler is null at that moment, dismissals
     * send nothing even if a handler exists later.
     */
    private Handler mHandler;

    public MenuRight(Context mContext, ImageButton floatView) {
        this.mContext = mContext;
        this.mFloatView = floatView;
        this.mHandler = FloatView.getInstance().mHandler;
        initMenu();
    }

    /**
     * 设置是否有红点
     *
     * @param flag
     */
    public void setRedPoint(boolean flag) {
        // Only toggles visibility; the hidden dot keeps its layout space.
        if (flag)
            mRedPoint.setVisibility(View.VISIBLE);
        else
            mRedPoint.setVisibility(View.INVISIBLE);
    }

    private void initMenu() {
        mMenuView = LayoutInflater.from(mContext).inflate(RUtils.addRInfo("layout", "sylevo_floatview_right_bg"), null, false);
        mRGroup = mMenuView.findViewById(RUtils.addRInfo("id", "sylevo_rg_float_radiogroup_right"));
        mRbtnHomepage = mMenuView.findViewById(RUtils.addRInfo("id", "sylevo_rbtn_float_account_right"));
        mRbtnGift = mMenuView.findViewById(RUtils.addRInfo("id", "sylevo_rbtn_float_gift_right"));
        mRbtnCustomService = mMenuView.findViewById(RUtils.addRInfo("id", "sylevo_rbtn_float_customservice_right"));
        mRbtnPackage = mMenuView.findViewById(RUtils.addRInfo("id", "sylevo_rbtn_float_package_right"));
        mRedPoint = mMenuView.findViewById(RUtils.addRInfo("id", "sylevo_iv_red_dot"));
        // Touches on the entry group go to onTouch for the dismiss test.
        mRGroup.setOnTouchListener(this);
        setContentView(mMenuView);
        mRbtnHomepage.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);
        mRbtnCustomService.setOnClickListener(this);
        mRbtnPackage.setOnClickListener(this);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        // Fires on every dismissal path: onClick, onTouch, outside taps and the logout callbacks.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mHandler == null) {
                    return;
                }
                // obtainMessage takes a pooled Message that already targets mHandler; what and obj
                // tell the receiver which state to apply.
                Message m = mHandler.obtainMessage();
                m.what = FloatView.MSG_MENU_SHOWING;
                m.obj = false;
                mHandler.sendMessage(m);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Entries are matched by reference; here the entry held as mRbtnHomepage sends the unlogin
        // request.
        if (view == mRbtnHomepage) {
            // Only a successful response reports result code 8, disables auto-login in preferences
            // and dismisses the menu.
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("unlogin")
                    .isShowprogressDia((Activity) mContext, true, "正在注销")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                        @Override
                        protected void onNext(LoginReturn baseBean) {
                            TlSdk.getInstance().onResult(8, "logout success");
                            SPUtils.put(MenuRight.this.mContext, "isautologin", false);
                            MenuRight.this.dismiss();
                        }
                    });
        } else if (mRbtnGift == view) {
            // Opens the contact dialog for the entry held as mRbtnGift.
            new ContactCustomerServicesDialog().show(((Activity) mContext).getFragmentManager(), "contactCustomerServicesDialog");
        } else if (mRbtnCustomService == view) {
            AccountDialog dialog = new AccountDialog();
            // Logging out from the account dialog, opened by the entry held as mRbtnCustomService,
            // also closes this menu.
            dialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                    MenuRight.this.dismiss();
                }
            });
            dialog.show(((Activity) mContext).getFragmentManager(), "userCenterDialog");
        } else if (mRbtnPackage == view) {
            new GiftBagDialog().show(((Activity) mContext).getFragmentManager(), "giftBagDialog");
            // Hides the dot as soon as the package dialog opens.
            mRedPoint.setVisibility(View.INVISIBLE);
        }
        // Runs after every branch, so the menu closes, and the dismiss listener fires, before any
        // logout response arrives.
        dismiss();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A touch whose x in the group exceeds the float button's left closes the menu; for
        // example, 150 against 100. The event is still returned unconsumed.
        if (motionEvent.getX() > mFloatView.getLeft()) {
            dismiss();
        }
        return false;
    }


}
