package com.zenvatec.talent.modle;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Posts text fields and files to the server as one multipart/form-data request and returns the
 * answer's body. The calls block, so callers run them on their own threads. When the request
 * cannot be made or the server answers with an error status, an empty string is returned (and
 * logged): callers hand the result straight to new JSONObject(..), which then fails with the
 * JSONException they catch.
 */
public class FileUpload {
    private static final String TAG = "FileUpload";
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    private static final int TIME_OUT = 30 * 1000;

    /**
     * Sends one file under the part name field, with the text fields of params (may be null).
     */
    public static String uploadFile(File file, String url, String field, Map<String, String> params) {
        Map<String, File> files = new HashMap<>();
        if (file != null) {
            files.put(field, file);
        }
        return postFile(url, params, files);
    }

    /**
     * Sends the text fields of params and each file of files under its key (either map may be
     * null or empty).
     */
    public static String postFile(String url, Map<String, String> params, Map<String, File> files) {
        String boundary = UUID.randomUUID().toString().replace("-", "");
        // The body is laid out first as a list of byte blocks and files, so its length is known
        // and it can be sent with a Content-Length.
        List<Object> body = new ArrayList<>();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    StringBuilder sb = new StringBuilder();
                    sb.append(PREFIX).append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                    sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(value).append(LINE_END);
                    body.add(sb.toString().getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    File file = entry.getValue();
                    if (file == null || !file.isFile()) {
                        Log.e(TAG, "no file for " + entry.getKey() + ": " + file);
                        continue;
                    }
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    if (type == null) {
                        type = "application/octet-stream";
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(PREFIX).append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                            .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
                    sb.append("Content-Type: ").append(type).append(LINE_END);
                    sb.append(LINE_END);
                    body.add(sb.toString().getBytes("UTF-8"));
                    body.add(file);
                    body.add(LINE_END.getBytes("UTF-8"));
                }
            }
            body.add((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
            return "";
        }
        long length = 0;
        for (Object part : body) {
            length += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
        }

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            if (length <= Integer.MAX_VALUE) {
                conn.setFixedLengthStreamingMode((int) length);
            } else {
                conn.setChunkedStreamingMode(64 * 1024);
            }
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            OutputStream out = conn.getOutputStream();
            byte[] buffer = new byte[8192];
            for (Object part : body) {
                if (part instanceof File) {
                    InputStream in = new FileInputStream((File) part);
                    try {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    out.write((byte[]) part);
                }
            }
            out.flush();
            out.close();

            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.e(TAG, url + " answered " + code);
                return "";
            }
            return readAll(conn.getInputStream());
        } catch (IOException e) {
            Log.e(TAG, url + " failed: " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
