/*
 * Parses a payment result string of the form key={value};... and turns its status code into a
 * message for the user. A null string leaves both fields empty, so getResult then returns "".
 */
package com.eldero.greenfamily.alipay;

/**
 * 支付宝支付结果：resultStatus={..};memo={..};result={..}
 */
public class Result {
	private String resultStatus = "";
	private String memo = "";

	public Result(String raw) {
		if (raw != null) {
			resultStatus = getValue(raw, "resultStatus");
			memo = getValue(raw, "memo");
		}
	}

	/** key={value} 中的 value，没有时为 "" */
	private static String getValue(String raw, String key) {
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		int end = raw.indexOf("}", start);
		// Example: "resultStatus={9000};memo={}" gives "9000" for resultStatus and "" for memo. A
		// missing closing brace takes the rest of the string.
		return end < 0 ? raw.substring(start) : raw.substring(start, end);
	}

	/** 按 resultStatus 给出提示，未知状态时为 memo */
	public String getResult() {
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "正在处理中";
		} else if ("4000".equals(resultStatus)) {
			return "订单支付失败";
		} else if ("6001".equals(resultStatus)) {
			return "用户中途取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		}
		return memo;
	}
}
