/*
 * Lists documents grouped under date section headers. Each row shows a title, a coloured time
 * stamp followed by the content with whitespace removed, an optional selection checkbox and a
 * swipe-to-delete menu. Multi-choice mode and swipe enable are plain fields read on every bind, so
 * their setters call notifyDataSetChanged to rebind all rows. Taps on the content and on the
 * delete button, and long presses on the content, reach the caller through the base adapter's
 * child listeners.
 */
package com.fenteto.smartpen.adapter;

import android.text.Html;
import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenteto.smartpen.bean.DocumentsBean;
import com.fenteto.smartpen.bean.DocumentsListBean;
import com.fenteto.smartpen.t_one.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocumentsAdapter extends BaseSectionQuickAdapter<DocumentsListBean, BaseViewHolder> {


    private boolean isMulChoice = false;//是否显示CheckBox
    private Boolean swipeEnable = true;//是否开启左滑删除


    public DocumentsAdapter(int layoutResId, int sectionHeadResId, List<DocumentsListBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, DocumentsListBean item) {
        helper.setText(R.id.tv_date, item.header);

    }

    @Override
    protected void convert(BaseViewHolder helper, DocumentsListBean item) {
        final DocumentsBean bean = item.t;
        // The checkbox shows only in multi-choice mode, but its image always follows the bean's
        // selected flag. A selection therefore survives toggling the mode.
        if (isMulChoice) {
            helper.getView(R.id.iv_check_box).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_check_box).setVisibility(View.GONE);
        }

        if (bean.getSeleted()) {
            helper.setImageResource(R.id.iv_check_box, R.mipmap.icon_item_checkbox_pressed);
        } else {
            helper.setImageResource(R.id.iv_check_box, R.mipmap.icon_item_checkbox_normal);
        }
        //文件名

        helper.setText(R.id.tv_title, bean.getTitle());
        //文件内容
        SimpleDateFormat sdfDay = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdfHoure = new SimpleDateFormat("MM/dd");
        long spaceTime = System.currentTimeMillis() - bean.getCreateTime();
        // Documents older than 12 hours (43,200,000 ms) show month/day, and newer ones show
        // hour:minute. Example: a document created 13 hours ago shows MM/dd.
        if (spaceTime > 12 * 60 * 60 * 1000) {
            helper.setText(R.id.tv_content, Html.fromHtml("<font color='#007AFF'>" + sdfHoure.format(bean.getCreateTime()) + "</font> " + replaceStr(bean.getDocumentContent())));

        } else {
            helper.setText(R.id.tv_content, Html.fromHtml("<font color='#007AFF'>" + sdfDay.format(bean.getCreateTime()) + "</font> " + replaceStr(bean.getDocumentContent())));

        }

        helper.addOnLongClickListener(R.id.ll_content);
        helper.addOnClickListener(R.id.ll_content);
        helper.addOnClickListener(R.id.tv_delete);

        SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.ll_normal);

        swipeMenuLayout.setSwipeEnable(swipeEnable);


    }

    /**
     * 替换内容中的一些符号
     */
    private String replaceStr(String str) {
        if (str != null) {

            // The pattern also matches the empty string between characters, which is replaced with
            // nothing. The net effect is removing every whitespace character, so "a b\nc" becomes
            // "abc".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            str = m.replaceAll("");
            return str;
        } else {
            // Null content becomes an empty string, so the built HTML never contains the text
            // "null".
            return "";
        }


    }

    /**
     * 是否显示多选Checkbox
     */
    public void setMulChoice(boolean mulChoice) {
        isMulChoice = mulChoice;
        notifyDataSetChanged();
    }


    /**
     * 是否开启左滑删除
     */
    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
        notifyDataSetChanged();

    }

}
