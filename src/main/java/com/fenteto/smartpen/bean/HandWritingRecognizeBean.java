/*
 * Carries five integers for one pen point, dx, dfx, dy, dfy and dotType, and implements Parcelable
 * so it can be passed between Android components in a Parcel. writeToParcel writes the five values
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.fenteto.smartpen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HandWritingRecognizeBean implements Parcelable {
    private int dx;
    private int dfx;
    private int dy;
    private int dfy;
    private int dotType;

    public HandWritingRecognizeBean(int dx, int dfx, int dy, int dfy, int dotType) {
        this.dx = dx;
        this.dfx = dfx;
        this.dy = dy;
        this.dfy = dfy;
        this.dotType = dotType;
    }

    /**
     * Android looks up this static field by the exact name CREATOR to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<HandWritingRecognizeBean> CREATOR = new Creator<HandWritingRecognizeBean>() {
        @Override
        public HandWritingRecognizeBean createFromParcel(Parcel in) {
            return new HandWritingRecognizeBean(in);
        }

        @Override
        public HandWritingRecognizeBean[] newArray(int size) {
            return new HandWritingRecognizeBean[size];
        }
    };

    /**
     * Returning 0 tells Android the bean holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dx);
        dest.writeInt(dfx);
        dest.writeInt(dy);
        dest.writeInt(dfy);
        dest.writeInt(dotType);
    }

    public HandWritingRecognizeBean() {
    }

    /**
     * Reads must mirror writeToParcel exactly: if 3, 4, 5, 6, 1 were written as dx, dfx, dy, dfy,
     * dotType, swapping the first two reads here would put 4 into dx and 3 into dfx.
     */
    protected HandWritingRecognizeBean(Parcel in) {
        dx = in.readInt();
        dfx = in.readInt();
        dy = in.readInt();
        dfy = in.readInt();
        dotType = in.readInt();
    }

    public int getDx() {
        return dx;
    }

    public void setDx(int dx) {
        this.dx = dx;
    }

    public int getDfx() {
        return dfx;
    }

    public void setDfx(int dfx) {
        this.dfx = dfx;
    }

    public int getDy() {
        return dy;
    }

    public void setDy(int dy) {
        this.dy = dy;
    }

    public int getDfy() {
        return dfy;
    }

    public void setDfy(int dfy) {
        this.dfy = dfy;
    }

    public int getDotType() {
        return dotType;
    }

    public void setDotType(int dotType) {
        this.dotType = dotType;
    }

    @Override
    public String toString() {
        return "HandWritingRecognizeBean{" +
                "dx=" + dx +
                ", dfx=" + dfx +
                ", dy=" + dy +
                ", dfy=" + dfy +
                ", dotType=" + dotType +
                '}';
    }
}
