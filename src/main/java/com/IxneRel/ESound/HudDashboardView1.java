/*
 * Draws a round instrument cluster: an outer tachometer arc with ticks, numbers, a redline segment
 * and a translucent fill band, an inner ring that shows signed longitudinal G from the top,
 * central G, rpm and speed readouts, a gear chip and three status markers along the bottom. Public
 * setters store clamped values and call invalidate, so all drawing happens in onDraw. onDraw sizes
 * everything from one radius, sets the shared gauge and ring rectangles, then calls the draw
 * helpers from back to front. Paint styles and colors are set once in init, stroke widths and text
 * sizes every frame, and gradient shaders are attached and removed inside each helper.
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

/**
 * Measures itself as a square, and every size below comes from that square's radius or from dp
 * values.
 */
public class HudDashboardView1 extends View {

    /**
     * Canvas angles run clockwise from three o'clock because y points down, so 144° plus 252° ends
     * at 396° (36°) and leaves a 108° gap centred on the bottom (90°).
     */
    private static final float START_ANGLE        = 144f;
    private static final float SWEEP_ANGLE        = 252f;
    /**
     * Fraction of the sweep where the red segment and red numbers begin, for example 0.80 × 252 =
     * 201.6°, so the segment starts at 345.6°.
     */
    private static final float REDLINE_START_RATIO= 0.80f;
    private static final int   DEFAULT_MAX_RPM_SCALE = 8;
    /**
     * Absolute G at which the inner ring's progress arc reaches its full length, before the ±148°
     * angle cap applies.
     */
    private static final float MAX_LONGITUDINAL_G    = 5f;

    /**
     * Set in onDraw before any helper runs; drawRpmGlowBand reads its width, so it must stay in
     * sync with radius.
     */
    private final RectF gaugeArcRect = new RectF();
    /**
     * Inner ring bounds at 0.54 × radius; the glow band, G dot and gear chip are all placed
     * relative to it.
     */
    private final RectF gRingRect = new RectF();
    private final RectF gearChipRect = new RectF();
    /**
     * One 24dp box per status slot, rebuilt every frame from the angles in drawStatusIndicators.
     */
    private final RectF[] statusIconRects = new RectF[]{
            new RectF(), new RectF(), new RectF()
    };

    // ── Paint ───────────────────────────────────
    private final Paint outerTrackPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerProgressPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint redlineArcPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * drawRpmGlowBand reuses this paint and the glow paint below, overwriting their color, width
     * and cap each time it runs.
     */
    private final Paint outerPointerPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPointerGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint           = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint minorTickPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gTrackPaint         = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gProgressPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gDotPaint           = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gDotGlowPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gHighlightPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gHighlightCorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint chipPaint           = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint chipStrokePaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dashPaint           = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textGlowPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint spherePaint         = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sphereGlossPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint           = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final TextPaint speedPaint      = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint gValuePaint     = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint rpmValuePaint   = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint labelPaint      = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint rpmNumberPaint  = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint smallTextPaint  = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint chipTextPaint   = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint odometerPaint   = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    // ── 状态 ──────────────────────────────────────────────
    private float rpm        = 700f;
    /**
     * Number of thousand-rpm divisions; drawTicks and drawRpmNumbers divide by it, and
     * setMaxRpmScale keeps it at least 1.
     */
    private int   maxRpmScale= DEFAULT_MAX_RPM_SCALE;
    /**
     * Always maxRpmScale × 1000 once setMaxRpmScale has run; the defaults 8 and 8000 already
     * agree.
     */
    private float maxRpm     = 8000f;
    private int   speed      = 200;
    private int   gear       = 0;
    private int   maxGear    = 8;
    /**
     * Raw input value: the centre text shows it divided by 10, while the ring clamps it to
     * ±MAX_LONGITUDINAL_G.
     */
    private float longitudinalG = 0f;
    private long  odometerKm = 6399L;
    private boolean highBeamEnabled  = true;
    private boolean stabilityEnabled = true;
    private boolean absEnabled       = true;
    private String  leftChipText     = "RWD";

    public HudDashboardView1(Context context)                                         { super(context);                      init(); }
    public HudDashboardView1(Context context, AttributeSet attrs)                     { super(context, attrs);               init(); }
    public HudDashboardView1(Context context, AttributeSet attrs, int defStyleAttr)   { super(context, attrs, defStyleAttr); init(); }

