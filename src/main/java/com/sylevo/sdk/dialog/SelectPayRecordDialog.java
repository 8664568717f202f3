/*
 * Shows a year-and-month picker that starts at the current date and posts the chosen pair on
 * EventBus when the confirm button is pressed. Tapping the year or month row records in dateType
 * which one is being edited and opens a SelectPayRecordPop list under that row. The pop posts the
 * tapped position as an EventInt, and onEvent turns that position back into a year or month and
 * stores it in yearAndMonth. The dialog registers on EventBus in initView and unregisters in
 * onDismiss. The pop is built only after the first layout pass, because its size comes from the
 * year row.
 */
package com.sylevo.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevo.bean.event.EventDoubleInt;
import com.sylevo.bean.event.EventInt;
import de.greenrobot.event.EventBus;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.RUtils;

import java.util.Calendar;

/**
 * 描述: 日期选择
 */
public class SelectPayRecordDialog extends BaseDialogFragment implements View.OnClickListener{

	private TextView tv_select_year;

	private TextView tv_select_month;

	private RelativeLayout rl_select_year;

	private RelativeLayout rl_select_month;

	private Button btn_getselect_payrecord_date;

	private ImageView iv_close_dia;

	/**
	 * 年与月的封装类
	 */
	private EventDoubleInt yearAndMonth;

	/**
	 * 弹出窗口
	 */
	private SelectPayRecordPop mPayRecordPop;

	/**
	 * 年
	 */
	public static final String YEAR = "year";

	/**
	 * 月
	 */
	public final String MONTH = "moon";

	/**
	 * 日期类型
	 */
	private String dateType = null;

	private TextView tv_top_title;     //小标题文字,需要根据渠道修改其背景色


	@Override
	public String getLayoutId() {
		return "sylevo_dialog_select_payrecord_date";
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		//在这里获取到 dm大小，在代码里设置宽高就不是固定值，适应所有机型了
		if (getDialog() != null && getDialog().getWindow() != null) {
			// Both sides come from the longer screen side: in landscape the window is width*0.45
			// by width*0.35, otherwise height*0.45 by height*0.35. For example, a 1920x1080
			// landscape screen gives 864x672.
			if (dm.widthPixels > dm.heightPixels) {
				getDialog().getWindow().setLayout((int) (dm.widthPixels * .45), (int) (dm.widthPixels * .35));
			} else {//竖屏
				getDialog().getWindow().setLayout((int) (dm.heightPixels * .45), (int) (dm.heightPixels * .35));
			}
		}
	}


	@Override
	public void initView(View view) {
		// This registration is what lets onEvent receive the pop's EventInt, and it is paired with
		// the unregister in onDismiss.
		EventBus.getDefault().register(this);
		iv_close_dia = view.findViewById(RUtils.addRInfo("id","sylevo_iv_close_dia"));
		iv_close_dia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		rl_select_year = view.findViewById(RUtils.addRInfo("id","sylevo_rl_select_year"));
		rl_select_month = view.findViewById(RUtils.addRInfo("id","sylevo_rl_select_moon"));

		tv_select_year = view.findViewById(RUtils.addRInfo("id","sylevo_tv_select_year"));
		tv_select_year.setTextColor(getResources().getColor(RUtils.addRInfo("color","sylevo_dec_text_black_color")));
		tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR)+"年");

		tv_select_month = view.findViewById(RUtils.addRInfo("id","sylevo_tv_select_moon"));
		tv_select_month.setTextColor(getResources().getColor(RUtils.addRInfo("color","sylevo_dec_text_black_color")));
		// MONTH values 9 to 11 already have two digits after adding one, so they get no padding;
		// lower values get a leading zero, e.g. MONTH 2 shows "03月".
		if (Calendar.getInstance().get(Calendar.MONTH) >= 9) {    //月份  ：0 : 1月   ， 1 ： 2月......
			tv_select_month.setText((Calendar.getInstance().get(Calendar.MONTH)+1)+"月");
		}else{
			tv_select_month.setText("0"+(Calendar.getInstance().get(Calendar.MONTH)+1)+"月");
		}

		Logger.i("月 ："+Calendar.getInstance().get(Calendar.MONTH)+1);
		btn_getselect_payrecord_date = view.findViewById(RUtils.addRInfo("id","sylevo_btn_getselect_payrecord_date"));
		btn_getselect_payrecord_date.setOnClickListener(this);
		rl_select_year.setOnClickListener(this);
		rl_select_month.setOnClickListener(this);


		tv_top_title = view.findViewById(RUtils.addRInfo("id","sylevo_tv_top_title"));
		// Channels other than 1 and 68 lose the title's background drawable and get a flat blue
		// title instead, with the confirm button in the same blue.
		if(!BaseInfo.isChannelId_1() && !BaseInfo.isChannelId_68()){
			tv_top_title.setBackground(null);
			tv_top_title.setBackgroundColor(0xff3389ec);

			btn_getselect_payrecord_date.setBackgroundColor(0xff3389ec);
		}


		//初始化pop
		rl_select_year.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The third argument is the popup's height.
				mPayRecordPop = new SelectPayRecordPop(getActivity(),rl_select_year.getWidth(),rl_select_year.getHeight());
				// Removing the listener after the first pass stops the pop from being rebuilt on
				// every later layout.
				rl_select_year.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		// The month is stored 1-based, to match the text shown above, so confirming without
		// picking anything posts the current year and month. The null check keeps an earlier
		// selection if initView runs again on the same instance.
		if (null == yearAndMonth) {
			yearAndMonth = new EventDoubleInt();
			yearAndMonth.setYear(Calendar.getInstance().get(Calendar.YEAR));
			yearAndMonth.setMonth(Calendar.getInstance().get(Calendar.MONTH)+1);
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager,tag);
		Logger.e(tag);
	}

	/**
	 * A row tap sets dateType and falls through to open the pop under that row. The confirm button
	 * posts yearAndMonth and returns before the pop code is reached.
	 */
	@Override
	public void onClick(View v) {
		if (v == rl_select_year) {           //点击年份
			dateType = YEAR;
		}else if (v == rl_select_month){
			dateType = MONTH;
		}else if (btn_getselect_payrecord_date == v) {
			EventBus.getDefault().post(yearAndMonth);
			dismiss();
			return;

		}

		// setDateType stores the type in the pop, which decides whether the year list or the month
		// list is shown.
		mPayRecordPop.setDateType(dateType);
		mPayRecordPop.showAsDropDown(dateType.equals(YEAR)?rl_select_year:rl_select_month);
	}
	/**
	 * After this, events posted by a pop no longer reach this dialog.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		EventBus.getDefault().unregister(this);
	}

	/**
	 *
	 * 初始化选定的年和月
	 */

	public void onEvent(EventInt event){
		// The position indexes the pop's list. Years run downward from the current one, so
		// position 2 means two years before the current year. Month position p means month p+1,
		// zero-padded below 10 in the same way as initView. dateType is always set here, because
		// only a row tap opens the pop.
		if (dateType.equals(YEAR)) {
			tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR)-event.getPosition()+"年");
			yearAndMonth.setYear(Calendar.getInstance().get(Calendar.YEAR)-event.getPosition());
		}else if (dateType.equals(MONTH)){

			if (event.getPosition() >= 9) {
				tv_select_month.setText((event.getPosition()+1)+"月");
			}else{
				tv_select_month.setText("0"+(event.getPosition()+1)+"月");
			}
			yearAndMonth.setMonth(event.getPosition()+1);
		}
	}



}
