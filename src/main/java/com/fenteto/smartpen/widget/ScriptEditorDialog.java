/*
 * Bottom-anchored pen settings dialog where the user picks a stroke width on a five-step seek bar,
 * which swaps a sample image, and a color from three preset buttons or a six-column grid of 24
 * palette entries. A caller seeds the starting color and width with setColorEndWidth. On the first
 * pre-draw pass the preset button width is measured and that color is mapped back to a preset or
 * grid cell. Preset and grid picks clear each other through setItemSelect and the set*ColorShow
 * helpers, while gCurColor tracks the latest pick. OK writes width and color into the hosting
 * EditActivity, saves the width under "gWidth" with SpUtils, and dismisses.
 */
package com.fenteto.smartpen.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.smartpen.activity.EditActivity;
import com.fenteto.smartpen.adapter.GridAdapter;
import com.fenteto.smartpen.bean.ChangeColor;
import com.fenteto.smartpen.interfaces.OnItemOnClickListener;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for grid item clicks and for the preset and OK buttons. The context
 * given to the constructor must be an EditActivity, because the OK handler casts it.
 */
public class ScriptEditorDialog extends AlertDialog implements OnItemOnClickListener, View.OnClickListener {
    private Context mContext;
    private static final String TAG = ScriptEditorDialog.class.getSimpleName();
    /**
     * Palette that backs the grid adapter, filled once by the constructor with 24 unselected
     * entries. An entry's index here is the grid position used by onItemOnClick and
     * initColor(String).
     */
    private List<ChangeColor> mColorList = new ArrayList<ChangeColor>();
    private RecyclerView mRecyclerView;
    private GridAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    /**
     * Index of the last grid pick, which setItemSelect clears when a preset button is chosen. It
     * starts at 0, so before any grid pick the first cell is the one cleared.
     */
    private int gCurPosition = 0;
    /**
     * Width step from 0 to 4, read by the OK handler. It is written by the seek bar listener and
     * by setColorEndWidth.
     */
    public int mPenWidth;
    private ImageView mBlackColor, mRedColor, mBlueColor;
    private SeekBar mSeekBar;
    private LinearLayout gLayout;
    private ImageView sampleCharacter;
    /**
     * Current hex color string. It stays null until setColorEndWidth or a pick sets it, and while
     * null, OK leaves the activity's color unchanged.
     */
    private String gCurColor;
    private TextView ok, cancel, otherChangeColor;
    /**
     * Set by the pre-draw listener so the width capture and color restore run only on the first
     * frame, not on every redraw.
     */
    private boolean runFirst = false;
    /**
     * Unselected preset button width in pixels, measured from the black button. A selected preset
     * is drawn at this width plus 10.
     */
    private int gCurWidth;

