/*
 * Sends one request over a fresh TCP socket and reads one reply. Both use AES/CBC with PKCS5
 * padding under keys set by setKeys. setKeys must run before send; otherwise crypt has no key and
 * send returns "".
 */
package com.elnelor.common;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 客户端请求协议: 每个报文是 4 字节长度(大端) + AES/CBC/PKCS5 密文;
 * 密钥取 SHA-256(key), 向量取 MD5(iv). 应答用同样的格式.
 */
public class CFSCP
{
	int mode, flags;
	byte[] key, iv;

	public void setOptions(int mode, int flags)
	{
		this.mode = mode;
		this.flags = flags;
	}

	/**
	 * MD5 yields the 16-byte IV that AES/CBC needs, and SHA-256 yields a 32-byte key, so AES-256
	 * is used; note the iv argument comes first.
	 */
	public void setKeys(String iv, String key)
	{
		try {
			this.iv = MessageDigest.getInstance("MD5").digest(iv.getBytes(StandardCharsets.UTF_8));
			this.key = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	byte[] crypt(int cipherMode, byte[] data) throws Exception
	{
		// A new Cipher is built for each call, so no cipher state carries over between messages.
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(cipherMode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return c.doFinal(data);
	}

	/**
	 * 发送请求并等待应答; 任何失败都返回 ""
	 */
	public String send(String host, int port, String text, int timeoutMs)
	{
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), timeoutMs);
			// The same timeout limits the connect and each blocking read of the reply.
			socket.setSoTimeout(timeoutMs);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			byte[] data = crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
			// writeInt sends the ciphertext length as 4 big-endian bytes before the data.
			out.writeInt(data.length);
			out.write(data);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// The reply length prefix sizes the buffer; readFully then blocks until that many
			// bytes arrive or the timeout throws.
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);
			return new String(crypt(Cipher.DECRYPT_MODE, reply), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any failure, including a timeout, a bad length or a decrypt error, returns "", the
			// same value as an empty decrypted reply.
			return "";
		}
	}
}
