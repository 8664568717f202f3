/*
 * One process-wide instance owns the button, its two menus and the Activity they belong to.
 * startFloatView rebuilds them only when the Activity changes, after removeFloatView has cleared
 * the old set. The icon comes from three flags read by refreshIcon: idle, red point and red-packet
 * mode. A main-looper Handler drives the idle state: scheduleIdle posts MSG_IDLE, while a touch or
 * an opening menu cancels it. A menu-closed message arms the timer again.
 */
package com.sylevo.sdk.floatView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sylevo.sdk.hongbao.HBFileUtils;
import com.sylevo.sdk.hongbao.HBManager;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.DisplayUtil;
import com.sylevo.sdk.utils.RUtils;

/**
 * The float button over the game: an ImageButton added to the Activity's content FrameLayout
 * (no overlay permission needed). It can be dragged, snaps to the nearer side when let go, and a
 * tap opens MenuLeft (button on the left) or MenuRight (button on the right). After 3 s without a
 * touch or an open menu it turns "small" (idle look). With a red-packet activity on, it shows the
 * logos HBManager saved (big/small, with or without the red point) instead of its own art.
 */
public class FloatView {
    /** Sent by MenuRight (and MenuLeft's dismiss listener) with obj false when the menu closes. */
    static final int MSG_MENU_SHOWING = 10025;
    /**
     * Posted by scheduleIdle; it takes effect only if no menu is showing when it arrives.
     */
    private static final int MSG_IDLE = 10026;
    /**
     * Milliseconds from the end of a touch, a menu close or a show until the button turns small.
     */
    private static final long IDLE_DELAY = 3000;

    /**
     * Created lazily by getInstance. It holds an Activity and its views until removeFloatView
     * clears them.
     */
    private static FloatView instance;

    private Activity mActivity;
    private ImageButton mFloatButton;
    private MenuLeft mMenuLeft;
    private MenuRight mMenuRight;
    /**
     * Kept even while no button exists, so the next startFloatView passes it to the new menus.
     */
    private boolean mRedPoint;
    /**
     * Set only by an idle message. It is reset on touch-down and on each new button.
     */
    private boolean mSmall;
    private boolean mHongbao;
    /** Red-packet logos: big, big red, small, small red. */
    private final Bitmap[] mLogos = new Bitmap[4];

    /**
     * Main looper, so menu messages and delayed idle posts both run on the UI thread.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only a false obj (menu closed) re-arms the idle timer; other MSG_MENU_SHOWING values
            // do nothing.
            if (msg.what == MSG_MENU_SHOWING && Boolean.FALSE.equals(msg.obj)) {
                scheduleIdle();
            } else if (msg.what == MSG_IDLE && !isMenuShowing()) {
                mSmall = true;
                refreshIcon();
            }
        }
    };

    /**
     * synchronized so two first calls on different threads still create one instance.
     */
    public static synchronized FloatView getInstance() {
        if (instance == null) {
            instance = new FloatView();
        }
        return instance;
    }

