/* Stand-in for the Alipay SDK's PayTask (not served by any registry), written from the app's
 * caller (RewardActivity). A billing stand-in: it does no network and takes no money. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers every payment as left by the user (resultStatus 6001), unless a test has called
 * answerPaidForTest(true); then it answers paid (9000) and carries the order info back as result.
 */
public class PayTask {
    private static volatile boolean answerPaid;

    /**
     * For tests only: the app never calls this, so a real run always ends unpaid.
     */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /**
     * The activity is ignored here, unlike the real PayTask, which opens Alipay's payment screen
     * from it.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Answers at once; showLoading has nothing to show here.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (answerPaid) {
            result.put("resultStatus", "9000");
            result.put("memo", "支付成功");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
