/*
 * Draws a round, car-style HUD gauge. An outer arc shows engine speed with ticks, scale numbers, a
 * red zone and a filled band. An inner ring shows longitudinal G with a marker dot and arrow. The
 * centre holds G, rpm and speed readouts, with a gear chip and status icons near the bottom.
 * Public setters store values and call invalidate(). onDraw then rebuilds all geometry from the
 * view size, resizes the paints and fills the shared rects. It runs the helpers back to front, so
 * later layers paint over earlier ones. The helpers share these rects and paints as mutable state,
 * so gaugeArcRect and gRingRect must be set before any helper runs.
 */
package com.IxneRel.ESound;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

public class HudDashboardView2 extends View {

    /**
     * Number of major scale steps; each step stands for 1000 rpm, so 8 gives a 0 to 8000 rpm
     * scale.
     */
    private static final int DEFAULT_MAX_RPM_SCALE = 8;
    /**
     * Canvas angles run clockwise from the 3 o'clock direction because screen y grows downward, so
     * 144 degrees is the lower left of the dial.
     */
    private static final float START_ANGLE = 144f;
    /**
     * The sweep ends at 144 + 252 = 396, the same as 36 degrees (lower right), leaving a 108
     * degree gap centred on the bottom.
     */
    private static final float SWEEP_ANGLE = 252f;
    /**
     * Full scale of the G ring: a reading of this size maps to 180 degrees of sweep before the
     * sweep is clamped.
     */
    private static final float MAX_LONGITUDINAL_G = 5.0f;
    /**
     * With the 252 degree sweep, the red zone starts 201.6 degrees in (at 345.6) and covers the
     * last 50.4 degrees.
     */
    private static final float REDLINE_START_RATIO = 0.80f;

    private final RectF gaugeArcRect = new RectF();
    private final RectF gRingRect = new RectF();
    private final RectF gearChipRect = new RectF();
    /**
     * Three boxes, one per status icon, reused each frame; drawStatusIndicators overwrites their
     * positions before any icon is drawn from their centres.
     */
    private final RectF[] statusIconRects = new RectF[]{
            new RectF(), new RectF(), new RectF()
    };

    private final Paint outerTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint redlineArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPointerGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint minorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gDotGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gHighlightCorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint chipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint chipStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint spherePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sphereGlossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final TextPaint speedPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint gValuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint rpmValuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint rpmNumberPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint smallTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint chipTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint odometerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Current values shown by the gauge; setters keep most of them non-negative and each setter
     * triggers a redraw.
     */
    private float rpm = 700f;
    private int maxRpmScale = DEFAULT_MAX_RPM_SCALE;
    /**
     * Always maxRpmScale times 1000; setMaxRpmScale recomputes both values together.
     */
    private float maxRpm = DEFAULT_MAX_RPM_SCALE * 1000f;
    private int speed = 200;
    private int gear = 0;
    private int maxGear = 8;
    private float longitudinalG = 0.0f;
    private long odometerKm = 6399L;

    private boolean highBeamEnabled = true;
    private boolean stabilityEnabled = true;
    private boolean absEnabled = true;
    private String leftChipText = "RWD";

    public HudDashboardView2(Context context) {
        super(context);
        init();
    }

