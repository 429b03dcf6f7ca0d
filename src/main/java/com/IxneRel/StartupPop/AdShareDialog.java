/*
 * Shows a full-screen share popup configured by a fastjson JSONObject, and can build a shareable
 * image with a QR code on it. CreateNew stores the data on a new instance and hands that instance
 * to ActivityFullScreenCommon as the ActivityFullScreenCommonFunc that supplies the layout, Init
 * and onDestroy. Init fills the tips, close button and share handling from AdShareData. Share
 * draws a drawable to a bitmap, overlays a QR code of QRUrl through drawableToBitmap and
 * createQRcodeImage, and passes the result to CShareBase for WeChat.
 */
package com.IxneRel.StartupPop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CShareBase;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.MapView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class AdShareDialog implements ActivityFullScreenCommonFunc {
    /**
     * Set only by CreateNew. Init and drawableToBitmap read the text, the QR settings and the
     * flags from it, so it must be non-null before either runs.
     */
    JSONObject AdShareData;

    static public void CreateNew(Activity context, JSONObject AdShareData)
    {
        AdShareDialog vAdShareDialog = new AdShareDialog();
        vAdShareDialog.AdShareData = AdShareData;

        ActivityFullScreenCommon.CreateNew(vAdShareDialog);
    }

    void Share(Drawable drawable, boolean istimeline, Activity activity)
    {
        // The anonymous CShareBase names the screenshot "adshare" and reports no map view. Its bmp
        // is replaced by the composed image before ShareWechat is called.
        CShareBase vShareBase = new CShareBase(activity){
            @Override
            public String GetScreenShotName() {
                return "adshare";
            }
            @Override
            protected MapView GetVisibleMapView() {
                return null;
            }
        };
        vShareBase.bmp = drawableToBitmap(drawable);
        vShareBase.ShareWechat(istimeline);

    }


    public Bitmap createQRcodeImage(String str, int width, int height) {
        // Null or empty text yields null, which drawableToBitmap treats as failure.
        if(str==null || "".equals(str) || str.length()<1){
            return null;
        }
        Bitmap qr_code=null;
        Hashtable<EncodeHintType, String> hints=new Hashtable();
        // The UTF-8 hint lets non-ASCII text be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = null;
        try {
            matrix = new QRCodeWriter().encode(str,
                    BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e1) {
            return null;
        }

        // Pixels are stored row by row. With width 200, module (5, 2) lands at index 2*200+5 =
        // 405. Set modules become opaque black and the others opaque white.
        int[] pixels = new int[width*height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y))
                    pixels[y * width + x] = 0xff000000;
                else
                    pixels[y * width + x] = 0xffffffff;
            }
        }
        qr_code = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        qr_code.setPixels(pixels, 0, width, 0, 0, width, height);
        return qr_code;
    }


    Bitmap drawableToBitmap(Drawable drawable)
    {
        // The canvas bitmap takes the drawable's intrinsic size. It uses RGB_565 only when the
        // drawable is opaque, so any transparency is kept.
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();

        //首先根据要显示的内容开辟一个同等大小的图片，生成该图片的canvas，然后让该drawable内容显示在该canvas上
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0,0,width,height);
        drawable.draw(canvas);

        // The QR code is square, with QRWidth on each side.
        final int QRWidth = Util.CheckNull(AdShareData.getIntValue("QRWidth"));
        Bitmap bitqr = createQRcodeImage(Util.CheckNull(AdShareData.getString("QRUrl")), QRWidth, QRWidth);
        // If no QR code can be made, the drawn image is discarded and null is returned.
        if(bitqr==null)
            return null;

        // QRX and QRY give the QR code's top-left corner in the drawable's pixel space.
        canvas.drawBitmap(bitqr, Util.CheckNull(AdShareData.getIntValue("QRX")), Util.CheckNull(AdShareData.getIntValue("QRY")), null);

        return bitmap;
    }


    @Override
    public int GetLayoutId() {
        return R.layout.ad_share;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void Init(final ActivityFullScreenCommon activity) {

        View root = activity.getWindow().getDecorView();

        // Returning true makes the root consume any touch that no child handled, so the touch goes
        // no further.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        View btn_close = root.findViewById(R.id.CloseParent);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        TextView txt_tips0 = root.findViewById(R.id.Tips0);
        txt_tips0.setText(Util.CheckNull(AdShareData.getString("Tips0")));

        TextView txt_tips1 = root.findViewById(R.id.Tips1);
        txt_tips1.setText(Util.CheckNull(AdShareData.getString("Tips1")));

        // IsForce hides the close button with INVISIBLE. The layout keeps its space, but the
        // button can no longer dismiss the popup.
        if(Util.CheckNull(AdShareData.getBoolean("IsForce")))
        {
            btn_close.setVisibility(View.INVISIBLE);
        }

        // QRUrl, the same text the QR image encodes, and ShareTitle are passed to CShareBase's
        // share-click handling for Layout_Share.
        CShareBase.HdlShareClick(root, R.id.Layout_Share,
                Util.CheckNull(AdShareData.getString("QRUrl")),
                Util.CheckNull(AdShareData.getString("ShareTitle")));
    }
}
