/*
 * Example for the stand-ins of the OCR library's server and its libReqCodec (which cannot be had):
 * starts the stand-in server, calls com.obbelix.sdk.OCR.recognize_online_handwriting with a few
 * strokes (the stand-in's strokes format: "x,y,x,y;x,y,..."), and prints the result.
 *
 *   mvn -q test-compile exec:exec@ocr-example
 */
package standin.server;

import com.obbelix.sdk.OCR;

public class OcrExample {

    public static void main(String[] args) throws Exception {
        System.out.println("stand-in server: " + StandInServer.startForTests());
        OCR.RecognizeInputDesc desc = new OCR.RecognizeInputDesc();
        desc.appid = "example";
        desc.appkey = "example";
        desc.type = OCR.type_english;
        desc.strokes = "10,10,20,10,30,12;20,0,20,25";
        desc.timeout = 5000;
        OCR.RecognizeOutputDesc out = OCR.recognize_online_handwriting(desc);
        System.out.println("status " + out.status + ", message " + out.message
                + ", recognize_result " + out.recognize_result);
        // the server's threads would keep the JVM running
        System.exit(0);
    }
}
