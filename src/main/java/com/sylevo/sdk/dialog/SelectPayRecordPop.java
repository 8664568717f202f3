/*
 * Shows a drop-down list of either the years from the current one back to 2015 or the twelve
 * months, and reports a tap by posting the row position as an EventInt. Both lists are built once
 * in the constructor. initView chooses between them from dateType and sizes the window to the
 * width and height passed in. The receiver maps the position back to a value, so it must use the
 * same ordering as getList.
 */
package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylevo.bean.event.EventInt;
import de.greenrobot.event.EventBus;
import com.sylevo.sdk.adapter.CommonAdapter;
import com.sylevo.sdk.adapter.ViewHolder;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.RUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 描述: 选择日期得POP
 */
public class SelectPayRecordPop extends BasePopupWindow {

	private ListView ls_select_payrecord_data;

	private String dateType;

	private List<String> yearList;

	private List<String> monthList;

	private CommonAdapter<String> commonAdapter;

	private int width;
	private int height;

	/**
	 * width and height are the measured size of the dialog's year row; they are kept until
	 * initView applies them.
	 */
	public SelectPayRecordPop(Activity activity,int width,int height) {
		super(activity);
		this.width = width;
		this.height = height;
		Logger.i("pop width : "+width);
		Logger.i("pop height : "+height);
		getList(Calendar.getInstance().get(Calendar.YEAR));
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
		this.initData();
	}

	/**
	 * With current year Y, the loop runs Y-2015+1 times and adds Y, Y-1 … 2015, so position p is
	 * year Y-p. Months run from "01月" to "12月", so position p is month p+1.
	 */
	private void getList(int year){
		yearList = new ArrayList<>();
		monthList = new ArrayList<>();
		for (int i = 1; i <= 12; i++) {
			monthList.add((i<10? "0"+i :i+"") +"月");
		}
		for (int i = 0; i <= year - 2015; i++) {    //2015年开始
			yearList.add(year - i+"年");
		}
	}

	@Override
	public String getLayoutId() {
		return "sylevo_pop_select_payrecord_date";
	}

	@Override
	public void initView(View view) {
		ls_select_payrecord_data = view.findViewById(RUtils.addRInfo("id","sylevo_ls_select_payrecord_data"));
		commonAdapter = new CommonAdapter<String>(activity,RUtils.addRInfo("layout","sylevo_item_select_payrecord_date")) {

			@Override
			public void convert(ViewHolder holder, String item,int position,View convertView) {
				holder.setText(RUtils.addRInfo("id","sylevo_tv_select_payrecord_data"),item);
				holder.setTextColorRes(RUtils.addRInfo("id","sylevo_tv_select_payrecord_data"),RUtils.addRInfo("color","sylevo_dec_text_black_color"));
			}
		};
		ls_select_payrecord_data.setAdapter(commonAdapter);
		// Only the index is sent, not the label, and the pop closes after any tap.
		ls_select_payrecord_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/**
				 * 发射位置，让外部去弄具体的数据
				 */
				EventBus.getDefault().post(new EventInt(position));
				dismiss();
			}
		});

		/**
		 * 决定数据
		 */
		commonAdapter.setDatas(dateType.equals(SelectPayRecordDialog.YEAR)?yearList:monthList);
		setWidth(width);
		setHeight(height);
		// The white background together with focusable is the PopupWindow setup that lets a touch
		// outside or the back key close the pop.
		ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
		setFocusable(true);
		setBackgroundDrawable(colorDrawable);
	}

}
