/*
 * Draws a tachometer dial whose pointer and digital readout follow values passed to setRpm. The
 * dial covers a 240-degree arc starting at 150 degrees, measured clockwise from the 3 o'clock
 * direction, which leaves the gap at the bottom. It is split into eight colored segments with nine
 * ticks labeled 0k to 8k. Every onDraw recomputes stroke widths and text sizes from the current
 * radius, so the dial scales with the view. setRpm keeps the raw value for the text and a clamped
 * value for the pointer, then invalidates to trigger a redraw.
 */
package com.IxneRel.ESound;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RPMGaugeView extends View {

    /**
     * Created once in init and reused. Widths and text sizes are overwritten on every draw, so the
     * init values only matter before the first onDraw.
     */
    private Paint paintArc,paintGlow, paintTick, paintPointer, paintText;
    private int rpm = 0;
    /**
     * DigitRPM is the unclamped value shown as digits, while rpm is clamped to 0..rpmMax and
     * drives the pointer.
     */
    private int DigitRPM = 0;
    /**
     * Tick labels are hardcoded as i + "k" over eight segments. They match the pointer scale only
     * while rpmMax equals segments times 1000.
     */
    private int rpmMax = 8000;

    public RPMGaugeView(Context context) {
        super(context);
        init();
    }

    public RPMGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        paintArc = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintArc.setStyle(Paint.Style.STROKE);
        paintArc.setStrokeWidth(18f);


        paintGlow = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintGlow.setStyle(Paint.Style.STROKE);
        paintGlow.setStrokeWidth(40f);
        paintGlow.setColor(Color.argb(80, 255, 0, 0)); // 半透明红色光晕



        paintTick = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTick.setColor(Color.DKGRAY);
        paintTick.setStrokeWidth(6f);

        paintPointer = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintPointer.setColor(Color.RED);
        paintPointer.setStrokeWidth(16f);

        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(Color.WHITE);
        paintText.setTextSize(24f);
        paintText.setTextAlign(Paint.Align.CENTER);
    }

    public void setRpm(int rpm) {

        DigitRPM = rpm;
        // For example, setRpm(9500) displays "9500" but pins the pointer at 8000, and setRpm(-100)
        // displays "-100" with the pointer at 0.
        this.rpm = Math.max(0, Math.min(rpm, rpmMax));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        // Shifting the center down uses the empty space below the open bottom of the arc.
        float cy = h / 2f+80; // 下移80防止超出
        // For a 600x400 view, cx is 300 and cy is 280, so radius = min(300, 280) - 40 = 240.
        float radius = Math.min(cx, cy) - 40f; // 仪表半径


        // 按仪表盘大小计算其他尺寸（比例化）
        final float glowRatio = 0.015f;       // 光晕宽度占半径比例
        final float tickWidthRatio = 0.04f;   // 刻度线宽占半径比例
        final float pointerWidthRatio = 0.02f;// 指针宽度占半径比例
        final float centerDotRatio = 0.06f;   // 中心小圆占半径比例
        final float tickTextRatio = 0.16f;    // 刻度文字大小比例
        final float rpmTextRatio = 0.24f;     // 转速数字大小比例

        // 最小可读尺寸（像素）
        final float minGlow = 1f;
        final float minTick = 1f;
        final float minPointer = 1f;
        final float minCenterDot = 8f;
        final float minTickText = 12f;
        final float minRpmText = 18f;

        // With radius 240, the glow is 3.6, tick 9.6, pointer 4.8, center dot 14.4, tick text 38.4
        // and the readout 57.6. The minimums only apply on very small views.
        float glowWidth = Math.max(minGlow, radius * glowRatio);
        float tickWidth = Math.max(minTick, radius * tickWidthRatio);
        float pointerWidth = Math.max(minPointer, radius * pointerWidthRatio);
        float centerDot = Math.max(minCenterDot, radius * centerDotRatio);
        float tickTextSize = Math.max(minTickText, radius * tickTextRatio);
        float rpmTextSize = Math.max(minRpmText, radius * rpmTextRatio);

        // 更新画笔宽度/字号
        paintArc.setStrokeWidth(radius * 0.022f);    // 圆弧略粗的比例
        paintGlow.setStrokeWidth(glowWidth);
        paintTick.setStrokeWidth(tickWidth);
        paintPointer.setStrokeWidth(pointerWidth);
        paintText.setTextSize(tickTextSize);

        // 背景红色光晕效果
        RectF glowRect = new RectF(cx - radius - glowWidth/2 - 30f, cy - radius - glowWidth/2 - 30f,
                cx + radius + glowWidth/2 + 30f, cy + radius + glowWidth/2 + 30f);
        // The glow arc uses the same 150-degree start and 240-degree sweep on an oval enlarged by
        // glowWidth/2 + 30. useCenter is false, so only the stroke is drawn.
        canvas.drawArc(glowRect, 150, 240, false, paintGlow);


        // 彩色刻度区间
        int segments = 8;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        for (int i = 0; i < segments; i++) {
            // Hue = 150 + 30*i, so the eight segments run from hue 150 up to 360 at i = 7.
            int color = Color.HSVToColor(new float[]{150 + 360f * i / 12, 1f, 1f});
            paintArc.setColor(color);
            // Each segment sweeps 30 degrees starting at 150 + 30*i, so together they tile the
            // full 240 degrees with no gaps.
            canvas.drawArc(oval, 150 + 240f * i / segments, 240f / segments, false, paintArc);
        }

        // 刻度线
        for (int i = 0; i <= segments; i++) {
            // i runs 0..8 inclusive, giving nine tick angles from 150 to 390 degrees in 30-degree
            // steps. Each tick spans from 0.87 of the radius out to the rim.
            double angle = Math.toRadians(150 + 240f * i / segments);
            float tickInner = radius - radius * 0.13f;
            float sx = cx + (float)Math.cos(angle) * tickInner;
            float sy = cy + (float)Math.sin(angle) * tickInner;
            float ex = cx + (float)Math.cos(angle) * radius;
            float ey = cy + (float)Math.sin(angle) * radius;
            canvas.drawLine(sx, sy, ex, ey, paintTick);

            // 刻度值
            String text = i + "k";
            float textRadius = radius - radius * 0.28f;
            float tx = cx + (float)Math.cos(angle) * textRadius;
            float ty = cy + (float)Math.sin(angle) * textRadius;
            // drawText's y is the baseline, so adding half the text size moves the label roughly
            // onto the tick's radial position. CENTER alignment centers it horizontally.
            canvas.drawText(text, tx, ty + tickTextSize/2f, paintText); // 适当下移

        }

        // 指针
        paintPointer.setColor(Color.RED);
        // The angle is rpm * 240 / rpmMax + 150. For example, 4000 gives 270 degrees. Because
        // screen y grows downward, that points straight up.
        double pointAngle = Math.toRadians(rpm * 240.0 / rpmMax + 150.0);
        float pointerLen = radius - radius * 0.26f;
        float px = cx + (float)Math.cos(pointAngle) * pointerLen;
        float py = cy + (float)Math.sin(pointAngle) * pointerLen;
        canvas.drawLine(cx, cy, px, py, paintPointer);

        // 中心小圆
        paintPointer.setColor(Color.GRAY);
        // The same paint serves both the red pointer and the gray dot. The color is reset to red
        // before the pointer on each pass, and the dot is drawn last so it covers the pointer's
        // base.
        canvas.drawCircle(cx, cy, centerDot, paintPointer);

        // 转速值大字号
        paintText.setTextSize(rpmTextSize);
        String rpmStr = DigitRPM + "";
        canvas.drawText(rpmStr, cx, cy + radius / 2, paintText);

        // 单位文字
        paintText.setTextSize(rpmTextSize * 0.5f);
        // paintText keeps this last text size after the draw. It is reset to tickTextSize at the
        // start of the next onDraw.
        canvas.drawText("转/分", cx, cy + radius / 2 + rpmTextSize / 2+4, paintText);
    }
}
