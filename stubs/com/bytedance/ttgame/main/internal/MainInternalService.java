/*
 * Stand-in for the host's main module: keeps the context and config it is given, and writes the
 * app log and monitor log to logcat and to an in-memory list, newest last.
 */
package com.bytedance.ttgame.main.internal;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

public class MainInternalService implements IMainInternalService {
    private final Context appContext;
    private final SdkConfig sdkConfig;
    /** Every record sent, as {"log" or "monitor", name, data}. */
    public final List<Object[]> records = new CopyOnWriteArrayList<>();

    public MainInternalService(Context appContext, SdkConfig sdkConfig) {
        this.appContext = appContext.getApplicationContext();
        this.sdkConfig = sdkConfig;
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }

    @Override
    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    @Override
    public void sendLog(String eventName, JSONObject params) {
        Timber.tag("applog").i("%s %s", eventName, params);
        records.add(new Object[]{"log", eventName, params});
    }

    @Override
    public void monitorCommonLog(String serviceName, JSONObject data) {
        Timber.tag("monitor").i("%s %s", serviceName, data);
        records.add(new Object[]{"monitor", serviceName, data});
    }

    @Override
    public void appLogUpdateCustomHeaders() {
        Timber.tag("applog").i("custom headers updated");
    }
}
