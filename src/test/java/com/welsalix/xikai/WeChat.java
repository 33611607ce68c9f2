/*
 * Shadows WXAPIFactory.createWXAPI under Robolectric. The real factory builds the API, and a
 * dynamic proxy around it records each sendReq argument in a static list before forwarding the
 * call unchanged. describe() turns that list into one printed line per request. Nothing in this
 * class clears the list, so requests gather for as long as the class stays loaded.
 */
package com.welsalix.xikai;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's part for WeChat, which is not installed here (the SDK refuses every request): the
 * app gets the SDK's own IWXAPI, and each request it sends to the SDK is also kept in {@link #sent}
 * for the tests to read. WeChat's answers are a test's to give (it calls the handler's onResp).
 * Registered in robolectric.properties.
 */
@Implements(WXAPIFactory.class)
public class WeChat {
    /**
     * Holds requests in the order sendReq was called, including those the SDK then refuses.
     */
    public static final List<BaseReq> sent = new ArrayList<>();

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId) {
        // The direct call through the reflector reaches the unshadowed factory method, so it does
        // not loop back into this shadow.
        IWXAPI api = reflector(Factory.class).createWXAPI(context, appId);
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    // The request is recorded before forwarding, so it is kept even when the real
                    // call fails or returns false.
                    if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                    try {
                        return method.invoke(api, args);
                    } catch (InvocationTargetException e) {
                        // Rethrowing the cause hands callers the SDK's own exception rather than
                        // the reflective wrapper.
                        throw e.getCause();
                    }
                });
    }

    /** What the app handed to WeChat, a line each (the start command prints it). */
    public static String describe() {
        StringBuilder sb = new StringBuilder();
        for (BaseReq r : sent) {
            // The regex drops everything up to the last dot, so a nested request class prints as
            // "SendMessageToWX$Req".
            sb.append("  WeChat got ").append(r.getClass().getName().replaceAll(".*\\.", ""));
            if (r instanceof SendMessageToWX.Req) {
                WXMediaMessage m = ((SendMessageToWX.Req) r).message;
                // Share requests add the scene, the quoted title and, for a web page object only,
                // its URL.
                sb.append(" scene ").append(((SendMessageToWX.Req) r).scene).append(" \"").append(m.title).append("\" ")
                        .append(m.mediaObject instanceof WXWebpageObject ? ((WXWebpageObject) m.mediaObject).webpageUrl : "");
            } else if (r instanceof PayReq) {
                sb.append(" prepayId ").append(((PayReq) r).prepayId);
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    @ForType(WXAPIFactory.class)
    interface Factory {
        @Static
        @Direct
        IWXAPI createWXAPI(Context context, String appId);
    }
}