    public HudDashboardView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HudDashboardView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor and sets only style, cap, colour, blur and alignment; stroke
     * widths and text sizes depend on the view size, so onDraw sets them.
     */
    private void init() {
        // Software layer so the blur mask filters are rendered
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        outerTrackPaint.setStyle(Paint.Style.STROKE);
        outerTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        outerTrackPaint.setColor(Color.argb(214, 255, 255, 255));

        outerProgressPaint.setStyle(Paint.Style.STROKE);
        outerProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        outerProgressPaint.setColor(Color.argb(244, 255, 255, 255));

        redlineArcPaint.setStyle(Paint.Style.STROKE);
        redlineArcPaint.setStrokeCap(Paint.Cap.ROUND);
        redlineArcPaint.setColor(Color.argb(255, 255, 88, 88));

        outerHighlightPaint.setStyle(Paint.Style.STROKE);
        outerHighlightPaint.setStrokeCap(Paint.Cap.ROUND);
        outerHighlightPaint.setColor(Color.argb(72, 255, 255, 255));
        outerHighlightPaint.setMaskFilter(new BlurMaskFilter(dp(4f), BlurMaskFilter.Blur.NORMAL));

        outerPointerPaint.setStyle(Paint.Style.STROKE);
        outerPointerPaint.setStrokeCap(Paint.Cap.ROUND);
        outerPointerPaint.setColor(Color.argb(255, 255, 255, 255));

        outerPointerGlowPaint.setStyle(Paint.Style.STROKE);
        outerPointerGlowPaint.setStrokeCap(Paint.Cap.ROUND);
        outerPointerGlowPaint.setColor(Color.argb(150, 255, 92, 92));
        outerPointerGlowPaint.setMaskFilter(new BlurMaskFilter(dp(7f), BlurMaskFilter.Blur.NORMAL));

        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(Color.argb(215, 255, 255, 255));

        minorTickPaint.setStyle(Paint.Style.STROKE);
        minorTickPaint.setStrokeCap(Paint.Cap.ROUND);
        minorTickPaint.setColor(Color.argb(88, 255, 255, 255));

        gTrackPaint.setStyle(Paint.Style.STROKE);
        gTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        gTrackPaint.setColor(Color.argb(108, 255, 255, 255));

        gProgressPaint.setStyle(Paint.Style.STROKE);
        gProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        gDotPaint.setStyle(Paint.Style.FILL);
        gDotPaint.setColor(Color.argb(255, 255, 84, 84));

        gDotGlowPaint.setStyle(Paint.Style.FILL);
        gDotGlowPaint.setColor(Color.argb(100, 255, 84, 84));
        gDotGlowPaint.setMaskFilter(new BlurMaskFilter(dp(8f), BlurMaskFilter.Blur.NORMAL));

        gHighlightPaint.setStyle(Paint.Style.STROKE);
        gHighlightPaint.setStrokeCap(Paint.Cap.ROUND);
        gHighlightPaint.setColor(Color.argb(150, 255, 255, 255));
        gHighlightPaint.setMaskFilter(new BlurMaskFilter(dp(4f), BlurMaskFilter.Blur.NORMAL));

        gHighlightCorePaint.setStyle(Paint.Style.STROKE);
        gHighlightCorePaint.setStrokeCap(Paint.Cap.ROUND);
        gHighlightCorePaint.setColor(Color.argb(205, 255, 255, 255));

        chipPaint.setStyle(Paint.Style.FILL);
        chipPaint.setColor(Color.argb(44, 255, 255, 255));

        chipStrokePaint.setStyle(Paint.Style.STROKE);
        chipStrokePaint.setColor(Color.argb(125, 255, 255, 255));

        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setColor(Color.argb(165, 255, 255, 255));

        textGlowPaint.setStyle(Paint.Style.FILL);
        textGlowPaint.setColor(Color.argb(36, 255, 255, 255));
        textGlowPaint.setMaskFilter(new BlurMaskFilter(dp(34f), BlurMaskFilter.Blur.NORMAL));

        spherePaint.setStyle(Paint.Style.FILL);
        sphereGlossPaint.setStyle(Paint.Style.FILL);

        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);
        iconPaint.setStrokeJoin(Paint.Join.ROUND);
        iconPaint.setColor(Color.argb(220, 255, 255, 255));

        speedPaint.setColor(Color.argb(188, 255, 255, 255));
        speedPaint.setFakeBoldText(true);
        speedPaint.setTextAlign(Paint.Align.CENTER);

        gValuePaint.setColor(Color.WHITE);
        gValuePaint.setFakeBoldText(true);
        gValuePaint.setTextAlign(Paint.Align.CENTER);

        rpmValuePaint.setColor(Color.WHITE);
        rpmValuePaint.setTextAlign(Paint.Align.CENTER);

        labelPaint.setColor(Color.argb(190, 255, 255, 255));
        labelPaint.setTextAlign(Paint.Align.CENTER);

        rpmNumberPaint.setColor(Color.argb(225, 255, 255, 255));
        rpmNumberPaint.setTextAlign(Paint.Align.CENTER);

        smallTextPaint.setColor(Color.argb(180, 255, 255, 255));
        smallTextPaint.setTextAlign(Paint.Align.CENTER);

        chipTextPaint.setColor(Color.WHITE);
        chipTextPaint.setTextAlign(Paint.Align.CENTER);
        chipTextPaint.setFakeBoldText(true);

        odometerPaint.setColor(Color.argb(200, 255, 255, 255));
        odometerPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 320dp is the preferred size; resolveSize lets EXACTLY or AT_MOST constraints override it
        // per axis.
        int defaultSize = (int) dp(320f);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        // Taking the smaller axis keeps the view square, so the round dial fits; for example 400
        // by 300 pixels measures as 300 by 300.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();
        float cx = w * 0.5f;
        float cy = h * 0.5f;
        // 0.44 of the shorter side leaves room for ticks that reach 1.005 radius, the rim shading
        // and blur spill.
        float radius = Math.min(w, h) * 0.44f;