    public ScriptEditorDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        // Palette is built here, before onCreate, so the adapter created in initData already sees
        // all entries.
        initColor();
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress maps one to one to the width step, so progress 2 selects the third sample
            // image. A value outside 0..4 matches no case and keeps the previous image.
            mPenWidth = progress;
            Log.i(TAG, " mPenWidth = " + mPenWidth);
            switch (progress) {
                case 0:
                    sampleCharacter.setBackgroundResource(R.mipmap.cuxi1);
                    break;
                case 1:
                    sampleCharacter.setBackgroundResource(R.mipmap.cuxi2);
                    break;
                case 2:
                    sampleCharacter.setBackgroundResource(R.mipmap.cuxi3);
                    break;
                case 3:
                    sampleCharacter.setBackgroundResource(R.mipmap.cuxi4);
                    break;
                case 4:
                    sampleCharacter.setBackgroundResource(R.mipmap.cuxi5);
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private void initColor() {
        ChangeColor changeBean = new ChangeColor("#dadada", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#b468d2", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#618fe5", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#67d99c", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#fed97a", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#fd7476", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#a6a5a5", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#a844d1", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#4970d2", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#38ce7b", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#fecb4f", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#fc4246", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#5e5e5e", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#7b19a6", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#1740a9", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#1ab358", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#fdba2c", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#fc0d1b", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#2f2e2e", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#4f0c6c", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#09256e", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#0d7439", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#a57919", false);
        mColorList.add(changeBean);
        changeBean = new ChangeColor("#a4050e", false);
        mColorList.add(changeBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must find the views before initListener attaches handlers, and
        // initData needs mRecyclerView from initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.script_editor_layout);
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // An adapter that already exists is reused, keeping it bound to the same mColorList.
        if (mAdapter == null) {
            mAdapter = new GridAdapter(mContext, mColorList);
        }
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnClickListener(this);
        // Six columns, so the 24 palette entries fill four rows.
        mLayoutManager = new GridLayoutManager(mContext, 6, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void initListener() {
        mBlackColor.setOnClickListener(this);
        mRedColor.setOnClickListener(this);
        mBlueColor.setOnClickListener(this);
        otherChangeColor.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    private void initView() {
        gLayout=findViewById(R.id.pen_width_seting_id);
        sampleCharacter=findViewById(R.id.sample_character_id);
        mSeekBar=findViewById(R.id.setting_view_bright_seekbar);
        mRedColor=findViewById(R.id.red_color_id);
        mBlueColor=findViewById(R.id.blue_color_id);
        mRecyclerView=findViewById(R.id.selection_panel_color_id);
        otherChangeColor=findViewById(R.id.other_color_elect_id);
        mBlackColor=findViewById(R.id.black_color_id);
        ok=findViewById(R.id.txt_ok);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        // Views have no measured size until layout, so the width capture waits for the first
        // pre-draw. initColor(gCurColor) also runs then, restoring whatever color setColorEndWidth
        // stored before the dialog was drawn. Returning true lets that frame draw.
        mBlackColor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!runFirst) {
                    runFirst = true;
                    gCurWidth = mBlackColor.getMeasuredWidth();
                    initColor(gCurColor);
                }
                return true;
            }
        });


    }

    @Override
    public void show() {
        super.show();
        // Window attributes are changed after super.show() so they apply to the window just shown.
        // Bottom gravity pins the dialog to the screen bottom, and zero decor padding removes the
        // default inset.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    /**
     * Uses the same image mapping as the seek bar listener, but any value outside 0..4 falls back
     * to the first image.
     */
    private void setResource(int value){
        switch (value){
            case 0:
                sampleCharacter.setBackgroundResource(R.mipmap.cuxi1);
                break;
            case 1:
                sampleCharacter.setBackgroundResource(R.mipmap.cuxi2);
                break;
            case 2:
                sampleCharacter.setBackgroundResource(R.mipmap.cuxi3);
                break;
            case 3:
                sampleCharacter.setBackgroundResource(R.mipmap.cuxi4);
                break;
            case 4:
                sampleCharacter.setBackgroundResource(R.mipmap.cuxi5);
                break;
            default:
                sampleCharacter.setBackgroundResource(R.mipmap.cuxi1);
                break;
        }
    }

    /**
     * Returns the width unchanged for 0..4 and 0 for anything else. For example, 7 gives 0, so the
     * seek bar and sample then show the first step.
     */
    private int getProgressValue(int width){
        int progress =0;
        switch (width){
            case 0:progress=0;break;
            case 1:progress=1;break;
            case 2:progress=2;break;
            case 3:progress=3;break;
            case 4:progress=4;break;
        }
        Log.i(TAG,"progress="+progress);
        return progress;
    }

    @Override
    public void onItemOnClick(View view, int pos) {
        Log.i(TAG, "==============pos===========" + pos);
        if (pos > 24) {
            return;
        }
        setBlackColorShow(false);
        setRedColorShow(false);
        setBlueColorShow(false);
        gCurPosition = pos;
        gCurColor = mColorList.get(pos).getColorID();
        mAdapter.setDefSelect(pos);
        if (mColorList.get(pos).isSelectState()) {
            mColorList.get(pos).setSelectState(false);
            mAdapter.notifyDataSetChanged();
        } else {
            mColorList.get(pos).setSelectState(true);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemLongOnClick(View view,int pos) {
    }

    /**
     * Maps a stored hex color back onto the UI. Each of the three preset values selects its button
     * and clears the grid cell. Each of the 24 palette values replays a grid pick at its index,
     * and null or any other string changes nothing.
     */
    private void initColor(String color) {
        if (color == null) {
            return;
        }
        if (color.equals("#1b1b1b")) {
            setItemSelect();
            setBlackColorShow(true);
            setRedColorShow(false);
            setBlueColorShow(false);
        } else if (color.equals("#cc0000")) {
            setItemSelect();
            setBlackColorShow(false);
            setRedColorShow(true);
            setBlueColorShow(false);
        } else if (color.equals("#3da9fd")) {
            setItemSelect();
            setBlackColorShow(false);
            setRedColorShow(false);
            setBlueColorShow(true);
        } else {
            // The chain follows the order of initColor(), so each index matches that entry's
            // position in mColorList.
            if (color.equals("#dadada")) {
                onItemOnClick(null, 0);
            } else if (color.equals("#b468d2")) {
                onItemOnClick(null, 1);
            } else if (color.equals("#618fe5")) {
                onItemOnClick(null, 2);
            } else if (color.equals("#67d99c")) {
                onItemOnClick(null, 3);
            } else if (color.equals("#fed97a")) {
                onItemOnClick(null, 4);
            } else if (color.equals("#fd7476")) {
                onItemOnClick(null, 5);
            } else if (color.equals("#a6a5a5")) {
                onItemOnClick(null, 6);
            } else if (color.equals("#a844d1")) {
                onItemOnClick(null, 7);
            } else if (color.equals("#4970d2")) {
                onItemOnClick(null, 8);
            } else if (color.equals("#38ce7b")) {
                onItemOnClick(null, 9);
            } else if (color.equals("#fecb4f")) {
                onItemOnClick(null, 10);
            } else if (color.equals("#fc4246")) {
                onItemOnClick(null, 11);
            } else if (color.equals("#5e5e5e")) {
                onItemOnClick(null, 12);
            } else if (color.equals("#7b19a6")) {
                onItemOnClick(null, 13);
            } else if (color.equals("#1740a9")) {
                onItemOnClick(null, 14);
            } else if (color.equals("#1ab358")) {
                onItemOnClick(null, 15);
            } else if (color.equals("#fdba2c")) {
                onItemOnClick(null, 16);
            } else if (color.equals("#fc0d1b")) {
                onItemOnClick(null, 17);
            } else if (color.equals("#2f2e2e")) {
                onItemOnClick(null, 18);
            } else if (color.equals("#4f0c6c")) {
                onItemOnClick(null, 19);
            } else if (color.equals("#09256e")) {
                onItemOnClick(null, 20);
            } else if (color.equals("#0d7439")) {
                onItemOnClick(null, 21);
            } else if (color.equals("#a57919")) {
                onItemOnClick(null, 22);
            } else if (color.equals("#a4050e")) {
                onItemOnClick(null, 23);
            }
        }
    }

    /**
     * Selecting widens the button to gCurWidth + 10 and marks it selected, but a button already
     * selected is left as it is. Deselecting restores gCurWidth and the base circle image.
     */
    private void setBlackColorShow(boolean selected) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBlackColor.getLayoutParams();
        if (selected) {
            if (!mBlackColor.isSelected()) {
                mBlackColor.setSelected(selected);
                params.width = gCurWidth + 10;
                mBlackColor.setLayoutParams(params);
            }
        } else {
            mBlackColor.setSelected(selected);
            params.width = gCurWidth;
            mBlackColor.setImageResource(R.drawable.bg_image_circle1);
        }
        mBlackColor.setLayoutParams(params);
    }

    /**
     * Follows the same select and deselect rule as setBlackColorShow, applied to the red preset
     * and its own circle image.
     */
    private void setRedColorShow(boolean selected) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRedColor.getLayoutParams();
        if (selected) {
            if (!mRedColor.isSelected()) {
                mRedColor.setSelected(true);
                params.width = gCurWidth + 10;
            }
        } else {
            mRedColor.setSelected(false);
            params.width = gCurWidth;
            mRedColor.setImageResource(R.drawable.bg_image_circle2);
        }
        mRedColor.setLayoutParams(params);
    }

    /**
     * Follows the same select and deselect rule as setBlackColorShow, applied to the blue preset
     * and its own circle image.
     */
    private void setBlueColorShow(boolean selected) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBlueColor.getLayoutParams();
        if (selected) {
            if (!mBlueColor.isSelected()) {
                mBlueColor.setSelected(true);
                params.width = gCurWidth + 10;
            }
        } else {
            mBlueColor.setSelected(false);
            params.width = gCurWidth;
            mBlueColor.setImageResource(R.drawable.bg_image_circle3);
        }
        mBlueColor.setLayoutParams(params);
    }

    /**
     * Runs when a preset is chosen. It resets the select flag of the entry at gCurPosition and
     * refreshes the grid if that flag was set, while the adapter's default selection still points
     * at that position.
     */
    private void setItemSelect() {
        mAdapter.setDefSelect(gCurPosition);
        if (mColorList.get(gCurPosition).isSelectState()) {
            mColorList.get(gCurPosition).setSelectState(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Preset and other-color ids go to onMyClick, and the OK id applies the settings and
        // closes.
        int id=v.getId();
        switch (id){
            case R.id.black_color_id: case R.id.red_color_id: case R.id.blue_color_id: case R.id.other_color_elect_id:
                onMyClick(v);
                break;
            case R.id.txt_ok:
                // The cast throws ClassCastException if the dialog was built with any other
                // context.
                EditActivity myActivity = ((EditActivity) mContext);
                myActivity.gWidth = mPenWidth;
                SpUtils.putInt(mContext, "gWidth", mPenWidth);
                // A null color keeps the activity's existing mColor, while the width is always
                // written.
                if (gCurColor != null) {
                    myActivity.mColor = gCurColor;
                }
                LogUtils.e(TAG, "mPenWidth " + mPenWidth);
                LogUtils.e(TAG, "activity.mColor " + gCurColor);
                this.dismiss();
                break;
        }
    }
    /**
     * Each preset case clears the grid cell, shows only its own button as selected, and stores
     * that button's fixed color in gCurColor for OK to apply.
     */
    public void onMyClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.black_color_id:
                setItemSelect();
                setBlackColorShow(true);
                setRedColorShow(false);
                setBlueColorShow(false);
                gCurColor = "#1b1b1b";
                break;
            case R.id.red_color_id:
                setItemSelect();
                setBlackColorShow(false);
                setRedColorShow(true);
                setBlueColorShow(false);
                gCurColor = "#cc0000";
                break;
            case R.id.blue_color_id:
                setItemSelect();
                setBlackColorShow(false);
                setRedColorShow(false);
                setBlueColorShow(true);
                gCurColor = "#3da9fd";
                break;
        }
    }

    /**
     * Seeds the color and width before or while showing. It touches sampleCharacter and mSeekBar,
     * so it must be called after onCreate has found the views. For example, width 3 selects the
     * fourth image and moves the seek bar to 3, which also runs onProgressChanged if the progress
     * value changes.
     */
    public void setColorEndWidth(String color, int width) {
        gCurColor = color;
        mPenWidth = width;
        setResource(getProgressValue(width));
        mSeekBar.setProgress(getProgressValue(mPenWidth));
    }
}
