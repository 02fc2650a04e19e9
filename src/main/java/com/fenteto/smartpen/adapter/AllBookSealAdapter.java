/*
 * Binds each BookBean into one item_save_handwriting row: a cover image chosen by book number and
 * loaded with Glide, the creation time formatted as date and time, and the book name. Clicks and
 * long clicks on the card root are not handled here; they reach the caller through the base
 * adapter's child listeners.
 */
package com.fenteto.smartpen.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.bean.BookBean;
import com.fenteto.smartpen.t_one.R;

import java.text.SimpleDateFormat;

public class AllBookSealAdapter extends BaseQuickAdapter<BookBean, BaseViewHolder> {

    public AllBookSealAdapter() {
        super(R.layout.item_save_handwriting);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookBean item) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd/HH:mm");
        ImageView ivShotScreen = helper.getView(R.id.iv_shot_screen);
        // Book numbers 100 and 101 have their own covers. Every other number falls back to the
        // white cover.
        if (item.getBook_no() == 100) {
            Glide.with(App.getContext()).load(R.drawable.bg_blue_cover).into(ivShotScreen);
        } else if (item.getBook_no() == 101) {
            Glide.with(App.getContext()).load(R.drawable.bg_book101_cover).into(ivShotScreen);
        } else {
            Glide.with(App.getContext()).load(R.drawable.bg_white_cover).into(ivShotScreen);
        }
        helper.setText(R.id.tv_edit_time, sdf.format(item.getCreate_time()));
        helper.setText(R.id.tv_note_name, item.getBook_name());
        helper.addOnClickListener(R.id.cv_root);
        helper.addOnLongClickListener(R.id.cv_root);
    }
}
