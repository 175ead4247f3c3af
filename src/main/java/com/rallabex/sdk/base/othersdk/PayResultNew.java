/*
 * Splits the raw string on ';'. For the resultStatus and result parts it pulls out the text
 * between "key={" and the part's last '}', and it ignores memo and any other part.
 */
package com.rallabex.sdk.base.othersdk;

import android.text.TextUtils;

/**
 * 支付宝 PayTask.pay 的同步返回："resultStatus={9000};memo={...};result={...}"。
 * 取出结果码和结果内容；解析不到的项为 null。
 */
public class PayResultNew {
    private String resultStatus;
    private String result;

    public PayResultNew(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] items = rawResult.split(";");
        for (String item : items) {
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            }
            // The '=' keeps this from matching the resultStatus part, which also starts with
            // "result".
            if (item.startsWith("result=")) {
                result = getValue(item, "result");
            }
        }
    }

    /**
     * key={value} 中的 value
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        // Worked: for "resultStatus={9000}" the prefix is 14 characters and the last '}' is at 18,
        // giving "9000". A part lacking the prefix or a closing '}' gives null.
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    /**
     * 结果码：9000 成功，8000 处理中，其余为失败或取消
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * 结果内容
     */
    public String getResult() {
        return result;
    }
}
