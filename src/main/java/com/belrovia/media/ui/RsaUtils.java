/*
 * Decrypts Base64 text with RSA/ECB/PKCS1Padding using a public key embedded as Base64-encoded
 * X.509 data. decrypt rebuilds the key on every call, decodes the input, splits it into 128-byte
 * blocks, decrypts each block with doFinal and joins the outputs as UTF-8. Any exception along the
 * way is swallowed, so a null return is the only sign of failure.
 */
package com.belrovia.media.ui;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
	private static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCu+Bl4F/WAHdMElJT4dzPh7qHP\r" + //
			"pPM2gJA3aTBFJiKf7js3fMV360qBll2P7nrM9WtKNrrRjfMX83tpHYQQmZo5SKLT\r" + //
			"McJx6fY7z3p3j4qK4yITg7kSvGtQDkpunCrrhgVQZwcrCKIJJ0gwRdnsM0hDNCUm\r" + //
			"lMMFPNFCtHH7zNAZIwIDAQAB\r";

	public static String decrypt(String encrypted) {
		String result = null;
		try {
			PublicKey key = createPublicKey("RSA", publicKey);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);

			InputStream ins = new ByteArrayInputStream(Base64.decode(encrypted, Base64.DEFAULT));
			ByteArrayOutputStream writer = new ByteArrayOutputStream();
			// rsa解密的字节大小最多是128，将需要解密的内容，按128字节拆开解密
			byte[] buf = new byte[128];
			int bufl;

			while ((bufl = ins.read(buf)) != -1) {
				byte[] block = null;

				// A short final read is copied to exactly bufl bytes so no stale bytes from the
				// previous block reach doFinal; 300 input bytes give blocks of 128, 128 and 44.
				if (buf.length == bufl) {
					block = buf;
				} else {
					block = new byte[bufl];
					for (int i = 0; i < bufl; i++) {
						block[i] = buf[i];
					}
				}

				writer.write(cipher.doFinal(block));
			}
			result = new String(writer.toByteArray(), "utf-8");

		} catch (Exception ex) {
		}
		return result;
	}

	private static PublicKey createPublicKey(String algorithm, String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
		byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
		X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);

		return keyFactory.generatePublic(encodedKeySpec);
	}

}
