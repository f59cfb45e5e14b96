/*
 * Draws an animated spinner centered on the view. Each onDraw call advances frameIndex, asks
 * anUtils for that frame of the bitmap loaded once in the constructor, and draws it so its middle
 * sits on center. frameIndex is never reset here.
 */
package com.elnelor.fsui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.elnelor.common.CGRect;
import com.elnelor.common.anUtils;

public class fsWaitView extends fsView
{
    private Bitmap spinnerBitmap;
    private int frameIndex = 0;
    int topY;
    int leftX;

    public fsWaitView(String imageName, CGRect ContentRect)
    {
        super(ContentRect);
        spinnerBitmap = anUtils.loadBitmap(imageName, 0.0f, 0.0f);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // 更新帧索引
        frameIndex++;
        // 获取当前帧的Bitmap
        Bitmap frameBitmap = anUtils.getFrameBitmap(spinnerBitmap,
                spinnerBitmap.getWidth(),
                spinnerBitmap.getHeight(),
                frameIndex);
        // 以中心点居中绘制
        leftX = center.x - frameBitmap.getWidth() / 2;
        // Integer halving rounds down: a center.y of 100 and a 31-pixel-high frame give topY = 100
        // - 15 = 85.
        topY = center.y - frameBitmap.getHeight() / 2;

        drawBitmap(canvas, frameBitmap, leftX, topY);
    }
}
