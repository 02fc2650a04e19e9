/*
 * Shows a grid of colour swatches from ChangeColor entries and highlights the default one by
 * painting its row background in its own colour. defItem decides which position may be
 * highlighted, and the bean's selectState decides whether it is. Binding any other position clears
 * that entry's selectState in the shared list. Taps and long presses on a swatch go to the
 * OnItemOnClickListener with the position.
 */
package com.fenteto.smartpen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.smartpen.bean.ChangeColor;
import com.fenteto.smartpen.interfaces.OnItemOnClickListener;
import com.fenteto.smartpen.t_one.R;

import java.util.List;

/**
 * 颜色选择Adapter
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.MyViewHolder> {

	private static final String TAG = GridAdapter.class.getSimpleName();
	private Context mContext;
	private List<ChangeColor> mColorList;
	private OnItemOnClickListener mOnClickListener;
	/**
	 * -1 means no default, and then bind leaves backgrounds and selectState untouched.
	 */
	private int defItem = -1;

	public GridAdapter(Context context, List<ChangeColor> colorList) {
		mContext = context;
		mColorList = colorList;
	}

	public void setOnClickListener(OnItemOnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	/**
	 * set default state.
	 */
	public void setDefSelect(int def) {
		// This does not refresh the list; rows pick up the new default on their next bind.
		defItem = def;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.color_layout, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		ChangeColor color = mColorList.get(position);
		ColorDrawable colorDrawable = new ColorDrawable(
				Color.parseColor(color.getColorID()));
		holder.iv.setImageDrawable(colorDrawable);
		if (defItem != -1) {
			if (defItem == position) {
				if (color.isSelectState()) {
					Log.i(TAG, "==============position===========" + position);
					holder.mLayout.setBackgroundColor(Color.parseColor(color.getColorID()));
				}else {
					holder.mLayout.setBackgroundResource(R.color.color_view_white);
				}
			} else {
				holder.mLayout.setBackgroundResource(R.color.color_view_white);
				mColorList.get(position).setSelectState(false);
			}

		}

		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// mOnClickListener is used without a null check, so setOnClickListener must be
				// called before the first tap.
				mOnClickListener.onItemOnClick(v, position);

			}
		});
		holder.iv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mOnClickListener.onItemLongOnClick(v, position);
				// Returning false leaves the long press unconsumed, so a click can still follow
				// it.
				return false;
			}
		});
	}

	@Override
	public int getItemCount() {
		return mColorList.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public ImageView iv;
		public LinearLayout mLayout;

		public MyViewHolder(View itemView) {
			super(itemView);
			iv = itemView.findViewById(R.id.color_id);

			mLayout = (LinearLayout) itemView
					.findViewById(R.id.background_color_id);
		}
	}

}
