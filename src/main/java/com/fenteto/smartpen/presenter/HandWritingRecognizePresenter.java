/*
 * Sends handwriting pen data to a recognition service and passes the recognised text or an error
 * to HandWritingRecognizeActivity. startRecognize builds a JSON body from a MyScriptBean on a new
 * thread and enqueues it with the ResponseBody callback declared here. requestService is a
 * blocking HttpURLConnection route that posts a JSON string and returns the reply text;
 * getJsonString can build that string, and getRecognitionResult pulls the data field out of the
 * reply. Only the two-argument constructor stores mContext, which both the callback and
 * startRecognize cast to the activity.
 */
package com.fenteto.smartpen.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.fenteto.smartpen.activity.HandWritingRecognizeActivity;
import com.fenteto.smartpen.base.BasePresenter;
import com.fenteto.smartpen.bean.MyScriptBean;
import com.fenteto.smartpen.bean.ResponseInfoModel;
import com.fenteto.smartpen.config.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HandWritingRecognizePresenter extends BasePresenter {

    private static final String TAG = "HandWritingRecognizePre";
    /**
     * startRecognize enqueues this callback, not the base presenter's. Success needs code 0 and
     * message "success": for example, {code:0, message:"success", data:"hello"} passes "hello" to
     * success(). Code 0 with another message reports 识别失败, and any other code reports 识别错误.
     * Loading is dismissed before parsing, so a reply that fails to parse is only logged.
     */
    protected Callback<ResponseBody> mCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                HandWritingRecognizeActivity handWritingRecognizeActivity = (HandWritingRecognizeActivity) mContext;
                handWritingRecognizeActivity.dismissLoading();
                String responseString = new String(response.body().bytes());
                JSONObject responseInfo = new JSONObject(responseString);
                Log.i(TAG, "onResponse: " + responseInfo.toString());
                int code = responseInfo.getInt("code");
                String msg = responseInfo.getString("message");
                String data = responseInfo.getString("data");
                if (code == 0) {
                    if (msg.equals("success")) {
                        handWritingRecognizeActivity.success(data);
                    } else {
                        handWritingRecognizeActivity.onError("识别失败");
                    }
                } else {
                    handWritingRecognizeActivity.onError("识别错误");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // A transport failure dismisses loading and reports the same 识别错误 as a non-zero code.
            HandWritingRecognizeActivity handWritingRecognizeActivity = (HandWritingRecognizeActivity) mContext;
            handWritingRecognizeActivity.dismissLoading();
            handWritingRecognizeActivity.onError("识别错误");
        }
    };
    private Context mContext;

    public HandWritingRecognizePresenter(Context context) {
        super(context);
    }

    public HandWritingRecognizePresenter(Context context, String url) {

        super(context, url);
        this.mContext = context;
    }


    /**
     * Runs on a new thread, and any exception while building the body is only printed, so no
     * request is sent. The LinkedHashMap makes Gson write keys in insertion order: viewSizeHeight,
     * viewSizeWidth, applicationKey, scriptType, languages, penData.
     */
    public void startRecognize(final String languages, final String scriptType, final MyScriptBean mMyscriptBean) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HandWritingRecognizeActivity handWritingRecognizeActivity=(HandWritingRecognizeActivity) mContext;

                    handWritingRecognizeActivity.showLoading("正在识别", mContext);
                    Gson gson = new Gson();
                    MediaType json = MediaType.parse("application/json;charset=UTF-8");
                    //创建map集合
                    LinkedHashMap<String, Object> map = new LinkedHashMap();
                    map.put("viewSizeHeight", mMyscriptBean.getViewSizeHeight());
                    map.put("viewSizeWidth", mMyscriptBean.getViewSizeWidth());

                    map.put("applicationKey", Constants.MY_SCRIPT_KEY);
                    map.put("scriptType", scriptType);
                    map.put("languages", languages);
                    map.put("penData", mMyscriptBean.getPenData());
                    Log.i(TAG, "bean.getPenData().size(): " + mMyscriptBean.getPenData().toString());
                    RequestBody body = RequestBody.create(json, gson.toJson(map));
                    Log.i(TAG, "startRecognize: " + gson.toJson(map).toString());
                    mService.getHandwritingRecognition(body).enqueue(mCallback);
                    // Clearing the map does not change the request, because the body already holds
                    // the serialized string.
                    map.clear();
                } catch (Exception e) {

                    e.printStackTrace();

                }

            }
        }).start();
    }

    /**
     * Builds the same fields as startRecognize plus xDPI and yDPI of 20, as a string for
     * requestService. If a put throws, the fields added up to that point are kept.
     */
    private String getJsonString(String languages, String scriptType, final MyScriptBean mMyscriptBean) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("viewSizeHeight", mMyscriptBean.getViewSizeHeight());
            jsonParam.put("viewSizeWidth", mMyscriptBean.getViewSizeWidth());

            jsonParam.put("applicationKey", Constants.MY_SCRIPT_KEY);
            jsonParam.put("scriptType", scriptType);
            jsonParam.put("languages", languages);

            jsonParam.put("xDPI", 20);
            jsonParam.put("yDPI", 20);
            jsonParam.put("penData", mMyscriptBean.getPenData());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return jsonParam.toString();
    }


    /**
     * Blocks until the reply arrives, so it must run off the main thread. On HTTP 200 it returns
     * the body lines joined without line breaks. A null or empty jsonString, another status, or an
     * exception before reading yields "".
     */
    public String requestService(final String url, final String jsonString) {
        String result = "";
        if (jsonString == null || jsonString.equals("")) {
            return result;
        }

        HttpURLConnection httpsConn = null;
        OutputStream outs = null;
        BufferedReader brs = null;
        InputStreamReader input = null;
        try {
            httpsConn = (HttpURLConnection) new URL(url)
                    .openConnection();
            httpsConn.setRequestMethod("POST");
            httpsConn.setRequestProperty("accept", "*/*");
            httpsConn.setRequestProperty("Content-Type", "application/json");
            httpsConn.setRequestProperty("charset", "utf-8");
            httpsConn.setUseCaches(false);// Post 请求不能使用缓存
            httpsConn.setDoInput(true);//设置是否从HttpURLConnection读入，默认为true
            httpsConn.setDoOutput(true);

            outs = httpsConn.getOutputStream();//获得输出流
            outs.write(jsonString.toString().getBytes());
            // Reading the status code sends the written body and waits for the reply headers.
            int response = httpsConn.getResponseCode();//若connect在此之前未调用，那么此步骤隐含connect()
            if (response == HttpURLConnection.HTTP_OK) {
                //连接成功
                InputStream in = httpsConn.getInputStream();//获得输入流
                input = new InputStreamReader(in);
                brs = new BufferedReader(input);
                String line = null;
                while ((line = brs.readLine()) != null) {
                    result += line;
                }

                Log.i(TAG, "onSuccess: " + result);

            } else {
                Log.i(TAG, "onFailure: " + response);

            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                if (outs != null)
                    outs.close();
                if (brs != null)
                    brs.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns the data field of a JSON reply. Null, blank or malformed input, or a missing code or
     * data field, gives "". The code is read but never compared.
     */
    public String getRecognitionResult(String responseInfo) {
        String result = "";
        if (responseInfo != null && !responseInfo.trim().equals("")) {
            try {
                JSONObject responseJson = new JSONObject(responseInfo);
                Log.i(TAG, "getRecognitionResult: " + responseJson.toString());
                responseJson.getInt("code");
                result = responseJson.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Left empty because startRecognize's replies are handled by this class's own mCallback.
     */
    @Override
    protected void onSuccess(ResponseInfoModel response) {

    }

    @Override
    protected void onFaiure(String error) {

    }
}