    public void startFloatView(Activity activity) {
        if (activity == null) {
            return;
        }
        // Same Activity with a live button: it is only made visible again, not rebuilt.
        if (activity == mActivity && mFloatButton != null) {
            showFloatView();
            return;
        }
        // Detaches the button and menus of any earlier Activity first. If content is missing,
        // nothing new is built and the cleared state remains.
        removeFloatView();
        ViewGroup parent = activity.findViewById(android.R.id.content);
        if (parent == null) {
            return;
        }
        mActivity = activity;
        mFloatButton = new ImageButton(activity);
        mFloatButton.setBackgroundColor(Color.TRANSPARENT);
        mFloatButton.setPadding(0, 0, 0, 0);
        mFloatButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mFloatButton.setContentDescription("悬浮球");
        // A 48 dp square at the top-left, 100 dp down. Drags then move it by changing these
        // margins.
        int size = DisplayUtil.dip2px(activity, 48);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT);
        lp.topMargin = DisplayUtil.dip2px(activity, 100);
        parent.addView(mFloatButton, lp);
        mFloatButton.setOnTouchListener(new DragListener(activity));
        mFloatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu();
            }
        });
        mMenuLeft = new MenuLeft(activity, mFloatButton);
        mMenuLeft.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHandler.obtainMessage(MSG_MENU_SHOWING, false).sendToTarget();
            }
        });
        mMenuRight = new MenuRight(activity, mFloatButton);
        mMenuLeft.setRedPoint(mRedPoint);
        mMenuRight.setRedPoint(mRedPoint);
        // Every new button starts big with a fresh idle timer.
        mSmall = false;
        refreshIcon();
        scheduleIdle();
    }

    public void showFloatView() {
        if (mFloatButton != null) {
            mFloatButton.setVisibility(View.VISIBLE);
            // Showing restarts the countdown. hideFloatView does not cancel it, so the button can
            // turn small while hidden.
            scheduleIdle();
        }
    }

    public void hideFloatView() {
        if (mFloatButton != null) {
            dismissMenus();
            mFloatButton.setVisibility(View.GONE);
        }
    }

    /** Red point on the button and in both menus' gift-bag entry. */
    public void setRedPoint(boolean flag) {
        mRedPoint = flag;
        // The menus are created and cleared together, so checking one covers both.
        if (mMenuLeft != null) {
            mMenuLeft.setRedPoint(flag);
            mMenuRight.setRedPoint(flag);
        }
        refreshIcon();
    }

    /** Called once HBManager has saved the logos: shows them while the red-packet activity is on. */
    public void sethongbao() {
        // Re-reads the open flag and all four logos on each call. A logo that comes back null
        // falls back to the built-in art in refreshIcon.
        mHongbao = HBManager.isHongBaoOpen();
        mLogos[0] = HBFileUtils.get(BaseInfo.logo_url_big);
        mLogos[1] = HBFileUtils.get(BaseInfo.logo_url_big_red);
        mLogos[2] = HBFileUtils.get(BaseInfo.logo_url_small);
        mLogos[3] = HBFileUtils.get(BaseInfo.logo_url_small_red);
        refreshIcon();
    }

    private void refreshIcon() {
        if (mFloatButton == null) {
            return;
        }
        // Example: red-packet on, idle, red point set gives index 2 + 1 = 3, the small red logo. A
        // null slot falls through to the drawables below.
        Bitmap logo = mHongbao ? mLogos[(mSmall ? 2 : 0) + (mRedPoint ? 1 : 0)] : null;
        if (logo != null) {
            mFloatButton.setImageBitmap(logo);
        } else if (mSmall) {
            mFloatButton.setImageResource(RUtils.addRInfo("drawable",
                    mRedPoint ? "sylevo_float_icon_small_red" : "sylevo_float_icon_small"));
        } else {
            mFloatButton.setImageResource(RUtils.addRInfo("drawable",
                    mRedPoint ? "sylevo_float_icon_red" : "sylevo_float_icon"));
        }
    }

    private void openMenu() {
        if (mActivity == null || mActivity.isFinishing() || isMenuShowing()) {
            return;
        }
        // Cancels the idle timer so the button stays big while a menu is up.
        mHandler.removeMessages(MSG_IDLE);
        int[] loc = new int[2];
        mFloatButton.getLocationInWindow(loc);
        if (isAtLeft()) {
            // The left menu's left edge sits at the button's right edge, level with its top.
            mMenuLeft.showAtLocation(mFloatButton, Gravity.TOP | Gravity.LEFT, loc[0] + mFloatButton.getWidth(), loc[1]);
        } else {
            View content = mMenuRight.getContentView();
            // Measured first so its width is known before showing. x = button left − menu width
            // puts the menu's right edge on the button's left edge: a button at x 1000 with a 400
            // px menu shows the menu at 600.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mMenuRight.showAtLocation(mFloatButton, Gravity.TOP | Gravity.LEFT, loc[0] - content.getMeasuredWidth(), loc[1]);
        }
    }

    private boolean isAtLeft() {
        View parent = (View) mFloatButton.getParent();
        // Compares centres. With a parent 1080 wide and a 144 px button at left 400: 472 < 540, so
        // the button is at the left. With no parent it also counts as left.
        return parent == null || mFloatButton.getLeft() + mFloatButton.getWidth() / 2 < parent.getWidth() / 2;
    }

    private boolean isMenuShowing() {
        return mMenuLeft != null && (mMenuLeft.isShowing() || mMenuRight.isShowing());
    }

    private void dismissMenus() {
        if (mMenuLeft != null) {
            mMenuLeft.dismiss();
            mMenuRight.dismiss();
        }
    }

    private void scheduleIdle() {
        mHandler.removeMessages(MSG_IDLE);
        mHandler.sendEmptyMessageDelayed(MSG_IDLE, IDLE_DELAY);
    }

    private void removeFloatView() {
        dismissMenus();
        // Removes the button from whichever parent currently holds it.
        if (mFloatButton != null && mFloatButton.getParent() != null) {
            ((ViewGroup) mFloatButton.getParent()).removeView(mFloatButton);
        }
        // Drops any idle post still pending for the removed button.
        mHandler.removeMessages(MSG_IDLE);
        mFloatButton = null;
        mMenuLeft = null;
        mMenuRight = null;
        mActivity = null;
    }

    /** Moves the button with the finger; a touch that does not move is a click. */
    private class DragListener implements View.OnTouchListener {
        /**
         * The distance, summed over x and y, that a finger must travel before a touch counts as a
         * drag.
         */
        private final int touchSlop;
        private float downX, downY;
        private int startLeft, startTop;
        private boolean dragging;

        DragListener(Activity activity) {
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // Moves are applied as offsets from these starting margins, not from the
                    // previous event.
                    startLeft = lp.leftMargin;
                    startTop = lp.topMargin;
                    dragging = false;
                    // The button stays big for the whole touch; the idle timer is re-armed on up
                    // or cancel.
                    mHandler.removeMessages(MSG_IDLE);
                    if (mSmall) {
                        mSmall = false;
                        refreshIcon();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Example: slop 24, dx 15 and dy 12 give 27 > 24, so a drag starts. It stays a
                    // drag until the next down.
                    if (!dragging && Math.abs(dx) + Math.abs(dy) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        View parent = (View) v.getParent();
                        // clamp keeps the button fully inside the parent on both axes.
                        lp.leftMargin = clamp(startLeft + (int) dx, parent.getWidth() - v.getWidth());
                        lp.topMargin = clamp(startTop + (int) dy, parent.getHeight() - v.getHeight());
                        v.setLayoutParams(lp);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        // Snap to the nearer side.
                        View parent = (View) v.getParent();
                        // Example: parent 1080, button 144, margin 500 gives 572 ≥ 540, so it
                        // snaps to 936; margin 300 gives 372 < 540, so it snaps to 0. The vertical
                        // position stays where it was dragged.
                        lp.leftMargin = lp.leftMargin + v.getWidth() / 2 < parent.getWidth() / 2
                                ? 0 : Math.max(0, parent.getWidth() - v.getWidth());
                        v.setLayoutParams(lp);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // This listener consumes every event, so the tap is passed to the click
                        // listener from startFloatView through performClick.
                        v.performClick();
                    }
                    scheduleIdle();
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Limits value to [0, max], with a negative max treated as 0. Examples: clamp(-20, 900) =
         * 0 and clamp(950, 900) = 900.
         */
        private int clamp(int value, int max) {
            return Math.max(0, Math.min(value, Math.max(0, max)));
        }
    }
}
