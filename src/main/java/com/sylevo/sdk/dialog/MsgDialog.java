/*
 * Lists messages from a static MessageListBean that callers set through setMsglist, or clear with
 * setEmptyMsg. Each dialog takes getClone of that bean in its constructor. initView binds each
 * entry's title, content and time into rows. Tapping an entry opens CommonWebActivity with its url
 * when the url is not empty.
 */
package com.sylevo.sdk.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylevo.sdk.activity.CommonWebActivity;
import com.sylevo.sdk.adapter.CommonAdapter;
import com.sylevo.sdk.adapter.ViewHolder;
import com.sylevo.sdk.model.CustomerAndMsgBean;
import com.sylevo.sdk.utils.RUtils;

public class MsgDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Taken once in the constructor, so a later setMsglist call does not change which bean this
     * dialog shows.
     */
    CustomerAndMsgBean.DataBean.MessageListBean messageListBeanClone;

    private CommonAdapter<CustomerAndMsgBean.DataBean.MessageListBean.ListBean> adapter;
    private ImageView iv_close_dia;

    /**
     * Also runs when the framework recreates the dialog, so it picks up whatever static bean is
     * set at that moment.
     */
    public MsgDialog() {
        if(messageListBean!=null)
            this.messageListBeanClone = messageListBean.getClone();
        else
            this.messageListBeanClone = null;
    }

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_msg";
    }

    ListView user_center_lv;

    @Override
    public void initView(View view) {

        user_center_lv = view.findViewById(RUtils.addRInfo("id", "sylevo_user_center_lv"));
        iv_close_dia = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
        initData();
    }


    private void initData() {

        // With no bean, no adapter is set and the list stays empty.
        if(messageListBeanClone==null)
            return;

        adapter = new CommonAdapter<CustomerAndMsgBean.DataBean.MessageListBean.ListBean>(mContext, RUtils.addRInfo("layout", "sylevo_item_msg")) {
            @Override
            public void convert(ViewHolder holder, CustomerAndMsgBean.DataBean.MessageListBean.ListBean listBean, int position, View v) {
                holder.setText(RUtils.addRInfo("id", "sylevo_msg_title"), listBean.getTitle());
                holder.setText(RUtils.addRInfo("id", "sylevo_msg_content"), listBean.getContent());
                holder.setText(RUtils.addRInfo("id", "sylevo_msg_time"), listBean.getCreate_time());
            }
        };
        adapter.setDatas(messageListBeanClone.getList());

        user_center_lv.setAdapter(adapter);
        // Removing the divider drawable and then setting a height of 30 leaves a 30-pixel gap
        // between rows with nothing drawn in it.
        user_center_lv.setDivider(null);
        user_center_lv.setDividerHeight(30);
        user_center_lv.setOnItemClickListener(this);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list that was handed to the adapter, so rows and entries
        // line up.
        String url = messageListBeanClone.getList().get(position).getUrl();
        // Entries without a url do nothing when tapped.
        if (TextUtils.isEmpty(url)) return;

        mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", url));

    }

    @Override
    public void onClick(View v) {
        if (iv_close_dia == v) {
            dismiss();
        }
    }


    /**
     * Shared by all instances. Only constructors read it, through getClone.
     */
    private static CustomerAndMsgBean.DataBean.MessageListBean messageListBean;
    public static void setMsglist(CustomerAndMsgBean.DataBean.MessageListBean messageListBean) {
        MsgDialog.messageListBean = messageListBean;
    }

    public static void setEmptyMsg() {
        messageListBean = null;
    }

}
