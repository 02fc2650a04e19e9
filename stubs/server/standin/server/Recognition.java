/*
 * Stand-in for the handwriting recognition server (script) and the OCR library's server
 * (/api/ocr/online_handwriting_recognition), which cannot be had: part of the one stand-in server
 * (StandInServer). Recognising handwriting is what no served package does, so the "recognised"
 * text is computed from the strokes by a plain rule: it tells the strokes' count, their points and
 * the extent of all points (max - min, rounded), in the requested language:
 *   English:  "2 strokes, 7 points, 30 wide, 20 high"   ("1 stroke, 1 point, ..." for one)
 *   Chinese:  "2笔，7个点，宽30，高20"
 *
 * POST /script  {"languages":"en_US"|"zh_CN", "penData":[{"x":"3,5,..","y":"4,6,.."}, ..], ...}
 *   -> {code 0, message "success", data TEXT}; a request that is not JSON, has no strokes, a stroke
 *      whose x and y are not numbers or not as many, or another language -> code 1 with a message.
 *
 * POST /api/ocr/online_handwriting_recognition  {"appid", "data"}
 *   data = Base64 of the ReqCodec encoding (stubs/reqcodec/ReqCodec.c) of {"type":"chi"|"eng","strokes":S},
 *   S = strokes separated by ';', each stroke its points as "x,y,x,y,...", e.g. "10,10,40,30;20,50,20,60".
 *   -> {status 0, message "success", recognize_result TEXT}; data missing or not decodable, or
 *      strokes missing or malformed -> status 2 (invalid param); another type -> status 3 (not
 *      supported). No app id or key is checked.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class Recognition {

    private static final int STATUS_INVALIDATE_PARAM = 2;
    private static final int STATUS_NOT_SUPPORT = 3;

    JsonObject script(JsonElement req) {
        if (req == null || !req.isJsonObject()) {
            return StandInServer.answer(1, "bad request: not a JSON object", null);
        }
        String languages = StandInServer.string(req, "languages");
        boolean chinese = "zh_CN".equals(languages);
        if (!chinese && !"en_US".equals(languages)) {
            return StandInServer.answer(1, "unsupported languages: " + languages, null);
        }
        JsonElement penData = req.getAsJsonObject().get("penData");
        if (penData == null || !penData.isJsonArray() || penData.getAsJsonArray().size() == 0) {
            return StandInServer.answer(1, "no penData", null);
        }
        List<double[]> strokes = new ArrayList<>();
        for (JsonElement stroke : penData.getAsJsonArray()) {
            double[] xs = numbers(StandInServer.string(stroke, "x"));
            double[] ys = numbers(StandInServer.string(stroke, "y"));
            if (xs == null || ys == null || xs.length != ys.length) {
                return StandInServer.answer(1, "bad stroke in penData: " + stroke, null);
            }
            double[] points = new double[xs.length * 2];
            for (int i = 0; i < xs.length; i++) {
                points[2 * i] = xs[i];
                points[2 * i + 1] = ys[i];
            }
            strokes.add(points);
        }
        JsonObject o = StandInServer.answer(0, "success", null);
        o.addProperty("data", describe(strokes, chinese));
        return o;
    }

    JsonObject ocr(JsonElement req) {
        String data = StandInServer.string(req, "data");
        if (data == null) {
            return ocrAnswer(STATUS_INVALIDATE_PARAM, "invalid param: no data", "");
        }
        String decoded = decode(data);
        JsonElement inner = null;
        try {
            inner = decoded == null ? null : JsonParser.parseString(decoded);
        } catch (RuntimeException e) {
            // not JSON: answered below
        }
        if (inner == null || !inner.isJsonObject()) {
            return ocrAnswer(STATUS_INVALIDATE_PARAM, "invalid param: data cannot be decoded", "");
        }
        String type = StandInServer.string(inner, "type");
        if (!"chi".equals(type) && !"eng".equals(type)) {
            return ocrAnswer(STATUS_NOT_SUPPORT, "type not supported: " + type, "");
        }
        String text = StandInServer.string(inner, "strokes");
        List<double[]> strokes = new ArrayList<>();
        for (String stroke : text == null ? new String[0] : text.split(";")) {
            double[] points = numbers(stroke);
            if (points == null || points.length % 2 != 0) {
                return ocrAnswer(STATUS_INVALIDATE_PARAM, "invalid param: bad stroke \"" + stroke + "\"", "");
            }
            strokes.add(points);
        }
        if (strokes.isEmpty()) {
            return ocrAnswer(STATUS_INVALIDATE_PARAM, "invalid param: no strokes", "");
        }
        return ocrAnswer(0, "success", describe(strokes, "chi".equals(type)));
    }

    /** Reverses ReqCodec: Base64, then magic "RC", length, masked bytes and check byte; null if it does not fit. */
    static String decode(String data) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length < 7 || bytes[0] != 'R' || bytes[1] != 'C') {
            return null;
        }
        long n = ((bytes[2] & 0xFFL) << 24) | ((bytes[3] & 0xFF) << 16) | ((bytes[4] & 0xFF) << 8) | (bytes[5] & 0xFF);
        if (n != bytes.length - 7) {
            return null;
        }
        byte[] message = new byte[(int) n];
        int sum = 0;
        for (int i = 0; i < n; i++) {
            message[i] = (byte) (bytes[6 + i] ^ ((0x5A + 7 * i) & 0xFF));
            sum += message[i] & 0xFF;
        }
        if ((sum & 0xFF) != (bytes[6 + (int) n] & 0xFF)) {
            return null;
        }
        return new String(message, StandardCharsets.UTF_8);
    }

    /** The rule of this stand-in: the strokes (x,y,x,y,...) told by count and extent. */
    static String describe(List<double[]> strokes, boolean chinese) {
        int points = 0;
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (double[] stroke : strokes) {
            for (int i = 0; i + 1 < stroke.length; i += 2) {
                points++;
                minX = Math.min(minX, stroke[i]);
                maxX = Math.max(maxX, stroke[i]);
                minY = Math.min(minY, stroke[i + 1]);
                maxY = Math.max(maxY, stroke[i + 1]);
            }
        }
        long width = points == 0 ? 0 : Math.round(maxX - minX);
        long height = points == 0 ? 0 : Math.round(maxY - minY);
        int n = strokes.size();
        if (chinese) {
            return n + "笔，" + points + "个点，宽" + width + "，高" + height;
        }
        return n + (n == 1 ? " stroke, " : " strokes, ") + points + (points == 1 ? " point, " : " points, ")
                + width + " wide, " + height + " high";
    }

    private static JsonObject ocrAnswer(int status, String message, String result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("recognize_result", result);
        return o;
    }

    /** "1,2.5,3" -> numbers, or null when empty or not numbers */
    private static double[] numbers(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String[] parts = text.split(",");
        double[] out = new double[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                out[i] = Double.parseDouble(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return out;
    }
}
