/*
 * Shows a popup menu beside a floating button. The menu is built from a layout and view ids looked
 * up by name through RUtils. Each tapped entry either opens a dialog or sends a logout request,
 * and onClick then dismisses the popup in every case. A touch on the entry group whose x passes
 * the float button's left edge also dismisses it. The red dot is toggled by setRedPoint and is
 * hidden when the package entry opens its dialog. The context must be an Activity, because every
 * click casts it to reach the fragment manager or the progress dialog.
 */
package com.sylevo.sdk.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.sylevo.sdk.dialog.NoticeDialog;
import com.sylevo.sdk.dialog.callback.LogOutListern;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;

public class MenuLeft extends PopupWindow implements View.OnClickListener,
        View.OnTouchListener {
    /**
     * Used to inflate the layout and cast to Activity in onClick; SPUtils also writes through it
     * after a logout.
     */
    private Context mContext;
    private View mMenuView;
    private LinearLayout mRGroup;
    private TextView mRbtnHomepage, mRbtnGift, mRbtnCustomService;
    private RelativeLayout mRbtnPackage;
    private TextView mRbtnMSG;
    private ImageView mRedPoint;
    /**
     * Only its left coordinate is read, in onTouch, to decide when a touch should close the menu.
     */
    private ImageButton mFloatView;

    public MenuLeft(Context mContext, ImageButton floatView) {
        this.mContext = mContext;
        this.mFloatView = floatView;
        initMenu();
    }

    /**
     * 设置是否有红点
     *
     * @param flag
     */
    public void setRedPoint(boolean flag) {
        // INVISIBLE rather than GONE keeps the dot's space in the layout, so the entry does not
        // shift when the dot toggles.
        if (flag)
            mRedPoint.setVisibility(View.VISIBLE);
        else
            mRedPoint.setVisibility(View.INVISIBLE);
    }

    private void initMenu() {
        // Inflated with a null parent because the PopupWindow supplies its own container through
        // setContentView.
        mMenuView = LayoutInflater.from(mContext).inflate(RUtils.addRInfo("layout", "sylevo_floatview_left_bg"), null, false);
        mRGroup = mMenuView.findViewById(RUtils.addRInfo("id", "sylevo_rg_float_radiogroup_left"));
        mRbtnHomepage = mMenuView.findViewById(RUtils.addRInfo("id", "sylevo_rbtn_float_account_left"));
        mRbtnMSG = mMenuView.findViewById(RUtils.addRInfo("id", "sylevo_rbtn_float_msg_left"));
        mRbtnGift = mMenuView.findViewById(RUtils.addRInfo("id", "sylevo_rbtn_float_gift_left"));
        mRbtnCustomService = mMenuView.findViewById(RUtils.addRInfo("id", "sylevo_rbtn_float_customservice_left"));
        mRbtnPackage = mMenuView.findViewById(RUtils.addRInfo("id", "sylevo_rbtn_float_package_left"));
        mRedPoint = mMenuView.findViewById(RUtils.addRInfo("id", "sylevo_iv_red_dot"));
        // Only the group gets the touch listener; the entries inside it handle clicks separately.
        mRGroup.setOnTouchListener(this);
        setContentView(mMenuView);
        setFocusable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        // A background must be set for outside-touch dismissal to work; the transparent colour
        // leaves only the layout's own look visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRbtnHomepage.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);
        mRbtnCustomService.setOnClickListener(this);
        mRbtnPackage.setOnClickListener(this);
        mRbtnMSG.setOnClickListener(this);
        // WRAP_CONTENT on both axes sizes the popup to the inflated layout.
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        // Entries are matched by reference, so a view runs at most one branch; a view not listed
        // still falls through to dismiss.
        if (view == mRbtnHomepage) {
            AccountDialog dialog = new AccountDialog();
            // The account dialog calls back on logout, so the menu closes as well.
            dialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                    MenuLeft.this.dismiss();
                }
            });
            dialog.show(((Activity) mContext).getFragmentManager(), "userCenterDialog");
        } else if (mRbtnGift == view) {
            new ContactCustomerServicesDialog().show(((Activity) mContext).getFragmentManager(), "contactCustomerServicesDialog");
        } else if (mRbtnCustomService == view) {
            // The entry held as mRbtnCustomService posts the unlogin request with a progress
            // dialog. Only a successful response reports result code 8, turns off the stored
            // auto-login flag and dismisses the menu.
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("unlogin")
                    .isShowprogressDia((Activity) mContext, true, "正在注销")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                        @Override
                        protected void onNext(LoginReturn baseBean) {
                            TlSdk.getInstance().onResult(8, "logout success");
                            SPUtils.put(MenuLeft.this.mContext, "isautologin", false);
                            MenuLeft.this.dismiss();
                        }
                    });
        } else if (mRbtnPackage == view) {
            new GiftBagDialog().show(((Activity) mContext).getFragmentManager(), "giftBagDialog");
            // The dot is cleared as soon as the package dialog opens, whatever setRedPoint last
            // set.
            mRedPoint.setVisibility(View.INVISIBLE);
        } else if (mRbtnMSG == view) {
            new NoticeDialog().show(((Activity) mContext).getFragmentManager(), "noticeDialog");
        }
        // Runs after every branch, so the popup closes right after a dialog opens or the logout
        // request starts. The logout callback's own dismiss then acts on a window that is already
        // closed.
        dismiss();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Compares the touch x inside the group with the float button's left position. With a left
        // of 100, a touch at x 120 dismisses and one at x 80 does not.
        if (motionEvent.getX() > mFloatView.getLeft()) {
            dismiss();
        }
        // Returning false leaves the event unconsumed, so normal touch handling continues.
        return false;
    }

}
