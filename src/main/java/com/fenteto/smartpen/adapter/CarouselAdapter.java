/*
 * Feeds a RecyclerView a fixed set of cover images, up to three, showing as many as the current
 * size allows. It reports taps on an item, with the item's position, through OnItemClickListener.
 */
package com.fenteto.smartpen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.smartpen.t_one.R;

public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.ViewHolder> {

    /**
     * Positions index straight into this array, so the item count must not exceed its length of
     * three.
     */
    private int[] images = {
            R.drawable.home_blue,
            R.drawable.home_left,
            R.drawable.home_left,
    };

    private int mSize;


    /**
     * This call alone does not notify the RecyclerView of the new count.
     */
    public void setSize(int mSize) {
        this.mSize = mSize;
    }

    public CarouselAdapter(int size) {
        this.mSize = size;

    }

    @Override
    public CarouselAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(CarouselAdapter.ViewHolder holder, int position) {
        holder.imageView.setImageResource(images[position]);
        // The position is stored as the view's tag so it can be read back from the view.
        holder.imageView.setTag(position);
    }

    @Override
    public int getItemCount() {
        //当前最大支持的书籍数量为3
        if(mSize>=3){
            // Sizes of 3 or more are capped at the array length. Example: a size of 5 shows 3
            // images, and a size of 2 shows the first 2.
            return images.length;
        }else {
            return mSize;
        }


    }

    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onItemClickListener != null) {
                        // getAdapterPosition gives the item's position at tap time, not the one
                        // bound earlier. It can be NO_POSITION (-1) during a layout change.
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
