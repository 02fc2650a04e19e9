/*
 * Encodes request text through the native ReqCodec library, which is loaded once in a static block
 * when the class is first initialized.
 */
package com.obbelix.sdk;

import android.util.Base64;

public class RequestCodec {

    static {
        System.loadLibrary("ReqCodec");
    }

    private static native int max_encoded_len(int message_len);

    private static native int encode_message(byte[] appkey,byte[] message, int offset, int length, byte[] dest);

    public static int getMaxEncodedLen(int message_len){

        return max_encoded_len(message_len);
    }

    public static int encodeMessage(byte[] appkey,byte[] message, int offset, int length, byte[] dest){

        return encode_message(appkey,message,offset,length,dest);
    }

    public static String encrypt(String appkey,String message){
        byte[] key = appkey.getBytes();
        byte[] msg = message.getBytes();
        // The buffer is sized by the native bound for the message length; the native call returns
        // the number of bytes written, and zero or less makes encrypt return null.
        byte[] dsts = new byte[getMaxEncodedLen(msg.length)];
        int nLen = RequestCodec.encodeMessage(key,msg,0,msg.length,dsts);
        if(nLen<=0)
            return null;
        // Only the first nLen bytes are Base64-encoded, with flags 0.
        dsts = Base64.encode(dsts,0,nLen,0);

        return new String(dsts);
    }

}
