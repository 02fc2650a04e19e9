/*
 * Stand-in for the app's account server (sms, register, login, updatepass, updatenick, headimg),
 * which cannot be had: part of the one stand-in server (StandInServer). It keeps its users and
 * their pictures in memory for as long as the server runs.
 *
 *   POST /sms         {"phoneNumbers","tql"}                    -> message = a new six-digit code for the phone
 *   GET  /sms?phoneNumbers=PHONE                                -> message = the last code sent to the phone
 *                                                                  (the text message the phone received)
 *   POST /register    {"userPhone","userPass","randomCode"}     -> registered when the code is the phone's last
 *                                                                  code and the phone is new; data = the user
 *   POST /login       {"userPhone","userPass"}                  -> data {nick, userId, headImg, userPhone}
 *   POST /updatepass  {"userPhone","userPass","randomCode"}     -> new password when the code matches
 *   POST /updatenick  {"nick","userId"}                         -> new nick; data = the user
 *   POST /headimg?userId=ID  multipart, part "headImg"          -> stores the picture; data.headImg = its URL
 *   GET  /images/NAME                                           -> a stored picture
 * A new user's nick is the phone number, its picture "" (none). Every failure (bad request, wrong
 * code, phone taken, unknown phone, wrong password, unknown user) is code 1 with a message.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class Accounts {

    private static final int FAILURE = 1;

    private static class User {
        String userId;
        String phone;
        String password;
        String nick;
        String headImg = "";
    }

    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, User> mUsersByPhone = new HashMap<>();
    private final Map<String, User> mUsersById = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, byte[]> mImages = new HashMap<>();
    private int mNextId = 10001;

    synchronized JsonObject sms(JsonElement req) {
        String phone = StandInServer.string(req, "phoneNumbers");
        if (phone == null || !phone.matches("\\d{5,15}")) {
            return StandInServer.answer(FAILURE, "invalid phone number", null);
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(phone, code);
        return StandInServer.answer(0, code, null);
    }

    /** The last code sent to the phone of the query's phoneNumbers, as the phone received it. */
    synchronized JsonObject sent(HttpExchange ex) {
        String phone = query(ex.getRequestURI().getRawQuery(), "phoneNumbers");
        String code = phone == null ? null : mCodes.get(phone);
        if (code == null) {
            return StandInServer.answer(FAILURE, "no code was sent to this phone", null);
        }
        return StandInServer.answer(0, code, null);
    }

    synchronized JsonObject register(JsonElement req) {
        String phone = StandInServer.string(req, "userPhone");
        String pass = StandInServer.string(req, "userPass");
        String code = StandInServer.string(req, "randomCode");
        if (phone == null || pass == null || pass.isEmpty() || code == null) {
            return StandInServer.answer(FAILURE, "phone, password and code are needed", null);
        }
        if (!code.equals(mCodes.get(phone))) {
            return StandInServer.answer(FAILURE, "wrong verification code", null);
        }
        if (mUsersByPhone.containsKey(phone)) {
            return StandInServer.answer(FAILURE, "this phone number is already registered", null);
        }
        mCodes.remove(phone);
        User user = new User();
        user.userId = String.valueOf(mNextId++);
        user.phone = phone;
        user.password = pass;
        user.nick = phone;
        mUsersByPhone.put(phone, user);
        mUsersById.put(user.userId, user);
        return StandInServer.answer(0, "success", data(user));
    }

    synchronized JsonObject login(JsonElement req) {
        String phone = StandInServer.string(req, "userPhone");
        String pass = StandInServer.string(req, "userPass");
        User user = phone == null ? null : mUsersByPhone.get(phone);
        if (user == null) {
            return StandInServer.answer(FAILURE, "this phone number is not registered", null);
        }
        if (!user.password.equals(pass)) {
            return StandInServer.answer(FAILURE, "wrong password", null);
        }
        return StandInServer.answer(0, "success", data(user));
    }

    synchronized JsonObject updatePass(JsonElement req) {
        String phone = StandInServer.string(req, "userPhone");
        String pass = StandInServer.string(req, "userPass");
        String code = StandInServer.string(req, "randomCode");
        User user = phone == null ? null : mUsersByPhone.get(phone);
        if (user == null) {
            return StandInServer.answer(FAILURE, "this phone number is not registered", null);
        }
        if (code == null || !code.equals(mCodes.get(phone))) {
            return StandInServer.answer(FAILURE, "wrong verification code", null);
        }
        if (pass == null || pass.isEmpty()) {
            return StandInServer.answer(FAILURE, "the new password is empty", null);
        }
        mCodes.remove(phone);
        user.password = pass;
        return StandInServer.answer(0, "success", null);
    }

    synchronized JsonObject updateNick(JsonElement req) {
        String nick = StandInServer.string(req, "nick");
        String id = StandInServer.string(req, "userId");
        User user = id == null ? null : mUsersById.get(id);
        if (user == null) {
            return StandInServer.answer(FAILURE, "unknown user", null);
        }
        if (nick == null || nick.trim().isEmpty()) {
            return StandInServer.answer(FAILURE, "the nickname is empty", null);
        }
        user.nick = nick;
        return StandInServer.answer(0, "success", data(user));
    }

    /** The multipart body's part named headImg, stored as /images/USERID_N.EXT */
    synchronized JsonObject headImg(HttpExchange ex, byte[] body, String base) {
        String id = query(ex.getRequestURI().getRawQuery(), "userId");
        User user = id == null ? null : mUsersById.get(id);
        if (user == null) {
            return StandInServer.answer(FAILURE, "unknown user", null);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        byte[][] part = b < 0 ? null : part(body, type.substring(b + "boundary=".length()).replace("\"", ""), "headImg");
        if (part == null || part[1].length == 0) {
            return StandInServer.answer(FAILURE, "no picture in the request", null);
        }
        String headers = new String(part[0], StandardCharsets.UTF_8);
        int f = headers.indexOf("filename=\"");
        String fileName = f < 0 ? "" : headers.substring(f + 10, headers.indexOf('"', f + 10));
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? ".jpg" : fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
        String name = user.userId + "_" + (mImages.size() + 1) + ext;
        mImages.put(name, part[1]);
        user.headImg = base + "images/" + name;
        return StandInServer.answer(0, "success", data(user));
    }

    synchronized void image(HttpExchange ex, String name) throws IOException {
        byte[] bytes = mImages.get(name);
        if (bytes == null) {
            StandInServer.send(ex, 404, "text/plain", ("no picture " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            String lower = name.toLowerCase();
            StandInServer.send(ex, 200, lower.endsWith(".png") ? "image/png"
                    : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream", bytes);
        }
    }

    private static JsonObject data(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("nick", user.nick);
        o.addProperty("userId", user.userId);
        o.addProperty("headImg", user.headImg);
        o.addProperty("userPhone", user.phone);
        return o;
    }

    private static String query(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) {
                try {
                    return kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "";
                } catch (java.io.UnsupportedEncodingException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** {headers, content} of the multipart part with the given name, or null */
    private static byte[][] part(byte[] body, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return null;
            }
            byte[] headers = java.util.Arrays.copyOfRange(body, headersStart, headersEnd);
            String h = new String(headers, StandardCharsets.UTF_8);
            if (h.contains("name=\"" + name + "\"")) {
                return new byte[][]{headers, java.util.Arrays.copyOfRange(body, headersEnd + 4, next)};
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
