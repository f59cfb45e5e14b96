/*
 * Base for a client that sends comma-framed commands to a server through CFSCP, choosing among
 * ddnsCount "host[:port]" entries in ddnsList. A host is resolved, its port applied, then probed
 * with a "Check" command before real traffic goes to it. requestFromDdns and sendWithFailover walk
 * the entries with modulo wrap-around, and the chosen index is persisted to user.ini under
 * dataDir. sendRequest counts consecutive empty replies to clear the session and downgrade
 * linkStatus. Commands are queued as PendingRequest objects while state is set to ProtocolCode103,
 * and system and user announcements are tracked with their message ids saved to the same ini.
 * Subclasses supply run().
 */
package com.elnelor.data;

import android.os.Handler;

import com.elnelor.common.CFSCP;
import com.elnelor.common.CTextDB;
import com.elnelor.common.DebugCls;
import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public abstract class BaseClient implements Runnable{  //基础通讯

	public static final int ProtocolCode1		    = 1	;
	public static final int ProtocolCode2		    = 2	;
	public static final int ProtocolCode2Alt	    = 2	;	//同 ProtocolCode2
	public static final int ProtocolCode3		    = 3	;
	public static final int ProtocolCode4		    = 4	;
	public static final int ProtocolCode5		    = 5	;
	public static final int ProtocolCode6		    = 6	;
	public static final int ProtocolCode10		   = 10	;
	public static final int ProtocolCode11		   = 11	;
	public static final int ProtocolCode12		   = 12	;
	public static final int ProtocolCode100		  = 100	;
	public static final int ProtocolCode101		  = 101	;
	public static final int ProtocolCode102		  = 102	;
	public static final int ProtocolCode103		  = 103	;
	public static final int ProtocolCode104 	   = 104	;
	public static final int ProtocolCode105		  = 105	;
	public static final int ProtocolCode203		  = 203	;
	public static final int ProtocolCode204		  = 204	;
	public static final int ProtocolCode205		  = 205	;
	public static final int ProtocolCode206		  = 206	;
	public static final int ProtocolCode207		  = 207	;
	public static final int ProtocolCode208		  = 208	;
	public static final int ProtocolCode209		  = 209	;
	public static final int ProtocolCode210		  = 210	;
	public static final int ProtocolCode211		  = 211	;
	public static final int ProtocolCode212		  = 212	;
	public static final int ProtocolCode213		  = 213	;
	public static final int ProtocolCode216		  = 216	;
    public static final int ProtocolCode218       = 218 ;
    public static final int ProtocolCode219       = 219 ;
    public static final int ProtocolCode220       = 220 ;
	public static final int ProtocolCode222		  = 222	;
	public static final int ProtocolCode223		  = 223	;
	public static final int ProtocolCode224		  = 224	;
	public static final int ProtocolCode225		  = 225	;
	public static final int ProtocolAccountRegister	  = 230	;
	public static final int ProtocolAccountLogin	  = 231	;
	public static final int ProtocolCode232		  = 232	;
	public static final int ProtocolCode233		  = 233	;
	public static final int ProtocolCode234		  = 234	;
	public static final int ProtocolCode235		  = 235	;
	public static final int ProtocolCode236		  = 236	;
	public static final int ProtocolCode237		  = 237	;
	public static final int ProtocolCode238		  = 238	;
	public static final int ProtocolCode239		  = 239	;
	public static final int ProtocolResetPassReady	  = 240	;
	public static final int ProtocolResetPassword	  = 241	;
	public static final int ProtocolCode242		  = 242	;
	public static final int ProtocolCode243		  = 243	;
	public static final int ProtocolCode244		  = 244	;
	public static final int ProtocolCode245		  = 245	;
	public static final int ProtocolCode246		  = 246	;
    public static final int ProtocolCode247       = 247 ;
    public static final int ProtocolCode248       = 248 ;
    public static final int ProtocolCode249		  = 249	;
    public static final int ProtocolCode250       = 250 ;
	public static final int ProtocolCode260		  = 260	;
	public static final int ProtocolCode261		  = 261	;

	public static final int ProtocolCodeAlt1	        = 1	;
	public static final int ProtocolCodeZero           = 0 ;
	public static final int ProtocolCodeZeroAlt		= 0	;
    /**
     * Port used by applyPortFrom when a DNS entry carries no ":port" suffix.
     */
    static int defaultPort = 42430;


    AnnounceState
	    userAnnounce = new AnnounceState(),
	    sysAnnounce = new AnnounceState();

    public String
	    channelId,
        session;

    String currentDdns = "";

    public int port;
	public boolean enabled;

	String
		machineId,
		token,
		allowedOps = "",
		accountName,
		dataDir,
		serverUrl,
		productId,
		clientVersion,
		appName,
		protocolVersion,
		extraInfo;

    /**
     * ddnsCount is static, so it is initialized when the class loads, before this instance
     * initializer runs, and the array gets 2 slots even though the declaration comes below.
     */
    String[] ddnsList = new String[ddnsCount ];
    static int ddnsCount = 2;
	int timeoutMs,
		state,
		lastErrorCode,
		sequence,
		flags,
		serverTime,
		consecutiveFailures,
		activeDdnsIndex,
		ctrlRight,
		lastSyncCode,
	    requestTime,
		pollDelay,
		pendingValue,
		linkStatus;

	boolean
		initialized,
		ready,
		pendingFlag;

    /**
     * Wrapped in a synchronized list so individual add calls from different threads are serialized
     * on the list.
     */
    List<PendingRequest> pendingRequests = Collections.synchronizedList(new ArrayList<PendingRequest>());
    DebugCls debugLog = new DebugCls(null);

    static String keyMaterial, keyIv;
	static{
	    // Handed to every CFSCP instance in sendRequest through setKeys(keyIv, keyMaterial).
	    keyMaterial = "7IWSJDlQfFA)JDDcG8e[zDHBSK8ze";
		keyIv = "Nw7TVrZN]Du7LOr]Z(Q";
	}


	/**
	 * dataDir is concatenated directly with "user.ini", so it must already end with a path
	 * separator. The machine id is initialized from serverUrl, and the client starts in state
	 * ProtocolCode100 with a 300 ms timeout value.
	 */
	BaseClient(String dataDir, String serverUrl, String productId, String appName, String clientVersion) {

		this.dataDir = dataDir;
		this.serverUrl = serverUrl;
		this.productId = productId;
		this.clientVersion = clientVersion;
		this.appName = appName;
		this.protocolVersion = "1";
		this.extraInfo = "";

		this.setMachineId(this.serverUrl);

		this.channelId = "";
		this.session = "";
		this.lastSyncCode = ProtocolCodeZero;
		this.state = ProtocolCode100;
		this.consecutiveFailures = 0;
        this.pendingFlag = false;
        this.enabled =false;
        this.linkStatus = 0;
        this.timeoutMs = 300;

		this.resetSysAnnounce();
		this.resetUserAnnounce();

		this.sysAnnounce.msgId = FileCls.readIniInt(dataDir+ "user.ini", "Announce", "SysMsgId",0);
        this.userAnnounce.msgId = FileCls.readIniInt(dataDir+ "user.ini", "Announce", "UserMsgId",0);
        this.ctrlRight =FileCls.readIniInt(dataDir+ "user.ini", "System", "CtrlRight",0);
		// With no saved index, a random start of 0 or 1 is used, spreading clients over the two
		// entries.
		this.activeDdnsIndex = FileCls.readIniInt(dataDir+ "user.ini", "System", "activeDDNS",this.randomBetween(0, 1));

        this.initialized = true;
		this.ready = true;
	}


	/**
	 * For (0, 1), abs(nextInt) % 2 + 0 gives 0 or 1. A new Random is seeded with the current
	 * millisecond, so calls within the same millisecond return the same value.
	 */
	public int randomBetween(int min, int max) {

		if (min == max) {
			return min;
		}

		return Math.abs((new Random(System.currentTimeMillis())).nextInt()) %(max+1) + min;
	}


	abstract public void run();

	void setMachineId(String machineId) {
		this.machineId = machineId;
	}

	String getMachineId() {
		return this.machineId;
	}


	public String getDdnsName() {
		// Index 0 gives "DNS1", so the displayed name is one-based.
		return String.format("DNS%d", activeDdnsIndex +1);
	}



	/**
	 * Persisted so the next construction starts from the entry that last worked.
	 */
	public void setActiveDdns(int index) {
		this.activeDdnsIndex = index;
		FileCls.writeIniInt(this.dataDir +"user.ini", "System", "activeDDNS", index);
	}


	/**
	 * A cached currentDdns is returned immediately. Otherwise up to ddnsCount entries are tried,
	 * beginning at activeDdnsIndex and wrapping: with index 1 and count 2 the order is 1, then 0.
	 * A working host is returned but not stored in currentDdns, and "" means no entry resolved and
	 * passed the health check.
	 */
	protected String requestFromDdns() {

		int loop =0;
		String unResolveHost = "", host="";

		if (this.currentDdns.length() > 0) {
			this.linkStatus = 1;
			return this.currentDdns;
		}

		for (loop = 0; loop < ddnsCount ; loop++) {

			unResolveHost = ddnsList[activeDdnsIndex];

			host = this.resolveHost(unResolveHost);

			if (host.length() > 0) {
				// The port must be set before the health probe because sendRequest reads
				// this.port.
				this.applyPortFrom(unResolveHost);
				if (this.isServerHealthy(host)) {
					this.setActiveDdns(activeDdnsIndex);
					return host;
				}
			}

			this.activeDdnsIndex = (activeDdnsIndex +1) % ddnsCount ;
		}

		return "";
	}


	/**
	 * Healthy only when a non-empty reply's first field, split on CTextDB.separator with a limit
	 * of 4, equals "success". Exceptions count as unhealthy.
	 */
	private boolean isServerHealthy(String host) {

		boolean passValidate =false;
		String response = "";

		try {

			response = this.sendRequest(host, "Check", "0");
			String[] values = StrCls.split(response, CTextDB.separator, 4);

            if (response.length() != 0) {
	            if (values[0].equals("success")) {
	                passValidate = true;
                }
            }

        }catch (Exception e){
		    e.printStackTrace();
        }

        return passValidate;
	}

	String resolveHost(String entry) {
		// The port suffix is dropped before lookup. Because index > 0 is required, an entry
		// starting with ":" is looked up whole.
		int index = entry.indexOf(":");
		String host = entry;
		if (index > 0) {
			host = entry.substring(0, index);
		}

		return FileCls.lookupHost(host);
	}


	void applyPortFrom(String entry) {
		int index = entry.indexOf(":");
		if (index > 0) {
			// "h:9000" sets port 9000; "h" falls back to defaultPort 42430.
			this.port =StrCls.toInt(entry.substring(index+1, entry.length()));
		} else {
			this.port = defaultPort;
		}
	}

	String sendRequestArgs(String targetAddr, String command, String[] parts, int count) {
		// Only the first count elements of parts are joined, so callers can pass an oversized
		// array.
		String paramString = StrCls.join(parts, CTextDB.separator, count);
		return this.sendRequest(targetAddr, command, paramString);
	}

	String sendRequest(String targetAddr, String command, String params) {
		this.requestTime = StrCls.now();
		// The wire format is eight comma-separated header fields, then a colon, then the command
		// parameters.
		String payload = String.format("%s,%s,%s,%s,%s,%s,%s,%s:%s", command, this.appName, this.clientVersion,this.machineId, this.extraInfo, this.productId, GlobalCache.deviceId, this.channelId, params);
		CFSCP socket = new CFSCP();
		socket.setOptions(0, this.flags);
		socket.setKeys(keyIv, keyMaterial);

		String response = socket.send(targetAddr, this.port, payload, 5000);
		// An empty reply counts as a failure. On the third consecutive failure the session is
		// cleared and an established link (1) drops to 2, while any non-empty reply resets the
		// counter and marks the link as 1.
		if (response.equals("")) {
			this.consecutiveFailures += 1;
			if (this.consecutiveFailures >= 3) {
				this.session = "";
				if (this.linkStatus == 1) {
					this.linkStatus = 2;
				}
			}

			return "";
		} else {
			this.consecutiveFailures = 0;
			this.linkStatus = 1;
			return response;
		}
	}

	/**
	 * Wraps with modulo: with index 1 and count 2 the next index is 0. The new index is persisted
	 * immediately.
	 */
	public int nextDdns() {

		++this.activeDdnsIndex;
		this.activeDdnsIndex %=  ddnsCount;
		FileCls.writeIniInt(this.dataDir + "user.ini", "System", "activeDDNS",this.activeDdnsIndex);
		return this.activeDdnsIndex;
	}

	/**
	 * Each attempt first retries the cached host, then advances to the next entry, resolves it,
	 * applies its port and probes it. Advancing comes before the first lookup, so with no cached
	 * host the entry after activeDdnsIndex is tried first. A host that passes the probe gets the
	 * command, and that reply is returned even if empty.
	 */
	String sendWithFailover(String command, String params) {

		for (int attempt = 0; attempt < ddnsCount ; ++attempt) {

			if (this.currentDdns.length() > 0) {
				String response = this.sendRequest(this.currentDdns, command, params);
				if (!StrCls.isEmpty(response)) {
					return response;
				}
			}

			this.nextDdns();
			this.currentDdns = this.resolveHost(this.ddnsList[this.activeDdnsIndex]);
			if (this.currentDdns.length() > 0) {
				this.applyPortFrom(this.ddnsList[this.activeDdnsIndex]);
				if (this.isServerHealthy(this.currentDdns)) {
					return this.sendRequest(this.currentDdns, command, params);
				}
			}
		}

		return "";
	}

	private void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	protected boolean waitForState(int timeoutSeconds, boolean checkProcessing) {
		// Polls every 100 ms, so timeoutSeconds 3 means 30 checks, about 3 s. It returns false
		// early only when checkProcessing is set and state has left ProtocolCode100/101, and true
		// when the time runs out.
		for (int i = 0; i < timeoutSeconds * 10; ++i) {
			if (checkProcessing &&  this.state != ProtocolCode100 &&  this.state != ProtocolCode101) {
				return false;
			}

			this.sleep(100);
		}

		return true;
	}


	void enqueueCommand(String command, String[] args, int count, int syncCode, Handler handler) {
		PendingRequest pr = new PendingRequest();
		pr.command = command;
		pr.params = StrCls.join(args, CTextDB.separator, count);
		pr.code = syncCode;
		pr.handler = handler;
        // The request is added before state becomes ProtocolCode103, so anything reacting to that
        // state finds the queued entry.
        pendingRequests.add(pr);

        this.setState(ProtocolCode103);
	}

	public void setPendingValue(int value) {
	    // Ignored while there is no session.
	    if (!this.session.equals("")) {
	        this.pendingValue = value;
        }
    }

	void setState(int state) {
		this.state = state;
	}

	void markSyncing() {
		this.setState(ProtocolCode103);
	}

	void enqueueSync(String tag) {
	    String[] args = new String[10];
	    args[0] = tag;
	    // The array has 10 slots, but count 1 joins only the tag.
	    enqueueCommand("Sync", args, 1, ProtocolCodeZero, null);
	}

	/**
	 * Announcements are taken one at a time, system first; the user announcement is examined only
	 * when no system one is pending. Consuming one clears it, increments its msgId and saves the
	 * id to user.ini, and the reset also zeroes the checkTime set just before.
	 */
	boolean consumeAnnounce(AnnounceState state) {
        this.sysAnnounce.checkTime = StrCls.now();
        if (this.sysAnnounce.count  > 0) {
			this.resetSysAnnounce();
			++this.sysAnnounce.msgId;
			FileCls.writeIniInt(this.dataDir+ "user.ini", "Announce", "SysMsgId",this.sysAnnounce.msgId);
			return true;
		} else {
			this.userAnnounce.checkTime = StrCls.now();
			if (this.userAnnounce.count > 0) {
				this.resetUserAnnounce();
				++this.userAnnounce.msgId;
				FileCls.writeIniInt(this.dataDir+ "user.ini", "Announce", "UserMsgId", this.userAnnounce.msgId);
				return true;
			} else {
				return false;
			}
		}
	}


	void resetUserAnnounce() {
		this.userAnnounce.title = "";
		this.userAnnounce.checkTime= 0;
		this.userAnnounce.count= 0;
        this.userAnnounce.content= "";
	}

	void resetSysAnnounce() {
		this.sysAnnounce.title = "";
		this.sysAnnounce.checkTime= 0;
		this.sysAnnounce.count= 0;
		this.sysAnnounce.content= "";
	}

	public void reportUserOperate(String operate, String param) {

		// 检查是否允许该操作
		if (allowedOps.length() > 0 && !allowedOps.contains("," + operate + ",")) {
			return;
		}

		String[] args = new String[10];
		args[0] = operate;
		args[1] = param;
		enqueueCommand("UserOperate", args, 2, ProtocolCode206, null);
	}

	// ==================== 建议反馈 ====================

	public void sendSuggestion(String content, Handler callback) {
		String[] args = new String[10];
		args[0] = content;
		// Same queueing as other operations, but the caller's Handler is stored with the request.
		enqueueCommand("Suggest", args, 1, ProtocolCode206, callback);
	}

	// ==================== 服务器时间 ====================

	public int getServerTime() {
        // Integer division truncates milliseconds to whole Unix seconds before the cast to int.
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        // serverTime is an absolute Unix time in seconds; the later of it and the local clock is
        // returned.
        if (this.serverTime > currentTime) {
            return this.serverTime;
		}

		return currentTime;
	}




}