    private void init() {
        // Draws the view through a software layer, which is where the BlurMaskFilter glows
        // configured below take effect.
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
        outerHighlightPaint.setMaskFilter(new BlurMaskFilter(dp(4), BlurMaskFilter.Blur.NORMAL));

        outerPointerPaint.setStyle(Paint.Style.STROKE);
        outerPointerPaint.setStrokeCap(Paint.Cap.ROUND);
        outerPointerPaint.setColor(Color.argb(255, 255, 255, 255));

        outerPointerGlowPaint.setStyle(Paint.Style.STROKE);
        outerPointerGlowPaint.setStrokeCap(Paint.Cap.ROUND);
        outerPointerGlowPaint.setColor(Color.argb(150, 255, 92, 92));
        outerPointerGlowPaint.setMaskFilter(new BlurMaskFilter(dp(7), BlurMaskFilter.Blur.NORMAL));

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
        gDotGlowPaint.setMaskFilter(new BlurMaskFilter(dp(8), BlurMaskFilter.Blur.NORMAL));

        gHighlightPaint.setStyle(Paint.Style.STROKE);
        gHighlightPaint.setStrokeCap(Paint.Cap.ROUND);
        gHighlightPaint.setColor(Color.argb(150, 255, 255, 255));
        gHighlightPaint.setMaskFilter(new BlurMaskFilter(dp(4), BlurMaskFilter.Blur.NORMAL));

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
        textGlowPaint.setMaskFilter(new BlurMaskFilter(dp(34), BlurMaskFilter.Blur.NORMAL));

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
        // Asks for 320dp and lets resolveSize honour EXACTLY and AT_MOST limits; for example,
        // 1080px exact width with an AT_MOST 2000px height at density 3 gives width 1080 and
        // height 960, then the smaller side makes the square.
        int desired = (int) dp(320);
        int width   = resolveSize(desired, widthMeasureSpec);
        int height  = resolveSize(desired, heightMeasureSpec);
        int size    = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w      = getWidth();
        float h      = getHeight();
        float cx     = w * 0.5f;
        float cy     = h * 0.5f;
        // The 0.44 factor leaves a margin outside the arc for the sphere shading and the stroke
        // ends.
        float radius = Math.min(w, h) * 0.44f;

        // Stroke widths are fixed in dp, but text sizes below scale with radius, so the numbers
        // grow with the view while the lines keep their thickness.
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

        speedPaint.setTextSize(radius * 0.20f);
        gValuePaint.setTextSize(radius * 0.11f);
        rpmValuePaint.setTextSize(radius * 0.20f);
        labelPaint.setTextSize(radius * 0.064f);
        rpmNumberPaint.setTextSize(radius * 0.105f);
        smallTextPaint.setTextSize(radius * 0.066f);
        chipTextPaint.setTextSize(radius * 0.14f);
        odometerPaint.setTextSize(radius * 0.082f);

        // Both rectangles must be set before the helpers run, because drawRpmGlowBand,
        // drawFullGRing and drawGearChip read them rather than taking them as arguments.
        gaugeArcRect.set(
                cx - radius, cy - radius,
                cx + radius, cy + radius
        );
        gRingRect.set(
                cx - radius * 0.54f, cy - radius * 0.54f,
                cx + radius * 0.54f, cy + radius * 0.54f
        );

        // Order is the layering: later calls paint over earlier ones, so the centre text and chip
        // stay above the glow band and the rings.
        drawOuterGauge(canvas, cx, cy, radius);
        drawTicks(canvas, cx, cy, radius);
        drawRpmNumbers(canvas, cx, cy, radius);
        drawFullGRing(canvas, cx, cy, radius);
        drawCenterArea(canvas, cx, cy, radius);
        drawGearChip(canvas, cx, cy, radius);
        drawStatusIndicators(canvas, cx, cy, radius);
    }

