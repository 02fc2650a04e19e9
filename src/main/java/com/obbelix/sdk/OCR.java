/*
 * Sends handwriting strokes to a remote recognizer and returns its answer as a status, a message
 * and the recognized text. recognize_online_handwriting builds a JSON object of type and strokes
 * and encodes its text with RequestCodec.encrypt under the app key. It wraps that result with the
 * appid in an outer JSON object and posts it through Utils.postJsonData, then copies the reply's
 * JSON fields into a RecognizeOutputDesc. Caught JSON and transport failures are not thrown to the
 * caller but reported through the status and message fields.
 */
package com.obbelix.sdk;

import android.util.Log;

import com.fenteto.smartpen.utils.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线手写识别
 * 返回结果包含状态、状态消息和识别到的内容。
 */
public class OCR {
    private static final String ROOT_URL = "http://open.ocr.example";
    //版本
    public static final String version = "v0.1 2017/09/25 16:12";
	
    // 错误状态码
    // 0.成功
    // 1.未知错误
    // 2.无效参数
    // 3.功能暂不支持
    // 4.用户验证错误
    public static final int STATUS_SUCCESS = 0;
    /**
     * Both JSON parse failures and transport failures from Utils map to this code, so only the
     * message field tells them apart.
     */
    public static final int STATUS_UNKNOWN_ERROR = 1;
    public static final int STATUS_INVALIDATE_PARAM = 2;
    public static final int STATUS_NOT_SUPPORT = 3;
    public static final int STATUS_AUTH_ERROR = 4;

    //中文
    public static final String type_simplified_chinese = "chi";
    //英文
    public static final String type_english = "eng";

    /**
     * Request filled in by the caller; timeout becomes the HTTP connect timeout in milliseconds,
     * and the type_ constants above are the values defined for type.
     */
    public static class RecognizeInputDesc {

        //应用id
        public String appid;

        //应用key
        public String appkey;

        //识别类型
        public String type;

        //笔迹数据
        public String strokes;

        //连接超时时间
        public int timeout;
    }

    public static class RecognizeOutputDesc {
        //状态
        public int status;

        //状态消息
        public String message;

        //识别到的内容
        public String recognize_result;

        /**
         * Starts as success with empty text, so after a caught error recognize_result stays empty
         * while status and message are overwritten.
         */
        public RecognizeOutputDesc() {
            status = STATUS_SUCCESS;
            message = "success";
            recognize_result = "";
        }
    }
    /**
     * 在线手写识别
     *
     * @param desc 输入参数
     * @return 识别结果和错误信息
     */
    public static RecognizeOutputDesc recognize_online_handwriting(RecognizeInputDesc desc) {
        RecognizeOutputDesc output = new RecognizeOutputDesc();
        try {
            JSONObject recognizeReq = new JSONObject();
            recognizeReq.put("type",desc.type);
            recognizeReq.put("strokes",desc.strokes);
            String encodedReq = RequestCodec.encrypt(desc.appkey, recognizeReq.toString());

            // appid goes into the outer object outside the encoded part, next to the encoded data
            // string.
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("appid", desc.appid);
            jsonReq.put("data", encodedReq);
            String result = Utils.postJsonData(
                    NetUtil.serverUrl(ROOT_URL) + "/api/ocr/online_handwriting_recognition",
                    jsonReq.toString(), desc.timeout);

            // All three fields must be present in the reply; a missing field or a non-JSON body
            // throws JSONException, handled below.
            JSONObject jsonRes = new JSONObject(result);
            output.status = jsonRes.getInt("status");
            output.message = jsonRes.getString("message");
            output.recognize_result = jsonRes.getString("recognize_result");
            return output;

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("wbocr", e.getMessage());
            output.status = OCR.STATUS_UNKNOWN_ERROR;
            output.message = "JSON parse error";
            return output;
        } catch (Utils.LogicException e) {
            e.printStackTrace();
            Log.e("wbocr", e.getMessage());
            output.status = OCR.STATUS_UNKNOWN_ERROR;
            output.message = e.getMessage();
            return output;
        }
    }

}
