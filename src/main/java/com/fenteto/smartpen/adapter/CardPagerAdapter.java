/*
 * Pages a list of ShotScreenBean screenshots in a ViewPager as rounded-corner cards, and keeps
 * each page's CardView by position so CardAdapter callers can read it. Tapping a card opens
 * EditActivity for that page through the hosting PreviewActivity with request code 99. Before
 * that, the page's row is deleted from shotScreenTable when its creatTime is 3. An upward drag of
 * at least 20 pixels reports the position through OnSlideUpListener. setData swaps the list and
 * resets the card slots, and getItemPosition returning POSITION_NONE makes the pager rebuild every
 * page after notifyDataSetChanged.
 */
package com.fenteto.smartpen.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fenteto.smartpen.activity.EditActivity;
import com.fenteto.smartpen.activity.PreviewActivity;
import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.ClickProxy;
import com.fenteto.smartpen.widget.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {
    private static final String TAG = "PreviewActivity";
    private ArrayList<ShotScreenBean> mShotScreenBeans;
    private Context mContext;
    private ImageView mImageView;
    /**
     * Holds one slot per bean, in bean order. Slots stay null until instantiateItem fills them, so
     * getCardViewAt can return null for pages not yet built.
     */
    private List<CardView> mViews;
    /**
     * Taken from the first card built and then reused for every card's max elevation; 0 means it
     * is not known yet.
     */
    private float mBaseElevation;
    /**
     * This vertical threshold in pixels is negative because an upward drag lowers y.
     */
    private float MAX_SLIDE_DISTANCE = -20;
    /**
     * Holds the y of the last ACTION_DOWN on any card image and is shared by the touch listeners
     * of all pages.
     */
    private float firstY;
    private boolean isStart;
    private OnSlideUpListener mOnSlideUpListener;

    private MySQLiteCommonDao mMySQLiteCommonDao;


    /**
     * The context is cast to PreviewActivity when a card is tapped, so it must be that activity.
     */
    public CardPagerAdapter(Context context, ArrayList<ShotScreenBean> mShotScreenBeans, MySQLiteCommonDao mySQLiteCommonDao) {
        mContext = context;
        this.mShotScreenBeans = mShotScreenBeans;
        this.mMySQLiteCommonDao = mySQLiteCommonDao;
        mViews = new ArrayList<>();
        for (ShotScreenBean shotScreenBean : mShotScreenBeans) {
            mViews.add(null);
        }
    }

    public void setOnSlideUpListener(OnSlideUpListener onSlideUpListener) {
        this.mOnSlideUpListener = onSlideUpListener;
    }


    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        LogUtils.d(TAG, "setData bitmaps getCount" + mShotScreenBeans.size());
        return mShotScreenBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_preview, container, false);

        //显示图片
        mImageView = view.findViewById(R.id.iv_icon);
        TextView tvData = view.findViewById(R.id.tv_data);

        // 把圆角的属性设置到我们的ImageView中去
        Glide.with(mContext)//
                .load(mShotScreenBeans.get(position).getBitmap())//
                .transform(new CenterCrop(mContext),
                        new GlideRoundTransform(mContext, 10))
                .placeholder(R.drawable.pager_positive)
                .dontAnimate()
                .into(mImageView);

        // The same creatTime value 3 that triggers the row delete on tap also makes the tv_data
        // label visible.
        if (mShotScreenBeans.get(position).getCreatTime() == 3) {

            tvData.setVisibility(View.VISIBLE);
        } else {
            tvData.setVisibility(View.GONE);

        }


        mImageView.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //此时点击进入编辑状态
                //当状态为未保存的时候就删除这个未保存的item
                ShotScreenBean shotScreenBean = mShotScreenBeans.get(position);
                if (shotScreenBean.getCreatTime() == 3) {

                    // The row is removed by the page's bindPageTableId before EditActivity starts;
                    // the bean itself stays in the list.
                    mMySQLiteCommonDao.delete("shotScreenTable", "bindPageTableId = ?",
                            new String[]{String.valueOf(
                                    shotScreenBean.getBindPageTableId()
                            )});

                    LogUtils.d(TAG, " 删除");
                }

                // The bean is read at tap time, so after setData this gives the current bean at
                // that position.
                Intent intent = new Intent(mContext, EditActivity.class);
                intent.putExtra("pageID", mShotScreenBeans.get(position).getPageId());
                intent.putExtra("bookID", mShotScreenBeans.get(position).getBookId());
                intent.putExtra("bindBookTableId", mShotScreenBeans.get(position).getBindBookTableId());

                intent.putExtra("bindPageTableId", mShotScreenBeans.get(position).getBindPageTableId());
                intent.putExtra("creatTime", mShotScreenBeans.get(position).getCreatTime());

                PreviewActivity activity = (PreviewActivity) mContext;
                // When mIsSeal is 0 the editor opens in preview mode; any other value passes type
                // "2".
                if (activity.mIsSeal == 0) {
                    intent.putExtra("type", "preview");

                } else {
                    intent.putExtra("type", "2");
                }
                //设置result请求码


                activity.startActivityForResult(intent, 99);


            }
        }));


        // ACTION_DOWN records the start point. On ACTION_UP, a drag of 20 pixels or more upward
        // fires OnSlideUp. Example: down at y=300 and up at y=270 gives -30, which is <= -20, so
        // it fires; up at y=290 gives -10 and the slide is not reported.
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float y = event.getY();
                Log.i(TAG, "onTouch: getRawX=" + event.getX() + "//getRawY=" + event.getY());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        firstY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        if ((y - firstY) <= MAX_SLIDE_DISTANCE) {
                            //移动的距离y-firstY为负数
                            if (mOnSlideUpListener != null) {
                                mOnSlideUpListener.OnSlideUp(position);
                            }
                        } else {
                            // For a short gesture the start is reset and false is returned, so the
                            // view's own touch handling still delivers the tap to the click
                            // listener.
                            firstY = 0;
                            return false;
                        }
                        // Consuming ACTION_UP after a slide stops the view from also turning the
                        // gesture into a click.
                        return true;
                }
                return false;
            }
        });

        container.addView(view);
        CardView cardView = view.findViewById(R.id.cardView);

        // max card elevation is set to 8 times the base elevation, so raised cards have room for
        // their shadow.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        // Filling this position's slot is what lets getCardViewAt return the card.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; its CardView stays in mViews.
        container.removeView((View) object);
    }

    /**
     * Rebuilds mViews as all-null slots sized to the new list. It does not notify the pager. A
     * later notifyDataSetChanged, with POSITION_NONE, re-creates every page and refills its slot.
     */
    public void setData(ArrayList<ShotScreenBean> shotScreenBeans) {
        mViews.clear();
        int size = shotScreenBeans.size();
        LogUtils.d(TAG, " setData = " + size);
        for (int i = 0; i < size; i++) {

            mViews.add(null);
        }
        LogUtils.d(TAG, "setData mViews" + mViews.size());
        mShotScreenBeans = shotScreenBeans;
        LogUtils.d(TAG, "setData bitmaps" + mShotScreenBeans.size());
    }


    /**
     * 获得指定id的beans的索引
     */
    public int getPagerIdIndex(int pageId) {
        //没有拍照截屏的时候
        if (getCount() == 0) {
            // An empty list gives 0, the pager's first position, rather than -1 from the fallback
            // below.
            return 0;

        }
        for (int i = 0; i < mShotScreenBeans.size(); i++) {
            if (mShotScreenBeans.get(i).getPageId() == pageId) {
                return i;
            }
        }
        // When no page matches, the last page is used. Example: for pageIds [4, 7, 9], pageId 5
        // returns 2, while pageId 7 returns 1 from the loop.
        return mShotScreenBeans.size() - 1;
    }

    /**
     * 获得最后一个bean的pageId
     */
    public int getEndBeanIndex() {


        // This returns the last bean's pageId, not an index. An empty list makes get(-1) throw, so
        // at least one bean must exist.
        return mShotScreenBeans.get(mShotScreenBeans.size() - 1).getPageId();
    }


    /**
     * Receives the position of a card that was dragged upward.
     */
    public interface OnSlideUpListener {
        void OnSlideUp(int position);

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys and
        // re-creates all of them.
        return POSITION_NONE;
    }
}
