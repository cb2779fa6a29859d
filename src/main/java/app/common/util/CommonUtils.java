/*
 * Small helpers: toasts through the application context, handling of error responses, and checks
 * and formats for phone numbers, timers, school grades and month-day text.
 */
package app.common.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.edu.android.activity.LoginActivity;
import com.edu.android.base.MainApp;
import com.edu.android.model.BaseResp;

import java.util.regex.Pattern;

public class CommonUtils {
    public static void showToast(String content, int length) {
        // Any length other than LENGTH_SHORT gives a long toast.
        Toast.makeText(MainApp.companion.getContext(), content, length == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * Codes 10001, 10003 and 20001 open LoginActivity and finish the current screen; for every
     * code the response message then shows as a short toast, the text "null" when the message is
     * missing.
     */
    public static void handleResponseError(Activity activity, BaseResp resp) {
        Log.e("code", resp.getCode() + "");
        switch (resp.getCode()) {
            case 10001:
            case 10003:
            case 20001:
                ActivityNavigator.start(activity, LoginActivity.class);
                activity.finish();
                break;
        }
        showToast(resp.getMessage() + "", Toast.LENGTH_SHORT);
    }

    /**
     * The whole string must match: an optional "+" with digits, then 1, one of 3, 4, 5, 7 or 8,
     * and nine more digits, eleven digits after any prefix.
     */
    public static boolean isMobileValid(String mobileNo) {
        String reg = "(\\+\\d+)?1[34578]\\d{9}$";
        return Pattern.matches(reg, mobileNo);
    }

    /**
     * Pads both parts to two digits; minutes are not capped, so 125 gives "02:05" and 6000 gives
     * "100:00".
     */
    public static String formatSeconds(int totalSec) {
        int min = totalSec / 60;
        int sec = totalSec % 60;
        return (min < 10 ? "0" + min : min) + ":" + (sec < 10 ? "0" + sec : sec);
    }

    /**
     * Maps a grade name to its school stage and returns "" for any other name; a null grade throws
     * NullPointerException from the switch.
     */
    public static String toGradeStage(String grade) {
        switch (grade) {
            case "一年级":
            case "二年级":
            case "三年级":
            case "四年级":
            case "五年级":
            case "六年级":
                return "小学";
            case "七年级":
            case "八年级":
            case "九年级":
            case "初一":
            case "初二":
            case "初三":
                return "初中";
            case "高一":
            case "高二":
            case "高三":
                return "高中";
        }
        return "";
    }

    /**
     * Every "-" becomes 月 and 日 is appended, so "a-b" becomes "a月b日".
     */
    public static String formatMonthDay(String val) {
        return val.replace("-", "月") + "日";
    }
}
