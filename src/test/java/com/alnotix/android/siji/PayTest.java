/*
 * Checks the Alipay helpers on a plain JVM. PayResult splits an answer made of brace-wrapped
 * fields, and RsaSigner signs an order string that a JDK Signature then verifies. The package's
 * Base64 is compared with java.util.Base64 and tested on line breaks and bad input.
 */
package com.alnotix.android.siji;

import com.alnotix.android.siji.pay.Base64;
import com.alnotix.android.siji.pay.PayResult;
import com.alnotix.android.siji.pay.RsaSigner;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Alipay's answer parsed into a PayResult, and the order signature RsaSigner makes (plain JUnit). */
public class PayTest {

    /** Android has the "BC" provider that RsaSigner asks for; a plain JVM needs it added. */
    @BeforeClass
    public static void addBouncyCastle() {
        Security.addProvider(new BouncyCastleProvider());
    }

    @Test
    public void payResultReadsStatusMemoAndResult() {
        // Each value sits between the braces after "key=". The result keeps its quotes, ampersands
        // and the +, / and = of the sign untouched.
        PayResult paid = new PayResult("resultStatus={9000};memo={处理成功};"
                + "result={partner=\"2088\"&sign=\"ab+c/d==\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("处理成功", paid.getMemo());
        assertEquals("partner=\"2088\"&sign=\"ab+c/d==\"&success=\"true\"", paid.getResult());

        PayResult cancelled = new PayResult("resultStatus={6001};memo={用户中途取消};result={}");
        assertEquals("6001", cancelled.getResultStatus());
        // Empty braces give an empty string, not null.
        assertEquals("", cancelled.getResult());
    }

    @Test
    public void rsaSignatureVerifiesWithThePublicKeyAndBase64RoundTrips() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit key is made on each run. RsaSigner gets the private key as Base64 of
        // its PKCS#8 encoding.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String order = "partner=\"2088000000000000\"&subject=\"账单202401-0001\"&total_fee=\"30.4\"";

        String sign = RsaSigner.sign(order, Base64.encode(keys.getPrivate().getEncoded()));
        // The signature must be SHA1withRSA over the order's UTF-8 bytes, since that is what the
        // verifier checks.
        Signature verifier = Signature.getInstance("SHA1WithRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update(order.getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.decode(sign)));

        // Lengths 0 to 6 give each remainder of length modulo 3 twice, so every padding case
        // (none, "==" and "=") is compared with java.util.Base64 and decoded back.
        for (int length = 0; length <= 6; length++) {
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                // Bytes such as 0xff, 0xda and 0xb5 have the top bit set, so handling of negative
                // byte values is exercised.
                data[i] = (byte) (0xff - 37 * i);
            }
            String encoded = Base64.encode(data);
            assertEquals(java.util.Base64.getEncoder().encodeToString(data), encoded);
            assertArrayEquals(data, Base64.decode(encoded));
        }
        // Both \n and \r\n line breaks are skipped while decoding.
        assertArrayEquals("救援".getBytes(StandardCharsets.UTF_8), Base64.decode("5pWR\n5o+0\r\n"));
        // A character outside the Base64 alphabet makes decode return null rather than throw.
        assertNull(Base64.decode("QU\u00e9="));
    }
}
