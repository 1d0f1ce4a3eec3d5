package com.welnolio.unitevideo.api;

import com.welnolio.unitevideo.App.constants.ServerConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the API modules ClientAgentManager holds. Each module method is one POST to
 * ServerConfig.getServerUrl() + "/" + module class name + "/" + method name, with the X-YF-*
 * headers of HeaderBuilder and the method's parameters as form fields; the reply goes to the
 * module's StringResponseCallback under the busi id. Every call returns 2048 once it is sent.
 */
public class BaseApi {
    protected StringResponseCallback callback;
    protected PlaybackCallback caCallback;
    protected ClientAgentManager agent;
    protected String loginToken;
    protected String appId;
    protected String appKey;

    public void setCallback(StringResponseCallback callback) {
        this.callback = callback;
    }

    public void setCaCallback(PlaybackCallback caCallback) {
        this.caCallback = caCallback;
    }

    public void setAgent(ClientAgentManager agent) {
        this.agent = agent;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setAppCredentials(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    protected String buildUrl(String method) {
        return ServerConfig.getServerUrl() + "/" + getClass().getSimpleName() + "/" + method;
    }

    /**
     * Token headers once a login token is set, otherwise the module's app id or the guest headers.
     */
    protected Map<String, String> buildHeaders() {
        long curTime = System.currentTimeMillis();
        HeaderBuilder builder = HeaderBuilder.getInstance();
        if (loginToken != null && !loginToken.isEmpty()) {
            builder.withToken(appId != null ? appId : "account_v2", loginToken, curTime);
        } else if (appId != null) {
            builder.withAppId(appId, curTime);
        } else {
            builder.withGuestHeaders(curTime);
        }
        return builder.getHeaders();
    }

    /**
     * nameValues holds field name, value, field name, value...; a field whose value is null is
     * left out.
     */
    protected Map<String, String> buildParams(Object... nameValues) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            if (nameValues[i + 1] == null) {
                continue;
            }
            params.put((String) nameValues[i], String.valueOf(toJsonValue(nameValues[i + 1])));
        }
        return params;
    }

    protected int post(int busiId, String method, Object... nameValues) {
        OkHttpUtils.post().url(buildUrl(method)).headers(buildHeaders()).params(buildParams(nameValues))
                .id(busiId).build().execute(callback);
        return 2048;
    }

    /**
     * Multipart POST: the file goes as the part "file", the other values as form fields.
     */
    protected int postFile(int busiId, String method, File file, Object... nameValues) {
        OkHttpUtils.post().url(buildUrl(method)).headers(buildHeaders()).params(buildParams(nameValues))
                .addFile("file", file.getName(), file).id(busiId).build().execute(callback);
        return 2048;
    }

    /**
     * Multipart POST of a block of bytes as the part "file", staged in a temporary file.
     */
    protected int postData(int busiId, String method, byte[] data, Object... nameValues) {
        File file;
        try {
            file = File.createTempFile("upload", ".part");
            file.deleteOnExit();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 2051;
        }
        return postFile(busiId, method, file, nameValues);
    }

    /**
     * Plain GET of url into the file at path; the outcome goes to the busi through
     * FileDownloadCallback.
     */
    protected int download(int busiId, String url, String path) {
        File dest = new File(path);
        FileDownloadCallback fileCallback = new FileDownloadCallback(caCallback);
        fileCallback.setDestFileDir(dest.getAbsoluteFile().getParent());
        fileCallback.setDestFileName(dest.getName());
        OkHttpUtils.get().url(url).id(busiId).build().execute(fileCallback);
        return 2048;
    }

    /**
     * Lists go as JSON arrays, other objects of the app as JSON objects of their fields.
     */
    protected static Object toJsonValue(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || object.has(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    object.put(field.getName(), toJsonValue(field.get(value)));
                } catch (IllegalAccessException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }
}
