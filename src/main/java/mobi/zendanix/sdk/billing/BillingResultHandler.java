/*
 * Moves payment results onto the thread of this Handler's Looper before passing them to a wrapped
 * listener. The two listener callbacks pack their arguments into Messages (what 100 for success,
 * 200 for errors) and handleMessage unpacks them back into the same callbacks.
 */
package mobi.zendanix.sdk.billing;

import android.os.Handler;
import android.os.Message;

/**
 * 将支付结果转发到Handler所在线程的监听器
 */
public class BillingResultHandler extends Handler implements BillingSDKListener{

    private BillingSDKListener listener;
    public BillingResultHandler(BillingSDKListener listener){
        this.listener = listener;
    }
    @Override
    public void onTransactionFinished(PaymentMethod method, String payCode, double amount) {
        PaymentMessage paymentMessage = new PaymentMessage(method,payCode,amount);
        // Success is sent as what 100 with a PaymentMessage carrying method, code and amount in
        // obj.
        Message message = Message.obtain(this,100,paymentMessage);
        sendMessage(message);
    }

    @Override
    public void onTransactionError(int errorCode, String reason) {
        // Errors use what 200, with the error code in arg1, 0 in arg2 and the reason string in
        // obj.
        Message message = Message.obtain(this,200,errorCode,0,reason);
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg){
        // With no wrapped listener, every queued result is dropped silently; message codes other
        // than 100 and 200 are also ignored.
        if(listener == null){
            return;
        }
        switch (msg.what){
            case 100:
                PaymentMessage paymentMessage = (PaymentMessage) msg.obj;
                if(paymentMessage != null){
                    listener.onTransactionFinished(paymentMessage.getMethod(), paymentMessage.getPayCode(), paymentMessage.getAmount());
                }
                break;
            case 200:
                int errorCode = msg.arg1;
                String reason = (String)msg.obj;
                listener.onTransactionError(errorCode, reason);
                break;
        }
    }

}
