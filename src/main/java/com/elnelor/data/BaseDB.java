/*
 * Keeps an app's local data in text-table files under one data directory: purchase, transaction
 * log, product, shop and suggestion tables, plus system, user and account INI settings. init must
 * run first. It checks or rebuilds the columns of the logged tables, opens every table and
 * registers it in dbList. Replication callers then look tables up by name, read queued change
 * events with fetchRecord and acknowledge them with removeEvent. Purchase and suggestion writes
 * call notifyClient so the attached BaseClient is marked as syncing.
 */
package com.elnelor.data;

import com.elnelor.common.CTextDB;
import com.elnelor.common.ConfigFile;
import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;
import com.elnelor.struct.PRODUCT_INFO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseDB {
	/**
	 * Static, so all instances share the directory set by the most recent init. Every file path is
	 * built by plain concatenation, so the value needs its trailing separator.
	 */
	public static String dataDir="";
	/**
	 * Tables registered by addDb, in init order; findDb, getEnabledNames and deleteFiles walk this
	 * list.
	 */
	List<CTextDB> dbList=new ArrayList<CTextDB>();

	public BaseClient client;
	String sessionId;
	String deviceId;
	public String userName;
	String appName;
	String extraInfo;
	int appVersion;
	
	CTextDB productDb=new CTextDB();
	CTextDB purchaseDb=new CTextDB();
	CTextDB shopDb=new CTextDB();
	CTextDB transLogDb=new CTextDB();
	CTextDB suggestDb=new CTextDB();
	ConfigFile sysConfig=new ConfigFile();
	String accountConfigName="account_config.ini";
	
	void addDb(CTextDB targetDb)
	{
		if(targetDb!=null)
			dbList.add(targetDb);
	}
	
	/**
	 * Each validateTable runs before its openFile so the file already holds the expected columns
	 * when opened. The product and shop tables are opened without a column check.
	 */
	protected void init(String nDataDir,String nAppName,String nUserName,String nAppVersion,String nExtra,String nDeviceId,String nSessionId,int nRuntimeVersion,BaseClient nClient)
	{
		dataDir=nDataDir;
		appName=nAppName;
		userName=nUserName;
		deviceId=nDeviceId;
		sessionId=nSessionId;
		client=nClient;
		appVersion=nRuntimeVersion;
		
		//System config
		sysConfig.load(dataDir+"sysconfig.ini");

		//Purchase log
		validateTable(dataDir+"Purchase.ini","Purchase","TransId,ProductId,Golden,Price,Profit,AppName,UserName,TransTime,Memo,Status");
		addDb(purchaseDb);
		purchaseDb.openFile(dataDir+"Purchase.ini");
		purchaseDb.openTable("Purchase");

		//Transaction log
		validateTable(dataDir+"TransLog.ini","TransLog","UserName,AppName,Operate,addGolden,Golden,TransID,Memo");
		addDb(transLogDb);
		transLogDb.openFile(dataDir+"TransLog.ini");
		transLogDb.openTable("TransLog");

		//Product list
		addDb(productDb);
		productDb.openFile(dataDir+"product.ini");
		productDb.openTable("Product");

		addDb(shopDb);
		shopDb.openFile(dataDir+"shop.ini");
		shopDb.openTable("Shop");

		//User suggestion
		validateTable(dataDir+"Suggest.ini","Suggest","UserName,AppName,Msg");
		addDb(suggestDb);
		suggestDb.openFile(dataDir+"Suggest.ini");
		suggestDb.openTable("Suggest");
		
		// Only the suggestion table is set to log events here, so of the tables opened in init it
		// alone is reported by getEnabledNames.
		suggestDb.logEvents=true;
		suggestDb.checksumEnabled=true;
	}
	
	boolean validateTable(String targetFile,String targetTable,String targetField)
	{
		return validateTable(targetFile,targetTable,targetField,"");
	}
	
	/**
	 * Uses a scratch CTextDB for the check. Returns false whenever the table had to be created or
	 * recreated, and true when the existing columns match.
	 */
	boolean validateTable(String targetFile,String targetTable,String targetField,String indexFields)
	{
		CTextDB dbTemp=new CTextDB();
		if(!dbTemp.openFile(targetFile))
		{
			dbTemp.createTable(targetTable, targetField,indexFields);
			return false;
		}
		if(!dbTemp.openTable(targetTable))
		{
			dbTemp.createTable(targetTable, targetField,indexFields);
			return false;
		}
		// Only the first fieldCount-4 column names are compared, so later columns never affect the
		// match. targetField must equal those leading names exactly, with order and spacing
		// included.
		String declaredFields=StrCls.getFirstItems(dbTemp.fieldNames, ",", dbTemp.fieldCount-4);
		if(!declaredFields.equals(targetField))
		{
			// On a column mismatch the table is recreated with the expected fields and all
			// existing rows are deleted.
			dbTemp.createTable(targetTable, targetField,indexFields);
			dbTemp.deleteAll();
			return false;
		}
		else
		{
			return true;
		}
	}

	//Data
	public void deleteFiles()
	{
		int i;
		for(i=0;i<dbList.size();i++)
		{
			FileCls.deleteFile(dbList.get(i).filePath);
		}
		// The settings files are not in dbList, so they are removed separately.
		FileCls.deleteFile(dataDir+"user.ini");
		FileCls.deleteFile(dataDir+"sysconfig.ini");
	}
	
	//#Replicate 
	CTextDB findDb(String tableName)
	{
		int i;
		for(i=0;i<dbList.size();i++)
		{
			CTextDB db=dbList.get(i);
			// The match ignores case, and the first registered table with the name wins. Returns
			// null when no table matches.
			if(StrCls.compareNoCase(db.tableName, tableName)==0)
				return db;
		}
		return null;
	}
	
	/**
	 * targets must have room for every logging table. Names fill it from index 0, and the count is
	 * returned.
	 */
	int getEnabledNames(String[] targets)
	{
		int i;
		int count;
		count=0;
		for(i=0;i<dbList.size();i++)
		{
			if(dbList.get(i).logEvents)
			{
				targets[count]=dbList.get(i).tableName;
				count++;
			}
		}
		return count;
	}
	
	public synchronized String fetchRecord(String tableName)
	{
		CTextDB targetDb=findDb(tableName);
		if(targetDb==null)
			return "";

		// The pending event is only read here, not removed; removeEvent acknowledges it later.
		String event=targetDb.peekEvent();
		if(event.equals(""))
			return "";

		String action;
		String eventTable;
		String recId;
		String modifyValue;
		String indexValue;
		// The event is split into at most 10 parts. The first five are action, table, record id,
		// modify value and index value.
		String[] divMsg=StrCls.splitString(event, CTextDB.separator, 10);
		action=divMsg[0];
		eventTable=divMsg[1];
		recId=divMsg[2];
		modifyValue=divMsg[3];
		indexValue=divMsg[4];
		// If the record is gone, its stale event is dropped and "" is returned, the same result as
		// when no event is pending.
		if(!targetDb.findRecord("RecID", recId))
		{
			targetDb.deleteEvent(recId);
			return "";
		}

		// The parts are joined with escapeChar, and the full raw record is appended last.
		return action+CTextDB.escapeChar+eventTable+CTextDB.escapeChar+recId+CTextDB.escapeChar+modifyValue+CTextDB.escapeChar+indexValue+CTextDB.escapeChar+targetDb.rawRecord;
	}
	
	synchronized void removeEvent(String targetTable,String recId)
	{
		CTextDB targetDb=findDb(targetTable);
		if(targetDb==null)
			return;
		
		targetDb.deleteEvent(recId);
		
		// TransLog rows are also deleted once their event is acknowledged. Event logging is off
		// during the delete so it queues no new event.
		if(targetTable.equalsIgnoreCase("TransLog"))
		{
			if(targetDb.findRecord("RecID", recId))
			{
				targetDb.logEvents=false;
				targetDb.deleteCurrentRecord();
				targetDb.logEvents=true;
			}
		}
	}

	//#Replicate 
	synchronized void updateRecord(String targetTable,String recId)
	{
		CTextDB targetDb=findDb(targetTable);
		if(targetDb==null)
			return;
		
		targetDb.touchEvent(recId);
	}

	//Data
	synchronized void modifyRecord(String targetTable,String fieldName,String fieldValue)
	{
		CTextDB targetDb=findDb(targetTable);
		if(targetDb==null)
			return;
		targetDb.putRecord(targetTable, fieldName,fieldValue);
	}

	//Data
	synchronized void modifyRecord(String targetTable,String fieldName,String fieldValue,
			String conditionField,String conditionValue,boolean remoteUpdate)
	{
		CTextDB targetDb=findDb(targetTable);
		if(targetDb==null)
			return;
		
		// Only the record located by findRecord is changed, and nothing happens when none matches.
		// remoteUpdate is passed through to CTextDB.updateRecord.
		if(targetDb.findRecord(conditionField, conditionValue))
		{
			targetDb.setValue(fieldName, fieldValue);
			targetDb.updateRecord(remoteUpdate);
		}
	}
	
	void reloadDb(String targetTable)
	{
		CTextDB targetDb=findDb(targetTable);
		if(targetDb==null)
			return;
		targetDb.first();
		targetDb.logInsert();
	}

	public String getSystemSetting(String key,String defValue)
	{
		return sysConfig.getString("System", key, defValue);
	}
	
	public int getSystemSetting(String key,int defValue)
	{
		return sysConfig.getInt("System", key, defValue);
	}

	public void putSystemSetting(String key,String value)
	{
		sysConfig.setString("System", key, value);
		// System settings are held in memory in sysConfig and saved to disk on every put. User and
		// account settings below are read from or written to their files on each call.
		sysConfig.save();
	}

	public void putSystemSetting(String key,int value)
	{
		sysConfig.setInt("System", key, value);
		sysConfig.save();
	}

	public String getUserSetting(String key,String defValue)
	{
		return FileCls.readIni(dataDir+"user.ini", "System", key, defValue);
	}
	
	public void putUserSetting(String key,String value)
	{
		FileCls.writeIni(dataDir+"user.ini", "System", key, value);
	}
	
	public int getUserSetting(String key,int defValue)
	{
		return FileCls.readIni(dataDir+"user.ini", "System", key, defValue);
	}
	
	public void putUserSetting(String key,int value)
	{
		FileCls.writeIni(dataDir+"user.ini", "System", key, value);
	}

	public String getAccountSetting(String section,String key,String defValue)
	{
		return FileCls.readIni(dataDir+accountConfigName, section, key, defValue);
	}
	
	public void putAccountSetting(String section,String key,String value)
	{
		FileCls.writeIni(dataDir+accountConfigName, section, key, value);
	}
	
	public int getAccountSetting(String section,String key,int defValue)
	{
		return FileCls.readIni(dataDir+accountConfigName, section, key, defValue);
	}
	
	public void putAccountSetting(String section,String key,int value)
	{
		FileCls.writeIni(dataDir+accountConfigName, section, key, value);
	}
	
	public boolean hasCtrlRight(int rightItem)
	{
		int ctrlRight=getSystemSetting("CtrlRight",0);
		// Tests bit rightItem of the stored CtrlRight integer. With no setting the value is 0, so
		// every right reads as absent.
		return (StrCls.getBit(ctrlRight, rightItem)!=0);
	}

	void clearCtrlRight(int rightItem)
	{
		int ctrlRight=getSystemSetting("CtrlRight",0);
		// Reads the value, clears one bit and writes it back; the other bits are kept.
		ctrlRight=StrCls.setBit(ctrlRight, rightItem,0);
		putSystemSetting("CtrlRight", ctrlRight);
	}
	
	//Account
	void logTransaction(String operate,int addGolden,int golden,String transId,String memo)
	{
		transLogDb.setValue("AppName", appName);
		transLogDb.setValue("UserName", userName);
		transLogDb.setValue("Operate", operate);
		transLogDb.setValue("addGolden", addGolden);
		transLogDb.setValue("Golden", golden);
		transLogDb.setValue("TransID", transId);
		transLogDb.setValue("Memo", memo);
		transLogDb.addRecord();
	}

	void notifyClient()
	{
		if(client!=null)
			client.markSyncing();
	}

	//User suggestion
	public synchronized void addSuggestion(String message)
	{
		suggestDb.openTable("Suggest");
		suggestDb.setValue("AppName", appName);
		suggestDb.setValue("UserName", userName);
		suggestDb.setValue("Msg", message);
		suggestDb.addRecord();
		notifyClient();
	}

	//Recharge
	public int loadProducts(List<PRODUCT_INFO> products)
	{
		// Prices come by position from this comma list, not from the table. With the default
		// "15,15,25" the first three products get 15, 15 and 25, and any fourth gets "".
		String prices=getSystemSetting("priceList","15,15,25");
		String[] priceList=StrCls.SplitToArray(prices, ",");
		int n=0;
		products.clear();
		productDb.openTable("Product");
		while(!productDb.isEof())
		{
			PRODUCT_INFO product=new PRODUCT_INFO();
			product.productId=productDb.getValue("ProductId");
			product.serviceRight=productDb.getInt("ServiceRight");
			product.title=productDb.getValue("Title");
			product.image=productDb.getValue("Image");
			product.url=productDb.getValue("URL");
			product.price=n<priceList.length?priceList[n]:"";
			products.add(product);
			n++;
			productDb.next();
		}
		return products.size();
	}

	public String findProductField(String productId,String fieldName)
	{
		// Match the first shop entry whose productId is a prefix of the given id
		shopDb.first();
		while(!shopDb.isEof())
		{
			String key=shopDb.getValue("productId");
			// A shop key longer than productId cannot be its prefix, and skipping it also keeps
			// substring in range. For example, key "vip" matches "vip_30", while key "vip_30_x" is
			// skipped.
			if(key.length()>productId.length())
			{
				shopDb.next();
				continue;
			}
			if(key.equals(productId.substring(0,key.length())))
			{
				return shopDb.getValue(fieldName);
			}
			shopDb.next();
		}
		return "";
	}

	/**
	 * The extraInfo parameter shadows the field, and the parameter is what goes into Memo.
	 */
	void recordPurchase(String transId,String productId,int golden,String price,String title,int istate, String extraInfo)
	{
		purchaseDb.openTable("Purchase");
		boolean found=false;
		// A non-empty transId is the lookup key. Only when it is empty is an existing row matched
		// by productId.
		if(!transId.equals("")){
			if(purchaseDb.findRecord("TransId",transId))
			{
				found=true;

			}
		}
		else{
			if(purchaseDb.findRecord("ProductId",productId))
			{
				found=true;
			}
		}
		if(found)
		{
			// An existing row keeps its original amounts and time; only Status and Memo change.
			purchaseDb.setValue("Status",istate);
			purchaseDb.setValue("Memo", extraInfo);
			purchaseDb.updateRecord();
		}
		else
		{
			purchaseDb.setValue("TransId",transId);
			purchaseDb.setValue("ProductId",productId);
			purchaseDb.setValue("Golden",golden);
			purchaseDb.setValue("Price",price);
			// Profit starts at 0, and TransTime is the local time of this call.
			purchaseDb.setValue("Profit",0);
			purchaseDb.setValue("UserName", userName);
			purchaseDb.setValue("TransTime", StrCls.formatDateTime(new Date()));
			purchaseDb.setValue("Status",istate);
			purchaseDb.setValue("Memo", extraInfo);
			purchaseDb.addRecord();
		}
		notifyClient();
	}

	/**
	 * Unlike recordPurchase, this never adds a row. An unmatched purchase is ignored and the
	 * client is not notified.
	 */
	void completePurchase(String productId,String transId,int istate, String extraInfo)
	{
		purchaseDb.openTable("Purchase");
		boolean found=false;
		if(!transId.equals("")){
			if(purchaseDb.findRecord("TransId",transId))
			{
				found=true;

			}
		}
		else{
			if(purchaseDb.findRecord("ProductId",productId))
			{
				found=true;
			}
		}
		if(found)
		{
			purchaseDb.setValue("Status",istate);
			purchaseDb.setValue("Memo", extraInfo);
			purchaseDb.updateRecord();
			notifyClient();
		}
 
	}

	
}