        // Widths are set again on every frame because drawRpmGlowBand overwrites the pointer paint
        // widths during drawing.
        outerTrackPaint.setStrokeWidth(dp(0.9f));
        outerProgressPaint.setStrokeWidth(dp(1.1f));
        redlineArcPaint.setStrokeWidth(dp(1.25f));
        outerHighlightPaint.setStrokeWidth(dp(0.8f));
        outerPointerPaint.setStrokeWidth(dp(2.6f));
        outerPointerGlowPaint.setStrokeWidth(dp(4.8f));
        tickPaint.setStrokeWidth(dp(1.7f));
        minorTickPaint.setStrokeWidth(dp(0.9f));
        gTrackPaint.setStrokeWidth(dp(4.4f));
        gProgressPaint.setStrokeWidth(dp(4.4f));
        gHighlightPaint.setStrokeWidth(dp(2.4f));
        gHighlightCorePaint.setStrokeWidth(dp(1.2f));
        chipStrokePaint.setStrokeWidth(dp(1.2f));
        dashPaint.setStrokeWidth(dp(2.2f));
        iconPaint.setStrokeWidth(dp(1.7f));

        // Text sizes scale with the radius, so the layout keeps its proportions at any view size.
        speedPaint.setTextSize(radius * 0.20f);
        gValuePaint.setTextSize(radius * 0.11f);
        rpmValuePaint.setTextSize(radius * 0.20f);
        labelPaint.setTextSize(radius * 0.064f);
        rpmNumberPaint.setTextSize(radius * 0.105f);
        smallTextPaint.setTextSize(radius * 0.066f);
        chipTextPaint.setTextSize(radius * 0.14f);
        odometerPaint.setTextSize(radius * 0.082f);

        // Both rects must be ready before the helpers below run: drawRpmGlowBand and drawGearChip
        // read them, not the radius.
        gaugeArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        gRingRect.set(cx - radius * 0.54f, cy - radius * 0.54f, cx + radius * 0.54f, cy + radius * 0.54f);

