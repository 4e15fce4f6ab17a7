/*
 * Signs text with an RSA private key and returns the signature as Base64. sign decodes the Base64
 * PKCS#8 key, builds it through the "BC" provider, signs the UTF-8 bytes with SHA1WithRSA, and
 * encodes the result with this package's Base64. On any failure it returns null.
 */
package com.alnotix.android.siji.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
	private static final String KEY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

	/**
	 * 用私钥对文本进行签名并进行Base64编码
	 * 
	 */
	public static String sign(String text, String key) {
		String sign = null;
		try {
			// If key is not valid Base64, decode returns null and this constructor throws, which
			// the catch below turns into a null result.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode(key));
			// The "BC" provider must be registered, or getInstance throws and sign returns null.
			KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM, "BC");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			java.security.Signature signature = java.security.Signature
					.getInstance(SIGNATURE_ALGORITHM);
			signature.initSign(priKey);
			signature.update(text.getBytes("UTF-8"));
			byte[] signed = signature.sign();
			sign = Base64.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}
}
