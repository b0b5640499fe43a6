/*
 * Stand-in for the host's network service: a dynamic proxy over an API interface that really sends
 * the HTTP request (HttpURLConnection), keeps one cookie store for all the requests of this
 * service, and decodes the JSON reply with Gson (Call<String> gives the raw body).
 */
package com.bytedance.ttgame.main.internal.net;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.SdkConfig;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.wrapper_applog.DeviceIds;
import timber.log.Timber;

public class RetrofitService implements IRetrofitService {
    /** Background threads for enqueued calls and LiveData requests (daemons: no JVM kept up). */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "retrofit-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    private final Gson gson = new Gson();

    @Override
    public IRetrofit createNewRetrofit(String baseUrl) {
        return new IRetrofit() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T create(Class<T> service) {
                return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                        (proxy, method, args) -> {
                            if (method.getDeclaringClass() == Object.class) {
                                return method.invoke(this, args);
                            }
                            return invoke(baseUrl, method, args);
                        });
            }
        };
    }

    private Object invoke(String baseUrl, Method method, Object[] args) {
        Type returnType = method.getGenericReturnType();
        Type rawType = ((ParameterizedType) returnType).getRawType();
        Type inner = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        if (rawType == Call.class) {
            return new HttpCall<>(baseUrl, method, args, inner);
        }
        // LiveData<ApiResponse<T>>: the request starts now, its reply is posted to the main thread.
        HttpCall<Object> call = new HttpCall<>(baseUrl, method, args,
                ((ParameterizedType) inner).getActualTypeArguments()[0]);
        MutableLiveData<ApiResponse<Object>> liveData = new MutableLiveData<>();
        EXECUTOR.execute(() -> {
            ApiResponse<Object> response;
            try {
                response = new ApiResponse<>(call.execute());
            } catch (Throwable t) {
                response = new ApiResponse<>(t);
            }
            liveData.postValue(response);
        });
        return liveData;
    }

    private class HttpCall<T> implements Call<T> {
        private final String baseUrl;
        private final Method method;
        private final Object[] args;
        private final Type bodyType;

        HttpCall(String baseUrl, Method method, Object[] args, Type bodyType) {
            this.baseUrl = baseUrl;
            this.method = method;
            this.args = args != null ? args : new Object[0];
            this.bodyType = bodyType;
        }

        @Override
        public void enqueue(Callback<T> callback) {
            EXECUTOR.execute(() -> {
                Handler main = new Handler(Looper.getMainLooper());
                try {
                    SsResponse<T> response = execute();
                    main.post(() -> callback.onResponse(this, response));
                } catch (Throwable t) {
                    main.post(() -> callback.onFailure(this, t));
                }
            });
        }

        @Override
        @SuppressWarnings("unchecked")
        public SsResponse<T> execute() throws Exception {
            String httpMethod;
            String path;
            if (method.getAnnotation(POST.class) != null) {
                httpMethod = "POST";
                path = method.getAnnotation(POST.class).value();
            } else {
                httpMethod = "GET";
                path = method.getAnnotation(GET.class).value();
            }
            Map<String, String> query = new LinkedHashMap<>();
            Map<String, String> fields = new LinkedHashMap<>();
            List<Header> headers = new ArrayList<>();
            boolean addCommon = false;
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                for (Annotation a : annotations[i]) {
                    if (a instanceof AddCommonParam) {
                        addCommon = Boolean.TRUE.equals(arg);
                    } else if (a instanceof Url) {
                        path = (String) arg;
                    } else if (a instanceof Query && arg != null) {
                        query.put(((Query) a).value(), String.valueOf(arg));
                    } else if (a instanceof QueryMap) {
                        putAll(query, (Map<?, ?>) arg);
                    } else if (a instanceof FieldMap) {
                        putAll(fields, (Map<?, ?>) arg);
                    } else if (a instanceof HeaderList && arg != null) {
                        headers.addAll((List<Header>) arg);
                    }
                }
            }
            if (addCommon) {
                IMainInternalService main =
                        ModuleManager.INSTANCE.getService(IMainInternalService.class);
                SdkConfig config = main != null ? main.getSdkConfig() : null;
                if (config != null && config.appId != null) {
                    query.putIfAbsent("aid", config.appId);
                }
                if (config != null && config.channel != null) {
                    query.putIfAbsent("channel", config.channel);
                }
                query.putIfAbsent("device_id", DeviceIds.getDeviceId());
                query.putIfAbsent("os", "android");
            }

            String url = path == null || path.isEmpty()
                    ? baseUrl : URI.create(baseUrl).resolve(path).toString();
            if (!query.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + encode(query);
            }
            URI uri = URI.create(url);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod(httpMethod);
                for (Header header : headers) {
                    connection.addRequestProperty(header.getName(), header.getValue());
                }
                List<String> cookieValues = cookies.get(uri, Collections.emptyMap()).get("Cookie");
                if (cookieValues != null && !cookieValues.isEmpty()) {
                    connection.setRequestProperty("Cookie", String.join("; ", cookieValues));
                }
                if ("POST".equals(httpMethod)) {
                    byte[] body = encode(fields).getBytes(StandardCharsets.UTF_8);
                    if (method.getAnnotation(FormUrlEncoded.class) != null) {
                        connection.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded; charset=UTF-8");
                    }
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }

                int status = connection.getResponseCode();
                Map<String, List<String>> replyFields = connection.getHeaderFields();
                cookies.put(uri, replyFields);
                List<Header> replyHeaders = new ArrayList<>();
                for (Map.Entry<String, List<String>> entry : replyFields.entrySet()) {
                    if (entry.getKey() != null) {
                        for (String value : entry.getValue()) {
                            replyHeaders.add(new Header(entry.getKey(), value));
                        }
                    }
                }
                String text = read(status >= 400
                        ? connection.getErrorStream() : connection.getInputStream());
                Timber.tag("net").d("%s %s -> %d %s", httpMethod, url, status, text);

                T body = null;
                if (status >= 200 && status < 300 && !text.isEmpty()) {
                    body = bodyType == String.class ? (T) text : (T) gson.fromJson(text, bodyType);
                }
                return new SsResponse<>(new Response(url, status), replyHeaders, body);
            } finally {
                connection.disconnect();
            }
        }
    }

    private static void putAll(Map<String, String> target, Map<?, ?> source) {
        if (source != null) {
            for (Map.Entry<?, ?> entry : source.entrySet()) {
                if (entry.getValue() != null) {
                    target.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
