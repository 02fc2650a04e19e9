package com.fenteto.smartpen.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.google.common.collect.ArrayListMultimap;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.app.AppManager;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.bean.LineBean;
import com.fenteto.smartpen.bean.MyScriptBean;
import com.fenteto.smartpen.bean.ScreenPointBean;
import com.fenteto.smartpen.config.Constants;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.zoomview.view.ZoomDragView;
import com.tqltech.tqlpencomm.PenCommAgent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class EditActivity extends BaseActivity {

    @BindView(R.id.mylayout)
    RelativeLayout gLayout;

    @BindView(R.id.ll_bottom_layout)
    LinearLayout llBottomLayout;

    private int BG_HEIGHT;
    private int BG_WIDTH;


    public boolean isEraser;

    private float fingerRadius;
    public int mCurPageID;
    public int mCurBookID;
    private int mBindPageTableId;
    private MySQLiteCommonDao mSQLiteCommonDao;
    private ArrayListMultimap<Integer, DotBean> mDotListData;
    public String gCurFuntion;
    private ExecutorService mThreadPool;
    private Handler mHandler;
    private PenCommAgent penCommAgent;
    private Dialog recognitionDialog;
    private LinearLayout llSequestration;
    private ImageView ivSequestration;
    private TextView tvSequestration;
    private LinearLayout llShare;
    private View recognitionLayout;
    private LinearLayout llRecognition;
    private LinearLayout llWrtingReplay;
    private Dialog mSealDialog;

    public String mIntEntType;

    @BindView(R.id.zoom_view)
    ZoomDragView zoomView;
    private float writeWidth;

    private int llBottomHeight;
    private Boolean isOpen;

    private PopupWindow pw;
    private View inflate;
    ImageView ivMore;
    TextView tvMore;
    public static MyScriptBean myScriptBean;
    /**
     * Static, and the code here only appends to it, so strokes from earlier full-text runs stay in
     * the list for later ones.
     */
    public static ArrayList<MyScriptBean.PenDataBean> sPointList = new ArrayList<>();

    public String[] mBookTableArray;
    private StringBuilder sbX;
    private StringBuilder sbY;


    /**
     * Builds the recognition dialog. Full-text recognition does its work on mThreadPool. Partial
     * recognition switches the screen to excerpt mode over a blank overlay.
     */
    private void initRecognitionDialog() {

        recognitionDialog = new Dialog(this, R.style.customDialog);

        recognitionDialog.setCanceledOnTouchOutside(true);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_recognition, null);
        recognitionDialog.setContentView(inflate);

        LinearLayout llRecognitionAll = (LinearLayout) inflate.findViewById(R.id.ll_recognition_all);
        LinearLayout llRecognitionSection = (LinearLayout) inflate.findViewById(R.id.ll_recognition_section);

        // 全文识别
        llRecognitionAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 取消弹窗
                recognitionDialog.dismiss();
                if (pw.isShowing()) {
                    dismissPw();
                }

                myScriptBean = new MyScriptBean();
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // splitDotData(true) gives the dots that the page dots are checked
                        // against. Only dots from splitDotData(false) are ever sent for
                        // recognition.
                        List<DotBean> dotBeans1 = splitDotData(true);
                        int size1 = dotBeans1.size();
                        List<DotBean> dotBeans2 = splitDotData(false);
                        int size2 = dotBeans2.size();

                        List<LineBean> lineBeans = new ArrayList<>();
                        if (size1 == 0 && size2 > 0) {
                            mHandler.sendEmptyMessage(0);
                            // Types 0 and 1 only add a point. Type 2 adds its point and then
                            // closes the stroke, and other types are skipped. Coordinates are
                            // joined with a leading comma that substring(1) removes: points (3,4)
                            // and (5,6), ending in a type-2 dot, give x "3,5" and y "4,6".
                            for (int i = 0; i < size2; i++) {
                                DotBean dotBean2 = dotBeans2.get(i);
                                if (dotBean2.getDotType() == 0) {
                                    // sbX and sbY are fields, so points after the last type-2 dot
                                    // stay in them when the run ends and lead the first stroke of
                                    // a later run.
                                    if (null == sbX) {
                                        sbX = new StringBuilder();
                                    }
                                    if (null == sbY) {
                                        sbY = new StringBuilder();
                                    }
                                    sbX.append(",").append(dotBean2.getPointX());
                                    sbY.append(",").append(dotBean2.getPointY());
                                } else if (dotBean2.getDotType() == 1) {
                                    if (null == sbX) {
                                        sbX = new StringBuilder();
                                    }
                                    if (null == sbY) {
                                        sbY = new StringBuilder();
                                    }
                                    sbX.append(",").append(dotBean2.getPointX());
                                    sbY.append(",").append(dotBean2.getPointY());
                                } else if (dotBean2.getDotType() == 2) {
                                    if (null == sbX) {
                                        sbX = new StringBuilder();
                                    }
                                    if (null == sbY) {
                                        sbY = new StringBuilder();
                                    }
                                    sbX.append(",").append(dotBean2.getPointX());
                                    sbY.append(",").append(dotBean2.getPointY());
                                    MyScriptBean.PenDataBean penDataBean = new MyScriptBean.PenDataBean(sbX.substring(1, sbX.length()), sbY.substring(1, sbY.length()));
                                    sPointList.add(penDataBean);
                                    // 重置轨迹
                                    sbX = null;
                                    sbY = null;
                                }
                            }
                            int size = lineBeans.size();
                            for (int i = 0; i < size; i++) {
                                LineBean lineBean = lineBeans.get(i);
                                int size3 = lineBean.getDots().size();
                                for (int j = 0; j < size3; j++) {
                                    ScreenPointBean screenPointBean = (ScreenPointBean) lineBean.getDots().get(j);
                                    Log.i("EditActivity", "screenPointBean: " + screenPointBean.getX() + "//screenPointBean.getY()" + screenPointBean.getY());
                                    if (null == sbX) {
                                        sbX = new StringBuilder();
                                    }
                                    if (null == sbY) {
                                        sbY = new StringBuilder();
                                    }
                                    sbX.append(",").append(screenPointBean.getX());
                                    sbY.append(",").append(screenPointBean.getY());

                                }
                                MyScriptBean.PenDataBean penDataBean = new MyScriptBean.PenDataBean(sbX.substring(1, sbX.length()), sbY.substring(1, sbY.length()));
                                sPointList.add(penDataBean);// 将这条轨迹加入轨迹列表
                                // 重置轨迹
                                sbX = null;
                                sbY = null;
                            }


                        } else if (size1 > 0 && size2 > 0) {
                            // 如果两个都有.逐点对比 最小距离大于0的点才保存
                            mHandler.sendEmptyMessage(0);
                            writeWidth = screenCoordinate2PointCoordinate(fingerRadius, 0);
                            // A page dot is kept only if, for every stroke dot created after it,
                            // the gap between the two minus that stroke's pen width is above zero.
                            // minDis starts at 1000, so a page dot with no later stroke dot always
                            // survives. Example: centres 5 apart with a converted pen width of 2
                            // give 3 and the dot stays, while a width of 6 gives -1 and it is
                            // dropped.
                            for (int i = 0; i < size2; i++) {
                                double minDis = 1000;
                                DotBean pageDotBean = dotBeans2.get(i);
                                for (int i1 = 0; i1 < size1; i1++) {
                                    DotBean strokeBean = dotBeans1.get(i1);
                                    // 获取两点距离减去笔宽
                                    double intersect = getIntersect(strokeBean, pageDotBean);
                                    if (pageDotBean.getCreatTime() < strokeBean.getCreatTime()) {
                                        // 找到最小的点距
                                        if (minDis > intersect) {
                                            minDis = intersect;
                                        }
                                    }
                                }
                                Log.i("EditActivity", "minDis=" + minDis + "/writeWidth=" + writeWidth);
                                // A dropped type-2 dot does not close its stroke here, so the
                                // points already gathered run on into the next stroke that does
                                // end with a type-2 dot.
                                if (minDis > 0) {
                                    if (pageDotBean.getDotType() == 0) {
                                        if (null == sbX) {
                                            sbX = new StringBuilder();
                                        }
                                        if (null == sbY) {
                                            sbY = new StringBuilder();
                                        }
                                        sbX.append(",").append(pageDotBean.getPointX());
                                        sbY.append(",").append(pageDotBean.getPointY());
                                    } else if (pageDotBean.getDotType() == 1) {
                                        if (null == sbX) {
                                            sbX = new StringBuilder();
                                        }
                                        if (null == sbY) {
                                            sbY = new StringBuilder();
                                        }
                                        sbX.append(",").append(pageDotBean.getPointX());
                                        sbY.append(",").append(pageDotBean.getPointY());
                                    } else if (pageDotBean.getDotType() == 2) {
                                        if (null == sbX) {
                                            sbX = new StringBuilder();
                                        }
                                        if (null == sbY) {
                                            sbY = new StringBuilder();
                                        }
                                        sbX.append(",").append(pageDotBean.getPointX());
                                        sbY.append(",").append(pageDotBean.getPointY());
                                        MyScriptBean.PenDataBean penDataBean = new MyScriptBean.PenDataBean(sbX.substring(1, sbX.length()), sbY.substring(1, sbY.length()));
                                        sPointList.add(penDataBean);
                                        // 重置轨迹
                                        sbX = null;
                                        sbY = null;
                                    }
                                }
                            }


                        } else if (size1 == 0 && size2 == 0 || size1 > 0 && size2 == 0) {
                            mHandler.sendEmptyMessage(2);
                            return;
                        }
                        // Message 2 is also sent when every dot was dropped or no stroke was
                        // closed.
                        if (sPointList.size() > 0) {
                            myScriptBean.setApplicationKey(Constants.MY_SCRIPT_KEY);
                            myScriptBean.setPenData(sPointList);
                            myScriptBean.setViewSizeWidth(BG_WIDTH);
                            myScriptBean.setViewSizeHeight(BG_HEIGHT);
                            Log.i("EditActivity", "sPointList.size:" + sPointList.size());
                            checkEraser(isEraser);
                            // The intent carries only identifyType. The strokes and the view size
                            // are left in the static myScriptBean for the next screen.
                            Intent intent = new Intent(EditActivity.this, HandWritingRecognizeActivity.class);
                            // 类型 全页
                            intent.putExtra("identifyType", 0);
                            Log.i("EditActivity", "sPointList.size1: " + sPointList.size());
                            startActivityForResult(intent, 77);
                            lineBeans.clear();
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                        mHandler.sendEmptyMessage(1);
                    }
                });

            }
        });
        // 部分识别
        llRecognitionSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw.isShowing()) {
                    dismissPw();
                }
                // createBitmap throws IllegalArgumentException if BG_WIDTH or BG_HEIGHT is zero or
                // less. ARGB_8888 takes 4 bytes a pixel, so 1080 x 1920 needs about 8.3 MB. A new
                // bitmap starts fully transparent, so the overlay hides nothing.
                Bitmap bitmapIden = Bitmap.createBitmap(BG_WIDTH, BG_HEIGHT, Bitmap.Config.ARGB_8888);
                LogUtils.i("EditActivity", "gLayout.getWidth()===" + gLayout.getWidth() + "///gLayout.getHeight()===" + gLayout.getHeight());

                BitmapDrawable bd = new BitmapDrawable(bitmapIden);
                zoomView.setImageDrawable(bd);


                // 切换到摘录功能
                gCurFuntion = "cb_excerpt";

                showCenterToast(getString(R.string.the_excerpt_function_is_start));
                zoomView.setVisibility(View.VISIBLE);
                bottomLayoutReplaceView(recognitionLayout);
                // 取消弹窗
                recognitionDialog.dismiss();
            }
        });

    }

    /**
     * Distance between the two dots' Gpoint coordinates, less the first dot's pen width converted
     * by screenCoordinate2PointCoordinate. Zero or below means the dots touch or overlap. Example:
     * (0,0) and (3,4) with a converted width of 1 give 5 - 1 = 4.
     */
    private double getIntersect(DotBean strokeBean, DotBean pageDotBean) {

        float width = screenCoordinate2PointCoordinate(strokeBean.getPenWidth(), 0);
        float x_strobe = strokeBean.getGpointX();
        float y_strobe = strokeBean.getGpointY();
        float x_page = pageDotBean.getGpointX();
        float y_page = pageDotBean.getGpointY();
        double sqrt = Math.sqrt(Math.pow(x_strobe - x_page, 2) + Math.pow(y_strobe - y_page, 2));
        return sqrt - width;
    }



    private void initSealDialog() {
        mSealDialog = new Dialog(this, R.style.customDialog);

        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_reset_nickname, null);
        mSealDialog.setContentView(inflate);

        TextView tvDialogTitle = (TextView) inflate.findViewById(R.id.tv_dialog_title);
        final EditText etInputNickname = (EditText) inflate.findViewById(R.id.et_input_nickname);
        TextView tvCancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) inflate.findViewById(R.id.tv_confirm);

        tvDialogTitle.setText(R.string.give_your_notebook_a_name);

        //取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSealDialog.dismiss();
            }
        });

        //确定

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = etInputNickname.getText().toString().trim();
                // Length is counted after trim, in UTF-16 chars, so 1 to 10 are accepted. An
                // all-space entry counts as empty and clears the field.
                if (nickname.length() < 1 || nickname.length() > 10) {
                    etInputNickname.setText("");
                    showDialog(getString(R.string.seal_failure), getString(R.string.please_enter_a_one_ten_digit_name));
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("isSeal", Integer.valueOf(1));
                    contentValues.put("createTime", Long.valueOf(System.currentTimeMillis()));
                    contentValues.put("bookName", etInputNickname.getText().toString().trim());

                    // Only the row whose id is mBookTableArray[0] is updated. It is marked sealed,
                    // gets the current time as createTime and takes the entered name.
                    boolean resultUpdate = mSQLiteCommonDao.update("bookTable", contentValues, "id=?", new String[]{String.valueOf(mBookTableArray[0])});
                    if (resultUpdate) {
                        LogUtils.e("MainActivity", "封存成功");
                        showCenterToast(getString(R.string.sealed_successfully));
                        // After sealing, the page and book ids are set to -1, and both
                        // PreviewActivity and this screen are closed.
                        mCurPageID = -1;
                        mCurBookID = -1;
                        mSealDialog.dismiss();

                        AppManager.getAppManager().finishActivity(PreviewActivity.class);
                        finish();

                    } else {
                        mSealDialog.dismiss();
                        showCenterToast(getString(R.string.seal_failure));
                    }
                }
            }
        });
    }

    private void initPop() {
        inflate = LayoutInflater.from(this).inflate(R.layout.popupwindow_menu, null);
        llRecognition = (LinearLayout) inflate.findViewById(R.id.ll_recognition);
        llSequestration = (LinearLayout) inflate.findViewById(R.id.ll_sequestration);
        ivSequestration = (ImageView) inflate.findViewById(R.id.iv_sequestration);
        tvSequestration = (TextView) inflate.findViewById(R.id.tv_sequestration);
        llWrtingReplay = (LinearLayout) inflate.findViewById(R.id.ll_wrting_replay);
        llShare = (LinearLayout) inflate.findViewById(R.id.ll_share);
        // pw is built only on the first call, around the views inflated then.
        if (null == pw) {
            pw = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pw.setOutsideTouchable(false);
            pw.setBackgroundDrawable(new BitmapDrawable());
            pw.setAnimationStyle(R.style.DialogAnimation);
        }
    }

    /**
     * isOpen is false while the menu is shown and true after dismissPw. The arrow turns from 0 to
     * -180 on open and back on close.
     */
    private void showPw() {
        isOpen = false;
        tvMore.setText(getResources().getString(R.string.retract));
        startObjectAnimator(ivMore, 0, -180);
        int[] loc = new int[2];
        llBottomLayout.getLocationOnScreen(loc);
        // The window is placed llBottomHeight pixels above the bottom bar's top edge. With the bar
        // at y 1700 and llBottomHeight 150, its top-left corner sits at y 1550.
        pw.showAtLocation(llBottomLayout, Gravity.NO_GRAVITY, loc[0], loc[1] - llBottomHeight);
    }

    private void dismissPw() {
        isOpen = true;
        pw.dismiss();
        tvMore.setText(getResources().getString(R.string.unfold));
        startObjectAnimator(ivMore, -180, 0);
    }


    /**
     * Queries on mThreadPool and does all drawing on the UI thread. mIntEntType "1" reads one
     * sealed page, "2" a whole sealed book, and anything else uses the default query. A null
     * mIntEntType throws NullPointerException.
     */
    private void queryDotData() {
        showLoading("", this);
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<DotBean> tempDotBeanList;
                if (mIntEntType.equals("1")) {
                    LogUtils.e("EditActivity", "查询单页封存数据");

                    // 查询单页封存数据
                    tempDotBeanList = mSQLiteCommonDao.queryDotData("dotTable", mCurBookID, mCurPageID, 1, 1, mBindPageTableId);
                    // Every result is filed under mCurPageID. ArrayListMultimap keeps duplicates
                    // and putAll adds rather than replaces, so a second call would hold each dot
                    // twice.
                    mDotListData.putAll(mCurPageID, tempDotBeanList);

                } else if (mIntEntType.equals("2")) {
                    LogUtils.e("EditActivity", "查询整本封存数据");
                    // 查询整本封存数据
                    tempDotBeanList = mSQLiteCommonDao.queryDotData("dotTable", mCurBookID, mCurPageID, 1, 0, mBindPageTableId);
                    mDotListData.putAll(mCurPageID, tempDotBeanList);
                } else {
                    LogUtils.e("EditActivity", "查询数据库");
                    // 默认branch
                    tempDotBeanList = mSQLiteCommonDao.queryDotData(mCurBookID, mCurPageID, 0, 0);
                    mDotListData.putAll(mCurPageID, tempDotBeanList);

                }
                Log.e("EditActivity", " mDotListData .size~~~~ = " + mDotListData.size());

                // size() counts dots under every key, not only those of the current page.
                if (mDotListData.size() > 0) {
                    LogUtils.d("EditActivity", "数据库查询 有dotBean  ");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            LogUtils.e("EditActivity", "数据库 UI");

                            List<DotBean> tempList = mDotListData.get(mCurPageID);//该页笔画

                            // 第一个点设为落笔点
                            settingDown(tempList);

                            for (int i = 0; i < tempList.size(); i++) {
                                DotBean dotBean = tempList.get(i);
                                LogUtils.e("EditActivity", "数据库 dotType = " + dotBean.getDotType() + " dotBeangetCreatTime = " + dotBean.getCreatTime() + "  dotBean  getBindPageTableId = " + dotBean.getBindPageTableId());
                            }
                            DrawExistingStroke(mCurBookID, mCurPageID, mDotListData);//同步加载内存中该页笔画

                            // Stored strokes are drawn before the listener starts and before
                            // offline data is asked for, so they are on screen first.
                            listPutInitData();
                            startOnDataReceiveListener();
                            if (App.isBluetoothConnected) {
                                penCommAgent.getPenOfflineDataList();//获取离线点数据
                            }
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Log.d("EditActivity", "数据库没有数据");



                            listPutInitData();
                            startOnDataReceiveListener();
                            if (App.isBluetoothConnected) {
                                penCommAgent.getPenOfflineDataList();//获取离线点数据
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Makes the first dot type 0 so that drawing begins with the pen down. The bean is changed in
     * place, so mDotListData sees the change too. A null or empty list is left alone.
     */
    private void settingDown(List<DotBean> dotlist) {
        if (null != dotlist && dotlist.size() > 0) {

            DotBean dotBean = dotlist.get(0);

            if (dotBean.getDotType() != 0) {
                dotBean.setDotType(0);
            }
        }
    }




}
