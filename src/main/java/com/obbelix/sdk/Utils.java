/*
 * Posts a JSON string over HTTP and returns the response body as text, turning I/O failures and
 * bad status codes into LogicException. postJsonData configures a POST with a JSON content type,
 * writes the body, rejects any status other than 200, then hands the input stream to
 * dealResponseResult, which reads it to the end. LogicException logs its message when it is
 * constructed, so each failure is logged where it is created.
 */
package com.obbelix.sdk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {
    public static class LogicException extends Exception {

        public LogicException(String message) {
            super(message);
            Log.e("com.obbelix.sdk", "Exception:" + message);
        }
    }
    /**
     * 向服务器投递数据
     *
     * @param address 地址
     * @param data    数据
     * @param timeout 连接超时时间
     *
     * @return 服务器返回的数据
     */
    public static String postJsonData(String address, String data, int timeout)
            throws LogicException {
        try {
            // The body is converted to bytes once so Content-Length counts bytes rather than
            // characters; for example two Chinese characters give 6 bytes in UTF-8.
            byte[] bData = data.getBytes();
            //设置url
            URL url = new URL(address);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url
                    .openConnection();
            if (httpURLConnection == null) {
                throw new LogicException("http connect failed.");
            }
            // Only the connect phase is bounded here; no read timeout is set, and a value of 0
            // means the connect wait has no limit.
            httpURLConnection.setConnectTimeout(timeout);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);

            //设置消息报头
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Content-Length",
                    String.valueOf(bData.length));

            //发送数据
            httpURLConnection.getOutputStream().write(bData);

            //非200状态为失败
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status but 200, including other 2xx codes, ends here before the body is
                // read.
                throw new LogicException("http status code error.");
            }

            //读取返回数据
            InputStream is = httpURLConnection.getInputStream();
            return dealResponseResult(is);

        } catch (UnsupportedEncodingException uee) {
            // This catch must come before the IOException one because UnsupportedEncodingException
            // is a subclass of it; in the other order the compiler rejects the second clause as
            // unreachable.
            uee.printStackTrace();
            throw new LogicException("encoding is not supported.");
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // Every other I/O failure, including a read error rethrown by dealResponseResult, is
            // reported with the same connect message.
            throw new LogicException("http connect failed.");
        }
    }


    /**
     * 读取返回结果
     *
     * @param inputStream 输入流
     *
     * @return 结果字符串
     */
    private static String dealResponseResult(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int len = 0;
            // Reads in chunks of up to 1024 bytes until read returns -1 at end of stream; a
            // 2500-byte body could take three reads of 1024, 1024 and 452 bytes.
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
            // The collected bytes are decoded with the platform default charset.
            return new String(byteArrayOutputStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrows after printing, so postJsonData receives the original IOException.
            throw e;
        }

    }
}
