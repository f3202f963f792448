// Stand-in for NoHttp's BasicRequest: url, method, parameters, cancel sign, and the
// HttpURLConnection call shared by rest and download requests.
package com.yanzhenjie.nohttp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class BasicRequest {

    private final String url;
    private final RequestMethod method;
    private final Map<String, List<Object>> params = new LinkedHashMap<>();
    private Object cancelSign;
    private int retryCount = -1;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    protected BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    public void add(String key, String value) {
        param(key).add(value == null ? "" : value);
    }

    public void add(String key, Binary binary) {
        param(key).add(binary);
    }

    /** Every binary of the list goes as one part under the same key. */
    public void add(String key, List<Binary> binaries) {
        if (binaries != null) param(key).addAll(binaries);
    }

    private List<Object> param(String key) {
        List<Object> list = params.get(key);
        if (list == null) {
            list = new ArrayList<>();
            params.put(key, list);
        }
        return list;
    }

    public void setCancelSign(Object sign) {
        this.cancelSign = sign;
    }

    public Object getCancelSign() {
        return cancelSign;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Opens the connection, sends the parameters and reads the status line, retrying transport
     * failures as often as the request's or the global retry count says.
     */
    protected HttpURLConnection connect() throws IOException {
        int retries = retryCount >= 0 ? retryCount : NoHttp.getConfig().getRetry();
        IOException last = null;
        for (int i = 0; i <= retries && !canceled; i++) {
            try {
                HttpURLConnection c = open();
                c.getResponseCode();
                return c;
            } catch (IOException e) {
                last = e;
            }
        }
        throw last != null ? last : new IOException("Canceled: " + url);
    }

    private HttpURLConnection open() throws IOException {
        boolean multipart = false;
        for (List<Object> values : params.values()) {
            for (Object value : values) multipart |= value instanceof Binary;
        }
        String target = url;
        if (method == RequestMethod.GET && !params.isEmpty()) {
            target += (url.contains("?") ? "&" : "?") + urlEncoded();
        }
        HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
        connection = c;
        c.setConnectTimeout(NoHttp.getConfig().getConnectTimeout());
        c.setReadTimeout(NoHttp.getConfig().getReadTimeout());
        c.setRequestMethod(method.name());
        c.setInstanceFollowRedirects(true);
        if (method == RequestMethod.POST) {
            c.setDoOutput(true);
            byte[] body;
            if (multipart) {
                String boundary = "----NoHttpBoundary" + UUID.randomUUID().toString().replace("-", "");
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multipartBody(boundary);
            } else {
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                body = urlEncoded().getBytes("UTF-8");
            }
            c.setFixedLengthStreamingMode(body.length);
            OutputStream out = c.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
        return c;
    }

    private String urlEncoded() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
            for (Object value : entry.getValue()) {
                if (!(value instanceof String)) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode((String) value, "UTF-8"));
            }
        }
        return sb.toString();
    }

    private byte[] multipartBody(String boundary) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
            for (Object value : entry.getValue()) {
                out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
                if (value instanceof Binary) {
                    Binary binary = (Binary) value;
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + binary.getFileName() + "\"\r\nContent-Type: " + binary.getMimeType()
                            + "\r\n\r\n").getBytes("UTF-8"));
                    binary.writeTo(out);
                } else {
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n").getBytes("UTF-8"));
                    out.write(((String) value).getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return bytes.toByteArray();
    }

    /** The body of a connected call: the error stream for 4xx/5xx, never null. */
    protected static InputStream bodyStream(HttpURLConnection c) throws IOException {
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        return in != null ? in : new java.io.ByteArrayInputStream(new byte[0]);
    }
}
