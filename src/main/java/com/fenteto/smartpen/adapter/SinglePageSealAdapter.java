/*
 * Shows saved handwriting page snapshots as cards. Glide decodes each stored byte array into the
 * thumbnail. The caption shows the page number with the localized page word and the creation time,
 * and the card reports both clicks and long clicks.
 */
package com.fenteto.smartpen.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.t_one.R;

import java.text.SimpleDateFormat;

public class SinglePageSealAdapter extends BaseQuickAdapter<ShotScreenBean, BaseViewHolder> {


    public SinglePageSealAdapter() {
        super(R.layout.item_save_handwriting);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShotScreenBean item) {
        int book = item.getBookId();
        int page = item.getPageId();
        // Page ids are shown one-based except for book 101, which is shown as stored. For example,
        // book 3, page 0 gives "(1)", while book 101, page 0 gives "(0)".
        int realPageId = book != 101 ? page + 1 : page;
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd/HH:mm");
        byte[] bitmaps = item.getBitmap();
        ImageView im = helper.getView(R.id.iv_shot_screen);
        Glide.with(App.getContext()).load(bitmaps).into(im);

        helper.setText(R.id.tv_note_name, "(" + realPageId + ")" + mContext.getString(R.string.page));
        helper.setText(R.id.tv_edit_time, df.format(item.getCreatTime()));
        helper.addOnClickListener(R.id.cv_root);
        helper.addOnLongClickListener(R.id.cv_root);
    }

}
