/*
 * Stand-in for the pen firmware server (pen/ota), the app version server (file/getversion) and
 * their file host, which cannot be had: part of the one stand-in server (StandInServer). It answers
 * from the files of its files folder (default stubs/server/files):
 *   firmware/PENTYPE/NAME_VERSION.bin   pen firmware for a pen type, e.g. firmware/111/BLE_1.0.6.bin
 *   app/NAME_VERSION.apk                the app, e.g. app/PenNote_1.1.apk
 * Versions are compared by their dot-separated numbers.
 *
 * POST /pen/ota  {"penType":"111","otaName":"BLE_1.0.5"}
 *   -> code 0, data {otaPath: URL of the newest firmware/PENTYPE/BLE_*.bin on this server,
 *      otaName: its name without .bin} when it is newer than otaName's version; code 1 with a
 *      message when there is none newer (or no penType/otaName).
 * GET|POST /file/getversion  (the body is not needed)
 *   -> code 0, data {vdisCode: the version of the newest app/*.apk, vpath: its URL on the file host
 *      as the app names it, http://HOST:9999/files/app/NAME (the app cuts it after "9999/" and
 *      fetches the rest from its download host, which smartpen.server points here)}; code 1 when
 *      there is no app file.
 * GET /files/PATH   a file of the folder; a "Range: bytes=START-[END]" header gets 206 with
 *   Content-Range (an END past the file ends at its end), a START past the end gets 416.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Updates {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final File mFiles;

    Updates(File files) {
        mFiles = files;
    }

    JsonObject ota(JsonElement req, String base) {
        String penType = StandInServer.string(req, "penType");
        String otaName = StandInServer.string(req, "otaName");
        if (penType == null || !penType.matches("[A-Za-z0-9_-]+") || otaName == null || otaName.isEmpty()) {
            return StandInServer.answer(1, "penType and otaName are needed", null);
        }
        String prefix = otaName.contains("_") ? otaName.substring(0, otaName.lastIndexOf('_') + 1) : "";
        File newest = newest(new File(mFiles, "firmware/" + penType), prefix, ".bin");
        if (newest == null || compare(version(newest.getName(), ".bin"), version(otaName, "")) <= 0) {
            return StandInServer.answer(1, "the pen's firmware " + otaName + " is the newest", null);
        }
        String name = newest.getName();
        JsonObject data = new JsonObject();
        data.addProperty("otaPath", base + "files/firmware/" + penType + "/" + name);
        data.addProperty("otaName", name.substring(0, name.length() - ".bin".length()));
        return StandInServer.answer(0, "success", data);
    }

    JsonObject getVersion(HttpExchange ex) {
        File newest = newest(new File(mFiles, "app"), "", ".apk");
        if (newest == null) {
            return StandInServer.answer(1, "no app version", null);
        }
        String host = StandInServer.base(ex).substring("http://".length()).replaceAll(":\\d+/$", "").replaceAll("/$", "");
        JsonObject data = new JsonObject();
        data.addProperty("vdisCode", version(newest.getName(), ".apk"));
        data.addProperty("vpath", "http://" + host + ":9999/files/app/" + newest.getName());
        return StandInServer.answer(0, "success", data);
    }

    void file(HttpExchange ex, String path) throws IOException {
        File file = new File(mFiles, path);
        if (!file.getCanonicalPath().startsWith(mFiles.getCanonicalPath() + File.separator) || !file.isFile()) {
            StandInServer.send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            start = Long.parseLong(m.group(1));
            long last = m.group(2).isEmpty() ? length - 1 : Long.parseLong(m.group(2));
            if (start >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                StandInServer.send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            if (last >= start) {
                end = Math.min(last, length - 1);
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
            } else {
                start = 0;
            }
        }
        byte[] bytes = new byte[(int) (end - start + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(bytes);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        StandInServer.send(ex, status, "application/octet-stream", bytes);
    }

    /** The file of the folder named PREFIX*SUFFIX with the highest version, or null */
    private static File newest(File folder, String prefix, String suffix) {
        File best = null;
        File[] files = folder.listFiles();
        for (File f : files == null ? new File[0] : files) {
            String name = f.getName();
            if (f.isFile() && name.startsWith(prefix) && name.endsWith(suffix)
                    && (best == null || compare(version(name, suffix), version(best.getName(), suffix)) > 0)) {
                best = f;
            }
        }
        return best;
    }

    /** "BLE_1.0.6.bin" -> "1.0.6" (the text after the last '_', without the suffix) */
    private static String version(String name, String suffix) {
        String s = name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
        return s.substring(s.lastIndexOf('_') + 1);
    }

    /** Compares "1.0.10" and "1.0.9" by their numbers; a part that is no number counts as 0. */
    private static int compare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Long.compare(number(i < pa.length ? pa[i] : "0"), number(i < pb.length ? pb[i] : "0"));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
