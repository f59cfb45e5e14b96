/*
 * Builds a book page bitmap: the page image is loaded as in PageView, then, if a per-book script
 * file exists, sizes are read from its settings and the page's script lines are painted onto the
 * bitmap. Each line is a |-separated command; text commands are centred and stacked in rows of
 * rowHeight starting 30 px down, while images use absolute coordinates. Sizes start from
 * per-device defaults and are replaced by scaled script values.
 */
package com.elnelor.ulovehw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.BaseDB;

import java.util.ArrayList;
import java.util.List;

public class PageTextView extends PageView {
    /**
     * Screen width over 640; getDeviceParam multiplies by scale*2, so a value of 20 stays 20 on a
     * 320 px wide screen and becomes 67 on a 1080 px one.
     */
    float scale= anUtils.ScreenWidth/640.0f;
    String bookId;
    boolean enc;            // 脚步是否加密

    String filename;        // 脚步名字
    public  int deviceType;    //根据屏幕尺寸，确定采用哪种排版格式，0 ipad, 1 iphonex, 2 其它
    public int rowHeight;    //默认行高  当前屏幕的
    public int textOffset;  //文本偏移
    public int pyOffset;    // 拼音偏移

    int textColor,pyColor,titleColor; // 各种颜色
    public int titleSize;   //当前屏幕的各种字体大小，由当前屏幕宽度确定
    public int textSize;
    public int pySize;
    public int memoSize;

    public PageTextView(Context context, int w, int h, String bookid){
        super(context, w, h); bookId=bookid;
    }

    @Override
    Bitmap loadImage(int page){
        String pageImg= LocalDB.getPageImage(page);
        Bitmap bmp = scaleFileOrRes(anUtils.AppPath + pageImg, pageImg,
                frame.width, frame.height);

        // Pad is tested first, then phoneX, else other; deviceType 0, 1 or 2 later picks an entry
        // from comma lists in the settings. These defaults are reset on every load, so scaling
        // starts fresh for each page.
        deviceType= (anUtils.isPad()?0:anUtils.isPhoneX()?1:2);
        rowHeight= (anUtils.isPad()?22:anUtils.isPhoneX()?38:28);
        titleSize =(anUtils.isPad()?18:anUtils.isPhoneX()?35:27);
        textSize  =(anUtils.isPad()?17:anUtils.isPhoneX()?30:25);
        pySize    = (anUtils.isPad()?8:anUtils.isPhoneX()?13:12);	// 拼音，看上去要松一点
        memoSize=(anUtils.isPad()?10:anUtils.isPhoneX()?15:14);

        String filename=anUtils.AppPath+String.format("%s_script.txt",bookId);
        if(!FileCls.FileExists(filename))
            return bmp; // 没有脚本，直接返回

        // The AndroidUI section sets sizes before any drawing; a SetUI line in the page script can
        // switch sections part way through.
        loadUISet(filename, "AndroidUI");

        loadText(bmp,filename,page);

        return bmp;
    }
    /**
     * Each space-separated syllable is left-justified in 6 characters and a - becomes a 9-space
     * gap, so "ni hao" yields "ni    hao   ".
     */
    String formatPinyin(String pinyin){
        String[] words= StrCls.SplitToArray(pinyin, " ");
        int len= words.length;
        String pinStr="";
        for(int i=0;i<len;i++)
        {
            if(words[i].equals("-"))
            {
                pinStr+= "         ";
            }else {
                pinStr+= String.format("%-6s", words[i]);
            }
        }

        return pinStr;
    } // end of formatPinyin
    /**
     * Tokens alternate pinyin and text, and the even indexes are taken: "ni A hao B" gives "ni
     * hao   ". An odd final token is dropped by len/2.
     */
    String getPinyin(String src){
        String[] words= StrCls.SplitToArray(src, " ");
        int len= words.length;
        String pinyin="";
        for(int i=0;i<len/2;i++)
        {
            if(words[i*2].equals("-"))
            {
                pinyin+= "         ";
            }else {
                pinyin+= String.format("%-6s", words[i*2]);
            }
        }

        return pinyin;
    } // end of getPinyin
    /**
     * Takes the odd-index tokens of the same pairs, each followed by a space, so "ni A hao B"
     * gives "A B ".
     */
    String getText(String src){
        String[] words= StrCls.SplitToArray(src, " ");
        int len= words.length;
        String text="";
        for(int i=0;i<len/2;i++)
        {
            if(words[i*2+1].equals("-"))
            {
                text+= "         ";
            }else {
                text+= String.format("%s ", words[i*2+1]);
            }
        }

        return text;
    } // end of getText