    private void drawOuterGauge(Canvas canvas, float cx, float cy, float r) {
        // A new RadialGradient is built on every draw because it depends on cx, cy and r; its
        // bright stop at 0.89 gives a rim just inside the arc, and it fades to dark at 1.14 × r.
        spherePaint.setShader(new RadialGradient(
                cx, cy, r * 1.14f,
                new int[]{Color.argb(4, 255, 255, 255), Color.argb(10, 255, 255, 255), Color.argb(18, 255, 255, 255),
                        Color.argb(70, 255, 255, 255), Color.argb(16, 255, 255, 255), Color.argb(118, 0, 0, 0)},
                new float[]{0.00f, 0.56f, 0.75f, 0.89f, 0.97f, 1f},
                Shader.TileMode.CLAMP));
        sphereGlossPaint.setShader(new RadialGradient(
                cx, cy, r * 0.98f,
                new int[]{Color.argb(22, 255, 255, 255), Color.argb(10, 255, 255, 255), Color.argb(0, 255, 255, 255)},
                new float[]{0f, 0.68f, 1f},
                Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, r * 1.00f, spherePaint);
        canvas.drawCircle(cx, cy, r * 0.93f, sphereGlossPaint);

        // The highlight starts 8° after the track start and covers 28% of the sweep (about 70.6°),
        // giving a soft glint on the left side of the arc.
        canvas.drawArc(gaugeArcRect, START_ANGLE, SWEEP_ANGLE, false, outerTrackPaint);
        canvas.drawArc(gaugeArcRect, START_ANGLE + 8f, SWEEP_ANGLE * 0.28f, false, outerHighlightPaint);

        // Sweep is proportional to rpm clamped to 0..maxRpm; for example 700 rpm on 8000 gives 252
        // × 700 / 8000 = 22.05°.
        float progressSweep = SWEEP_ANGLE * clamp(rpm, 0f, maxRpm) / maxRpm;

        // Skipping a zero sweep avoids drawing a band at 0 rpm.
        if (progressSweep > 0f) {
            drawRpmGlowBand(canvas, progressSweep);
        }

        // The red segment is drawn after the glow band so it stays visible where the band passes
        // under it.
        canvas.drawArc(
                gaugeArcRect,
                START_ANGLE + SWEEP_ANGLE * REDLINE_START_RATIO,
                SWEEP_ANGLE * (1f - REDLINE_START_RATIO),
                false, redlineArcPaint
        );

        // Shaders are removed so that no gradient stays attached between frames; the next draw
        // builds fresh ones.
        spherePaint.setShader(null);
        sphereGlossPaint.setShader(null);
    }

    /**
     * Fills the space between the inner ring and the outer arc with one thick stroke along the rpm
     * sweep, drawn as a wide faint pass under a narrower pass.
     */
    private void drawRpmGlowBand(Canvas canvas, float sweep) {
        float innerFeather = dp(2.0f);
        float outerFeather = dp(1.2f);
        // The band runs from 2dp outside the inner ring to 1.2dp outside the arc; with r = 140px
        // at density 1 that is 77.6 to 141.2, so the thickness is 63.6 and the stroke centre sits
        // at 109.4.
        float innerStart = gRingRect.width() * 0.5f + innerFeather;
        float outerEnd = gaugeArcRect.width() * 0.5f + outerFeather;
        float bandThickness = outerEnd - innerStart;
        float centerRadius = innerStart + bandThickness * 0.5f;
        RectF bandRect = new RectF(
                gaugeArcRect.centerX() - centerRadius,
                gaugeArcRect.centerY() - centerRadius,
                gaugeArcRect.centerX() + centerRadius,
                gaugeArcRect.centerY() + centerRadius
        );

        // These two paints are shared with the pointer styling, so any shader is removed and BUTT
        // caps are used, so the band ends exactly at the sweep angle instead of bulging past it by
        // half its width.
        outerPointerGlowPaint.setShader(null);
        outerPointerPaint.setShader(null);
        outerPointerGlowPaint.setStrokeCap(Paint.Cap.BUTT);
        outerPointerPaint.setStrokeCap(Paint.Cap.BUTT);
        outerPointerGlowPaint.setColor(Color.argb(60, 255, 255, 255));
        // In the example above the wide pass is 62.4px and the inner pass is 0.42 × 63.6 ≈ 26.7px;
        // the max with 1dp keeps both visible if the band becomes very thin.
        outerPointerGlowPaint.setStrokeWidth(Math.max(dp(1.0f), bandThickness - dp(1.2f)));
        canvas.drawArc(bandRect, START_ANGLE, sweep, false, outerPointerGlowPaint);

        outerPointerPaint.setColor(Color.argb(60, 255, 255, 255));
        outerPointerPaint.setStrokeWidth(Math.max(dp(1.0f), bandThickness * 0.42f));
        canvas.drawArc(bandRect, START_ANGLE, sweep, false, outerPointerPaint);

        // Puts the round caps set in init back on both paints after the band is drawn.
        outerPointerGlowPaint.setStrokeCap(Paint.Cap.ROUND);
        outerPointerPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Draws maxRpmScale + 1 major ticks, including both ends, and three minor ticks at each
     * quarter between neighbours; the default scale of 8 gives 9 major and 24 minor ticks.
     */
    private void drawTicks(Canvas canvas, float cx, float cy, float r) {
        for (int i = 0; i <= maxRpmScale; i++) {
            float angle = START_ANGLE + SWEEP_ANGLE * (i / (float) maxRpmScale);
            drawRadialLine(canvas, cx, cy, r * 0.955f, r * 1.005f, angle, tickPaint);
            // The last major tick has no following interval, so no minor ticks are drawn past the
            // end of the arc.
            if (i != maxRpmScale) {
                for (int j = 1; j <= 3; j++) {
                    float a2 = START_ANGLE + SWEEP_ANGLE * ((i + j / 4f) / maxRpmScale);
                    drawRadialLine(canvas, cx, cy, r * 0.972f, r * 1.000f, a2, minorTickPaint);
                }
            }
        }
    }

    private void drawRpmNumbers(Canvas canvas, float cx, float cy, float r) {
        // First number drawn red is the ceiling of scale × 0.8, never below 1; for scale 8 this is
        // ceil(6.4) = 7, so 7 and 8 are red.
        int redStart    = Math.max(1, (int) Math.ceil(maxRpmScale * REDLINE_START_RATIO));
        float textRadius = r * 0.84f;

        for (int i = 0; i <= maxRpmScale; i++) {
            float angle;
            // The end angle is reduced modulo 360, which gives the same position as 396° because
            // cosine and sine repeat.
            if (i == 0)                   angle = START_ANGLE;
            else if (i == maxRpmScale)    angle = (START_ANGLE + SWEEP_ANGLE) % 360f;
            else                          angle = START_ANGLE + SWEEP_ANGLE * (i / (float) maxRpmScale);

            float rad = (float) Math.toRadians(angle);
            float x   = cx + (float) Math.cos(rad) * textRadius;
            // Adding textVerticalCenter moves the baseline so that each digit is centred
            // vertically on its point, not sitting on it.
            float y   = cy + (float) Math.sin(rad) * textRadius + textVerticalCenter(rpmNumberPaint);

            // The color is set per number because one paint serves both the white and red labels.
            rpmNumberPaint.setColor(i >= redStart
                    ? Color.argb(255, 255, 120, 120)
                    : Color.argb(228, 255, 255, 255));
            canvas.drawText(String.valueOf(i), x, y, rpmNumberPaint);
        }
    }

    /**
     * Maps G to an arc starting at the top (−90°): positive values sweep clockwise to the right
     * and negative values counter-clockwise; for example 2.5 gives 90°, ending at three o'clock.
     */
    private void drawFullGRing(Canvas canvas, float cx, float cy, float r) {
        float clamped = clamp(longitudinalG, -MAX_LONGITUDINAL_G, MAX_LONGITUDINAL_G);
        // Magnitude over 5 scaled to 180°, so ±5 would reach the bottom, but the cap below stops
        // it at 148°.
        float lengthRatio = Math.abs(clamped) / MAX_LONGITUDINAL_G;
        float gSweep = 180f * lengthRatio;

        // The horizontal gradient is blue on the left, white at the centre and red on the right,
        // so a positive (right) arc turns red and a negative one blue, matching resolveGColor.
        gProgressPaint.setShader(new LinearGradient(
                gRingRect.left, cy, gRingRect.right, cy,
                new int[]{Color.argb(255, 96, 176, 255), Color.argb(255, 255, 255, 255), Color.argb(255, 255, 114, 114)},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        gHighlightPaint.setShader(new LinearGradient(
                gRingRect.left, gRingRect.top, gRingRect.right, gRingRect.bottom,
                new int[]{Color.argb(0, 255, 255, 255), Color.argb(170, 255, 255, 255), Color.argb(22, 255, 255, 255), Color.argb(92, 255, 255, 255)},
                new float[]{0f, 0.20f, 0.60f, 1f}, Shader.TileMode.CLAMP));
        gHighlightCorePaint.setShader(new LinearGradient(
                gRingRect.left, gRingRect.top, gRingRect.right, gRingRect.bottom,
                new int[]{Color.argb(0, 255, 255, 255), Color.argb(210, 255, 255, 255), Color.argb(32, 255, 255, 255)},
                new float[]{0f, 0.26f, 1f}, Shader.TileMode.CLAMP));

        // The track covers 128° to 412° (52°), leaving a 76° gap at the bottom where the gear chip
        // sits.
        canvas.drawArc(gRingRect, 128f, 284f, false, gTrackPaint);
        canvas.drawArc(gRingRect, 208f, 176f, false, gHighlightPaint);
        canvas.drawArc(gRingRect, 236f, 116f, false, gHighlightCorePaint);
        float themeAngle = clamped >= 0 ? gSweep : -gSweep;
        // A 148° cap puts the end at −90 + 148 = 58°, 6° short of the track end at 52°, so the dot
        // never enters the bottom gap; ±5 G is capped this way.
        themeAngle = clamp(themeAngle, -148f, 148f);
        canvas.drawArc(gRingRect, -90f, themeAngle, false, gProgressPaint);

        // The dot and arrow sit at the arc end on the ring's centre line, computed from the same
        // capped angle.
        float endRad = (float) Math.toRadians(-90f + themeAngle);
        float dotR   = gRingRect.width() * 0.5f;
        float dotX   = cx + (float) Math.cos(endRad) * dotR;
        float dotY   = cy + (float) Math.sin(endRad) * dotR;
        // The blurred circle is drawn first so the solid dot covers its centre.
        canvas.drawCircle(dotX, dotY, dp(6f), gDotGlowPaint);
        canvas.drawCircle(dotX, dotY, dp(3.5f), gDotPaint);
        drawGDirectionPointer(canvas, dotX, dotY, endRad);

        gProgressPaint.setShader(null);
        gHighlightPaint.setShader(null);
        gHighlightCorePaint.setShader(null);
    }

    /**
     * Draws a small triangle at the dot: its tip points along the direction of increasing canvas
     * angle (clockwise), and its base spans sideways along the radius.
     */
    private void drawGDirectionPointer(Canvas canvas, float x, float y, float endRad) {
        // (−sin, cos) is the unit tangent in the clockwise direction; (cos, sin) is the outward
        // radial unit vector.
        float tx = (float) -Math.sin(endRad);
        float ty = (float) Math.cos(endRad);
        float px = (float) Math.cos(endRad);
        float py = (float) Math.sin(endRad);
        float length = dp(7f);
        float back = dp(2.3f);
        float side = dp(2.4f);

        // The tip lies 7dp ahead along the tangent and the base corners 2.3dp behind, offset
        // ±2.4dp radially, giving a 4.8dp-wide base.
        float tipX = x + tx * length;
        float tipY = y + ty * length;
        float leftX = x - tx * back + px * side;
        float leftY = y - ty * back + py * side;
        float rightX = x - tx * back - px * side;
        float rightY = y - ty * back - py * side;

        Path path = new Path();
        path.moveTo(tipX, tipY);
        path.lineTo(leftX, leftY);
        path.lineTo(rightX, rightY);
        path.close();
        canvas.drawPath(path, gDotPaint);
    }

    /**
     * Draws a blurred halo, then the G value above centre, rpm at the centre and speed below, each
     * built from the current state fields.
     */
    private void drawCenterArea(Canvas canvas, float cx, float cy, float r) {
        // Faint fill blurred by 34dp; it lightens the centre behind the numbers.
        canvas.drawCircle(cx, cy, r * 0.88f, textGlowPaint);

        // The shadow takes the text color at alpha 140, giving a glow in the same hue that is
        // white when G is near zero.
        int gTextColor = resolveGColor(longitudinalG);
        gValuePaint.setColor(gTextColor);
        gValuePaint.setShadowLayer(
                r * 0.05f, 0f, 0f,
                Color.argb(140, Color.red(gTextColor), Color.green(gTextColor), Color.blue(gTextColor))
        );

        canvas.drawText(
                formatG(longitudinalG),
                cx, cy - r * 0.21f,
                gValuePaint
        );
        // The speed group is shifted right by 0.07 × r instead of being centred on cx.
        drawValueWithUnit(canvas, formatRpmNumber(rpm), "转", cx, cy + r * 0.07f,
                rpmValuePaint, labelPaint);
        drawValueWithUnit(canvas, String.valueOf(speed), "km/h", cx + r * 0.07f, cy + r * 0.34f,
                speedPaint, labelPaint);
        // The shadow must be cleared because gValuePaint keeps it across frames, and the next draw
        // sets it again.
        gValuePaint.clearShadowLayer();
    }

    /**
     * Centres a value and its unit as one group around cx; both paints use CENTER alignment, so
     * each string is drawn at its own midpoint.
     */
    private void drawValueWithUnit(Canvas canvas, String value, String unit, float cx, float y,
                                   TextPaint valuePaint, TextPaint unitPaint) {
        float gap = dp(4f);
        float valueWidth = valuePaint.measureText(value);
        float unitWidth = unitPaint.measureText(unit);
        float groupWidth = valueWidth + gap + unitWidth;
        // Example: value width 60, gap 4, unit width 20 give a group of 84, so startX = cx − 42,
        // the value is drawn at cx − 12 and the unit at cx + 32.
        float startX = cx - groupWidth * 0.5f;
        canvas.drawText(value, startX + valueWidth * 0.5f, y, valuePaint);
        canvas.drawText(unit, startX + valueWidth + gap + unitWidth * 0.5f, y, unitPaint);
    }

    /**
     * The chip is a fixed 46 × 30dp and does not scale with radius.
     */
    private void drawGearChip(Canvas canvas, float cx, float cy, float r) {
        float chipWidth  = dp(46f);
        float chipHeight = dp(30f);
        // The top sits 62% of the chip height above the ring bottom, so the chip straddles the
        // ring's lower edge inside the track gap.
        float chipTop    = gRingRect.bottom - chipHeight * 0.62f;

        gearChipRect.set(cx - chipWidth * 0.5f, chipTop, cx + chipWidth * 0.5f, chipTop + chipHeight);
        drawRoundedChip(canvas, gearChipRect, String.valueOf(gear),
                chipPaint, chipStrokePaint, chipTextPaint);

        // The label baseline is 9dp below the chip.
        canvas.drawText("档位", gearChipRect.centerX(), gearChipRect.bottom + dp(9f), smallTextPaint);
    }

    /**
     * Places three slots below centre: 90° is straight down, 120° lower left and 60° lower right.
     * Each gets a short tangent dash on the outer arc and an icon at 0.84 × r.
     */
    private void drawStatusIndicators(Canvas canvas, float cx, float cy, float r) {
        float[] angles      = {120f, 90f, 60f};
        // The icons share the 0.84 × r radius of the rpm numbers, so they sit inside the bottom
        // gap of the outer arc.
        float innerRadius   = r * 0.84f;
        float outerRadius   = r;
        float dashHalfLen   = r * 0.055f;

        for (int i = 0; i < statusIconRects.length; i++) {
            float rad = (float) Math.toRadians(angles[i]);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);

            float sx  = cx + cos * innerRadius;
            float sy  = cy + sin * innerRadius;
            float ex  = cx + cos * outerRadius;
            float ey  = cy + sin * outerRadius;

            // Each box is 24dp square, centred on the slot's inner point; only its centre is used
            // for drawing.
            statusIconRects[i].set(
                    sx - dp(12f), sy - dp(12f),
                    sx + dp(12f), sy + dp(12f)
            );

            // (−sin, cos) is perpendicular to the radius, so each dash lies along the arc's
            // direction with half-length 0.055 × r on each side.
            float nx = -sin;
            float ny =  cos;
            canvas.drawLine(
                    ex - nx * dashHalfLen, ey - ny * dashHalfLen,
                    ex + nx * dashHalfLen, ey + ny * dashHalfLen,
                    dashPaint
            );
        }

        // The drive icon in the 120° slot is drawn unconditionally; the other two depend on their
        // flags.
        drawDriveIcon(canvas,
                statusIconRects[0].centerX(), statusIconRects[0].centerY());

        if (stabilityEnabled) {
            drawStabilityIcon(canvas,
                    statusIconRects[1].centerX(), statusIconRects[1].centerY());
        }

        if (highBeamEnabled) {
            drawHighBeamIcon(canvas,
                    statusIconRects[2].centerX(), statusIconRects[2].centerY());
        }
    }

    /**
     * Corner radius equal to half the height turns the rectangle into a pill; fill goes before
     * stroke so the outline stays on top.
     */
    private void drawRoundedChip(Canvas canvas, RectF rect, String text,
                                 Paint fillPaint, Paint strokePaint, TextPaint textPaint) {
        float radius   = rect.height() * 0.5f;
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        canvas.drawRoundRect(rect, radius, radius, strokePaint);
        // Vertical centring uses the same font-metric offset as the rpm numbers.
        float baseline = rect.centerY() + textVerticalCenter(textPaint);
        canvas.drawText(text, rect.centerX(), baseline, textPaint);
    }

    /**
     * A 6.5dp circle crossed by a vertical and a horizontal diameter.
     */
    private void drawDriveIcon(Canvas canvas, float cx, float cy) {
        canvas.drawCircle(cx, cy, dp(6.5f), iconPaint);
        canvas.drawLine(cx, cy - dp(6.5f), cx, cy + dp(6.5f), iconPaint);
        canvas.drawLine(cx - dp(6.5f), cy, cx + dp(6.5f), cy, iconPaint);
    }

    /**
     * A triangle points left with its tip 10dp left of centre and its base 4dp left; three line
     * sets follow to the right.
     */
    private void drawHighBeamIcon(Canvas canvas, float cx, float cy) {
        Path arrow = new Path();
        arrow.moveTo(cx - dp(10f), cy);
        arrow.lineTo(cx - dp(4f),  cy - dp(5f));
        arrow.lineTo(cx - dp(4f),  cy + dp(5f));
        arrow.close();
        canvas.drawPath(arrow, iconPaint);

        // 三组光束线：上斜、水平、下斜
        for (int i = 0; i < 3; i++) {
            // Column starts at 2, 6 and 10dp right of centre; each set is an upper diagonal, a 4dp
            // horizontal and a lower diagonal that converge toward y = cy.
            float x0 = cx + dp(i * 4 + 2);
            canvas.drawLine(x0, cy - dp(6f), x0 + dp(3f), cy - dp(3f), iconPaint);
            canvas.drawLine(x0, cy, x0 + dp(4f), cy, iconPaint);
            canvas.drawLine(x0, cy + dp(6f), x0 + dp(3f), cy + dp(3f), iconPaint);
        }
    }

    /**
     * Two cubic segments form one wave from 8dp left to 12dp right of centre: the first bulges
     * upward and the second downward.
     */
    private void drawStabilityIcon(Canvas canvas, float cx, float cy) {
        Path wave = new Path();
        wave.moveTo(cx - dp(8f), cy + dp(2f));
        wave.cubicTo(cx - dp(5f), cy - dp(8f),
                cx + dp(1f), cy - dp(8f),
                cx + dp(4f), cy + dp(1f));
        wave.cubicTo(cx + dp(6f), cy + dp(8f),
                cx + dp(11f), cy + dp(8f),
                cx + dp(12f), cy + dp(1f));
        canvas.drawPath(wave, iconPaint);
    }

    @SuppressWarnings("unused")
    private void drawAbsIcon(Canvas canvas, float cx, float cy) {
        canvas.drawCircle(cx, cy, dp(8f), iconPaint);
        canvas.drawLine(cx - dp(12f), cy, cx - dp(18f), cy, iconPaint);
        canvas.drawLine(cx + dp(12f), cy, cx + dp(18f), cy, iconPaint);
    }

    /**
     * Converts degrees to radians and draws along the ray from the centre between the two radii,
     * so equal angles with different radii give concentric tick rings.
     */
    private void drawRadialLine(Canvas canvas, float cx, float cy,
                                float innerR, float outerR,
                                float angleDeg, Paint paint) {
        float rad = (float) Math.toRadians(angleDeg);
        canvas.drawLine(
                cx + (float) Math.cos(rad) * innerR, cy + (float) Math.sin(rad) * innerR,
                cx + (float) Math.cos(rad) * outerR, cy + (float) Math.sin(rad) * outerR,
                paint
        );
    }

    /**
     * Baseline offset that centres text on a y coordinate: ascent is negative, so ascent −30 and
     * descent 8 give −(−22) / 2 = 11.
     */
    private float textVerticalCenter(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return -(fm.ascent + fm.descent) * 0.5f;
    }

    /**
     * Converts dp to pixels with the current display metrics; it needs getResources, so it works
     * only once the view has a Context, which every constructor provides before init.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Returns min when v is below it and max when above; for min ≤ max, for example clamp(7, 0, 5)
     * = 5 and clamp(−2, 0, 5) = 0.
     */
    private float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * A dead zone of |g| < 0.05 shows white; otherwise positive is red and negative blue, the same
     * sides as the ring gradient.
     */
    private int resolveGColor(float g) {
        if (Math.abs(g) < 0.05f) return Color.WHITE;
        return g >= 0f
                ? Color.argb(255, 255, 118, 118)
                : Color.argb(255, 104, 182, 255);
    }

    /**
     * Always shows a sign and three decimals after dividing by 10, and Locale.US keeps the decimal
     * point a dot; 12.5 gives "+1.250G" and 0 gives "+0.000G".
     */
    private String formatG(float g) {
        return String.format(Locale.US, "%+.3fG", g / 10.0);
    }

    /**
     * Rounds to a whole number with no grouping separators, for example 700.4 gives "700".
     */
    private String formatRpmNumber(float rpmValue) {
        return String.format(Locale.US, "%.0f", rpmValue);
    }


    /**
     * 设置转速（RPM），负值按 0 处理
     */
    public void setRpm(float rpm) {
        // clamp(rpm, 0, rpm) works out to max(0, rpm), so there is no upper bound here;
        // drawOuterGauge still limits the arc to maxRpm, while the centre text shows the stored
        // value.
        this.rpm = clamp(rpm, 0f, rpm);
        invalidate();
    }

    /**
     * 设置车速（km/h）
     */
    public void setSpeed(int speedKmh) {
        // Negative speeds are stored as 0.
        this.speed = Math.max(0, speedKmh);
        invalidate();
    }

    /**
     * 设置档位，负值按 0 处理
     */
    public void setGear(int gear) {
        this.gear = Math.max(0, gear);
        invalidate();
    }

    /**
     * 设置最大档位
     */
    public void setMaxGear(int maxGear) {
        // Stored as at least 1.
        this.maxGear = Math.max(1, maxGear);
        invalidate();
    }

    /**
     * 设置转速刻度的最大数字（单位千转）
     */
    public void setMaxRpmScale(int maxRpmScale) {
        // Keeping the scale at least 1 prevents division by zero in drawTicks and drawRpmNumbers
        // and keeps maxRpm above zero for the sweep division.
        this.maxRpmScale = Math.max(1, maxRpmScale);
        // The scale is in thousands of rpm, so maxRpm follows it and the arc matches the labels.
        this.maxRpm = this.maxRpmScale * 1000f;
        // Lowers any stored rpm to the new limit; for example a scale of 6 gives 6000, and 7000
        // rpm becomes 6000.
        this.rpm = Math.min(this.rpm, maxRpm);
        invalidate();
    }

    /**
     * 设置纵向加速度（中心数字按传入值 /10 显示，圆环范围 -5 ~ 5）
     */
    public void setLongitudinalG(float longitudinalG) {
        // Stored without clamping; beyond ±5 the ring stays at its capped angle while the text
        // still shows the full value divided by 10.
        this.longitudinalG = longitudinalG;
        invalidate();
    }

    /**
     * 里程表（km）
     */
    public void setOdometerKm(long odometerKm) {
        // Negative readings become 0.
        this.odometerKm = Math.max(0L, odometerKm);
        invalidate();
    }

    /**
     * 左侧标签文字，null 时为 RWD
     */
    public void setLeftChipText(String text) {
        this.leftChipText = text == null ? "RWD" : text;
        invalidate();
    }

    /**
     * 远光灯指示灯
     */
    public void setHighBeamEnabled(boolean enabled) {
        // Decides whether the lower-right (60°) slot draws its icon; the dash is drawn either way.
        this.highBeamEnabled = enabled;
        invalidate();
    }

    /**
     * 稳定性指示灯
     */
    public void setStabilityEnabled(boolean enabled) {
        this.stabilityEnabled = enabled;
        invalidate();
    }

    /**
     * ABS 指示灯
     */
    public void setAbsEnabled(boolean enabled) {
        this.absEnabled = enabled;
        invalidate();
    }

    /**
     * 一次性更新多个核心状态（避免多次 invalidate）
     *
     * @param rpmValue  转速（RPM）
     * @param speedKmh  车速 km/h
     * @param gearLevel 档位（负值按 0 处理）
     * @param maxGear   最大档位
     * @param gForce    纵向加速度（显示时除以10）
     * @param odomKm    里程 km
     */
    public void setDashboardState(float rpmValue,
                                  int   speedKmh,
                                  int   gearLevel,
                                  int   maxGear,
                                  float gForce,
                                  long  odomKm) {
        // rpm here is clamped against the current maxRpm, so a caller changing the scale should
        // call setMaxRpmScale first, or values above the old limit are cut.
        this.rpm          = clamp(rpmValue, 0f, maxRpm);
        this.speed        = Math.max(0, speedKmh);
        this.gear         = Math.max(0, gearLevel);
        this.maxGear      = Math.max(1, maxGear);
        this.longitudinalG= gForce;
        this.odometerKm   = Math.max(0L, odomKm);
        invalidate();
    }
} // class HudDashboardView1
