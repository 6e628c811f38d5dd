/*
 * Acts as the single payment front end, built on the ZendaNixSDK core. init(activity) must run
 * before paying: it builds extCode, picks local payment methods from the SIM's IMSI prefix and
 * bundled config assets, initializes their handlers with EGAME first, and fixes the default method
 * as the first one found. It then asks the server for more methods and customer-service text.
 * startPay looks up a handler in PaymentHandlerRegistry only for methods already in
 * paymentMethods. Failures go to the listener with code -100, or to a toast when no listener is
 * given.
 */
package mobi.zendanix.sdk.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.app.AppInfo;
import mobi.zendanix.sdk.billing.payment.PaymentHandler;
import mobi.zendanix.sdk.billing.payment.PaymentHandlerRegistry;
import mobi.zendanix.sdk.billing.server.BillingRequestFactory;
import mobi.zendanix.sdk.billing.server.response.BillingResponse;
import mobi.zendanix.sdk.billing.util.ChannelUtils;
import mobi.zendanix.sdk.device.DeviceInfo;
import mobi.zendanix.sdk.server.ServerCallback;
import mobi.zendanix.sdk.server.ServerResponse;
import mobi.zendanix.sdk.util.Logger;
import mobi.zendanix.sdk.util.StringUtil;

/**
 * 计费的SDK
 *
 */
public class BillingSDK {
    public enum UpayResult{
        UPAY_RESULT_SUCCESS,
        UPAY_RESULT_FAILD
    }
    public static final int SMS_BILLING_MAX_AMOUNT = 20;
    /**
     * Empty until init sets it; getmChannel also maps null to an empty string.
     */
    private String channel = "";


    private static BillingSDK instance;
    private ZendaNixSDK core;
    private Context context;

    /**
     * Shared list that grows during init and again when the server responds; contains checks keep
     * each method in it only once.
     */
    private List<PaymentMethod> paymentMethods;

