// Stand-in for xUtils 2's RequestParams: body fields sent by HttpUtils as multipart/form-data.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private static final String BOUNDARY = "----xutils-form-boundary-7d93a1";

    private Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.put(name, file);
    }

    /** Sends the fields as the multipart/form-data body of the connection. */
    public void writeTo(HttpURLConnection conn) throws IOException {
        conn.setDoOutput(true);
        // Always sends multipart, even when there are only text fields; xUtils sends text-only
        // bodies URL-encoded and switches to multipart only when a file is added.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, Object> entry : bodyParams.entrySet()) {
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"";
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                out.write((head + "; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.write("\r\n".getBytes("UTF-8"));
            } else {
                out.write((head + "\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
    }
}
