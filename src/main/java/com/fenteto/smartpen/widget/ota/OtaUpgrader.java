package com.fenteto.smartpen.widget.ota;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tqltech.tqlpencomm.PenCommAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 智能笔蓝牙固件升级 (OTA).
 * <p>
 * A plain stand-in: the over-the-air update is the pen's own (the pen SDK writes the image to the pen
 * over BLE). This one hands the firmware file to the pen through the stand-in pen SDK
 * (PenCommAgent.otaWrite, packet by packet, then PenCommAgent.otaFinish) and reports through
 * {@link Callback}:
 * <ul>
 * <li>onProgress(bytes sent, percent) after each packet the pen took; percent 100 only once the pen
 * has taken the whole image and installed it, then onFinish(0);</li>
 * <li>onFinish(1) without reaching 100 when the file is missing, empty or unreadable, the pen with
 * that MAC is not connected, or the pen refuses a packet or the image.</li>
 * </ul>
 * The new firmware version is the file's name without ".bin": SystemSettingPresenter saves the
 * download as &lt;otaName&gt;.bin, otaName being the server's name of the firmware, of the same form as
 * the Bluetooth firmware version the pen reports (e.g. BLE_1.0.6.bin is version BLE_1.0.6). After
 * installing it the pen restarts (disconnects) and reports that version from then on.
 * Callbacks come on the main thread (one packet per main-looper message).
 */
public class OtaUpgrader {

    private static final int PACKET_SIZE = 256;
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_FAILED = 1;

    public interface Callback {
        void onFinish(int status);

        void onProgress(int realSize, int percent);
    }

    private final PenCommAgent mPenCommAgent;
    private final String mMac;
    private final File mFile;
    private final Callback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public OtaUpgrader(Context context, String mac, String firmwareFilePath, Callback callback) {
        mPenCommAgent = PenCommAgent.GetInstance((Application) context.getApplicationContext());
        mMac = mac;
        mFile = new File(firmwareFilePath);
        mCallback = callback;
    }

    /** Size of the firmware image in bytes (0 when there is no file). */
    public int getPatchSize() {
        return (int) mFile.length();
    }

    public void start() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                byte[] image;
                try {
                    image = readFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    mCallback.onFinish(STATUS_FAILED);
                    return;
                }
                if (image.length == 0) {
                    mCallback.onFinish(STATUS_FAILED);
                    return;
                }
                sendPacket(image, 0);
            }
        });
    }

    private void sendPacket(final byte[] image, int offset) {
        final int sent = Math.min(offset + PACKET_SIZE, image.length);
        if (!mPenCommAgent.otaWrite(mMac, offset, Arrays.copyOfRange(image, offset, sent))) {
            mCallback.onFinish(STATUS_FAILED);
            return;
        }
        if (sent < image.length) {
            mCallback.onProgress(sent, (int) (sent * 100L / image.length));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendPacket(image, sent);
                }
            });
            return;
        }
        if (!mPenCommAgent.otaFinish(mMac, image.length, getVersion())) {
            mCallback.onFinish(STATUS_FAILED);
            return;
        }
        mCallback.onProgress(sent, 100);
        mCallback.onFinish(STATUS_SUCCESS);
    }

    private byte[] readFile() throws IOException {
        byte[] image = new byte[(int) mFile.length()];
        InputStream in = new FileInputStream(mFile);
        try {
            int read = 0;
            while (read < image.length) {
                int n = in.read(image, read, image.length - read);
                if (n == -1) {
                    throw new IOException("file shorter than expected: " + mFile);
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return image;
    }

    /** The firmware version: the file name without ".bin". */
    private String getVersion() {
        String name = mFile.getName();
        if (name.toLowerCase().endsWith(".bin")) {
            name = name.substring(0, name.length() - 4);
        }
        return name;
    }
}
