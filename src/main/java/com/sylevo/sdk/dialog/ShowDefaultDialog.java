/*
 * Shows a message dialog with a title, a body and two buttons fixed to the labels 确定 and 取消, set
 * up through chained setters before show. getDefault hands every caller the same instance, so
 * values set by one caller stay until the next caller overwrites them. initView copies the stored
 * values into the views each time the view is built. A button with no listener simply dismisses,
 * and setShowOneBtn hides the right button. onStart sizes the window from the screen metrics.
 */
package com.sylevo.sdk.dialog;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.sylevo.sdk.utils.RUtils;

public class ShowDefaultDialog extends BaseDialogFragment{

	private static ShowDefaultDialog defaultInstance = null;

	/**
	 * Creates the shared instance on first use inside a class lock; every later call returns that
	 * same object.
	 */
	public static ShowDefaultDialog getDefault() {
		if (defaultInstance == null) {
			synchronized (ShowDefaultDialog.class) {
				if (defaultInstance == null) {
					defaultInstance = new ShowDefaultDialog();
				}
			}
		}
		return defaultInstance;
	}

	public ShowDefaultDialog setDiaCancelable(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	private TextView tv_dialog_title;    //dialog的标题
	private TextView tv_dialog_content;  //dialog的内容
	private TextView tv_dialog_lift;     //dialog的左边的Button
	private TextView tv_dialog_right;    //dialog的右边的Button


	private String title;
	private String content;
	private View.OnClickListener clickTitleListener;
	private View.OnClickListener liftClickListener;
	private View.OnClickListener rightClickListener;
	private boolean isShowOneBtn = false;



	public ShowDefaultDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public ShowDefaultDialog setClickTitleListern(View.OnClickListener clickTitleListener) {
		this.clickTitleListener = clickTitleListener;
		return  this;
	}

	public ShowDefaultDialog setContent(String content) {
		this.content = content;
		return this;
	}

	public ShowDefaultDialog setLiftClickListener(View.OnClickListener liftClickListener) {

		this.liftClickListener = liftClickListener;
		return this;
	}

	public ShowDefaultDialog setRightClickListener(View.OnClickListener rightClickListener) {
		this.rightClickListener = rightClickListener;
		return this;
	}

	public ShowDefaultDialog setShowOneBtn(boolean isShowOneBtn) {
		this.isShowOneBtn = isShowOneBtn;
		return this;
	}

	@Override
	public String getLayoutId() {
		return "sylevo_dialog_showdefault";
	}

	@Override
	public void initView(View view) {
		tv_dialog_title = view.findViewById(RUtils.addRInfo("id","sylevo_tv_dialog_title"));
		// An empty title leaves the layout's own title text in place, while the content is always
		// set, so null content shows as empty.
		if (!TextUtils.isEmpty(title)) {
			tv_dialog_title.setText(title);
		}
		if (clickTitleListener != null) {
			tv_dialog_title.setOnClickListener(clickTitleListener);
		}

		tv_dialog_content = view.findViewById(RUtils.addRInfo("id","sylevo_tv_dialog_content"));
		tv_dialog_content.setText(this.content);

		// A supplied listener replaces the default dismiss, so that listener must close the dialog
		// itself if it should close.
		tv_dialog_lift = view.findViewById(RUtils.addRInfo("id","sylevo_tv_dialog_lift"));
		tv_dialog_lift.setText("确定");
		if (liftClickListener != null) {
			tv_dialog_lift.setOnClickListener(liftClickListener);
		}else{
			tv_dialog_lift.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}



		tv_dialog_right = view.findViewById(RUtils.addRInfo("id","sylevo_tv_dialog_right"));
		tv_dialog_right.setText("取消");
		if (rightClickListener != null) {
			tv_dialog_right.setOnClickListener(rightClickListener);
		}else{
			tv_dialog_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}
		// Only the right button is hidden; the left one keeps its text and listener.
		if (isShowOneBtn) {
			tv_dialog_right.setVisibility(View.GONE);
		}




	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Because the instance is shared, a show while it is already visible returns early instead
		// of adding the same fragment twice.
		if (isVisible()) {
			return;
		}
		super.show(manager, tag);
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		//在这里获取到 dm大小，在代码里设置宽高就不是固定值，适应所有机型了
		if (getDialog() != null && getDialog().getWindow() != null) {

			// Landscape uses 70% of the width by 80% of the height. Portrait takes both sides from
			// the width, e.g. 1080x1920 gives 972x864.
			if (dm.widthPixels>dm.heightPixels) {//横屏
				getDialog().getWindow().setLayout((int) (dm.widthPixels * .7), (int) (dm.heightPixels * .8));
			}else{
				getDialog().getWindow().setLayout((int) (dm.widthPixels * .9), (int) (dm.widthPixels * .8));
			}

		}
	}
}
