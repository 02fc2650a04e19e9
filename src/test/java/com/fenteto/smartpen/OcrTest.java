/*
 * Robolectric tests of OCR.recognize_online_handwriting against the server that
 * StandInServer.startForTests starts before each test; desc() builds each request.
 */
package com.fenteto.smartpen;

import static org.junit.Assert.assertEquals;

import com.obbelix.sdk.OCR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** The OCR library's online recognition: encoded by libReqCodec, answered by the server it posts to. */
@RunWith(RobolectricTestRunner.class)
public class OcrTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.startForTests();
    }

    @Test
    public void recognitionReturnsTheServersResult() {
        // Read as x,y pairs split by ';': 2 strokes, 4 points, x from 10 to 40 gives width 30, y
        // from 10 to 60 gives height 50, as expected.
        OCR.RecognizeOutputDesc out = OCR.recognize_online_handwriting(desc(OCR.type_simplified_chinese, "10,10,40,30;20,50,20,60"));

        assertEquals(OCR.STATUS_SUCCESS, out.status);
        assertEquals("success", out.message);
        assertEquals("2笔，4个点，宽30，高50", out.recognize_result);
    }

    @Test
    public void malformedRequestGetsTheErrorStatus() {
        // Three numbers cannot all form x,y pairs, so the call returns the invalid-parameter
        // status and an empty result.
        OCR.RecognizeOutputDesc out = OCR.recognize_online_handwriting(desc(OCR.type_english, "10,10,40"));

        assertEquals(OCR.STATUS_INVALIDATE_PARAM, out.status);
        assertEquals("", out.recognize_result);
    }

    private static OCR.RecognizeInputDesc desc(String type, String strokes) {
        OCR.RecognizeInputDesc desc = new OCR.RecognizeInputDesc();
        desc.appid = "test";
        desc.appkey = "test";
        desc.type = type;
        desc.strokes = strokes;
        desc.timeout = 5000;
        return desc;
    }
}
