/*
 * Shows the sealed single-page screenshots stored in SQLite as a two-column grid, loading them
 * through the host activity's DAO on every resume and sorting them newest first. A bottom sort
 * dialog re-sorts the same list in place, either newest or oldest first, and hands it back to the
 * adapter. Tapping an item's child view opens EditActivity for that page. Long-pressing one opens
 * SealPageDialog, which can open DeleteReminderDialog, which reloads the list when a delete
 * succeeds. onAttach must run before init, and init must build the adapter and dialogs before it
 * wires their listeners.
 */
package com.fenteto.smartpen.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenteto.smartpen.activity.EditActivity;
import com.fenteto.smartpen.activity.SaveHandWritingActivity;
import com.fenteto.smartpen.adapter.SinglePageSealAdapter;
import com.fenteto.smartpen.base.BaseFragment;
import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.DeleteReminderDialog;
import com.fenteto.smartpen.widget.SealPageDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SinglePageFragment extends BaseFragment {
    private static final String TAG = "SinglePageFragment";
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_sort)
    TextView tvSort;
    @BindView(R.id.iv_prompt)
    ImageView ivPrompt;
    /**
     * Set in onAttach by casting the context, so the host must be a SaveHandWritingActivity or
     * attaching throws ClassCastException.
     */
    private SaveHandWritingActivity mActivity;
    private SinglePageSealAdapter mAdapter;
    /**
     * List the adapter shows. It is replaced by a fresh query in onResume and after a delete, and
     * the sort dialog sorts it in place.
     */
    private ArrayList<ShotScreenBean> mShotScreenList;
    private Dialog mSortDialog;
    private TextView mTvCancel;
    private TextView mTvUpSort;
    private TextView mTvDownSort;
    /**
     * 0 means newest first and 1 means oldest first. It only decides which choice the sort dialog
     * colours blue.
     */
    private int mIndex;
    private MySQLiteCommonDao mSqLiteCommonDao;
    private SealPageDialog mSealPageDialog;
    private DeleteReminderDialog mDeleteReminderDialog;
    /**
     * One listener serves the sort button and the dialog's three text views, and it branches on
     * the clicked view's id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_sort:
                    mSortDialog.show();
                    // Colours the current order blue and the other grey, so the dialog opens
                    // showing what is already applied.
                    if (mIndex == 0) {
                        mTvDownSort.setTextColor(getResources().getColor(R.color.blue));
                        mTvUpSort.setTextColor(getResources().getColor(R.color.kprogresshud_default_color2));
                    } else {
                        mTvUpSort.setTextColor(getResources().getColor(R.color.blue));
                        mTvDownSort.setTextColor(getResources().getColor(R.color.kprogresshud_default_color2));
                    }
                    break;
                case R.id.tv_cancel:
                    mSortDialog.dismiss();
                    break;
                case R.id.tv_down_sort:
                    // Sorts the shown list in place, then passes it back through setNewData so the
                    // grid redraws in the new order.
                    Collections.sort(mShotScreenList, downSortComparator);
                    mIndex = 0;
                    mAdapter.setNewData(mShotScreenList);
                    mSortDialog.dismiss();

                    break;
                case R.id.tv_up_sort:
                    Collections.sort(mShotScreenList, upSortComparator);
                    mIndex = 1;
                    mAdapter.setNewData(mShotScreenList);
                    mSortDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * A missing time counts as 0, so entries without one come first oldest-first and last
     * newest-first.
     */
    private Comparator upSortComparator = new Comparator<ShotScreenBean>() {
        @Override
        public int compare(ShotScreenBean o1, ShotScreenBean o2) {
            // Long.compare avoids the overflow a subtraction of two longs could hit. Times 5 and 3
            // give a positive result, so 3 comes first.
            return Long.compare(o1.getCreatTime() != null ? o1.getCreatTime() : 0, o2.getCreatTime() != null ? o2.getCreatTime() : 0);
        }
    };
    /**
     * The arguments are swapped relative to upSortComparator, so larger times come first. Times
     * 100, null and 50 sort as 100, 50, null.
     */
    private Comparator downSortComparator = new Comparator<ShotScreenBean>() {
        @Override
        public int compare(ShotScreenBean o1, ShotScreenBean o2) {
            return Long.compare(o2.getCreatTime() != null ? o2.getCreatTime() : 0, o1.getCreatTime() != null ? o1.getCreatTime() : 0);
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_single_page;
    }

    @Override
    protected void init() {
        // The order matters: initListener uses mAdapter and the dialog views, which the two calls
        // before it create.
        initRecylerView();
        initDialog();
        initListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (SaveHandWritingActivity) context;
    }

    private void initRecylerView() {
        // Needs mActivity, so it relies on onAttach having run before init.
        mSqLiteCommonDao = mActivity.getSQLiteCommonDao();
        mAdapter = new SinglePageSealAdapter();
        recyclerview.hasFixedSize();
        recyclerview.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mIndex = 0;
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database on each resume, so changes made in EditActivity show up on
        // return.
        this.mShotScreenList = mSqLiteCommonDao.querySinglePageSealBitmap();
        // With a null or empty result the prompt image shows and the sort button hides, so there
        // is nothing to sort.
        if (mShotScreenList != null && mShotScreenList.size() > 0) {
            tvSort.setVisibility(View.VISIBLE);
            ivPrompt.setVisibility(View.GONE);
        } else {
            ivPrompt.setVisibility(View.VISIBLE);
            tvSort.setVisibility(View.GONE);
        }
        // Each reload starts newest first.
        Collections.sort(mShotScreenList, downSortComparator);
        mAdapter.setNewData(mShotScreenList);
    }

    private void initDialog() {
        // The dialogs are built once here and reused on every show.
        mSortDialog = new Dialog(mActivity, R.style.BottomDialog);
        mSealPageDialog = new SealPageDialog(mActivity, R.style.BottomDialog);
        mDeleteReminderDialog = new DeleteReminderDialog(mActivity, R.style.MyDialog);
        mSortDialog.setContentView(R.layout.dialog_time_sort);
        mTvUpSort = mSortDialog.findViewById(R.id.tv_up_sort);
        mTvDownSort = mSortDialog.findViewById(R.id.tv_down_sort);
        mTvCancel = mSortDialog.findViewById(R.id.tv_cancel);
        mSortDialog.setCanceledOnTouchOutside(true);
        Window window = mSortDialog.getWindow();
        // Without a window only the bottom placement is skipped; the dialog's views were already
        // found, so initListener can still wire them.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // With Gravity.BOTTOM, y is an offset up from the bottom edge, so the dialog floats 20
        // pixels above it.
        lp.y = 20;
        window.setAttributes(lp);
    }

    private void initListener() {
        tvSort.setOnClickListener(mOnClickListener);
        mTvCancel.setOnClickListener(mOnClickListener);
        mTvDownSort.setOnClickListener(mOnClickListener);
        mTvUpSort.setOnClickListener(mOnClickListener);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the bean from the adapter's own data at the clicked position, which is the
                // list last given to setNewData.
                ShotScreenBean shotScreenBean = (ShotScreenBean) adapter.getData().get(position);

                Intent intentEdit = new Intent(mActivity, EditActivity.class);
                intentEdit.putExtra("pageID", shotScreenBean.getPageId());
                intentEdit.putExtra("bookID", shotScreenBean.getBookId());
                intentEdit.putExtra("bindPageTableId", shotScreenBean.getBindPageTableId());
                intentEdit.putExtra("bindBookTableId", shotScreenBean.getBindBookTableId());
                intentEdit.putExtra("type", "1");
                startActivity(intentEdit);
            }
        });
        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                Log.i(TAG, "onItemChildLongClick: ");
                mSealPageDialog.showDialog(mShotScreenList.get(position));
                // Returning true consumes the long press, so it does not also fire as a normal
                // click.
                return true;
            }
        });
        // Chains the dialogs: the seal dialog's delete action hands the chosen bean to the delete
        // confirmation.
        mSealPageDialog.setDeleteCallback(new SealPageDialog.ShowDialogCallback() {
            @Override
            public void showDeleteDialog(ShotScreenBean shotScreenBean) {
                Log.i(TAG, "showDeleteDialog: ");
                mDeleteReminderDialog.showDialog(shotScreenBean);
            }
        });

        mDeleteReminderDialog.setDeleteCallback(new DeleteReminderDialog.DeleteCallback() {
            @Override
            public void onSuccess(String message) {
                mActivity.showCenterToast(message);
                mShotScreenList.clear();
                // Takes a fresh query rather than removing one entry, so the grid matches what the
                // database now holds.
                mShotScreenList = mSqLiteCommonDao.querySinglePageSealBitmap();
                mAdapter.setNewData(mShotScreenList);
            }

            @Override
            public void onError(String message) {
                mActivity.showCenterToast(message);
            }
        });
    }
}
