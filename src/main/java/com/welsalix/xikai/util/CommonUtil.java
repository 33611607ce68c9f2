/*
 * Static helpers that stamp requests with a seconds timestamp and a random alphanumeric string,
 * read the app's version name, recognise a self-study QR code and extract its id, open the
 * self-study detail screen, and sum integer scores. None of them keep state between calls.
 */
package com.welsalix.xikai.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welsalix.xikai.ui.activity.independentstudy.AutoLearnShareActivity;

import java.util.List;
import java.util.Random;

/*通用工具*/

public class CommonUtil {

    /**
     * 62 characters, and getRandomString draws each one with equal chance.
     */
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * 自学包二维码里自学 id 的参数名，与接口的 self_study_id 一致，e.g.
     * "https://host/share?self_study_id=12". School and book codes do not carry it.
     */
    private static final String QR_SELF_STUDY_KEY = "self_study_id=";

    /**
     * 请求时间戳：Unix 秒
     */
    public static String getTime() {
        // Integer division drops the milliseconds, so 12345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /**
     * 随机字符串（字母和数字）
     */
    public static String getRandomString(int length) {
        // Uses a new Random on every call. A length of zero or less skips the loop and returns an
        // empty string.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 当前版本名，取不到时为 ""
     */
    public static String getVersion(Context context) {
        try {
            // Reads versionName from this app's own package info. Flags 0 asks for no extra data.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 是否是自学包二维码
     */
    public static boolean isQrSelfStudyRead(String qr) {
        // Throws NullPointerException on a null qr. The key may appear anywhere in the text.
        return qr.contains(QR_SELF_STUDY_KEY);
    }

    /**
     * 取自学包二维码里的自学 id：self_study_id= 之后到下一个 "&" 或结尾
     */
    public static String getQrSelfStudyRead(String qr) {
        // Call this only after isQrSelfStudyRead returns true; without the key the start index is
        // -1 + 14 and the result is a meaningless tail. For example, "a?self_study_id=12&x=1"
        // gives "12", and with no "&" the rest of the string is the id.
        String id = qr.substring(qr.indexOf(QR_SELF_STUDY_KEY) + QR_SELF_STUDY_KEY.length());
        int end = id.indexOf("&");
        return end == -1 ? id : id.substring(0, end);
    }

    /**
     * 打开自学包详情：a scanned QR carries only the self-study id. AutoLearnShareActivity loads the
     * detail by that id and takes the page kind from the reply's type.
     */
    public static void openAutoLearnShareActivity(Context context, String id) {
        // The extra name "id" must match what AutoLearnShareActivity reads. No
        // FLAG_ACTIVITY_NEW_TASK is set, so the context passed in should be an Activity.
        Intent intent = new Intent(context, AutoLearnShareActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * 课程得分之和：the lesson players save sumOf(list) / list.size() as each average.
     */
    public static int sumOf(List<Integer> values) {
        int sum = 0;
        for (int value : values) {
            // An empty list gives 0. A null element throws when unboxed, and a total beyond
            // Integer.MAX_VALUE wraps around.
            sum += value;
        }
        return sum;
    }
}