    /**
     * The setting is read through LocalDB by section path and key; one value applies to every
     * device, a comma list is indexed by deviceType, and an index beyond the list keeps defVal.
     * The default is scaled too: on a 640 px wide screen a default of 28 returns 56.
     */
    int getDeviceParam(String filename, String path, String section, int deviceType, int defVal){
        String sVal= LocalDB.getScriptSet(path,section, "");
        String[] numbers= StrCls.SplitToArray(sVal, ",", 3);
        int len= numbers.length;
        int n=defVal;
        if(len==1)
        {
            n= StrCls.StrToInt(sVal, defVal);
        }
        else if(deviceType<0 || deviceType>=len) {
        }
        else{
            n=StrCls.StrToInt(numbers[deviceType], defVal);
        }
        return (int)(n*scale*2);
    } // end of getDeviceParam

    void showImage(String resName, float left, float top, float width, float height, Canvas canvas){
        Bitmap bm = scaleFileOrRes(BaseDB.DataPath + resName,
                resName, width,height);
        BmpDraw(canvas, bm, left, top);
    } // end of showImage
    /**
     * x is treated as a centre, so the box handed to TextOut starts width/2 to its left.
     */
    void showTitle(String Text, float x, float y, float width,float height, Canvas canvas){
        textBold= true;
        TextOut(Text, canvas, x - width / 2, y,width, titleColor, titleSize, 0);
    } // end of showTitle
    void showText(String Text, float x, float y, float width,float height, Canvas canvas){
        textBold= true;
        TextOut(Text, canvas, x - width / 2, y,width, textColor, textSize, 0);
    } // end of showText
    void showPinyin(String pinText, float x, float y, float width,float height, Canvas canvas){
        textBold= false;
        TextOut(pinText, canvas, x - width / 2, y,width, pyColor, pySize, 0);
    } // end of showPinyin

