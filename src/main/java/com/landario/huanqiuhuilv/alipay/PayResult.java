/*
 * Splits the payment SDK's raw result string on semicolons and keeps the resultStatus and result
 * values. Any other part, such as memo, is read past and not stored.
 */
package com.landario.huanqiuhuilv.alipay;

/**
 * 支付宝支付结果, parsed from the string PayTask.pay returns:
 * resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
            // Matching "result=" rather than just "result" keeps the resultStatus part, which also
            // starts with "result", from landing here.
            if (resultParam.startsWith("result=")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    /**
     * Returns the text between "key={" and the last "}", so "resultStatus={9000}" gives "9000".
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
