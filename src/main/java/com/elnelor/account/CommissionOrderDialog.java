/*
 * Shows a screen of locally stored purchase records: a header row of five column titles, then one
 * row of labels per record read from the Purchase table of Purchase.ini under BaseDB.dataDir. The
 * fields, columnX and columnW arrays are indexed together, so entry i of each describes the same
 * column.
 */
package com.elnelor.account;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;

import com.elnelor.common.CGRect;
import com.elnelor.common.CTextDB;
import com.elnelor.data.BaseDB;
import com.elnelor.fsui.BaseDialog;

/**
 * 购买记录: 本地购买日志(Purchase.ini 的 Purchase 表)按表中顺序每条一行
 */
public class CommissionOrderDialog extends BaseDialog
{
	static final String[] fields = {"TransTime", "ProductId", "Price", "Profit", "Status"};
	/**
	 * These are logical centre x values, because LGRectMake centres the rectangle on the given
	 * point.
	 */
	static final int[] columnX = {110, 270, 390, 480, 570};
	static final int[] columnW = {200, 130, 80, 80, 80};

	public CommissionOrderDialog(Context context, Resources res, Handler mHandler, CGRect frame)
	{
		super(context, res, mHandler, frame);

		// The logical screen is 640 units wide and its height keeps the frame's aspect ratio; for
		// example, a 1080x1920 frame gives 640x1137.
		setLogicScreen(640, (int)(640.0F * this.frame.height / this.frame.width));
		setBackGroundImage("word_back.png");
		showTitle("购买记录");
		showBackButton();
		int fow = iPad() ? 14 : 18;
		String[] heads = {"时间", "商品", "价格", "佣金", "状态"};
		for (int i = 0; i < heads.length; i++)
			showLabel(heads[i], LGRectMake(columnX[i], 150, columnW[i], 40), Color.BLACK, fow, Color.LTGRAY);
		CTextDB purchaseDb = new CTextDB();
		purchaseDb.openFile(BaseDB.dataDir + "Purchase.ini");
		// When the table can't be opened, the screen shows only the title, back button and header
		// row.
		if (!purchaseDb.openTable("Purchase"))
			return;
		// Row centres start at logical y 200 and step by 50, so row 2 is centred at y 300, just
		// under the headers at y 150.
		for (int row = 0; !purchaseDb.isEof(); row++, purchaseDb.next())
		{
			for (int i = 0; i < fields.length; i++)
				showLabel(purchaseDb.getValue(fields[i]), LGRectMake(columnX[i], 200 + row * 50, columnW[i], 40), Color.BLACK, fow, 0);
		}
	}
}
