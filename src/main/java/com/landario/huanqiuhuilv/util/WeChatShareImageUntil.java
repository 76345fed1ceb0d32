package com.landario.huanqiuhuilv.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * 微信分享图片处理: WeChat shows transparent pixels as black, so the image is put on white.
 */
public class WeChatShareImageUntil {

    /**
     * Returns a copy of the bitmap drawn over a white background.
     */
    public static Bitmap changeColor(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }
}
