/*
 * Gson model of every server reply: a numeric code, a message and a data object; DataBean merges
 * the fields that different replies use. Only getters are exposed, so the values come from parsing
 * alone.
 */
package com.fenteto.smartpen.bean;

/**
 * 服务器返回 {code, message, data}, 由 Gson 解析
 */
public class ResponseInfoModel {
    /**
     * BasePresenter treats 0 as success; a reply with no code key also leaves this at 0.
     */
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * All of these fields stay null when a reply does not contain them, so callers check only the
     * fields their own request returns.
     */
    public static class DataBean {
        private String nick;
        private String userId;
        private String headImg;
        private String userPhone;
        private String otaPath;
        private String otaName;
        private String vdisCode;
        private String vpath;

        public String getNick() {
            return nick;
        }

        public String getUserId() {
            return userId;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getOtaPath() {
            return otaPath;
        }

        public String getOtaName() {
            return otaName;
        }

        public String getVdisCode() {
            return vdisCode;
        }

        public String getVpath() {
            return vpath;
        }
    }
}
