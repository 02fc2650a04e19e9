/*
 * Stores offline pen dots as one text line each in a file under App.phoneCommonPath and reads them
 * back as DotBean objects. Writers append lines, the reader streams the file through a callback
 * and then signals completion, and deleteOffline removes the file. All three public methods are
 * static synchronized, so an append, a full read and a delete never overlap. Parsing relies on the
 * key order in KEYS matching the line format.
 */
package com.fenteto.smartpen.utils;

import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.bean.DotBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 离线笔迹的临时文件: 每行一个 DotBean.toString(), 同步读回
 */
public class FileUtil {

    private static final String OFFLINE_FILE_NAME = "offline_dots.txt";

    /**
     * 文件中每行的字段, 与 DotBean.toString() 的顺序相同
     */
    private static final String[] KEYS = {"bookId", "pageId", "pressValue", "dotType", "lineColor",
            "lineWidth", "dx", "dfx", "dy", "dfy", "recordId", "timeBetweenStartRecordTime", "creatTime",
            "mLineBean", "pointX", "pointY", "isDelete", "isSeal", "bindPageTableId", "isSinglePageSeal",
            "penWidth", "gpointX", "gpointY"};

    public interface ReadFileCallBack {
        void readResult(DotBean dotBean);

        void onCompleted();
    }

    private static File getOfflineFile() {
        return new File(App.phoneCommonPath + OFFLINE_FILE_NAME);
    }

    /**
     * 追加一行到离线文件
     */
    public static synchronized void writeOfflineDataToFile(String line) {
        FileWriter writer = null;
        try {
            // The true flag opens the file in append mode and creates it if absent. The line must
            // not itself contain a newline, or it is read back as two lines that fail to parse.
            writer = new FileWriter(getOfflineFile(), true);
            writer.write(line);
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 在当前线程逐行读出离线文件, 每个点回调 readResult, 读完 (或没有文件) 回调 onCompleted
     */
    public static synchronized void readOfflineFile(ReadFileCallBack callBack) {
        File file = getOfflineFile();
        // A missing file is not an error: onCompleted still fires with no readResult calls, and it
        // also fires after an IOException cuts the read short.
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    DotBean dotBean = parseDotBean(line);
                    // Lines that fail to parse are skipped quietly, so one bad line does not stop
                    // the rest.
                    if (dotBean != null) {
                        callBack.readResult(dotBean);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        callBack.onCompleted();
    }

    public static synchronized void deleteOffline() {
        File file = getOfflineFile();
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 把 DotBean.toString() 的一行解析回 DotBean (mLineBean 不还原), 格式不对时返回 null
     */
    private static DotBean parseDotBean(String line) {
        if (!line.startsWith("DotBean{") || !line.endsWith("}")) {
            return null;
        }
        // Strips the "DotBean{" prefix and the final "}", leaving text such as "bookId=1,
        // pageId=2, ...".
        String body = line.substring("DotBean{".length(), line.length() - 1);
        String[] values = new String[KEYS.length];
        int start = 0;
        for (int i = 0; i < KEYS.length; i++) {
            // The first key has no separator; later ones are matched as ", key=", so "pointX" is
            // not found inside "gpointX". Each value is the text between the end of one header and
            // the start of the next, so "bookId=5, pageId=7" gives values[0] "5".
            String head = (i == 0 ? "" : ", ") + KEYS[i] + "=";
            int pos = body.indexOf(head, start);
            if (pos < 0) {
                return null;
            }
            if (i > 0) {
                values[i - 1] = body.substring(start, pos);
            }
            start = pos + head.length();
        }
        // The last field has no header after it and runs to the end of the body.
        values[KEYS.length - 1] = body.substring(start);
        try {
            DotBean dotBean = new DotBean();
            dotBean.setBookId(Integer.parseInt(values[0]));
            dotBean.setPageId(Integer.parseInt(values[1]));
            dotBean.setPressValue(Integer.parseInt(values[2]));
            dotBean.setDotType(Integer.parseInt(values[3]));
            String color = values[4];
            // Colours are written wrapped in single quotes; the literal 'null' or a value without
            // both quotes leaves lineColor unset.
            if (!color.equals("'null'") && color.length() >= 2 && color.startsWith("'") && color.endsWith("'")) {
                dotBean.setLineColor(color.substring(1, color.length() - 1));
            }
            dotBean.setLineWidth(Integer.parseInt(values[5]));
            dotBean.setDx(Integer.parseInt(values[6]));
            dotBean.setDfx(Integer.parseInt(values[7]));
            dotBean.setDy(Integer.parseInt(values[8]));
            dotBean.setDfy(Integer.parseInt(values[9]));
            dotBean.setRecordId(Integer.parseInt(values[10]));
            dotBean.setTimeBetweenStartRecordTime(Long.parseLong(values[11]));
            dotBean.setCreatTime(Long.parseLong(values[12]));
            dotBean.setPointX(Float.parseFloat(values[14]));
            dotBean.setPointY(Float.parseFloat(values[15]));
            // Boolean.parseBoolean gives false for any text other than "true" (ignoring case), so
            // this field never throws.
            dotBean.setDelete(Boolean.parseBoolean(values[16]));
            dotBean.setIsSeal(Integer.parseInt(values[17]));
            dotBean.setBindPageTableId(Integer.parseInt(values[18]));
            dotBean.setIsSinglePageSeal(Integer.parseInt(values[19]));
            dotBean.setPenWidth(Float.parseFloat(values[20]));
            dotBean.setGpointX(Float.parseFloat(values[21]));
            dotBean.setGpointY(Float.parseFloat(values[22]));
            return dotBean;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }
}
