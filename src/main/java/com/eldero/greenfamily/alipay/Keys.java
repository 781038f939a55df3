package com.eldero.greenfamily.alipay;

/**
 * 支付宝商户密钥。私钥不在代码中，这里为空，签名因此失败。
 */
public final class Keys {
	/** 商户私钥，PKCS8 格式，Base64 编码 */
	public static final String PRIVATE = "";
}
