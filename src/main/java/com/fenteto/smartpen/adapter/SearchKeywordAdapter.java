/*
 * Binds search hits to list rows. Each title is shown with every match of the hit's result text
 * coloured red, and the document content goes underneath. The row body and the delete button are
 * registered as child-click targets, so taps on them reach the adapter's item-child click
 * listener.
 */
package com.fenteto.smartpen.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenteto.smartpen.bean.SearchResultBean;
import com.fenteto.smartpen.t_one.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchKeywordAdapter extends BaseQuickAdapter<SearchResultBean, BaseViewHolder> {

    public SearchKeywordAdapter(int layoutResId, @Nullable List<SearchResultBean> data) {
        super(layoutResId, data);
    }

    public SearchKeywordAdapter(@Nullable List<SearchResultBean> data) {
        super(data);
    }

    public SearchKeywordAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, SearchResultBean item) {
        helper.setText(R.id.tv_title, matcherSearchText(item));
        helper.setText(R.id.tv_content, item.getDocumentsBean().getDocumentContent());
        helper.addOnClickListener(R.id.ll_content);
        helper.addOnClickListener(R.id.tv_delete);
    }

    /**
     * getResult() is compiled as a regular expression rather than matched literally, so characters
     * such as dots or brackets in it act as pattern syntax. Each non-overlapping match gets its
     * own span; for example, pattern "an" over "banana" colours 1–3 and 3–5.
     */
    private SpannableString matcherSearchText(SearchResultBean bean) {
        SpannableString spannableString = new SpannableString(bean.getDocumentsBean().getTitle());
        String regex = bean.getResult();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            //当前片段文字颜色改变：
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#E60012"));
            spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;

    }
}
