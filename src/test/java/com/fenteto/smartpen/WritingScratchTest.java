package com.fenteto.smartpen;

import com.fenteto.smartpen.activity.EditActivity;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.widget.PenView;
import com.tqltech.tqlpencomm.Dot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WritingScratchTest {
    @Test
    public void slip1() throws Exception {
        Host.dao().saveDotData("dotTable", Arrays.asList(
                new DotBean(168, 3, 300, 0, "#000000", 1, 60, 0, 80, 0, 0, 0L, 1L, 0, 1, 0),
                new DotBean(168, 3, 300, 1, "#000000", 1, 65, 0, 85, 0, 0, 0L, 2L, 0, 1, 0),
                new DotBean(168, 3, 0, 2, "#000000", 1, 65, 0, 85, 0, 0, 0L, 3L, 0, 1, 0)));
        for (int b : new int[]{100, 168}) {
            android.content.ContentValues book = new android.content.ContentValues();
            book.put("bookName", "N" + b); book.put("createTime", 1L); book.put("bookNo", b); book.put("isSeal", 0);
            book.put("sectionID", 0); book.put("ownerID", 0); book.put("pageID", 3);
            Host.dao().insert("bookTable", book);
        }
        EditActivity a = (EditActivity) Host.start(Host.intent("EditActivity", "bookID:int=100;pageID:int=3;type=editor"));
        for (int i = 0; i < 20; i++) { Host.idle(); Thread.sleep(25); }
        PenView pv = a.findViewById(R.id.penview);
        ShadowLegacyCanvas c = Shadow.extract(pv.canvas);
        int before = c.getPathPaintHistoryCount() + c.getCirclePaintHistoryCount();
        a.onDataReceive(new Dot(0, 0, 0, 168, 5, 1L, 100, 100, 0, 0, 300, 0, Dot.DotType.PEN_DOWN));
        for (int i = 0; i < 5; i++) { Host.idle(); Thread.sleep(25); }
        System.out.println("XX book " + a.mCurBookID + " page " + a.mCurPageID + " drawn " + before + " -> " + (c.getPathPaintHistoryCount() + c.getCirclePaintHistoryCount()));
    }
}