    private String gameName; //应用名称
    private String servicePhone;//在线服务电话
    /**
     * Four parts joined by "|": for package "p1", channel "c2", no channel param and MM channel
     * "m3" it becomes "p1|c2||m3". It stays empty until init runs.
     */
    private String extCode;//扩展码：包ID|渠道ID|渠道参数|MM渠道


    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName){
        this.gameName = gameName;
    }

    public String getmChannel() {
        return channel != null ? channel : "";
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone){
        this.servicePhone = servicePhone;
    }

    public String getExtCode(){
        if(extCode == null)
            extCode = "";
        return extCode;
    }

    private BillingSDK(Context context){
        this.context = context.getApplicationContext();
        core = ZendaNixSDK.getInstance(context);
        paymentMethods = new ArrayList<PaymentMethod>();
    }


    /**
     * The first call fixes the instance; later context arguments are ignored.
     */
    public static BillingSDK getInstance(Context context){
        if(instance == null){
            instance = new BillingSDK(context);
        }
        return instance;
    }

    /**
     * Throws IllegalArgumentException when no context-taking getInstance call has created the
     * instance yet.
     */
    public static BillingSDK getInstance(){
        if(instance == null)
        throw new IllegalArgumentException("You should use getInstance(Context context) to initialize sdk.");
        return instance;
    }

    public Context getContext(){
        return context;
    }
    public ZendaNixSDK getCore(){
        return core;
    }

    /**
     * Local device clock; BillingRecorder uses it to time-stamp records.
     */
    public long getGlobalTime(){
        return System.currentTimeMillis();
    }

    /**
     * Null until init runs, and stays null if no local method was detected, in which case the
     * default-method startPay reports an error.
     */
    private PaymentMethod defaultPaymentMethod = null;
    /**
     * 初始化方法
     */
    public void init(final Activity activity){
        // channel and mmChannel both come from the same ChannelUtils.getChannel call.
        channel = ChannelUtils.getChannel(context);
        AppInfo appInfo = core.getAppInfo();
        String packageId = appInfo.getPackageId();
        String channelId = appInfo.getChannelId();
        String channelParam = appInfo.getChannelParam1();
        String mmChannel = ChannelUtils.getChannel(context);
        // Nulls become empty strings so extCode never contains the text "null" and always has
        // three separators.
        packageId = packageId == null ? "" : packageId;
        channelId = channelId == null ? "" : channelId;
        channelParam = channelParam == null ? "" : channelParam;
        mmChannel = mmChannel == null ? "" : mmChannel;
        extCode = packageId + "|" + channelId + "|" + channelParam + "|" + mmChannel;

        //根据sim卡的Imsi号来判断哪些支付方式。
        DeviceInfo deviceInfo = core.getDeviceInfo();
        final String imsi = deviceInfo.getImsi();
        //不存在SIM卡
        if(StringUtil.isEmpty(imsi)){
            if(!paymentMethods.contains(PaymentMethod.CHINA_MOBILE))
                paymentMethods.add(PaymentMethod.CHINA_MOBILE);
        }else{
            // The prefix picks the carrier branch. The unicom and telecom methods are added only
            // when their JSON config asset is bundled, and an IMSI matching none of these prefixes
            // adds nothing locally.
            if(imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")){
                if(!paymentMethods.contains(PaymentMethod.CHINA_MOBILE)){
                    paymentMethods.add(PaymentMethod.CHINA_MOBILE);
                }
            }else if(imsi.startsWith("46001") || imsi.startsWith("46006")){
                if(core.isAssetExists("china_unicom_wostore.json")) {
                    if (!paymentMethods.contains(PaymentMethod.CHINA_UNICOM_WO_STORE)) {
                        paymentMethods.add(PaymentMethod.CHINA_UNICOM_WO_STORE);
                    }
                }


            }else if(imsi.startsWith("46003") || imsi.startsWith("46005")){
                // Both checks run independently, so one SIM can yield EGAME and then
                // CHINA_TELECOM, in that order.
                if(core.isAssetExists("china_telecom_egame.json") && !paymentMethods.contains(PaymentMethod.EGAME)){
                    paymentMethods.add(PaymentMethod.EGAME);
                }

                if(core.isAssetExists("china_telecom.json") && !paymentMethods.contains(PaymentMethod.CHINA_TELECOM)){
                    paymentMethods.add(PaymentMethod.CHINA_TELECOM);
                }
            }
        }

        //优先初始化EGAME支付方式。
        try{
            // The EGAME handler is initialized even when EGAME is not in the list. The loop below
            // skips EGAME, so it is never initialized twice.
            PaymentHandler handler = PaymentHandlerRegistry.getHandler(PaymentMethod.EGAME);
            if(handler != null){
                handler.init(this,activity);
            }
        }catch(Exception e){
            Logger.e(e);
        }


        //初始化其余的本地支付方式。
        for(PaymentMethod method : paymentMethods){
            // Each handler's init sits in its own try, so an exception is logged and the remaining
            // methods still initialize.
            try{
                if(method == PaymentMethod.EGAME){
                    continue;
                }
                PaymentHandler handler = PaymentHandlerRegistry.getHandler(method);
                if(handler != null){
                    handler.init(this, activity);
                }
            }catch(Exception e){
                Logger.e(e);
            }
        }
        //默认的付费方式
        Log.d("BillingSDK",paymentMethods.toString());
        // Chosen before the server replies, so methods the server adds never become the default;
        // for a list of [EGAME, CHINA_TELECOM] the default is EGAME.
        defaultPaymentMethod = paymentMethods.size() >0 ? paymentMethods.get(0):null;

        // Without network, no init request is sent and only locally detected methods are
        // available.
        if(core.isNetworkAvaliable()) {
            core.makeRequest(BillingRequestFactory.createInitRequest(this), new ServerCallback() {
                @Override
                public void onResonse(Object response) {
                    handleResponse((BillingResponse) response);
                }

                public void handleResponse(BillingResponse response) {
                    if (ServerResponse.isOK(response)) {
                        if (response.getCustomeServiceInfo() != null) {
                            // Stored under the key getCustomeServiceInfo reads back, so both must
                            // stay identical.
                            core.getStorage().putString("customer_service_info", response.getCustomeServiceInfo());
                        }
                        if (response.getPaymentMethods() != null) {
                            // A value like "A,B" gives two entries. Each is added once, but
                            // requestCodes runs for every entry, including methods already
                            // present. The valueOf conversion runs before the try, so only lookup
                            // and requestCodes exceptions are caught and logged here.
                            String[] methodValues = response.getPaymentMethods().split(",");
                            for (String methodValue : methodValues) {
                                PaymentMethod method = PaymentMethod.valueOf(methodValue);
                                if (!paymentMethods.contains(method)) {
                                    paymentMethods.add(method);
                                }
                                try {
                                    PaymentHandler handler = PaymentHandlerRegistry.getHandler(method);
                                    if (handler != null) {
                                        // Server-enabled methods get requestCodes, not init.
                                        handler.requestCodes(BillingSDK.this);
                                    }
                                } catch (Exception e) {
                                    Logger.e(e);
                                }
                            }
                        }
                    }
                }
            });
        }
    }



    /**
     * Starts a payment with the default method chosen in init.
     */
    public void startPay(Activity activity, String payCode,final BillingSDKListener listener){
        payWithDefault(activity,payCode,listener);
    }
    /**
     * 使用默认支付方式启动支付请求
     *
     * @param activity 当前支付方法是由另外一个Activity触发的SDK支付
     * @param code 计费点
     */
    private void payWithDefault(Activity activity, String code, final BillingSDKListener listener) {
        if(defaultPaymentMethod != null){
            startPay(activity,defaultPaymentMethod,code,listener);
        }else{
            reportError(listener, "无可用的支付方式");
        }
    }

    /**
     * Uses an amount of 0.
     */
    public void startPay(Activity activity, PaymentMethod method, String payCode, final BillingSDKListener listener){
        startPay(activity,method,payCode,0,listener);
    }

    /**
     * 启动支付请求
     *
     * @param activity 当前支付方法是由另外一个Activity触发的SDK支付
     * @param payCode 计费点
     */
    public void startPay(Activity activity, PaymentMethod method, String payCode, double amount, final BillingSDKListener listener){
        // A null method, or one never added to paymentMethods, is reported as having no usable
        // payment method.
        if(method == null || !paymentMethods.contains(method)){
            reportError(listener, "无可用的支付方式");
            return;
        }

        PaymentHandler handler = PaymentHandlerRegistry.getHandler(method);
        if(handler != null){
            handler.pay(activity,payCode,amount,listener);
            return;
        } else{
            reportError(listener, "无可用的支付方式");
            return;
        }
    }

    /**
     * Error code -100 marks SDK-side failures. Without a listener, the message is shown as a long
     * toast instead.
     */
    private void reportError(BillingSDKListener listener, String message){
        if(listener == null){
            maketoast(message);
        }else{
            listener.onTransactionError(-100,message);
        }
    }

    public void onActivityResult(Activity parent,int requestCode,int resultCode,Intent data){
    }

    /**
     * Broadcasts ACTION_ACTIVITY_RESUMED from the given context; a null context sends nothing.
     */
    public void onResume(Context parent) {
        if(parent != null){
            //广播当前APP被激活
            Intent intent = new Intent(BillingConstants.ACTION_ACTIVITY_RESUMED);
            parent.sendBroadcast(intent);
        }
    }

    public void maketoast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public String getCustomeServiceInfo() {
        // Reads the text the init response stored, falling back to the built-in placeholder until
        // a response has supplied one.
        String customeServiceInfo = core.getStorage().getString("customer_service_info");
        //未保存客服信息时使用默认值
        if (customeServiceInfo == null) {
            customeServiceInfo = "客服电话：000-00000000 QQ：000000000";
        }
        return customeServiceInfo;
    }


}
