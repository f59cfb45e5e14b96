/*
 * Text bubble positioned in a ConstraintLayout by margins from the view layoutId, hidden at
 * creation, with its rectangle kept in frame. setAnimation runs an AnimationThread that moves
 * frame toward newRect in 5 ms steps and messages mHandler after each one, so the layout params
 * are reapplied on the thread that built the view. A newer animation stops the older one through
 * its terminated flag.
 */
package com.elnelor.ulovehw;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnelor.common.CGRect;
import com.elnelor.common.anUtils;

public class HotView extends AppCompatTextView {
    ConstraintLayout layout;
    int layoutId;
    CGRect frame;
    AnimationThread aniThread = null;
    CGRect newRect;

    public HotView(Context context, ConstraintLayout layout, int layoutId, int resource){
        super(context);
        this.layout= layout;
        this.layoutId=layoutId;
        frame= new CGRect(0,0,0,0);
        this.setTextColor(Color.BLACK);
        this.setTextSize(11);
        this.setBackgroundResource(resource);
        int n= (int)anUtils.getPx(5);
        this.setPadding(n, n, n, n);
        this.setVisibility(View.INVISIBLE);

        layout.addView(this);
    }

    public boolean setPosSize(int left, int top, int width, int height) {
        // Top and left are anchored to view layoutId, so left and top act as margins from it;
        // frame keeps the values as the next animation's starting point.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
        layoutParams.topToTop= layoutId;
        layoutParams.leftToLeft= layoutId;
        layoutParams.topMargin= top;
        layoutParams.leftMargin= left;
        this.setLayoutParams(layoutParams);
        this.requestLayout();

        frame.setRect(left, top, width, height);
        return true;
    }

    public boolean setPosSize(float left, float top, float width, float height){
        return setPosSize((int)left, (int)top, (int)width, (int)height);
    }

    public boolean isVisible(){ return getVisibility()==VISIBLE; }

    public void setVisible(View Sender, boolean value) {
        if(value)
        { setVisibility(View.VISIBLE); }
        else
        { setVisibility(View.INVISIBLE); }
    }

    public void setHidden(boolean hide){
        if(hide)
            setVisibility(View.INVISIBLE);
        else
            setVisibility(View.VISIBLE);
    }

    public void GUISendMessage(Handler mHandler, int what, String data) {
        Message m;

        if (mHandler == null)
            return;

        m = new Message();
        m.what = what;
        m.obj = data;
        mHandler.sendMessage(m);
    }

    void setAnimation(int milliseconds, CGRect rect){
        newRect= rect;
        if(aniThread!=null){
            // The old thread checks this flag after its next 5 ms sleep and returns.
            aniThread.terminated=true;
        }

        aniThread= new AnimationThread(milliseconds);
        Thread thread= new Thread(aniThread);
        thread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing the view; any
     * message, whatever its what, reapplies frame.
     */
    public Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            try{
                setPosSize(frame.left, frame.top, frame.width, frame.height);

                invalidate();
            }
            catch (Exception e){ e.printStackTrace(); }
        } // end of handleMessage
    }; // end of mHandler

    class AnimationThread implements Runnable
    {
        volatile boolean terminated= false;
        int milliseconds;

        public AnimationThread(int duration){
            milliseconds= duration;
        }

        @Override
        public void run(){
            try
            {
                float left=frame.left, top=frame.top, width=frame.width,height=frame.height;
                // 200 ms gives count 40: each step covers a fortieth of the distance, the loop
                // draws steps 1 to 39 and the assignment below lands on newRect. Under 5 ms count
                // is 0, the float divisions raise nothing and the loop is skipped.
                int count = milliseconds / 5;
                float x = (newRect.left -left)/count;
                float y = (newRect.top -top)/count;
                float w = (newRect.width - width)/count;
                float h = (newRect.height - height)/count;
                for(int i=1;i<count;i++){
                    Thread.sleep(5);
                    if(terminated){
                        return;
                    }

                    frame.setRect(left+x*i, top+y*i, width+w*i, height+h*i);
                    GUISendMessage(mHandler,0,"");
                }

                // frame now refers to the rect passed to setAnimation, so later setPosSize calls
                // write into that object.
                frame=newRect;
                GUISendMessage(mHandler,0,"");
            }
            catch (Exception e){ e.printStackTrace(); }

            // A terminated thread returns inside try and skips this, so it never clears the
            // reference to its replacement.
            aniThread=null;
        } // end of run
    }; // end of AnimationThread
}// end of HotView
