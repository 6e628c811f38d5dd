/*
 * Provides one shared object that holds the application context and hands callers cached app and
 * device info, local storage, permission, asset and network checks, and server requests, each
 * delegated to a helper class. The first getInstance call builds the object, enables Logger and,
 * as a side effect, sets the static ENABLE_SSL flag by probing for a bundled CA certificate asset.
 * AppInfo and DeviceInfo are loaded lazily on first request and then reused. Later getInstance
 * calls ignore their context argument.
 */
package mobi.zendanix.sdk;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import mobi.zendanix.sdk.app.AppInfo;
import mobi.zendanix.sdk.app.AppInfoLoader;
import mobi.zendanix.sdk.app.PermissionChecker;
import mobi.zendanix.sdk.device.DeviceInfo;
import mobi.zendanix.sdk.device.DeviceUtils;
import mobi.zendanix.sdk.server.ServerCallback;
import mobi.zendanix.sdk.server.ServerClient;
import mobi.zendanix.sdk.server.ServerRequest;
import mobi.zendanix.sdk.server.SyncServerClient;
import mobi.zendanix.sdk.util.LocalStorage;
import mobi.zendanix.sdk.util.Logger;

/**
 * <b>核心</b>SDK，提供一些基础信息的查询
 *
 * 此单例对象，保存了当前程序，设备，以及其它核心相关信息
 *
 */
public class ZendaNixSDK {
    /**
     * Static and overwritten when the singleton is constructed: true only if the certificate asset
     * opens, false on any IOException.
     */
    public static boolean ENABLE_SSL = true;

    private static ZendaNixSDK instance;
    private Context appContext;

    private AppInfo appInfo;
    private DeviceInfo deviceInfo;

    /**
     * Keeps the application context rather than the given one, so the long-lived singleton does
     * not hold on to an Activity.
     */
    private ZendaNixSDK(Context context){
        if(context != null){
            this.appContext = context.getApplicationContext();
        }
        try {
            // Only whether open succeeds matters; the stream is closed straight away.
            InputStream is = context.getAssets().open("mobi/zendanix/sdk/server/ca.crt");
            ENABLE_SSL = (is != null);
            is.close();
        } catch (IOException e) {
            ENABLE_SSL = false;
        }
    }

    /**
     * Only the first call creates the instance and enables Logger; every later call returns that
     * same object whatever context it passes.
     */
    public static ZendaNixSDK getInstance(Context context) {
        if(instance == null){
            instance = new ZendaNixSDK(context);
            Logger.enable(context);
        }
        return instance;
    }

    /**
     * 获取当前App的相关基础信息
     * <p/>
     * 该函数返回的是一个<b>值对象</b>.
     * @return 当前App的相关基础信息
     */
    public AppInfo getAppInfo() {
        // Loaded once on first call and cached, so later calls return the same object without
        // reloading.
        if(appInfo == null){
            appInfo = AppInfoLoader.loadAppInfo(appContext);
        }
        return appInfo;
    }

    /**
     * 获取当前设备的相关基础信息
     *
     * @return 当前设备的相关基础信息
     */
    public DeviceInfo getDeviceInfo() {
        // Same lazy caching as getAppInfo: the device info is read on first call and then reused.
        if(deviceInfo == null){
            deviceInfo = DeviceUtils.getDeviceInfo(appContext);
        }
        return deviceInfo;
    }

    public LocalStorage getStorage() {
        return LocalStorage.getInstance(appContext);
    }

    /**
     * 判断当前App是否有某项权限
     *
     * @param name <p>权限名称, 参见<code>android.Manifest.permission</code></p>
     * @return <p>有权限, 则返回true; 否则false</p>
     */
    public boolean hasPermission(String name){
        return PermissionChecker.hasPermission(appContext, name);
    }

    /**
     * The caller receives an open stream and is responsible for closing it; a missing asset
     * surfaces as IOException.
     */
    public InputStream getAsset(String assetName) throws IOException {
        return appContext.getAssets().open(assetName);
    }

    /**
     * <p>判断某个资产(配置文件)是否存在</p>
     */
    public boolean isAssetExists(String assetName){
        // Any IOException, such as a missing asset, leaves the result false; a stream that opens
        // is closed at once.
        boolean result = false;
        try {
            InputStream is = getAsset(assetName);
            result = (is != null);
            is.close();
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * 检测网络是否可用
     */
    public boolean isNetworkAvaliable(){
        return DeviceUtils.isNetworkAvailable(appContext);
    }

    /** 检测无线网络是否可用
     */
    public boolean isWifiAvaliable(){
        return DeviceUtils.isWifiAvailable(appContext);
    }

    /**
     * <p>判断指定包名的App是否安装.</p>
     */
    public boolean isApkInstalled(String packageName) {
        return DeviceUtils.isApkInstalled(appContext, packageName);
    }

    /**
     * <p>向服务器发送请求</p>
     * <p>
     * <p>此方法不等待服务器响应</p>
     *
     * @param request 需要发送的请求对象
     */
    public void makeRequest(ServerRequest request){
        ServerClient.makeRequest(request);
    }

    /**
     * <p>向服务器发送请求, 服务器响应后回调<code>callback</code></p>
     *
     * @param request 需要发送的请求对象
     * @param callback 响应回调
     */
    public void makeRequest(ServerRequest request, ServerCallback callback){
        ServerClient.makeRequest(request, callback);
    }

    /**
     * 同步请求服务器
     *
     * @param request
     * @return 服务器响应的对象
     */
    public Object makeSyncRequest(ServerRequest request){
        return SyncServerClient.execute(request);
    }

    public void makeToast(String msg) {
        // Nothing is shown when no application context was stored.
        if(appContext != null) Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
    }
}
