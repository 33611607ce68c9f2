/*
 * Runs an Alipay payment and reports a simplified result. pay() calls PayTask.payV2 on a new
 * thread with the order string from DataManager, then hands the result map to mHandler. The
 * handler maps the status to a listener call: "9000" reports success, "8000" reports pending, and
 * anything else reports failure. A result that arrives while no listener is set is dropped.
 */
package com.welsalix.xikai.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.welsalix.xikai.manager.DataManager;

import java.util.Map;

/*支付宝支付*/

public class AlipayUtils {

    public static class Builder {
        private Activity mActivity;

        public Builder(Activity activity) {
            this.mActivity = activity;
        }

        private final static int SDK_PAY_FLAG = 1;

        private PayCallBackListener mPayCallBackListener;

        @SuppressLint("HandlerLeak")
        private Handler mHandler = new Handler() {
            @SuppressWarnings("unused")
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            if (mPayCallBackListener != null) {
                                mPayCallBackListener.onPayCallBack(9000, "9000", "支付成功");
                            }
                        } else {
                            // 判断resultStatus 为非9000则代表可能支付失败
                            // “8000” 代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准(small probability status)
                            if (TextUtils.equals(resultStatus, "8000")) {
                                if (mPayCallBackListener != null) {
                                    mPayCallBackListener.onPayCallBack(8000, "8000", "支付结果确认中");
                                }
                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                if (mPayCallBackListener != null) {
                                    // Any other status, including a missing one, reports code 0.
                                    mPayCallBackListener.onPayCallBack(0, "0", "支付失败");
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            ;
        };

        /**
         * 支付宝支付业务
         */
        public void pay() {
            // The runnable never calls the listener itself; it passes the result back through
            // mHandler so the callback runs on the handler's thread.
            Runnable payRunnable = () -> {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(DataManager.getInstance().getZfbSign(), true);
                // Writes the full result map to the log at error level.
                Log.e("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        /**
         * Can be called after pay(); whichever listener is set when the message is handled
         * receives the result.
         */
        public void setPayCallBackListener(PayCallBackListener mPayCallBackListener) {
            this.mPayCallBackListener = mPayCallBackListener;
        }

        public interface PayCallBackListener {
            /**
             * The code mirrors resultStatus as a number for 9000 and 8000, and is 0 for every
             * other status.
             */
            void onPayCallBack(int code, String resultStatus, String memo);
        }
    }
}
