package stubs;

import java.io.*;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * STAND-IN for the product's account server, which cannot be had. Not the real server.
 * Speaks the client's CFSCP protocol (4-byte big-endian length + AES/CBC/PKCS5, key
 * SHA-256(keyMaterial), iv MD5(keyIv), the reply framed the same) on the given port and keeps its
 * accounts and records in properties files of the given data folder.
 * Run: java stubs/AccountServer.java <port> <dataDir>
 */
public class AccountServer implements Runnable
{
	static final String KEY = "7IWSJDlQfFA)JDDcG8e[zDHBSK8ze", IV = "Nw7TVrZN]Du7LOr]Z(Q";
	// Stored account fields (accounts.properties: account name = these, joined by "|")
	static final List<String> F = List.of("account", "password", "nickName", "phone", "email", "qq", "ww",
		"recommend", "level", "integral", "rightStr", "deviceList", "bool", "integralTime", "balance",
		"myRecommandCode", "growth", "nextGrowth", "levelYear", "alipay", "realName", "token", "ctrlList");
	// Login reply after "success", in the order the login screen reads it (items[1]..items[22])
	static final String[] LOGIN = {"account", "nickName", "phone", "email", "qq", "ww", "level", "integral",
		"rightStr", "deviceList", "bool", "integralTime", "balance", "myRecommandCode", "recommend", "growth",
		"nextGrowth", "levelYear", "alipay", "realName", "token", "ctrlList"};

	final ServerSocket server;
	final File dir;

	AccountServer(int port, String dir) throws IOException
	{
		this.dir = new File(dir);
		this.dir.mkdirs();
		server = new ServerSocket(port);
	}

	public static AccountServer start(int port, String dir) throws IOException
	{
		AccountServer s = new AccountServer(port, dir);
		new Thread(s).start();
		return s;
	}

	public void stop() throws IOException
	{
		server.close();
	}

	public static void main(String[] args) throws Exception
	{
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Account server stand-in on port " + args[0] + ", data in " + args[1]);
	}

	public void run()
	{
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				new Thread(() -> serve(s)).start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	void serve(Socket s)
	{
		try (s) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			byte[] reply = crypt(Cipher.ENCRYPT_MODE, handle(new String(crypt(Cipher.DECRYPT_MODE, data), UTF_8)).getBytes(UTF_8));
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			out.writeInt(reply.length);
			out.write(reply);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static byte[] crypt(int mode, byte[] data) throws Exception
	{
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(KEY.getBytes(UTF_8)), "AES"),
			new IvParameterSpec(MessageDigest.getInstance("MD5").digest(IV.getBytes(UTF_8))));
		return c.doFinal(data);
	}

	/** text: "Command,appName,clientVersion,machineId,extraInfo,productId,deviceId,channelId:params" */
	synchronized String handle(String text) throws IOException
	{
		int p = 0;
		for (int i = 0; i < 7; i++)
			p = text.indexOf(',', p) + 1;
		String cmd = text.substring(0, text.indexOf(','));
		String params = text.substring(text.indexOf(':', p) + 1);
		String[] a = params.split("\\|", -1);
		Properties accounts = load("accounts");
		String[] r;
		switch (cmd) {
		case "Check":
			return "success";
		case "Register":	// account|password|nickName|phone|email|qq|ww|recommendCode
			if (a.length < 8 || a[0].isEmpty())
				return "fail|注册信息不全";
			if (accounts.containsKey(a[0]))
				return "fail|帐号已经存在";
			r = new String[F.size()];
			Arrays.fill(r, "");
			System.arraycopy(a, 0, r, 0, 8);
			set(r, "level", "1");
			set(r, "integral", "0");
			set(r, "bool", "0");
			set(r, "balance", "0");
			set(r, "myRecommandCode", String.valueOf(100000 + accounts.size()));
			set(r, "growth", "0");
			set(r, "nextGrowth", "100");
			set(r, "levelYear", "0");
			return saveAccount(accounts, r, "success");
		case "Login":		// accountOrPhone|password
			r = find(accounts, a[0]);
			if (r == null)
				return "fail|帐号不存在";
			if (a.length < 2 || !get(r, "password").equals(a[1]))
				return "fail|密码错误";
			set(r, "token", UUID.randomUUID().toString().replace("-", ""));
			StringBuilder b = new StringBuilder("success");
			for (String f : LOGIN)
				b.append('|').append(get(r, f));
			return saveAccount(accounts, r, b.toString());
		case "ResetPassReady":	// accountOrPhone
			r = find(accounts, a[0]);
			if (r == null)
				return "fail|帐号不存在";
			return "success|" + r[0] + ",帐号/phone,手机号码" + (get(r, "email").isEmpty() ? "" : "/email,Email")
				+ (get(r, "qq").isEmpty() ? "" : "/qq,QQ");
		case "ResetPassword":	// account|field,value/field,value|newPassword
			r = find(accounts, a[0]);
			if (r == null || a.length < 3)
				return "fail|帐号不存在";
			Map<String, String> facts = new HashMap<>();
			for (String fv : a[1].split("/")) {
				String[] kv = fv.split(",", 2);
				facts.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			for (String f : new String[]{"phone", "email", "qq"})
				if ((f.equals("phone") || !get(r, f).isEmpty()) && !get(r, f).equals(facts.get(f)))
					return "fail|验证信息不正确";
			set(r, "password", a[2]);
			return saveAccount(accounts, r, "success");
		case "Suggest":		// content
		case "UserOperate":	// op|param
			return append(cmd, params);
		case "Replicate":	// table|action\table\recId\seq\index\rawRecord
			String[] e = params.substring(params.indexOf('|') + 1).split("\\\\", 6);
			if (e.length < 6)
				return "fail|记录不全";
			Properties t = load("table." + a[0]);
			t.setProperty(e[2], e[5]);
			save("table." + a[0], t);
			return "success";
		}
		return "fail|未知命令";
	}

	static String get(String[] r, String field)
	{
		return r[F.indexOf(field)];
	}

	static void set(String[] r, String field, String value)
	{
		r[F.indexOf(field)] = value;
	}

	/** by account name, else by phone number */
	static String[] find(Properties accounts, String nameOrPhone)
	{
		String v = accounts.getProperty(nameOrPhone);
		if (v != null)
			return v.split("\\|", -1);
		for (String k : accounts.stringPropertyNames()) {
			String[] r = accounts.getProperty(k).split("\\|", -1);
			if (!nameOrPhone.isEmpty() && get(r, "phone").equals(nameOrPhone))
				return r;
		}
		return null;
	}

	String saveAccount(Properties accounts, String[] r, String reply) throws IOException
	{
		accounts.setProperty(r[0], String.join("|", r));
		save("accounts", accounts);
		return reply;
	}

	String append(String table, String value) throws IOException
	{
		Properties t = load(table);
		t.setProperty(String.valueOf(t.size() + 1), value);
		save(table, t);
		return "success";
	}

	Properties load(String table) throws IOException
	{
		Properties p = new Properties();
		File f = new File(dir, table + ".properties");
		if (f.exists())
			try (Reader in = new InputStreamReader(new FileInputStream(f), UTF_8)) {
				p.load(in);
			}
		return p;
	}

	void save(String table, Properties p) throws IOException
	{
		try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, table + ".properties")), UTF_8)) {
			p.store(out, "account server stand-in: " + table);
		}
	}
}