    /**
     * Greedy wrap by measured glyph widths: with width 100 and glyphs 40 wide the sum hits 120 at
     * the third glyph, so the first two form a line and the third starts the next at 40. An empty
     * string yields an empty list.
     */
    List<String> getTextList(String text, int width, int fontsize){
        List<String> candidates=new ArrayList<String>();
        Paint pt=new Paint();
        pt.setTextSize(fontsize);
        pt.setTypeface(Typeface.SANS_SERIF);
        int len=text.length();
        float cw[]= new float[len];
        pt.getTextWidths(text, cw);
        int pos=0;
        float ext=0;
        for(int i=0;i<len;i++)
        {
            ext+=cw[i];
            if(ext>width){ // 超过屏幕宽
                candidates.add(text.substring(pos,i));
                pos=i; ext=cw[i];
                continue;
            }

        } // end of for i

        if(ext>0)
        {
            candidates.add(text.substring(pos,len));
        }

        return candidates;
    } // end of getTextList
    /**
     * Splits on CRLF, wraps each part at memoSize and steps wrapped lines down by memoSize+5 from
     * y plus half the font size.
     */
    void showMultText(String Text, float x, float y, float width,float height, Canvas canvas){
        textBold= false;
        textOmit= false;
        if(StrCls.isEmpty(Text))
        {
            return;
        }

        float left=x- width / 2;
        String[] lines= StrCls.SplitToArray(Text,"\r\n");
        for(int i=0; i<lines.length; i++)
        {
            List<String> cs = getTextList(lines[i],(int)width, this.memoSize );
            for(int k=0;k<cs.size();k++){
                float top= y+ this.memoSize/2+(this.memoSize+5)*k;
                TextOut(cs.get(k), canvas, left,top, frame.width,
                        Color.BLACK, this.memoSize, -1);
            }
        }
    } // end of showMultText
    void loadUISet(String filename, String uiname){
        this.filename= filename;
        // Reads enc from the System section with true passed as the default; the current sizes act
        // as defaults, so a key absent from uiname keeps its value, scaled again.
        enc= FileCls.ReadIniFile(this.filename, "System", "Enc", true);

        rowHeight =getDeviceParam(this.filename, uiname, "RowHeight", deviceType, this.rowHeight);
        titleSize =getDeviceParam(this.filename, uiname,"TitleSize", deviceType, this.titleSize);
        textSize= getDeviceParam(this.filename, uiname,"TextSize", deviceType, this.textSize);
        pySize= getDeviceParam(this.filename, uiname, "PinyinSize", deviceType, this.pySize);
        memoSize= getDeviceParam(this.filename, uiname, "MemoSize", deviceType, this.memoSize);
        textOffset= getDeviceParam(this.filename, uiname, "textOffset", deviceType, this.textOffset);
        pyOffset= getDeviceParam(this.filename, uiname, "pyOffset", deviceType, this.pyOffset);

    } // end of loadUISet
    void loadText(Bitmap bm, String filename, int page){
        // Non-positive sizes fall back to fixed values before any drawing.
        if(titleSize<=0) titleSize=35;
        if(textSize<=0) textSize=30;
        if(pySize<=0) pySize=13;
        if(memoSize<=0) memoSize=15;
        if(rowHeight<=0) rowHeight=40;

        titleColor= 0xff000000;
        textColor= 0xffa52a2a;
        pyColor= 0xff000000;

        // Drawing goes straight onto the page bitmap, which Canvas requires to be mutable.
        Canvas canvas= new Canvas(bm);

        int i,row= 0,num;
        List<String> lines=new ArrayList<String>();
        // lines is filled with the script of section PageN and num is its length.
        num= LocalDB.getBookScript(String.format("Page%d",page), lines);
        String line= "", resName,text;
        String values[];
        for(i=0;i<num; i++)
        {
            line= lines.get(i);
            if(StrCls.isEmpty(line) || StrCls.find(line,"//"))
                continue;

            values= StrCls.SplitToArray(line, "|", 10);
            float x= frame.width/2.0f;
            // Rows are counted, not measured: with rowHeight 56, row 2 is drawn at 30+112 = 142.
            int ny= (int)(30+rowHeight*row);
            if(StrCls.CompareCase(values[0],"Text")==0) // 文本
            {
                text= values[1];
                if(enc)
                    text = StrCls.DecryptString(text, "");
                showText(text, x+textOffset, ny, frame.width, rowHeight, canvas);
                row++;
            }else if(StrCls.CompareCase(values[0],"Pinyin")==0) // 拼音
            {
                String Text;
                text= values[1];	// 拼音文本
                if(enc)
                    text= StrCls.DecryptString(text, "");
                Text = formatPinyin(text);
                // values[2] shifts the pinyin sideways, with pyOffset passed as the default.
                int pos= StrCls.StrToInt(values[2],pyOffset);	// 偏移

                x=x+textOffset+pos;
                showPinyin(Text, x, ny,frame.width, rowHeight,canvas);
                row++;
            }else if(StrCls.CompareCase(values[0],"Title")==0)	// 标题
            {
                String title= values[1];
                if(enc)
                    title= StrCls.DecryptString(title, "");
                showTitle(title,x,ny,frame.width,rowHeight,canvas);
                row++;
            }else if(StrCls.CompareCase(values[0],"Memo")==0)	// 多行文本，行数见values[1]
            {
                // values[1] is the line count, default 1; the centre moves down by half the extra
                // rows, so 3 lines at rowHeight 56 centre 56 px below ny, and row then advances by
                // 3.
                int nLines= StrCls.StrToInt(values[1],1), height;

                int y= ny+(nLines-1)*rowHeight/2;	// 居中效果
                height= rowHeight*nLines;
                String source = values[2];
                if(enc)
                    source= StrCls.DecryptString(source, "");

                // Script text marks breaks with <br>, turned into CRLF for showMultText.
                source= source.replaceAll("<br>", "\r\n");
                showMultText(source,x, y, frame.width-100,height, canvas);
                row+= nLines;
                continue;
            }else if(StrCls.CompareCase(values[0],"PyText")==0) // 拼音和原文
            {
                if(enc)
                    text= StrCls.DecryptString(values[1], "");
                else
                    text= values[1];
                // Pinyin goes on the current row and the text on the next, so this command uses
                // two rows.
                String Text = getPinyin(values[1]);
                int pos= StrCls.StrToInt(values[2],pyOffset);	// 偏移
                showPinyin(Text,  x+textOffset+pos, ny, frame.width, rowHeight,canvas);
                row++;

                Text= getText(values[1]);	// 原文

                showText(Text, x+textOffset, ny+rowHeight,frame.width,rowHeight,canvas);
                row ++;
            }else if(StrCls.CompareCase(values[0],"Image")==0) // 图片
            {
                // values[2] holds x,y,w,h in pixels; images do not advance row.
                String[] nums= StrCls.SplitToArray(values[2],",",4);
                x= StrCls.StrToInt(nums[0]);
                int y= StrCls.StrToInt(nums[1]);
                int w= StrCls.StrToInt(nums[2]);
                int h= StrCls.StrToInt(nums[3]);
                resName = values[1];
                showImage(resName, x, y, w, h,canvas);
            }else if(StrCls.CompareCase(values[0],"SetUI")==0) // 参数变化
            {
                // Later lines use sizes from the named section.
                loadUISet(filename, values[1]);
            }else if(StrCls.CompareCase(values[0],"None")==0){
                row++;
            }
        }
    } // end of loadText
}
