/*
 * First-run guide screen. init reads the FIRST_OPEN flag from preferences, defaulting to true.
 * When the flag is false, the activity goes straight to MainActivity; otherwise it fills a
 * ViewPager with three inflated guide pages and marks the first dot as focused. Tapping the third
 * page, the end button or the skip button each calls gotoHomePageActivity. That method starts
 * MainActivity, stores FIRST_OPEN as false so later launches skip the guide, and finishes this
 * activity.
 */
package com.fenteto.smartpen.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenteto.smartpen.adapter.GuidePagerAdapter;
import com.fenteto.smartpen.app.Constant;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.skipped_btn_id)
    Button skippedBtn;
    @BindView(R.id.end_btn_id)
    Button endBtn;
    @BindView(R.id.dot_1)
    View dot1;
    @BindView(R.id.dot_2)
    View dot2;
    @BindView(R.id.dot_3)
    View dot3;

    private GuidePagerAdapter adapter;
    private ArrayList<View> dots = new ArrayList<>();
    private int currentItem; //当前页面
    //定义View
    private View view1, view2, view3;
    //定义一个ArrayList来存放View
    private List<View> viewList = new ArrayList<>();
    //原始position
    private int oldPosition = 0;

    @Override
    protected void init() {
        //不是第一次打开: 直接进入主页面
        if (!SpUtils.getBoolean(this, Constant.FIRST_OPEN, true)) {
            // The default of true means a fresh install, with no stored value, shows the guide.
            gotoHomePageActivity();
            // Returns right after the redirect so no pages are built for an activity that is
            // already finishing.
            return;
        }
        initData();
    }


    /**
     * Builds the pages in swipe order, and the dots list is filled in the same order, so
     * dots.get(0) belongs to view1.
     */
    private void initData() {
        dots.add(dot1);
        dots.add(dot2);
        dots.add(dot3);
        // Pages are inflated without a parent and handed to GuidePagerAdapter as detached views
        // through viewList.
        LayoutInflater inflater = LayoutInflater.from(this);
        //初始化引导图片列表
        view1 = inflater.inflate(R.layout.viewpager_item1, null);
        view2 = inflater.inflate(R.layout.viewpager_item2, null);
        view3 = inflater.inflate(R.layout.viewpager_item3, null);
        //添加view
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        //加载适配器
        adapter = new GuidePagerAdapter(viewList);
        vp.setAdapter(adapter);
        //默认背景是第一张图，设置显示样式为选中状态
        dots.get(0).setBackgroundResource(R.drawable.dot_focused);
        vp.addOnPageChangeListener(mPageChangeListener);
        //设置第3张图的点击事件
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到主页面
                gotoHomePageActivity();
            }
        });
    }

    /**
     * Skip and end have the same effect: each marks the guide as seen and opens the main screen.
     */
    @OnClick({R.id.end_btn_id, R.id.skipped_btn_id})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.end_btn_id:
                gotoHomePageActivity();
                break;
            case R.id.skipped_btn_id:
                gotoHomePageActivity();
                break;
        }
    }

    //    该类内容就是每当页面改变时的监听器
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Starting MainActivity, writing FIRST_OPEN as false and finishing happen in that order. The
     * stored false is what makes init redirect on every later launch.
     */
    private void gotoHomePageActivity() {
        //跳转到主页面并关闭该页面
        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        startActivity(intent);
        //更改first——open的值
        SpUtils.putBoolean(GuideActivity.this, Constant.FIRST_OPEN, false);
        finish();
    }

    /**
     * 切换跳过按钮的显示隐藏
     */
    private void skippedBtnSetVisibilitys() {
        if (currentItem == 0) {
            if (skippedBtn.getVisibility() == View.VISIBLE) {
                skippedBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            if (skippedBtn.getVisibility() != View.VISIBLE)
                skippedBtn.setVisibility(View.VISIBLE);
        }
    }

    private void ebdBtnSetVisibilitys() {
        if (currentItem != (viewList.size() - 1)) {
            if (endBtn.getVisibility() == View.VISIBLE) {
                endBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            if (endBtn.getVisibility() != View.VISIBLE) {
                endBtn.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    protected void onStop() {
        // Finishing on stop means the guide does not remain in the back stack once another screen
        // covers it.
        finish();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//禁用返回键
            // Returning true consumes the back key, so the only ways out are the skip button, the
            // end button and a tap on the third page.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public int getLayoutResId() {
        return R.layout.activity_guide;
    }
}