        // Order sets the stacking: dial and arcs first, then ticks, numbers, G ring, centre text,
        // chip and icons on top.
        drawOuterGauge(canvas, cx, cy, radius);
        drawTicks(canvas, cx, cy, radius);
        drawRpmNumbers(canvas, cx, cy, radius);
        drawFullGRing(canvas, cx, cy, radius);
        drawCenterArea(canvas, cx, cy, radius);
        drawGearChip(canvas, cx, cy, radius);
        drawStatusIndicators(canvas, cx, cy, radius);
    }

    private void drawOuterGauge(Canvas canvas, float cx, float cy, float radius) {
        // The shaders are built here each frame because their centre and radius depend on the
        // current size.
        spherePaint.setShader(new RadialGradient(
                cx,
                cy,
                radius * 1.14f,
                new int[]{
                        Color.argb(4, 255, 255, 255),
                        Color.argb(10, 255, 255, 255),
                        Color.argb(18, 255, 255, 255),
                        Color.argb(70, 255, 255, 255),
                        Color.argb(16, 255, 255, 255),
                        Color.argb(118, 0, 0, 0)
                },
                new float[]{0f, 0.56f, 0.75f, 0.89f, 0.97f, 1f},
                Shader.TileMode.CLAMP
        ));
        sphereGlossPaint.setShader(new RadialGradient(
                cx,
                cy,
                radius * 0.98f,
                new int[]{
                        Color.argb(22, 255, 255, 255),
                        Color.argb(10, 255, 255, 255),
                        Color.argb(0, 255, 255, 255)
                },
                new float[]{0f, 0.68f, 1f},
                Shader.TileMode.CLAMP
        ));
        // The shaded disk is drawn at exactly the gauge radius, with the faint gloss disk inside
        // it at 0.93.
        canvas.drawCircle(cx, cy, radius * 1.00f, spherePaint);
        canvas.drawCircle(cx, cy, radius * 0.93f, sphereGlossPaint);

        canvas.drawArc(gaugeArcRect, START_ANGLE, SWEEP_ANGLE, false, outerTrackPaint);
        // A soft highlight starting 8 degrees into the track and covering 28 percent of it (about
        // 70.6 degrees).
        canvas.drawArc(gaugeArcRect, START_ANGLE + 8f, SWEEP_ANGLE * 0.28f, false, outerHighlightPaint);

        // Clamping before dividing keeps the fill inside the dial for any stored rpm; for example
        // 700 of 8000 gives 0.0875, or a 22.05 degree sweep.
        float ratio = clamp(rpm, 0f, maxRpm) / maxRpm;
        float rpmSweep = ratio * SWEEP_ANGLE;
        // At zero rpm the band is skipped, so no empty arc with round or butt ends is drawn.
        if (rpmSweep > 0f) {
            drawRpmGlowBand(canvas, rpmSweep);
        }

        // Red zone covers the last part of the sweep
        canvas.drawArc(
                gaugeArcRect,
                START_ANGLE + SWEEP_ANGLE * REDLINE_START_RATIO,
                SWEEP_ANGLE * (1f - REDLINE_START_RATIO),
                false,
                redlineArcPaint
        );
        // Shaders are released after use; the next frame sets new ones anyway.
        spherePaint.setShader(null);
        sphereGlossPaint.setShader(null);
    }
    /**
     * Fills the space between the G ring and the outer arc with a translucent wide arc plus a
     * brighter narrower arc, both from START_ANGLE over the rpm sweep.
     */
    private void drawRpmGlowBand(Canvas canvas, float rpmSweep) {
        // Inner edge sits 2dp outside the G ring and outer edge 1.2dp outside the gauge arc; the
        // stroke is centred on bandRadius, halfway between them.
        float innerRadius = gRingRect.width() * 0.5f + dp(2.0f);
        float outerRadius = gaugeArcRect.width() * 0.5f + dp(1.2f);
        float bandWidth = outerRadius - innerRadius;
        float bandRadius = innerRadius + bandWidth * 0.5f;
        RectF bandRect = new RectF(
                gaugeArcRect.centerX() - bandRadius,
                gaugeArcRect.centerY() - bandRadius,
                gaugeArcRect.centerX() + bandRadius,
                gaugeArcRect.centerY() + bandRadius
        );

        // The two pointer paints are shared state: shader, cap, colour and width are all set here
        // before drawing, whatever they held before.
        outerPointerGlowPaint.setShader(null);
        outerPointerPaint.setShader(null);
        // BUTT caps make the band start exactly at START_ANGLE and end exactly at the rpm angle,
        // without round caps spilling past either end.
        outerPointerGlowPaint.setStrokeCap(Paint.Cap.BUTT);
        outerPointerPaint.setStrokeCap(Paint.Cap.BUTT);
        outerPointerGlowPaint.setColor(Color.argb(60, 255, 255, 255));
        // Stroke is the band width minus 1.2dp, but never below 1dp, so a very small view still
        // draws a visible line.
        outerPointerGlowPaint.setStrokeWidth(Math.max(dp(1.0f), bandWidth - dp(1.2f)));
        canvas.drawArc(bandRect, START_ANGLE, rpmSweep, false, outerPointerGlowPaint);

        outerPointerPaint.setColor(Color.argb(200, 255, 255, 255));
        // The brighter core is 42 percent of the band width, again floored at 1dp.
        outerPointerPaint.setStrokeWidth(Math.max(dp(1.0f), bandWidth * 0.42f));
        canvas.drawArc(bandRect, START_ANGLE, rpmSweep, false, outerPointerPaint);
        // Caps go back to ROUND, the setting init gave these paints.
        outerPointerGlowPaint.setStrokeCap(Paint.Cap.ROUND);
        outerPointerPaint.setStrokeCap(Paint.Cap.ROUND);
    }
    /**
     * Major ticks mark every 1000 rpm step; with a scale of 8 they are 31.5 degrees apart.
     */
    private void drawTicks(Canvas canvas, float cx, float cy, float radius) {
        for (int i = 0; i <= maxRpmScale; i++) {
            float major = i / (float) maxRpmScale;
            float angle = START_ANGLE + major * SWEEP_ANGLE;
            drawRadialLine(
                    canvas,
                    cx,
                    cy,
                    radius * 0.955f,
                    radius * 1.005f,
                    angle,
                    tickPaint
            );

            // The last major tick has no minor ticks after it, because the next step would fall
            // past the end of the sweep.
            if (i == maxRpmScale) {
                continue;
            }

            // Three minor ticks at quarter steps; with a scale of 8 each quarter is 7.875 degrees.
            for (int j = 1; j <= 3; j++) {
                float minorFraction = major + (j / 4f) / maxRpmScale;
                float minorAngle = START_ANGLE + minorFraction * SWEEP_ANGLE;
                drawRadialLine(
                        canvas,
                        cx,
                        cy,
                        radius * 0.972f,
                        radius * 1.000f,
                        minorAngle,
                        minorTickPaint
                );
            }
        }
    }

    /**
     * Labels each major step with its number in thousands, placed at 0.84 radius, inside the
     * ticks.
     */
    private void drawRpmNumbers(Canvas canvas, float cx, float cy, float radius) {
        // The first number at or past 80 percent turns red; scale 8 gives ceil(6.4) = 7, so 7 and
        // 8 are red, and the result is never below 1.
        int redlineNumber = Math.max(1, (int) Math.ceil(maxRpmScale * REDLINE_START_RATIO));
        for (int i = 0; i <= maxRpmScale; i++) {
            float angle;
            if (i == 0) {
                angle = START_ANGLE;
            } else if (i == maxRpmScale) {
                // End of the sweep (144 + 252 = 396), normalised
                angle = 36f;
            } else {
                // Same angle formula as drawTicks, so each number lines up with its major tick.
                angle = START_ANGLE + (i / (float) maxRpmScale) * SWEEP_ANGLE;
            }

            float rad = (float) Math.toRadians(angle);
            float textRadius = radius * 0.84f;
            float x = cx + (float) Math.cos(rad) * textRadius;
            // Adding the vertical centre offset centres the glyphs on the point on the circle, not
            // on the baseline.
            float y = cy + (float) Math.sin(rad) * textRadius + textVerticalCenter(rpmNumberPaint);
            // The colour is set on every pass because this paint is shared and would keep the last
            // value otherwise.
            rpmNumberPaint.setColor(i >= redlineNumber ? Color.argb(255, 255, 120, 120) : Color.argb(228, 255, 255, 255));
            canvas.drawText(String.valueOf(i), x, y, rpmNumberPaint);
        }
    }

    /**
     * The reading is clamped to plus or minus 5 and mapped to 180 degrees per full scale; for
     * example 2.5 gives a 90 degree sweep.
     */
    private void drawFullGRing(Canvas canvas, float cx, float cy, float radius) {
        float g = clamp(longitudinalG, -MAX_LONGITUDINAL_G, MAX_LONGITUDINAL_G);
        float magnitudeSweep = (Math.abs(g) / MAX_LONGITUDINAL_G) * 180f;

        // A horizontal gradient across the ring, blue on the left, white at the top centre and red
        // on the right, so the colour shows which way the arc grew.
        gProgressPaint.setShader(new LinearGradient(
                gRingRect.left,
                cy,
                gRingRect.right,
                cy,
                new int[]{
                        Color.argb(255, 96, 176, 255),
                        Color.argb(255, 255, 255, 255),
                        Color.argb(255, 255, 114, 114)
                },
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP
        ));

        // Diagonal gradients fade these highlight arcs in from the upper left, giving a lit edge
        // on the ring.
        gHighlightPaint.setShader(new LinearGradient(
                gRingRect.left,
                gRingRect.top,
                gRingRect.right,
                gRingRect.bottom,
                new int[]{
                        Color.argb(0, 255, 255, 255),
                        Color.argb(170, 255, 255, 255),
                        Color.argb(22, 255, 255, 255),
                        Color.argb(92, 255, 255, 255)
                },
                new float[]{0f, 0.20f, 0.60f, 1f},
                Shader.TileMode.CLAMP
        ));
        gHighlightCorePaint.setShader(new LinearGradient(
                gRingRect.left,
                gRingRect.top,
                gRingRect.right,
                gRingRect.bottom,
                new int[]{
                        Color.argb(0, 255, 255, 255),
                        Color.argb(210, 255, 255, 255),
                        Color.argb(32, 255, 255, 255)
                },
                new float[]{0f, 0.26f, 1f},
                Shader.TileMode.CLAMP
        ));

        // The track runs from 128 to 412 (52) degrees, leaving a 76 degree gap at the bottom where
        // the gear chip sits.
        float gStart = 128f;
        float gSweep = 284f;
        canvas.drawArc(gRingRect, gStart, gSweep, false, gTrackPaint);
        canvas.drawArc(gRingRect, 208f, 176f, false, gHighlightPaint);
        canvas.drawArc(gRingRect, 236f, 116f, false, gHighlightCorePaint);

        // Progress starts at the top: clockwise for positive G, counter-clockwise for negative
        float progressSweep = g >= 0f ? magnitudeSweep : -magnitudeSweep;
        // Clamping to 148 degrees stops both directions short of the bottom; a reading of 5 would
        // give 180 but draws 148.
        progressSweep = clamp(progressSweep, -148f, 148f);
        canvas.drawArc(gRingRect, -90f, progressSweep, false, gProgressPaint);

        // The marker sits at the end of the progress arc; for 2.5 the angle is 0 degrees, the 3
        // o'clock point of the ring.
        float markerAngleRad = (float) Math.toRadians(-90f + progressSweep);
        float markerRadius = gRingRect.width() * 0.5f;
        float dotX = cx + (float) Math.cos(markerAngleRad) * markerRadius;
        float dotY = cy + (float) Math.sin(markerAngleRad) * markerRadius;
        // The blurred larger circle goes first so the solid dot is drawn on top of its glow.
        canvas.drawCircle(dotX, dotY, dp(6f), gDotGlowPaint);
        canvas.drawCircle(dotX, dotY, dp(3.5f), gDotPaint);
        drawGDirectionPointer(canvas, dotX, dotY, markerAngleRad);

        gProgressPaint.setShader(null);
        gHighlightPaint.setShader(null);
        gHighlightCorePaint.setShader(null);
    }

    /**
     * Draws a small triangle at the dot pointing along the clockwise tangent of the ring.
     */
    private void drawGDirectionPointer(Canvas canvas, float dotX, float dotY, float angleRad) {
        // (-sin, cos) is the clockwise tangent in screen coordinates and (cos, sin) points outward
        // along the radius.
        float tx = (float) -Math.sin(angleRad);
        float ty = (float) Math.cos(angleRad);
        float px = (float) Math.cos(angleRad);
        float py = (float) Math.sin(angleRad);

        // The tip is 7dp ahead along the tangent; the two base corners are 2.3dp behind the dot
        // and 2.4dp to either side along the radius.
        float tipX = dotX + tx * dp(7.0f);
        float tipY = dotY + ty * dp(7.0f);
        float leftX = dotX - tx * dp(2.3f) + px * dp(2.4f);
        float leftY = dotY - ty * dp(2.3f) + py * dp(2.4f);
        float rightX = dotX - tx * dp(2.3f) - px * dp(2.4f);
        float rightY = dotY - ty * dp(2.3f) - py * dp(2.4f);

        Path path = new Path();
        path.moveTo(tipX, tipY);
        path.lineTo(leftX, leftY);
        path.lineTo(rightX, rightY);
        path.close();
        canvas.drawPath(path, gDotPaint);
    }

    /**
     * Stacks three lines of text near the centre: G above, rpm in the middle and speed below, over
     * a heavily blurred wash.
     */
    private void drawCenterArea(Canvas canvas, float cx, float cy, float radius) {
        canvas.drawCircle(cx, cy, radius * 0.88f, textGlowPaint);

        float gBaseY = cy - radius * 0.21f;
        float rpmBaseY = cy + radius * 0.07f;
        float speedBaseY = cy + radius * 0.34f;
        // The text colour follows the sign of the reading; the shadow uses the same hue at lower
        // alpha to form a glow.
        int gColor = resolveGColor(longitudinalG);

        gValuePaint.setColor(gColor);
        gValuePaint.setShadowLayer(radius * 0.05f, 0f, 0f, Color.argb(140, Color.red(gColor), Color.green(gColor), Color.blue(gColor)));
        canvas.drawText(formatG(longitudinalG), cx, gBaseY, gValuePaint);

        // The rpm value is rounded to a whole number and the unit text is a Chinese character.
        drawValueWithUnit(canvas, formatRpmNumber(rpm), "转", cx, rpmBaseY, rpmValuePaint, labelPaint);
        // The speed pair is centred slightly to the right of the dial centre, by 0.07 radius.
        drawValueWithUnit(canvas, String.valueOf(speed), "km/h", cx + radius * 0.07f, speedBaseY, speedPaint, labelPaint);
        // The shadow layer is cleared after use because gValuePaint keeps it until it is cleared.
        gValuePaint.clearShadowLayer();
    }

    /**
     * Centres the value and unit as one group, each drawn with its own centre-aligned paint; for
     * example a 60px value, a 4px gap and a 30px unit give a 94px group, so the value centre is
     * 17px left of centerX and the unit centre 32px right.
     */
    private void drawValueWithUnit(Canvas canvas, String value, String unit,
                                   float centerX, float baseline,
                                   TextPaint valuePaint, TextPaint unitPaint) {
        float gap = dp(4f);
        float valueWidth = valuePaint.measureText(value);
        float unitWidth = unitPaint.measureText(unit);
        float totalWidth = valueWidth + gap + unitWidth;
        float startX = centerX - totalWidth * 0.5f;

        canvas.drawText(value, startX + valueWidth * 0.5f, baseline, valuePaint);
        canvas.drawText(unit, startX + valueWidth + gap + unitWidth * 0.5f, baseline, unitPaint);
    }

    /**
     * The chip top sits 62 percent of the chip height above the bottom of the G ring, so the 46 by
     * 30dp pill straddles the ring's bottom gap.
     */
    private void drawGearChip(Canvas canvas, float cx, float cy, float radius) {
        float width = dp(46f);
        float height = dp(30f);
        float top = gRingRect.bottom - height * 0.62f;
        gearChipRect.set(cx - width * 0.5f, top, cx + width * 0.5f, top + height);
        drawRoundedChip(canvas, gearChipRect, String.valueOf(gear), chipPaint, chipStrokePaint, chipTextPaint);
        // The label, a Chinese word, is drawn 9dp below the chip.
        canvas.drawText("档位", gearChipRect.centerX(), gearChipRect.bottom + dp(9f), smallTextPaint);
    }

    /**
     * Places three indicators at 120, 90 and 60 degrees, which is the lower part of the dial
     * because screen y grows downward.
     */
    private void drawStatusIndicators(Canvas canvas, float cx, float cy, float radius) {
        float[] angles = new float[]{120f, 90f, 60f};
        float indicatorRadius = radius * 0.84f;
        float dashLength = radius * 0.055f;

        // The loop draws a dash at each position even when that slot's icon is turned off.
        for (int i = 0; i < statusIconRects.length; i++) {
            float rad = (float) Math.toRadians(angles[i]);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);
            float iconX = cx + cos * indicatorRadius;
            float iconY = cy + sin * indicatorRadius;
            float tickX = cx + cos * radius;
            float tickY = cy + sin * radius;

            // Each rect is a 24dp square centred on the icon point; the icons below are drawn from
            // these centres.
            statusIconRects[i].set(iconX - dp(12f), iconY - dp(12f), iconX + dp(12f), iconY + dp(12f));

            // Short dash on the outer ring, tangent to the circle
            float dashX = -sin * dashLength;
            float dashY = cos * dashLength;
            canvas.drawLine(tickX - dashX, tickY - dashY, tickX + dashX, tickY + dashY, dashPaint);
        }

        // The first slot is drawn in every frame; the other two depend on their flags.
        drawDriveIcon(canvas, statusIconRects[0].centerX(), statusIconRects[0].centerY());

        if (stabilityEnabled) {
            drawStabilityIcon(canvas, statusIconRects[1].centerX(), statusIconRects[1].centerY());
        }

        if (highBeamEnabled) {
            drawHighBeamIcon(canvas, statusIconRects[2].centerX(), statusIconRects[2].centerY());
        }
    }

    /**
     * A corner radius of half the height turns the rect into a pill; the fill is drawn first so
     * the outline stays on top.
     */
    private void drawRoundedChip(Canvas canvas, RectF rect, String text, Paint fill, Paint stroke, TextPaint paint) {
        float r = rect.height() * 0.5f;
        canvas.drawRoundRect(rect, r, r, fill);
        canvas.drawRoundRect(rect, r, r, stroke);
        float baseline = rect.centerY() + textVerticalCenter(paint);
        canvas.drawText(text, rect.centerX(), baseline, paint);
    }

    /**
     * A circle with a vertical and a horizontal line through its centre, 6.5dp in radius.
     */
    private void drawDriveIcon(Canvas canvas, float cx, float cy) {
        float r = dp(6.5f);
        canvas.drawCircle(cx, cy, r, iconPaint);
        canvas.drawLine(cx, cy - r, cx, cy + r, iconPaint);
        canvas.drawLine(cx - r, cy, cx + r, cy, iconPaint);
    }

    /**
     * A filled-looking outline triangle pointing left, followed by three columns of rays 4dp apart
     * starting 2dp right of centre.
     */
    private void drawHighBeamIcon(Canvas canvas, float cx, float cy) {
        Path triangle = new Path();
        triangle.moveTo(cx - dp(10f), cy);
        triangle.lineTo(cx - dp(4f), cy - dp(5f));
        triangle.lineTo(cx - dp(4f), cy + dp(5f));
        triangle.close();
        canvas.drawPath(triangle, iconPaint);

        for (int i = 0; i < 3; i++) {
            float startX = cx + dp(2f + i * 4f);
            float top = cy - dp(6f);
            float bottom = cy + dp(6f);
            // Each column has an upper ray, a level middle ray and a lower ray that meet the
            // middle line.
            canvas.drawLine(startX, top, startX + dp(3f), cy - dp(3f), iconPaint);
            canvas.drawLine(startX, cy, startX + dp(4f), cy, iconPaint);
            canvas.drawLine(startX, bottom, startX + dp(3f), cy + dp(3f), iconPaint);
        }
    }

    /**
     * Two cubic curves joined at (cx+4dp, cy+1dp) form an S-shaped wave from 8dp left to 12dp
     * right of the centre.
     */
    private void drawStabilityIcon(Canvas canvas, float cx, float cy) {
        Path path = new Path();
        path.moveTo(cx - dp(8f), cy + dp(2f));
        path.cubicTo(cx - dp(5f), cy - dp(8f), cx + dp(1f), cy - dp(8f), cx + dp(4f), cy + dp(1f));
        path.cubicTo(cx + dp(6f), cy + dp(8f), cx + dp(11f), cy + dp(8f), cx + dp(12f), cy + dp(1f));
        canvas.drawPath(path, iconPaint);
    }

    /**
     * A circle of 8dp with a 6dp line on each side, from 12dp to 18dp out.
     */
    private void drawAbsIcon(Canvas canvas, float cx, float cy) {
        canvas.drawCircle(cx, cy, dp(8f), iconPaint);
        canvas.drawLine(cx - dp(12f), cy, cx - dp(18f), cy, iconPaint);
        canvas.drawLine(cx + dp(12f), cy, cx + dp(18f), cy, iconPaint);
    }

    /**
     * Draws a segment along one ray from the centre between two radii, with the angle in degrees
     * clockwise from 3 o'clock.
     */
    private void drawRadialLine(Canvas canvas, float cx, float cy, float innerRadius, float outerRadius, float angle, Paint paint) {
        float rad = (float) Math.toRadians(angle);
        float sx = cx + (float) Math.cos(rad) * innerRadius;
        float sy = cy + (float) Math.sin(rad) * innerRadius;
        float ex = cx + (float) Math.cos(rad) * outerRadius;
        float ey = cy + (float) Math.sin(rad) * outerRadius;
        canvas.drawLine(sx, sy, ex, ey, paint);
    }

    /**
     * Returns the offset to add to a centre y to get a baseline that centres the text; ascent is
     * negative, so ascent -28 and descent 8 give 10.
     */
    private float textVerticalCenter(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return -(metrics.ascent + metrics.descent) * 0.5f;
    }

    private float dp(float value) {
        // Converts density-independent pixels to pixels using the current display metrics, so
        // sizes track screen density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Math.min applies the upper bound first and Math.max the lower one, so if min exceeds max the
     * result is min.
     */
    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private int resolveGColor(float g) {
        // Readings within 0.05 of zero show white, so tiny noise does not flicker between red and
        // blue.
        if (Math.abs(g) < 0.05f) {
            return Color.WHITE;
        }
        // Red for positive and blue for negative, the same hues as the ends of the G ring
        // gradient.
        return g >= 0f ? Color.argb(255, 255, 118, 118) : Color.argb(255, 104, 182, 255);
    }

    private String formatG(float g) {
        // Divides by 10 and always prints a sign and three decimals; 2.5 prints "+0.250G".
        // Locale.US keeps the decimal point a dot.
        return String.format(Locale.US, "%+.3fG", g / 10.0);
    }

    private String formatRpmNumber(float rpmValue) {
        // Rounds to a whole number with no grouping, so 6543.6 prints "6544".
        return String.format(Locale.US, "%.0f", rpmValue);
    }

    public void setRpm(float rpm) {
        // Negative values become 0; the value is not capped here, and drawOuterGauge clamps it to
        // maxRpm for the arc.
        this.rpm = clamp(rpm, 0f, rpm);
        invalidate();
    }

    public void setSpeed(int speed) {
        // Negative speeds are shown as 0.
        this.speed = Math.max(0, speed);
        invalidate();
    }

    public void setGear(int gear) {
        this.gear = Math.max(0, gear);
        invalidate();
    }

    public void setMaxGear(int maxGear) {
        this.maxGear = Math.max(1, maxGear);
        invalidate();
    }

    /**
     * The scale is at least 1; for example 6 gives a maxRpm of 6000, and a stored rpm of 7000
     * drops to 6000.
     */
    public void setMaxRpmScale(int maxRpmScale) {
        this.maxRpmScale = Math.max(1, maxRpmScale);
        this.maxRpm = this.maxRpmScale * 1000f;
        this.rpm = Math.min(this.rpm, maxRpm);
        invalidate();
    }

    public void setLongitudinalG(float longitudinalG) {
        this.longitudinalG = longitudinalG;
        invalidate();
    }

    public void setOdometerKm(long odometerKm) {
        this.odometerKm = Math.max(0L, odometerKm);
        invalidate();
    }

    public void setLeftChipText(String text) {
        // A null argument falls back to the default text.
        this.leftChipText = text == null ? "RWD" : text;
        invalidate();
    }

    public void setHighBeamEnabled(boolean enabled) {
        this.highBeamEnabled = enabled;
        invalidate();
    }

    public void setStabilityEnabled(boolean enabled) {
        this.stabilityEnabled = enabled;
        invalidate();
    }

    public void setAbsEnabled(boolean enabled) {
        this.absEnabled = enabled;
        invalidate();
    }

    /**
     * Updates several values with a single redraw; rpm is clamped against the current maxRpm, so
     * call setMaxRpmScale first when the scale changes too.
     */
    public void setDashboardState(float rpm, int speed, int gear, int maxGear, float longitudinalG, long odometerKm) {
        this.rpm = clamp(rpm, 0f, maxRpm);
        this.speed = Math.max(0, speed);
        this.gear = Math.max(0, gear);
        this.maxGear = Math.max(1, maxGear);
        this.longitudinalG = longitudinalG;
        this.odometerKm = Math.max(0L, odometerKm);
        invalidate();
    }
}
