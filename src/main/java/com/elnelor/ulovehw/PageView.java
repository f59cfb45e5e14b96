/*
 * Page-turning view that keeps bitmaps for the previous, current and next page. status 0 shows the
 * current page; prevPage and nextPage set status to -1 or 1 and place the fold line trunX at the
 * left or right edge. A 30 ms fsTimer posts REFRESH_DRAW to mHandler, which invalidates only
 * during a turn, and each onDraw moves trunX by a twelfth of the width until the bitmaps rotate
 * and onFinish is called.
 */
package com.elnelor.ulovehw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elnelor.common.anUtils;
import com.elnelor.common.fsTimer;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.uictrl.FSView;

public class PageView extends FSView {
    int REFRESH_DRAW = 1;
    protected Bitmap prevImage= null, curImage=null, nextImage=null;
    GradientDrawable mFolderShadowDrawableRL;
    GradientDrawable mFolderShadowDrawableLR;
    GradientDrawable mFrontShadowDrawableVRL;
    protected LocalDatabase LocalDB = GlobalCache.LocalDB;

    public View.OnClickListener onFinish= null;
    fsTimer timer;
    public Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            try{
                if(msg.what== REFRESH_DRAW){
                    // Idle views skip invalidate, so timer ticks cause no redraws between turns.
                    if(status==0)
                        return;

                    invalidate();
                } // end of REFRESH_DRAW
            }
            catch (Exception e){ e.printStackTrace(); }
        } // end of handleMessage
    }; // end of mHandler

    public PageView(Context context, int width, int height) {
        super(context, width, height);
        createDrawable();
        setTimer(30, true, mHandler, REFRESH_DRAW);
    }

    public void setTimer(int timerDelay, boolean isEnable, Handler handler, int what) {
        timer = new fsTimer(timerDelay, isEnable, handler, what);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.stop();
    }

    private void createDrawable() {
        // The first colour has zero alpha, so the fold shadows fade between transparent and
        // translucent.
        int[] color = { 0x666666, 0xb0666666 };
        mFolderShadowDrawableRL = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, color);
        mFolderShadowDrawableRL
                .setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mFolderShadowDrawableLR = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, color);
        mFolderShadowDrawableLR
                .setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mFrontShadowDrawableVRL = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
                0x80111111, 0x00111111 });
        mFrontShadowDrawableVRL
                .setGradientType(GradientDrawable.LINEAR_GRADIENT);
    } // end of createDrawable
    void drawTrunEffect(Canvas canvas, int trunx){
        // The white strip from midx to trunx is half as wide as the part right of the fold: width
        // 640 and trunx 440 give midx 340, and space 20 sets the shadow widths.
        int midx = trunx-(getWidth()-trunx)/2;
        int space= getWidth()/32;
        fillRectangle(canvas, midx, 0,  trunx, getBottom(), Color.WHITE);
        mFrontShadowDrawableVRL.setBounds(midx-space, 0, midx, getBottom());
        mFrontShadowDrawableVRL.draw(canvas);
        mFolderShadowDrawableLR.setBounds(trunx-2*space, 0, trunx, getBottom());
        mFolderShadowDrawableLR.draw(canvas);

        mFolderShadowDrawableRL.setBounds(trunx, 0,
                trunx+2*space, getBottom());
        mFolderShadowDrawableRL.draw(canvas);
    }
    /**
     * status is 0 idle, -1 turning back, 1 turning forward; trunX is the fold's x in view pixels.
     */
    private int status=0,trunX;
    @Override
    protected void onDraw(Canvas canvas) {
        if(status==0){
            canvas.drawBitmap(curImage,frame.left,frame.top,null);
        }else if(status<0){
            canvas.save();
            canvas.clipRect(trunX,0,frame.width,frame.bottom);
            canvas.drawBitmap(curImage, frame.left, frame.top, null);
            canvas.restore();

            canvas.save();
            canvas.clipRect(0,0,trunX,frame.bottom);
            canvas.drawBitmap(prevImage,frame.left,frame.top,null);
            canvas.restore();

            drawTrunEffect(canvas, trunX);
            turnPrev();
        }else {
            canvas.save();
            canvas.clipRect(trunX,0,frame.width,frame.bottom);
            canvas.drawBitmap(nextImage,frame.left,frame.top,null);
            canvas.restore();

            canvas.save();
            canvas.clipRect(0,0,trunX,frame.bottom);
            canvas.drawBitmap(curImage,frame.left,frame.top,null);
            canvas.restore();

            drawTrunEffect(canvas, trunX);
            turnNext();
        }

        super.onDraw(canvas);
    }

    void turnPrev(){
        // With width 640 the step is 53, so trunX passes 640 on the 13th draw; the finished turn
        // frees the old next page, moves current to next and previous to current, and reports with
        // a null view.
        int step = frame.Width()/12;
        trunX+= step;
        if(trunX>=frame.width){
            releaseBmp(nextImage);
            nextImage= curImage;
            curImage= prevImage; prevImage=null;
            status= 0;
            invalidate();

            if(onFinish!=null)
                onFinish.onClick(null);
        }
    }
    void turnNext(){
        // Mirror of turnPrev: trunX falls to 0, the old previous page is freed and the current one
        // becomes previous.
        int step = frame.Width()/12;
        trunX-= step;
        if(trunX<=0){
            releaseBmp(prevImage);
            prevImage= curImage;
            curImage= nextImage; nextImage=null;
            status= 0;
            invalidate();

            if(onFinish!=null)
                onFinish.onClick(null);
        }
    }
    public int curPage;
    Bitmap loadImage(int page){
        String pageImg= LocalDB.getPageImage(page);
        return scaleFileOrRes(anUtils.AppPath + pageImg, pageImg,
                frame.width, frame.height);
    }
    void setPage(int Page){
        // Skips reloading when the page is already shown; otherwise all three bitmaps are dropped
        // and neighbours load lazily on the next turn.
        if(this.curPage==Page && curImage!=null)
            return;

        curPage=Page;
        releaseBmp(curImage);
        curImage= loadImage(Page);
        releaseBmp(prevImage); prevImage=null;
        releaseBmp(nextImage); nextImage=null;
        status=0;
    }
    void prevPage(int curPage){
        // A cached previous page is reused and the argument ignored; otherwise the given page is
        // loaded.
        if(prevImage==null)
            prevImage= loadImage(curPage);
        trunX=0;
        status= -1;
    }
    void nextPage(int curPage){
        if(nextImage==null)
            nextImage= loadImage(curPage);
        // The fold starts at the right edge so turnNext moves it leftwards.
        trunX= frame.Width();
        status= 1;
    }
}
