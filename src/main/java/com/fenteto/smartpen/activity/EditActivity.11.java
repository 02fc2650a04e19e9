package com.fenteto.smartpen.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import com.google.common.collect.ArrayListMultimap;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.bean.RecordBean;
import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.CacheUtil;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.TimeTaskUtil;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.PenView;
import com.tqltech.tqlpencomm.PenCommAgent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditActivity extends BaseActivity {

    @BindView(R.id.mylayout)        RelativeLayout			gLayout;
    @BindView(R.id.penview)        	PenView					mPenView;
    @BindView(R.id.rl_progressbar)  public RelativeLayout   rlProgressbar;

    public int                          mCurBookID, mCurPageID;
    private int                         mPageID; //当次点的页面id
    protected Path                      mDrawPath;//绘制曲线
    public float						g_x0, g_x1, g_x2, g_x3,
                                        g_y0, g_y1, g_y2, g_y3;//开始>控制点2>结束  起始和重点
    public float 						g_p0, g_p1, g_p2, g_p3;
    public float 						g_vx01, g_vy01, g_vx21, g_vy21;
    public float 						g_norm;
    public float 						g_n_x0, g_n_y0, g_n_x2, g_n_y2;
    public float 						gScale, gOffsetX, gOffsetY;

    private ArrayList<RecordBean>       mRecordBeans;//录音笔录音事件
    private MySQLiteCommonDao 			mSQLiteCommonDao;
    private PenCommAgent 				penCommAgent;

    private Long 					    mTimeBetweenStartRecordTime;    // 当前录音时间
    private long 						mTime2;                       // 当前点的笔迹时间
    private int 						BG_WIDTH;
    public double 						A5_WIDTH;
    public double 						A5_HEIGHT;
    private double 						XDIST_PERUNIT;
    private double 						YDIST_PERUNIT;
    private int							A5_X_OFFSET;
    private int 						A5_Y_OFFSET;
    private int							gPIndex;
    private int							mTmpPage;//换页的时候判断上一页的页码
    private int							BG_HEIGHT;

    public ArrayList<DotBean>           mOffDotBeanList;//离线笔迹数据
    public ArrayList<DotBean>           mTemporaryDotBeanList;
    private String                      hasMeasured;
    private ArrayListMultimap<Integer, DotBean> mDotListData; //当页的点，用于操作

    public HashMap<Integer, ShotScreenBean> mDotBitmapBeans; //离线数据的图片暂时存储
    public HashMap<Integer, ShotScreenBean> mTmpDotBitmapBeans;
    public boolean						mStartOffline;

    private Boolean                     isOfflineData;    // isOfflineData标志下载离线数据  false 是在线   true 离线

    /**
     * 离线数据下载结束
     * @param success 是否下载成功
     */
    public void onFinishedOfflineDown(boolean success) {
        if (success) {
            // 缓存表的数据移到点表
            mSQLiteCommonDao.mobileTable("cacheDotTable", "dotTable");
            penCommAgent.RemoveOfflineData();
            isOfflineData = false;
            hasMeasured = "1";
            mDotBitmapBeans.clear();
            mTmpDotBitmapBeans.clear();
            rlProgressbar.setVisibility(View.GONE);
            showCenterToast(getString(R.string.download_offline_data_successfully));
            // -1 means no page is selected yet, so the page of the last dot is used instead.
            if (mCurPageID == -1) {
                mCurPageID = mPageID;
            }
            // Drop the cached dots of this page and reload them from the database, so that the
            // page includes the newly downloaded dots before it is redrawn.
            mDotListData.removeAll(mCurPageID);
            List<DotBean> dotBeans = mSQLiteCommonDao.queryDotData(mCurBookID, mCurPageID, 0, 0);
            settingDown(dotBeans);
            mDotListData.putAll(mCurPageID, dotBeans);
            DrawExistingStroke(mCurBookID, mCurPageID, mDotListData);
            mStartOffline = false;
        } else {
            mOffDotBeanList.clear();
            // With a null where clause, every row of the cache table is deleted. The pen's offline
            // data is left untouched.
            mSQLiteCommonDao.delete("cacheDotTable", null, null);
            mDotBitmapBeans.clear();
            mTmpDotBitmapBeans.clear();
            mTemporaryDotBeanList.clear();
            rlProgressbar.setVisibility(View.GONE);
            mStartOffline = false;
        }
    }

    public float dip2px(Context ctx, float dipValue) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5f rounds to nearest when the caller truncates. For example, 10 dp at density
        // 2.75 gives 28.0.
        return (dipValue * scale + 0.5f);
    }

    //画在layout上
    private Bitmap screenshot() {
        // A white background keeps the bitmap from having transparent areas.
        gLayout.setBackgroundColor(getResources().getColor(R.color.white));
        gLayout.setDrawingCacheEnabled(true);
        gLayout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(gLayout.getWidth(), gLayout.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Shifting by the scroll offset maps the visible area onto the bitmap origin.
        canvas.translate(-gLayout.getScrollX(), -gLayout.getScrollY());
        gLayout.draw(canvas);

        return bitmap;
    }

    //画在layout上
    private Bitmap screenshot(String pageId) {
        gLayout.setBackgroundColor(getResources().getColor(R.color.white));
        //保持宽高高清
        gLayout.setDrawingCacheEnabled(true);
        gLayout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(gLayout.getWidth(), gLayout.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-gLayout.getScrollX(), -gLayout.getScrollY());
        gLayout.draw(canvas);
        return bitmap;
    }

    public void onPlayEndCallBack() {
        Log.i("EditActivity", "====================onPlayEndCallBack==================");
    }

    /**
     * 清画板
     */
    public void canvasTransparency() {
        // CLEAR mode resets the pixels to fully transparent. invalidate() is needed to show the
        // erased canvas.
        mPenView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mPenView.invalidate();
    }

    /**
     *
     *  原来录音 回忆时 点过的  不再注销掉,要算上滞后时间,重新点
     */
    public void clearRecordBeans() {
        LogUtils.e("EditActivity", "clearRecordBeans");
        if (mRecordBeans != null) {
            for (RecordBean recordBean : mRecordBeans) {
                // Marks every recorded dot as not drawn, so that playback can draw them again.
                recordBean.setDraw(false);
            }
        }
    }

    /**
     * 时间滞后   就是判断卡顿了 ，判断录音到哪里了
     * @param timeLag 滞后时间
     * @param recordTime 当前录音时间
     */
    public void onRecordDrawStroke(int timeLag, long recordTime, int state, boolean drawRecordTimeAxis) {
        //判断下背景哪个页码
        if (mRecordBeans == null){
            showToast(getResources().getString(R.string.data_error));//没获取到
            return ;
        }
        // Dots whose time offset plus mTime2 is at or before this lagged time are drawn on every
        // call.
        long time = recordTime + timeLag; // 录音时间加上播放时间的到的最终的滞后时间

        long mTime;
        int size = mRecordBeans.size();
        for (int i = 0; i < size; i++) {
            RecordBean recordBean = mRecordBeans.get(i);
            mTime = recordBean.getTimeBetweenStartRecordTime() + mTime2;
            if (mTime <= time) {
                LogUtils.e("EditActivity", "\u5f55\u97f3  \u7b26\u5408 ~");
                // The background changes only when the page actually changes, and it is set before
                // the dot is drawn on it.
                if(mTmpPage != recordBean.getPageId()){//换页
                    mTmpPage = recordBean.getPageId();
                    Log.i("EditActivity","\u6362\u56fe\u7247:2 ");
                    SetBackgroundImage(recordBean.getBookId(), mTmpPage);
                }
                float x0 = joiningTogether(recordBean.getDx(), recordBean.getDfx()); // 换页了映射
                float y0 = joiningTogether(recordBean.getDy(),recordBean.getDfy());
                x0 = getPoint(x0,BG_WIDTH,A5_WIDTH,XDIST_PERUNIT,A5_X_OFFSET);
                y0 = getPoint(y0,BG_HEIGHT,A5_HEIGHT,YDIST_PERUNIT,A5_Y_OFFSET);
                float width = getToWidth(recordBean.getLineWidth(),recordBean.getPressValue());

                drawSubFountainPen3(mPenView, recordBean.getLineColor(), gScale,
                        gOffsetX, gOffsetY, width, x0, y0, recordBean.getPressValue(),
                        0f,0f,recordBean.getDotType(), true);
                mPenView.invalidate();
            }

        }
    }

    /**
     * 删除对应录音笔数据
     * @param mDotForeachDatas 所有页的点
     */
    private void deleteRecord(ArrayListMultimap<Integer, DotBean> mDotForeachDatas) {
        LogUtils.e("EditActivity","TimeTaskUtil = " + TimeTaskUtil.getTime(mTimeBetweenStartRecordTime) + " path " +
                CacheUtil.getRecordFilePath() + "/" + TimeTaskUtil.getTime(mTimeBetweenStartRecordTime) + ".amr");
        // The audio file name is the formatted recording time plus ".amr". If the file is absent,
        // this is only logged.
        File RecordFile = new File(CacheUtil.getRecordFilePath() + "/" + TimeTaskUtil.getTime(mTimeBetweenStartRecordTime) + ".amr");

        if(RecordFile.exists()){
            LogUtils.e("EditActivity","\u5f55\u97f3\u6587\u4ef6\u5b58\u5728\u5220\u9664");
            RecordFile.delete();
        }else {
            LogUtils.e("EditActivity","TimeTaskUtil =  \u6587\u4ef6\u4e0d\u5b58\u5728");
        }

        LogUtils.e("EditActivity", "dotBeanSQLRecord " + mDotForeachDatas.size());

        // 循环遍历所有列表
        // 删除对应点的数据
        for (Integer i : mDotForeachDatas.keySet()) {
            LogUtils.e("EditActivity", " deleteRecord  i " + i + " !! ~~ " + Thread.currentThread().getName());
            List<DotBean> dotBeans = mDotForeachDatas.get(i);
            // 循环列表，相同的移除
            for (int j = 0; j < dotBeans.size(); j++) {
                LogUtils.e("EditActivity", " i =" + j +  "dotBeans .size " + dotBeans.size());
                DotBean dotBean = dotBeans.get(j);
                // Only dots with record id 1 that belong to the current recording time are
                // deleted. All other dots are kept.
                if (dotBean.getRecordId() == 1) {
                    LogUtils.e("EditActivity", "dotBean.getTimeBetweenStartRecordTime() " +
                            dotBean.getTimeBetweenStartRecordTime() + " mTimeBetweenStartRecordTime = " +
                            mTimeBetweenStartRecordTime + "  TimeTaskUtil = " + TimeTaskUtil.getTime(mTimeBetweenStartRecordTime));
                    if (dotBean.getTimeBetweenStartRecordTime().equals(mTimeBetweenStartRecordTime)) {
                        LogUtils.e("EditActivity", "\u7b26\u5408\u76f8\u540c\u7684\u5220\u4e86 " + j);
                        // Removing from the list returned by the multimap also changes the
                        // multimap's entries for this key.
                        dotBeans.remove(dotBean);
                        mDotForeachDatas.remove(i,dotBean);
                        // Step back so that the element shifted into slot j is not skipped.
                        j = j-1;
                    }else {
                        LogUtils.e("EditActivity", "\u4e0d\u76f8\u540c");
                    }
                }else {
                    LogUtils.e("EditActivity", "\u4e0d\u662f\u5f55\u97f3\u6570\u636e");
                }
            }
            //某个列表下循环完了
            LogUtils.e("EditActivity", " removeAll(key) " + i + " dotBeans " + dotBeans.size());
        }
    }

    /**
     * 打点
     */
    private void drawSubFountainPen3(PenView view, String lineColor, float scale,
                                     float offsetX, float offsetY, float curLineWidth, float x,
                                     float y, int pressValue, float tx, float ty, int type, boolean isNtype) {

        // Any exception while drawing is only printed, so one bad dot never stops playback.
        try {
            // Applies the colour before any drawing, because every branch uses view.paint.
            setPenColor(lineColor);
            if (isNtype){
                if (type == 0 ){
                    gPIndex = 0;
                }else if (type == 1){
                    gPIndex ++;
                }else if (type == 2){
                    gPIndex ++;
                }
            }
            if (isNtype){
                Log.e("EditActivity","drawSubFountainPen-- gPIndex-->"+gPIndex+" ntype "+type+" isNtype "+
                        isNtype+" color "+ lineColor);
            }else {
                Log.i("EditActivity","drawSubFountainPen-- gPIndex-->"+gPIndex+" ntype "+type+" isNtype "+
                        isNtype+" color "+ lineColor);
            }

            // Stroke state machine: the first point of a stroke is stored and marked with a dot,
            // the second sets the start direction, and each later point draws one segment that
            // ends at the midpoint between the previous and the new point.
            if (gPIndex == 0) {
                g_x0 = x * scale + offsetX + 0.1f;
                g_y0 = y * scale + offsetY;
                g_p0 = curLineWidth;
                view.canvas.drawCircle(g_x0, g_y0, 0.5f, view.paint);
            } else if (gPIndex == 1) {
                g_x1 = x * scale + offsetX + 0.1f;
                g_y1 = y * scale + offsetY;
                g_p1 = curLineWidth;

                g_vx01 = g_x1 - g_x0;
                g_vy01 = g_y1 - g_y0;
                // The 0.0001f keeps the division finite when two samples coincide. Doubling the
                // length makes the offset half the pen width: for a vector (3,4) the norm is about
                // 10, and with width 2 the offset becomes (0.6,0.8), which has length 1.
                g_norm = (float) Math.sqrt(g_vx01 * g_vx01 + g_vy01 * g_vy01 + 0.0001f) * 2f;
                g_vx01 = g_vx01 / g_norm * g_p0;
                g_vy01 = g_vy01 / g_norm * g_p0;

                // Rotating by 90 degrees gives the normal used to offset the outline on either
                // side of the centre line.
                g_n_x0 = g_vy01;
                g_n_y0 = -g_vx01;

            } else if ((gPIndex > 1) && (gPIndex < 10000)) {
                g_x3 = x * scale + offsetX + 0.1f;
                g_y3 = y * scale + offsetY;
                g_p3 = curLineWidth;

                g_x2 = (g_x1 + g_x3) / 2;
                g_y2 = (g_y1 + g_y3) / 2;
                g_p2 = (g_p1 + g_p3) / 2;
                LogUtils.d("EditActivity"," drawSubFountainPen3  g_p2 ="+g_p2);

                g_vx21 = g_x1 - g_x2;
                g_vy21 = g_y1 - g_y2;
                g_norm = (float) Math.sqrt(g_vx21 * g_vx21 + g_vy21 * g_vy21 + 0.0001f) * 2f;
                g_vx21 = g_vx21 / g_norm * g_p2;
                g_vy21 = g_vy21 / g_norm * g_p2;
                g_n_x2 = -g_vy21;
                g_n_y2 = g_vx21;

                mDrawPath.rewind();

                // The closed outline has four parts: the left edge runs forward to the midpoint, a
                // rounded cap closes the end, the right edge runs back, and a cap closes the
                // start.
                mDrawPath.moveTo(g_x0 + g_n_x0, g_y0 + g_n_y0);
                mDrawPath.cubicTo(g_x1 + g_n_x0, g_y1 + g_n_y0, g_x1 + g_n_x2, g_y1 + g_n_y2, g_x2 + g_n_x2, g_y2 + g_n_y2);
                mDrawPath.cubicTo(g_x2 + g_n_x2 - g_vx21, g_y2 + g_n_y2 - g_vy21, g_x2 - g_n_x2 - g_vx21, g_y2 - g_n_y2 - g_vy21, g_x2 - g_n_x2, g_y2 - g_n_y2);
                mDrawPath.cubicTo(g_x1 - g_n_x2, g_y1 - g_n_y2, g_x1 - g_n_x0, g_y1 - g_n_y0, g_x0 - g_n_x0, g_y0 - g_n_y0);
                mDrawPath.cubicTo(g_x0 - g_n_x0 - g_vx01, g_y0 - g_n_y0 - g_vy01, g_x0 + g_n_x0 - g_vx01, g_y0 + g_n_y0 - g_vy01, g_x0 + g_n_x0, g_y0 + g_n_y0);

                view.canvas.drawPath(mDrawPath, view.paint);
                // On pen-up the last half segment is drawn as a straight line of the new point's
                // width. Index -1 means the next point must start a new stroke.
                if (type == 2) {
                    view.paint.setStrokeWidth(g_p3);
                    view.canvas.drawLine(g_x1, g_y1, g_x3, g_y3, view.paint);
                    gPIndex = -1;
                }

                // Shift the window so that the midpoint becomes the next start and the new point
                // the next control point. The next segment then joins this one without a gap.
                g_x0 = g_x2;
                g_y0 = g_y2;
                g_p0 = g_p2;
                g_x1 = g_x3;
                g_y1 = g_y3;
                g_p1 = g_p3;
                g_vx01 = -g_vx21;
                g_vy01 = -g_vy21;
                g_n_x0 = g_n_x2;
                g_n_y0 = g_n_y2;

            } else if (gPIndex >= 10000) {
                g_x2 = x * scale + offsetX + 0.1f;
                g_y2 = y * scale + offsetY;
                g_p2 = curLineWidth;

                g_vx21 = g_x1 - g_x2;
                g_vy21 = g_y1 - g_y2;
                g_norm = (float) Math.sqrt(g_vx21 * g_vx21 + g_vy21 * g_vy21 + 0.0001f) * 2f;
                g_vx21 = g_vx21 / g_norm * g_p2;
                g_vy21 = g_vy21 / g_norm * g_p2;
                g_n_x2 = -g_vy21;
                g_n_y2 = g_vx21;

                mDrawPath.rewind();
                mDrawPath.moveTo(g_x0 + g_n_x0, g_y0 + g_n_y0);
                mDrawPath.cubicTo(g_x1 + g_n_x0, g_y1 + g_n_y0, g_x1 + g_n_x2, g_y1 + g_n_y2, g_x2 + g_n_x2, g_y2 + g_n_y2);
                mDrawPath.cubicTo(g_x2 + g_n_x2 - g_vx21, g_y2 + g_n_y2 - g_vy21, g_x2 - g_n_x2 - g_vx21, g_y2 - g_n_y2 - g_vy21, g_x2 - g_n_x2, g_y2 - g_n_y2);
                mDrawPath.cubicTo(g_x1 - g_n_x2, g_y1 - g_n_y2, g_x1 - g_n_x0, g_y1 - g_n_y0, g_x0 - g_n_x0, g_y0 - g_n_y0);
                mDrawPath.cubicTo(g_x0 - g_n_x0 - g_vx01, g_y0 - g_n_y0 - g_vy01, g_x0 + g_n_x0 - g_vx01, g_y0 + g_n_y0 - g_vy01, g_x0 + g_n_x0, g_y0 + g_n_y0);

                view.canvas.drawPath(mDrawPath, view.paint);

                if (type == 2) {
                    view.paint.setStrokeWidth(g_p3);
                    view.canvas.drawLine(g_x1, g_y1, g_x3, g_y3, view.paint);
                    gPIndex = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 纸上坐标映射到背景图上的坐标
     */
    private float getPoint(float value, int bgSize, double paperSize, double distPerUnit, int offset) {
        return value * bgSize / (float) (paperSize / distPerUnit) + offset;
    }

    private void showPlayRecord(){

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_edit;
    }

    public enum  States{
        PLAYING,
        PAUSE,
        COMMON,
        END
    }
}
