/*
 * Reads a test override from a text file under the external storage directory. getMockedValue
 * resolves the file, refuses paths that canonicalise outside that directory, and scans it with
 * getHintValue. The scan returns the value after '=' on the first line containing the hint. The
 * string "mock_read_null" is returned whenever the path is rejected, reading fails, or nothing
 * matches. The reader is closed on every exit path.
 */
package com.hihonor.camera2.utils;

import android.os.Environment;

import com.hihonor.camera.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ReadMockInfo {
    private static final String TAG = ReadMockInfo.class.getName();

    private static final int MAX_STR_LEN = 128;

    private static final int ERR_CODE = -1;

    /**
     * Substring looked for on each line; any line containing it matches, not only lines that start
     * with it.
     */
    private String hint;

    private String mockFileName;

    public ReadMockInfo(String mockFileName, String hint) {
        this.hint = hint;
        this.mockFileName = mockFileName;
    }

    /**
     * A line is tested only when its '\n' arrives, so an unterminated last line never matches. A
     * line longer than 128 characters throws IOException. The match is a substring test, and the
     * text between the first and second '=' is returned, so "a=b=c" gives "b". A matching line
     * without '=' or with an empty value gives null.
     */
    private String getHintValue(BufferedReader bufferedReader) throws IOException {
        // The buffer is emptied after each non-matching line, so each test sees only the current
        // line.
        char c = 0;
        StringBuffer stringBuffer = new StringBuffer(128);
        while (true) {
            int cRead = bufferedReader.read();
            if (cRead != -1) {
                c = (char) cRead;
                if (c == '\n') {
                    String string = stringBuffer.toString();
                    if (string.contains(this.hint)) {
                        String[] parts = string.split("=");
                        return parts.length > 1 ? parts[1] : null;
                    }
                    stringBuffer.delete(0, stringBuffer.length());
                } else if (stringBuffer.length() >= 128) {
                    break;
                } else {
                    stringBuffer.append(c);
                }
            } else {
                // End of file without a match yields null, which getMockedValue maps to
                // "mock_read_null".
                return null;
            }
        }
        Logger.e(TAG, "get hint value: invalid file.");
        throw new IOException();
    }

    public String getMockedValue() {
        String hintValue;
        String rootPath = Environment.getExternalStorageDirectory() + "/";
        String mockFilePath = rootPath + this.mockFileName;
        BufferedReader reader = null;
        try {
            File file = new File(mockFilePath);
            // The canonical path resolves any ".." segments. A file name that escapes the storage
            // root fails this test and is not opened.
            if (!file.getCanonicalPath().contains(rootPath)) {
                Logger.w(TAG, "get mocked value invalid file path");
                return "mock_read_null";
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            hintValue = getHintValue(reader);
        } catch (IOException e) {
            Logger.e(TAG, "ReadMockInfo io exception");
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeException) {
                    Logger.e(TAG, "ReadMockInfo io exception when close");
                }
            }
            return "mock_read_null";
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeException) {
                    Logger.e(TAG, "ReadMockInfo io exception when close");
                }
            }
            throw th;
        }
        // Reaching here means the try completed, so reader is non-null and must still be closed.
        try {
            reader.close();
        } catch (IOException closeException) {
            Logger.e(TAG, "ReadMockInfo io exception when close");
        }
        if (hintValue == null) {
            return "mock_read_null";
        }
        return hintValue;
    }
}
