/*
 * Signs order text with SHA1withRSA under a Base64 PKCS8 private key. It returns the signature as
 * one-line Base64, or null when there is nothing to sign with.
 */
package com.eldero.greenfamily.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 订单信息的 RSA 签名
 */
public class Rsa {
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 用 PKCS8（Base64）私钥对 content 做 SHA1withRSA 签名。
	 * @return Base64 签名；没有私钥或签名失败时返回 null
	 */
	public static String sign(String content, String privateKey) {
		if (content == null || privateKey == null || privateKey.length() == 0) {
			return null;
		}
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(
					privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Bad Base64, a key that is not PKCS8 RSA, or a missing algorithm all end here and
			// give null, so callers must check for null.
			e.printStackTrace();
		}
		return null;
	}
}
