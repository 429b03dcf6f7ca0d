/*
 * Draws a round G-force gauge whose scale sweeps 240° clockwise from 150°, the canvas's lower
 * left, round to the lower right. It draws a glow ring, eight coloured segments, nine labelled
 * ticks, a pointer and the value as text. setG stores the value and requests a redraw. onDraw
 * sizes every stroke and text from the radius on each pass, so the fixed widths set in init are
 * replaced at the first draw.
 */
package com.IxneRel.ESound;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.RaldaTo.Common.MathFunc;

public class GForceGaugeView extends View {
    private Paint paintArc, paintGlow, paintTick, paintPointer, paintText;
    private float GCurr = 0f;
    private float GMax = 0.4f, GMin = -0.4f;

    public GForceGaugeView(Context context) {
        super(context);
        init();
    }

    public GForceGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paintArc = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintArc.setStyle(Paint.Style.STROKE);
        paintArc.setStrokeWidth(18);

        paintGlow = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintGlow.setStyle(Paint.Style.STROKE);
        paintGlow.setStrokeWidth(40);
        paintGlow.setColor(Color.argb(80, 255, 128, 0));

        paintTick = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTick.setColor(Color.DKGRAY);
        paintTick.setStrokeWidth(6);

        paintPointer = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintPointer.setColor(Color.BLUE);
        paintPointer.setStrokeWidth(16);

        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(Color.WHITE);
        paintText.setTextSize(24);
        paintText.setTextAlign(Paint.Align.CENTER);
    }

    public void setG(float g) {
        GCurr = g;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The 40 px margin leaves room for the glow ring, which is drawn 30 px plus half its
        // stroke outside the radius; a 400x400 view gives cx 200 and radius 160.
        float radius = Math.min(cx, cy) - 40;
        float glowStrokeWidth = 0.015f * radius;
        float tickStrokeWidth = Math.max(1, 0.04f * radius);
        float pointerStrokeWidth = Math.max(1, 0.02f * radius);
        float pivotRadius = Math.max(8, 0.06f * radius);
        float scaleTextSize = Math.max(12, 0.16f * radius);
        float gTextSize = Math.max(18, 0.24f * radius);
        paintArc.setStrokeWidth(0.022f * radius);
        paintGlow.setStrokeWidth(glowStrokeWidth);
        paintTick.setStrokeWidth(tickStrokeWidth);
        paintPointer.setStrokeWidth(pointerStrokeWidth);
        paintText.setTextSize(scaleTextSize);

        // 发光外环（最底层）
        RectF glowRect = new RectF(cx - radius - glowStrokeWidth/2 - 30, cy - radius - glowStrokeWidth/2 - 30, cx + radius + glowStrokeWidth/2 + 30, glowStrokeWidth/2 + (cy + radius) + 30);
        // The glow spans the same 240° as the scale.
        canvas.drawArc(glowRect, 150, 240, false, paintGlow);

        // 彩色刻度环
        for (int i = 0; i < 8; i++) {
            // Each segment covers 30°, and its hue rises by 20 per segment, from 180 to 320.
            float angleStart = 180 + i * 20;
            paintArc.setColor(Color.HSVToColor(new float[]{angleStart, 1, 1}));
            RectF rect = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(rect, 150 + i * 30, 30, false, paintArc);
        }

        // 刻度线
        for (int i = 0; i <= 8; i++) {
            // Ticks sit every 30° from 150° to 390°, one per label, and run from 87% of the radius
            // to the rim.
            double angle = Math.toRadians(150 + i * 30);
            float x1 = cx + (float)Math.cos(angle) * (radius - 0.13f*radius);
            float y1 = cy + (float)Math.sin(angle) * (radius - 0.13f*radius);
            float x2 = cx + (float)Math.cos(angle) * radius;
            float y2 = cy + (float)Math.sin(angle) * radius;
            canvas.drawLine(x1, y1, x2, y2, paintTick);

            // 刻度数值
            String value = new String[]{"0.4-", "0.3", "0.2", "0.1", "0", "0.1", "0.2", "0.3", "0.4+"}[i];
            // Labels are placed at 72% of the radius and shifted down by half the text size.
            float tx = cx + (float)Math.cos(angle) * (radius - 0.28f*radius);
            float ty = cy + (float)Math.sin(angle) * (radius - 0.28f*radius);
            canvas.drawText(value, tx, ty + scaleTextSize/2, paintText);
        }

        // 指针
        float min = GMin, max = GMax;
        // The pointer uses the value clamped to ±0.4 while the text shows it unclamped, so 0.6
        // reads "0.600" with the pointer at the end. Angle example: 0 gives 150 + 0.4·240/0.8 =
        // 270°, straight up; 0.2 gives 330°.
        float v = MathFunc.clamp(GCurr, min, max).floatValue();
        float angle = 150 + (v - min) * 240 / (max - min);
        double rad = Math.toRadians(angle);
        float px = cx + (float)Math.cos(rad) * (radius - 0.26f*radius);
        float py = cy + (float)Math.sin(rad) * (radius - 0.26f*radius);
        paintPointer.setColor(Color.RED);
        canvas.drawLine(cx, cy, px, py, paintPointer);
        paintPointer.setColor(Color.GRAY);
        canvas.drawCircle(cx, cy, pivotRadius, paintPointer);

        // G值数字（大号）
        float textY = cy + radius / 2f;
        // The number and the smaller "G" are each measured at their own sizes and centred
        // together. Alignment is set back to CENTER afterwards so the tick labels on the next draw
        // stay centred.
        String gStr = String.format("%.3f", GCurr);
        paintText.setTextAlign(Paint.Align.LEFT);
        paintText.setTextSize(gTextSize);
        float gWidth = paintText.measureText(gStr);
        paintText.setTextSize(gTextSize * 0.6f);
        float gWidthUnit = paintText.measureText("G");
        float startX = cx - (gWidth + gWidthUnit) / 2;
        paintText.setTextSize(gTextSize);
        canvas.drawText(gStr, startX, textY, paintText);
        paintText.setTextSize(gTextSize * 0.6f);
        canvas.drawText("G", startX + gWidth, textY, paintText);
        paintText.setTextAlign(Paint.Align.CENTER);
    }
}
