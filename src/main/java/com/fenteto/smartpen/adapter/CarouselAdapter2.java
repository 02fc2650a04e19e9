/*
 * Pages the user's books in a ViewPager, with one cover image and book name per page. Taps and
 * long presses on a cover go to MainActivity's onItemClick and onItemLongClick with the page
 * position. The page count comes from mSize, which is set apart from the book list, so the list
 * must hold at least mSize books or get(position) fails. setData replaces both and refreshes, and
 * POSITION_NONE makes the pager rebuild every page.
 */
package com.fenteto.smartpen.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.fenteto.smartpen.activity.MainActivity;
import com.fenteto.smartpen.bean.BookBean;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.UserUtil;

import java.util.ArrayList;

public class CarouselAdapter2 extends PagerAdapter {

    /**
     * The book-number checks below pick covers by index into this array, so reordering it changes
     * which cover each book shows.
     */
    private int[] images = {
            R.drawable.bg_black_cover,
            R.drawable.bg_blank_cover,
            R.drawable.bg_indigo_cover,
            R.drawable.bg_primary_cover,
            R.drawable.bg_yellow_cover,
            R.drawable.bg_hw_line_cove,
            R.drawable.bg_hw_blank_cover

    };

    private int mSize;
    /**
     * Takes a snapshot of getCount on each notifyDataSetChanged.
     */
    private int mChildCount = 0;
    private MainActivity mMainActivity;
    private ArrayList<BookBean> mBookSize;
    private static final String TAG = "MainActivity";

    public CarouselAdapter2(int size, MainActivity mainActivity, ArrayList<BookBean> bookSize) {
        this.mSize = size;
        this.mMainActivity = mainActivity;
        for (BookBean bookBean : bookSize) {
            Log.i(TAG, "CarouselAdapter2: " + bookBean.toString());
        }
        this.mBookSize = bookSize;


    }

    /**
     * Replaces the list and the count together, then refreshes. With POSITION_NONE, every page is
     * rebuilt from the new list.
     */
    public void setData(ArrayList<BookBean> bookSize, int size) {
        mBookSize = bookSize;
        this.mSize = size;

        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        LogUtils.e(TAG, " getCount " + mSize);
        return mSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_image, container, false);
        //显示图片
        ImageView imageView = view.findViewById(R.id.image);
        TextView tvNoteName = view.findViewById(R.id.tv_notes_name);
        // The blank cover is the default; a readCode outside 0 to 3999 keeps it.
        imageView.setImageResource(images[1]);

        tvNoteName.setText(mBookSize.get(position).getBook_name());
        // Known book numbers map to fixed covers: 100 and 169 use index 0, 101 uses 2, 168 uses 1,
        // 170 uses 4 and 1681 uses 5.
        if (mBookSize.get(position).getBook_no() == 100) {
            imageView.setImageResource(images[0]);

        } else if (mBookSize.get(position).getBook_no() == 101) {
            imageView.setImageResource(images[2]);
        } else if (mBookSize.get(position).getBook_no() == 168) {
            imageView.setImageResource(images[1]);
        } else if (mBookSize.get(position).getBook_no() == 169) {
            imageView.setImageResource(images[0]);
        } else if (mBookSize.get(position).getBook_no() == 170) {
            imageView.setImageResource(images[4]);
        } else if (mBookSize.get(position).getBook_no() == 1681) {
            imageView.setImageResource(images[5]);
        } else {
            // Other numbers are reduced by UserUtil.splitReadCode and mapped by thousands: 0 to
            // 999 gives index 0, 1000 to 1999 gives 4, 2000 to 2999 gives 3, and 3000 to 3999
            // gives 2. Example: a readCode of 2450 picks index 3.
            int readCode = UserUtil.splitReadCode(mBookSize.get(position).getBook_no());
            if (readCode >= 0 && readCode <= 999){
                imageView.setImageResource(images[0]);
            } else if (readCode >= 1000 && readCode <= 1999) {
                imageView.setImageResource(images[4]);
            } else if (readCode >= 2000 && readCode <= 2999) {
                imageView.setImageResource(images[3]);
            } else if (readCode >= 3000 && readCode <= 3999) {
                imageView.setImageResource(images[2]);
            }




        }


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole page view is passed with the position, not the tapped ImageView.
                mMainActivity.onItemClick(view, position);
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                mMainActivity.onItemLongClick(view, position);


                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        container.addView(view);


        return view;

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * Changes the count without refreshing the pager.
     */
    public void setSize(int size) {
        this.mSize = size;

    }

    @Override
    public int getItemPosition(Object object) {
        // Makes every refresh destroy and re-create all pages, so they pick up the current list.
        return POSITION_NONE;
    }
}
