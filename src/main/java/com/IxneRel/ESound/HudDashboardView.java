/*
 * Draws a square car dashboard on a Canvas: an outer RPM arc with ticks, labels, a filled progress
 * band and a red zone; an inner ring for longitudinal G with a moving dot; center readouts of G,
 * RPM and speed; a gear chip; and status icons. Public setters store readings in fields, clamping
 * some, and call invalidate. onDraw then repaints everything from those fields. It first sizes
 * every stroke and text from the current view size and fills the shared rects gaugeArcRect and
 * gRingRect, then calls the draw helpers back to front; later helpers read those rects. Paints are
 * created once and reused, and gradients are attached per frame and cleared after use.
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
 * A View with no children: all content comes from onDraw, and onMeasure always reports a square so
 * the circular layout uses the whole area.
 */
public class HudDashboardView extends View {
    /**
     * Angles follow the Canvas convention of degrees clockwise from the positive x axis with y
     * pointing down. So 144 is lower left and 144 + 252 = 396, which is 36, is lower right,
     * leaving a 108-degree gap centered on straight down (90).
     */
    private static final float START_ANGLE = 144f;
    private static final float SWEEP_ANGLE = 252f;
    /**
     * Fraction of the sweep where the red zone begins: 252 * 0.8 = 201.6 degrees past the start,
     * at 345.6, so the red arc covers the last 50.4 degrees. The same ratio picks which scale
     * labels turn red.
     */
    private static final float REDLINE_START_RATIO = 0.8f;
    /**
     * Number of major intervals on the RPM scale; 10 gives 11 labelled major ticks.
     */
    private static final int DEFAULT_MAX_RPM_SCALE = 10;
    /**
     * Magnitude at which the G ring saturates; the ring clamps readings to ±5 before computing its
     * sweep, while the text readout is not clamped.
     */
    private static final float MAX_LONGITUDINAL_G = 5f;

    /**
     * Bounds of the outer RPM arc, recomputed in every onDraw; drawRpmGlowBand reads its center
     * and width, so it must be set before drawOuterGauge runs.
     */
    private final RectF gaugeArcRect = new RectF();
    /**
     * Bounds of the inner G ring at 0.54 of the gauge radius; also used for the glow band's inner
     * edge and the gear chip's vertical position.
     */
    private final RectF gRingRect = new RectF();
    private final RectF gearChipRect = new RectF();
    /**
     * One square per status icon slot, in the same order as the angles in drawStatusIndicators;
     * refilled each frame, and only their centers are used for drawing.
     */
    private final RectF[] statusIconRects = new RectF[] {
            new RectF(), new RectF(), new RectF()
    };

    /**
     * Allocated once: init sets style and color, onDraw sets density-dependent sizes, and some
     * draw methods change shaders, colors or caps on each call.
     */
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
     * Engine speed compared against maxRpm for the progress band; the center readout shows this
     * value rounded.
     */
    private float rpm = 700f;
    /**
     * Major interval count used by drawTicks and drawRpmNumbers; its setter keeps it at least 1.
     */
    private int maxRpmScale = DEFAULT_MAX_RPM_SCALE;
    /**
     * Full-scale RPM for the band ratio. setRpm raises it to 20,000 once a reading exceeds 10,100,
     * and only resetMaxRpm brings it back; above 15,000 the scale labels are doubled.
     */
    private float maxRpm = 10_000f;
    private int speed = 200;
    private int gear = 0;
    private int maxGear = 8;
    /**
     * Signed value: positive values sweep the G ring clockwise from the top in red, negative
     * values counterclockwise in blue.
     */
    private float longitudinalG = 0f;
    private long odometerKm = 6399;
    private boolean highBeamEnabled = true;
    private boolean stabilityEnabled = true;
    private boolean absEnabled = true;
    private String leftChipText = "RWD";

    /**
     * Each constructor runs init after the superclass, so paints are configured whether the view
     * is built in code or inflated from XML.
     */
    public HudDashboardView(Context context) {
        super(context);
        init();
    }

    public HudDashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HudDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Hardware-accelerated drawing ignores BlurMaskFilter on older API levels, so the view
        // draws into a software layer for the blurred glow paints below to render.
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
        // Blur radii are converted through dp once here, so they follow screen density; stroke
        // widths are set later in onDraw.
        outerHighlightPaint.setMaskFilter(new BlurMaskFilter(dp(4f), BlurMaskFilter.Blur.NORMAL));

        outerPointerPaint.setStyle(Paint.Style.STROKE);
        outerPointerPaint.setStrokeCap(Paint.Cap.ROUND);
        outerPointerPaint.setColor(Color.WHITE);

        outerPointerGlowPaint.setStyle(Paint.Style.STROKE);
        outerPointerGlowPaint.setStrokeCap(Paint.Cap.ROUND);
        // drawRpmGlowBand, the only method that draws with this paint, resets its color, width and
        // cap on each call.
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
        // No color here: drawFullGRing attaches a horizontal gradient shader each frame, and that
        // supplies the color.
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
        // The 34 dp blur turns the filled circle drawn in drawCenterArea into a soft halo behind
        // the center text.
        textGlowPaint.setMaskFilter(new BlurMaskFilter(dp(34f), BlurMaskFilter.Blur.NORMAL));

        spherePaint.setStyle(Paint.Style.FILL);
        // drawOuterGauge gives both sphere paints radial gradient shaders and clears them again at
        // its end.
        sphereGlossPaint.setStyle(Paint.Style.FILL);

        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);
        iconPaint.setStrokeJoin(Paint.Join.ROUND);
        iconPaint.setColor(Color.argb(220, 255, 255, 255));

        // Every text paint is center-aligned, so the x passed to drawText is the string's
        // horizontal center; drawValueWithUnit relies on this.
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
        // The 320 dp default applies when the parent leaves the size unconstrained; resolveSize
        // honors EXACTLY and AT_MOST specs. The smaller side wins so the view is square: for
        // example, width 400 px and height 300 px give 300 x 300.
        int defaultSize = (int) dp(320);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Uses the laid-out size. The radius is 0.44 of the shorter side, so a 300 px view gives a
        // radius of 132 px centered at (150, 150), and the major ticks reaching 1.005 radius stay
        // inside the bounds.
        float width = getWidth();
        float height = getHeight();
        float cx = width * 0.5f;
        float cy = height * 0.5f;
        float radius = Math.min(width, height) * 0.44f;

        // Stroke widths are reapplied every frame; drawRpmGlowBand later overwrites the two
        // pointer paints' widths in the same frame.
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

        // Text sizes scale with radius, so the layout keeps its proportions at any size. With a
        // radius of 132 px, the RPM and speed values are 26.4 px and the labels about 8.4 px.
        speedPaint.setTextSize(radius * 0.200f);
        gValuePaint.setTextSize(radius * 0.110f);
        rpmValuePaint.setTextSize(radius * 0.200f);
        labelPaint.setTextSize(radius * 0.064f);
        rpmNumberPaint.setTextSize(radius * 0.105f);
        smallTextPaint.setTextSize(radius * 0.066f);
        chipTextPaint.setTextSize(radius * 0.140f);
        odometerPaint.setTextSize(radius * 0.082f);

        // Both rects must be filled before the draw calls, because drawRpmGlowBand, drawFullGRing
        // and drawGearChip read them instead of recomputing geometry.
        gaugeArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        gRingRect.set(cx - radius * 0.54f, cy - radius * 0.54f, cx + radius * 0.54f, cy + radius * 0.54f);

        // Call order is paint order: the sphere and RPM arc go first, the G ring over them, then
        // the center text, the gear chip and the status icons on top.
        drawOuterGauge(canvas, cx, cy, radius);
        drawTicks(canvas, cx, cy, radius);
        drawRpmNumbers(canvas, cx, cy, radius);
        drawFullGRing(canvas, cx, cy, radius);
        drawCenterArea(canvas, cx, cy, radius);
        drawGearChip(canvas, cx, cy, radius);
        drawStatusIndicators(canvas, cx, cy, radius);
    }

    /**
     * Shaders are rebuilt each frame because their centers and radii depend on the current size.
     */
    private void drawOuterGauge(Canvas canvas, float cx, float cy, float radius) {
        spherePaint.setShader(new RadialGradient(
                cx,
                cy,
                radius * 1.14f,
                new int[] {
                        Color.argb(4, 255, 255, 255),
                        Color.argb(10, 255, 255, 255),
                        Color.argb(18, 255, 255, 255),
                        Color.argb(70, 255, 255, 255),
                        Color.argb(16, 255, 255, 255),
                        Color.argb(118, 0, 0, 0)
                },
                new float[] {0f, 0.56f, 0.75f, 0.89f, 0.97f, 1f},
                Shader.TileMode.CLAMP
        ));
        sphereGlossPaint.setShader(new RadialGradient(
                cx,
                cy,
                radius * 0.98f,
                new int[] {
                        Color.argb(22, 255, 255, 255),
                        Color.argb(10, 255, 255, 255),
                        Color.argb(0, 255, 255, 255)
                },
                new float[] {0f, 0.68f, 1f},
                Shader.TileMode.CLAMP
        ));
        // The shading disc fills the gauge radius, and a fainter gloss disc sits over it at 0.93
        // radius.
        canvas.drawCircle(cx, cy, radius * 1.0f, spherePaint);
        canvas.drawCircle(cx, cy, radius * 0.93f, sphereGlossPaint);

        // Draws the full background track, then a blurred highlight that starts 8 degrees past the
        // start and covers 28 percent of the sweep, about 70.6 degrees.
        canvas.drawArc(gaugeArcRect, START_ANGLE, SWEEP_ANGLE, false, outerTrackPaint);
        canvas.drawArc(
                gaugeArcRect,
                START_ANGLE + 8f,
                SWEEP_ANGLE * 0.28f,
                false,
                outerHighlightPaint
        );

        // Clamping to maxRpm keeps the band from passing the end. For example, rpm 5,000 with
        // maxRpm 10,000 gives ratio 0.5 and a 126-degree band; at zero RPM no band is drawn.
        float ratio = clamp(rpm, 0f, maxRpm) / maxRpm;
        float progressSweep = SWEEP_ANGLE * ratio;
        if (progressSweep > 0f) {
            drawRpmGlowBand(canvas, progressSweep);
        }

        // The red zone is drawn after the band so it stays visible on top of it.
        float redlineStart = START_ANGLE + SWEEP_ANGLE * REDLINE_START_RATIO;
        float redlineSweep = SWEEP_ANGLE * (1f - REDLINE_START_RATIO);
        canvas.drawArc(gaugeArcRect, redlineStart, redlineSweep, false, redlineArcPaint);

        // Clearing the shaders drops the per-frame gradients until the next draw rebuilds them.
        spherePaint.setShader(null);
        sphereGlossPaint.setShader(null);
    }

    /**
     * Fills the annulus between the G ring and the outer arc, from the scale start up to the
     * current RPM angle, then marks the end with a glowing radial needle. It takes its geometry
     * from gaugeArcRect and gRingRect rather than from parameters, so onDraw must set them first.
     */
    private void drawRpmGlowBand(Canvas canvas, float sweep) {
        // The inner edge sits 2.8 dp outside the G ring and the outer edge 1.6 dp inside the RPM
        // arc. For example, at radius 132 px and density 2: inner 71.28 + 5.6 = 76.88, outer 132 -
        // 3.2 = 128.8, thickness 51.92, center 102.84.
        float innerRadius = gRingRect.width() * 0.5f + dp(2.8f);
        float outerRadius = gaugeArcRect.width() * 0.5f - dp(1.6f);
        float radialThickness = outerRadius - innerRadius;
        float centerRadius = innerRadius + radialThickness * 0.5f;
        float endAngle = START_ANGLE + sweep;

        // Allocated per call because its size depends on current geometry; a stroke centered on
        // this circle covers the annulus.
        RectF glowRect = new RectF(
                gaugeArcRect.centerX() - centerRadius,
                gaugeArcRect.centerY() - centerRadius,
                gaugeArcRect.centerX() + centerRadius,
                gaugeArcRect.centerY() + centerRadius
        );

        outerPointerGlowPaint.setShader(null);
        outerPointerPaint.setShader(null);
        // Butt caps end the band and needle exactly at the RPM angle instead of bulging past it;
        // round caps are restored at the end.
        outerPointerGlowPaint.setStrokeCap(Paint.Cap.BUTT);
        outerPointerPaint.setStrokeCap(Paint.Cap.BUTT);
        outerPointerGlowPaint.setColor(Color.argb(60, 255, 255, 255));
        // The stroke width is the annulus thickness less 0.8 dp, with a 1 dp floor so a very small
        // view still shows a band.
        outerPointerGlowPaint.setStrokeWidth(Math.max(dp(1f), radialThickness - dp(0.8f)));
        canvas.drawArc(glowRect, START_ANGLE, sweep, false, outerPointerGlowPaint);

        // The needle stays 1.8 dp off the inner edge and stops 1.2 dp short of the outer edge.
        float edgePad = dp(1.8f);
        float tipInset = dp(1.2f);
        float glowStart = innerRadius + edgePad;
        float glowEnd = outerRadius - tipInset;

        outerPointerGlowPaint.setStrokeCap(Paint.Cap.BUTT);
        outerPointerPaint.setStrokeCap(Paint.Cap.BUTT);
        outerPointerGlowPaint.setColor(Color.argb(126, 255, 255, 255));
        outerPointerGlowPaint.setStrokeWidth(dp(3.4f));
        // The same line is drawn twice: a wide blurred stroke for the glow, then a thin bright
        // core over it.
        drawRadialLine(canvas, gaugeArcRect.centerX(), gaugeArcRect.centerY(),
                glowStart, glowEnd, endAngle, outerPointerGlowPaint);

        outerPointerPaint.setColor(Color.argb(228, 255, 255, 255));
        outerPointerPaint.setStrokeWidth(dp(1.0f));
        drawRadialLine(canvas, gaugeArcRect.centerX(), gaugeArcRect.centerY(),
                glowStart, glowEnd, endAngle, outerPointerPaint);
        // Puts the caps back to the ROUND set in init; the color and width stay as set here.
        outerPointerGlowPaint.setStrokeCap(Paint.Cap.ROUND);
        outerPointerPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Draws maxRpmScale + 1 major ticks evenly across the sweep, plus three minor ticks at quarter
     * steps in each interval, with no minors after the last major. With scale 10, majors are 25.2
     * degrees apart and minors 6.3 degrees apart.
     */
    private void drawTicks(Canvas canvas, float cx, float cy, float radius) {
        for (int i = 0; i <= maxRpmScale; i++) {
            float ratio = i / (float) maxRpmScale;
            float angle = START_ANGLE + SWEEP_ANGLE * ratio;
            // Major ticks straddle the arc from 0.955 to 1.005 radius; minor ticks are shorter and
            // end on the arc itself.
            drawRadialLine(canvas, cx, cy, radius * 0.955f, radius * 1.005f, angle, tickPaint);
            if (i != maxRpmScale) {
                for (int j = 1; j <= 3; j++) {
                    float minorRatio = (i + j / 4f) / (float) maxRpmScale;
                    float minorAngle = START_ANGLE + SWEEP_ANGLE * minorRatio;
                    drawRadialLine(canvas, cx, cy, radius * 0.972f, radius * 1.000f, minorAngle, minorTickPaint);
                }
            }
        }
    }

    private void drawRpmNumbers(Canvas canvas, float cx, float cy, float radius) {
        // First label index drawn red, from the same ratio as the red arc: scale 10 gives ceil(10
        // * 0.8) = 8, so labels 8, 9 and 10 are red.
        int redlineStartIndex = Math.max(1, (int) Math.ceil(maxRpmScale * REDLINE_START_RATIO));

        for (int i = 0; i <= maxRpmScale; i++) {
            float angle;
            // End labels use the exact start and end angles, so they sit on the first and last
            // major ticks.
            if (i == 0) {
                angle = START_ANGLE;
            } else if (i == maxRpmScale) {
                angle = START_ANGLE + SWEEP_ANGLE;
            } else {
                float ratio = i / (float) maxRpmScale;
                angle = START_ANGLE + SWEEP_ANGLE * ratio;
            }
            // Labels sit at 0.84 radius, inside the ticks; adding textVerticalCenter moves the
            // baseline so the glyphs are vertically centered on that point.
            float rad = (float) Math.toRadians(angle);
            float tx = cx + (float) Math.cos(rad) * (radius * 0.84f);
            float ty = cy + (float) Math.sin(rad) * (radius * 0.84f) + textVerticalCenter(rpmNumberPaint);
            // Color is set per label because one paint is shared across iterations.
            rpmNumberPaint.setColor(i >= redlineStartIndex ? Color.argb(255, 255, 120, 120) : Color.argb(228, 255, 255, 255));
            // Above 15,000 full scale, which follows setRpm raising maxRpm to 20,000, each label
            // is doubled, so with the default scale they read 0, 2, and so on up to 20.
            if (maxRpm > 15000f) {
                canvas.drawText(String.valueOf(i * 2), tx, ty, rpmNumberPaint);
            } else {
                canvas.drawText(String.valueOf(i), tx, ty, rpmNumberPaint);
            }
        }
    }

    /**
     * Draws a track, two highlight arcs and a progress arc that grows from the top of the ring,
     * then a dot and pointer at the arc's end.
     */
    private void drawFullGRing(Canvas canvas, float cx, float cy, float radius) {
        float clampedG = clamp(longitudinalG, -MAX_LONGITUDINAL_G, MAX_LONGITUDINAL_G);
        // A full-scale reading is a half turn. For example, G of 2.5 gives ratio 0.5 and a
        // 90-degree sweep from the top, ending at 3 o'clock.
        float absRatio = Math.abs(clampedG) / MAX_LONGITUDINAL_G;
        float maxHalfSweep = 180f;
        float progressSweep = maxHalfSweep * absRatio;

        // The gradient runs left to right from blue through white to red, so clockwise progress on
        // the right shows red and counterclockwise progress on the left shows blue, matching
        // resolveGColor.
        gProgressPaint.setShader(new LinearGradient(
                gRingRect.left,
                cy,
                gRingRect.right,
                cy,
                new int[] {
                        Color.argb(255, 96, 176, 255),
                        Color.argb(255, 255, 255, 255),
                        Color.argb(255, 255, 114, 114)
                },
                new float[] {0f, 0.5f, 1f},
                Shader.TileMode.CLAMP
        ));
        gHighlightPaint.setShader(new LinearGradient(
                gRingRect.left,
                gRingRect.top,
                gRingRect.right,
                gRingRect.bottom,
                new int[] {
                        Color.argb(0, 255, 255, 255),
                        Color.argb(170, 255, 255, 255),
                        Color.argb(22, 255, 255, 255),
                        Color.argb(92, 255, 255, 255)
                },
                new float[] {0f, 0.20f, 0.60f, 1f},
                Shader.TileMode.CLAMP
        ));
        gHighlightCorePaint.setShader(new LinearGradient(
                gRingRect.left,
                gRingRect.top,
                gRingRect.right,
                gRingRect.bottom,
                new int[] {
                        Color.argb(0, 255, 255, 255),
                        Color.argb(210, 255, 255, 255),
                        Color.argb(32, 255, 255, 255)
                },
                new float[] {0f, 0.26f, 1f},
                Shader.TileMode.CLAMP
        ));

        // The track is 32 degrees longer than the outer sweep, from 128 to 412 (52) degrees,
        // leaving a 76-degree gap at the bottom; the two shorter highlight arcs lie over its upper
        // part.
        canvas.drawArc(gRingRect, START_ANGLE - 16f, SWEEP_ANGLE + 32f, false, gTrackPaint);
        canvas.drawArc(gRingRect, START_ANGLE + 64f, SWEEP_ANGLE - 76f, false, gHighlightPaint);
        canvas.drawArc(gRingRect, START_ANGLE + 92f, SWEEP_ANGLE - 136f, false, gHighlightCorePaint);

        float sweep = clampedG >= 0f ? progressSweep : -progressSweep;
        // The 148-degree limit keeps the arc and dot inside the track: from the top at -90, +148
        // ends at 58 and -148 at -238 (122), both short of the gap between 52 and 128. Past about
        // 4.11 G the arc stops growing.
        sweep = clamp(sweep, -148f, 148f);
        canvas.drawArc(gRingRect, -90f, sweep, false, gProgressPaint);

        // The dot sits on the ring's center line at the arc's end angle; at zero G it is drawn at
        // the top of the ring.
        float dotAngle = (float) Math.toRadians(-90f + sweep);
        float dotRadius = gRingRect.width() * 0.5f;
        float dotX = cx + (float) Math.cos(dotAngle) * dotRadius;
        float dotY = cy + (float) Math.sin(dotAngle) * dotRadius;
        canvas.drawCircle(dotX, dotY, dp(6f), gDotGlowPaint);
        canvas.drawCircle(dotX, dotY, dp(3.5f), gDotPaint);
        drawGDirectionPointer(canvas, dotX, dotY, dotAngle);

        gProgressPaint.setShader(null);
        gHighlightPaint.setShader(null);
        gHighlightCorePaint.setShader(null);
    }

    /**
     * Builds a filled triangle with its tip 7 dp ahead of the dot and its base 2.3 dp behind, 4.8
     * dp across, in the dot's red. (-sin, cos) is the direction of increasing angle, which is
     * clockwise on screen.
     */
    private void drawGDirectionPointer(Canvas canvas, float dotX, float dotY, float dotAngleRad) {
        // Pointer runs along the ring's tangent at the dot.
        float dirX = (float) -Math.sin(dotAngleRad);
        float dirY = (float) Math.cos(dotAngleRad);
        // (cos, sin) points radially outward; it spreads the base corners to either side of the
        // tangent.
        float perpX = (float) Math.cos(dotAngleRad);
        float perpY = (float) Math.sin(dotAngleRad);

        float length = dp(7.0f);
        float width = dp(2.4f);
        float back = dp(2.3f);

        float tipX = dotX + dirX * length;
        float tipY = dotY + dirY * length;
        float leftX = dotX - dirX * back + perpX * width;
        float leftY = dotY - dirY * back + perpY * width;
        float rightX = dotX - dirX * back - perpX * width;
        float rightY = dotY - dirY * back - perpY * width;

        Path pointer = new Path();
        pointer.moveTo(tipX, tipY);
        pointer.lineTo(leftX, leftY);
        pointer.lineTo(rightX, rightY);
        pointer.close();
        canvas.drawPath(pointer, gDotPaint);
    }

    /**
     * Draws the halo, the colored G readout, and the RPM and speed rows. The shadow layer set here
     * is removed at the end, so it only affects the G text.
     */
    private void drawCenterArea(Canvas canvas, float cx, float cy, float radius) {
        canvas.drawCircle(cx, cy, radius * 0.88f, textGlowPaint);

        // Text and shadow share the sign color, the shadow at alpha 140; for example, positive G
        // gives red text with a semi-transparent red glow.
        int gColor = resolveGColor(longitudinalG);
        gValuePaint.setColor(gColor);
        gValuePaint.setShadowLayer(radius * 0.05f, 0, 0, Color.argb(
                140,
                Color.red(gColor),
                Color.green(gColor),
                Color.blue(gColor)
        ));
        // formatG prints a tenth of the stored value, so a longitudinalG of 2.5 reads "+0.250G".
        canvas.drawText(formatG(longitudinalG), cx, cy - radius * 0.21f, gValuePaint);

        String rpmText = formatRpmNumber(rpm);

        float rpmY = cy + radius * 0.07f;
        float speedY = cy + radius * 0.34f;

        // The RPM row sits just below center and the speed row further down, shifted right by 0.07
        // radius.
        drawValueWithUnit(canvas, rpmText, "转", cx, rpmY, rpmValuePaint, labelPaint);
        drawValueWithUnit(canvas, String.valueOf(speed), "km/h", cx + radius * 0.07f, speedY, speedPaint, labelPaint);

        gValuePaint.clearShadowLayer();
    }

    /**
     * Centers value, a 4 dp gap and unit as one group on centerX, on a shared baseline. For
     * example, a 60 px value, 30 px unit and 8 px gap give a total of 98: left is centerX - 49,
     * the value is centered at centerX - 19 and the unit at centerX + 34.
     */
    private void drawValueWithUnit(Canvas canvas,
                                   String value,
                                   String unit,
                                   float centerX,
                                   float baseline,
                                   TextPaint valuePaint,
                                   TextPaint unitPaint) {
        float unitGap = dp(4f);
        float valueWidth = valuePaint.measureText(value);
        float unitWidth = unitPaint.measureText(unit);
        float totalWidth = valueWidth + unitGap + unitWidth;
        float left = centerX - totalWidth * 0.5f;

        canvas.drawText(value, left + valueWidth * 0.5f, baseline, valuePaint);
        canvas.drawText(unit, centerX + totalWidth * 0.5f - unitWidth * 0.5f, baseline, unitPaint);
    }

    /**
     * A pill 46 x 30 dp, centered horizontally, showing the gear number. Its top is 62 percent of
     * its height above the G ring's bottom, so it overlaps the ring. The caption sits 9 dp below
     * the chip.
     */
    private void drawGearChip(Canvas canvas, float cx, float cy, float radius) {
        float chipWidth = dp(46f);
        float chipHeight = dp(30f);
        float chipTop = gRingRect.bottom - chipHeight * 0.62f;
        gearChipRect.set(
                cx - chipWidth * 0.5f,
                chipTop,
                cx + chipWidth * 0.5f,
                chipTop + chipHeight
        );
        drawRoundedChip(canvas, gearChipRect, String.valueOf(gear), chipPaint, chipStrokePaint, chipTextPaint);
        canvas.drawText("档位", gearChipRect.centerX(), gearChipRect.bottom + dp(9f), smallTextPaint);
    }

    /**
     * Places three slots at 120, 90 and 60 degrees, which on the Canvas are lower left, straight
     * down and lower right, inside the gap at the bottom of the outer arc.
     */
    private void drawStatusIndicators(Canvas canvas, float cx, float cy, float radius) {
        float[] angles = new float[] {120f, 90f, 60f};
        float outerLineRadius = radius * 0.840f;
        float dashLength = radius * 0.055f;

        for (int i = 0; i < statusIconRects.length; i++) {
            float angle = angles[i];
            float rad = (float) Math.toRadians(angle);
            float tickRadius = outerLineRadius;
            // The icon center is at 0.84 radius, the same radius as the scale labels.
            float tx = cx + (float) Math.cos(rad) * tickRadius;
            float ty = cy + (float) Math.sin(rad) * tickRadius;
            float ox = cx + (float) Math.cos(rad) * radius;
            float oy = cy + (float) Math.sin(rad) * radius;
            float iconSize = dp(12f);
            statusIconRects[i].set(tx - iconSize, ty - iconSize, tx + iconSize, ty + iconSize);

            // (-sin, cos) is the tangent, so the dash lies along the circle, centered on the
            // outer-radius point and twice dashLength long.
            float nx = -(float) Math.sin(rad);
            float ny = (float) Math.cos(rad);
            float ex = ox + nx * dashLength;
            float ey = oy + ny * dashLength;
            float sx = ox - nx * dashLength;
            float sy = oy - ny * dashLength;
            canvas.drawLine(sx, sy, ex, ey, dashPaint);
        }

        // Slot order fixes placement: the drive icon always sits left, stability in the middle and
        // high beam on the right when enabled. A disabled slot still keeps its dash.
        drawDriveIcon(canvas, statusIconRects[0].centerX(), statusIconRects[0].centerY());
        if (stabilityEnabled) {
            drawStabilityIcon(canvas, statusIconRects[1].centerX(), statusIconRects[1].centerY());
        }
        if (highBeamEnabled) {
            drawHighBeamIcon(canvas, statusIconRects[2].centerX(), statusIconRects[2].centerY());
        }
    }

    /**
     * A corner radius of half the height makes the ends fully round. The fill is drawn before the
     * stroke so the outline stays on top, and textVerticalCenter centers the text vertically.
     */
    private void drawRoundedChip(Canvas canvas, RectF rect, String text, Paint fillPaint, Paint strokePaint, TextPaint textPaint) {
        float corner = rect.height() * 0.5f;
        canvas.drawRoundRect(rect, corner, corner, fillPaint);
        canvas.drawRoundRect(rect, corner, corner, strokePaint);
        canvas.drawText(text, rect.centerX(), rect.centerY() + textVerticalCenter(textPaint), textPaint);
    }

    /**
     * A circle of 6.5 dp radius with vertical and horizontal diameters, stroked with iconPaint.
     */
    private void drawDriveIcon(Canvas canvas, float cx, float cy) {
        float r = dp(6.5f);
        canvas.drawCircle(cx, cy, r, iconPaint);
        canvas.drawLine(cx, cy - r, cx, cy + r, iconPaint);
        canvas.drawLine(cx - r, cy, cx + r, cy, iconPaint);
    }

    /**
     * An outlined triangle on the left, tip at cx - 10 dp and base at cx - 4 dp, 10 dp tall. Then
     * three ray columns start 2, 6 and 10 dp right of center, each with a flat middle stroke and
     * upper and lower strokes slanting toward the center line.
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
            canvas.drawLine(startX, cy - dp(6f), startX + dp(3f), cy - dp(3f), iconPaint);
            canvas.drawLine(startX, cy, startX + dp(4f), cy, iconPaint);
            canvas.drawLine(startX, cy + dp(6f), startX + dp(3f), cy + dp(3f), iconPaint);
        }
    }

    /**
     * One open path of two cubic curves from 8 dp left to 12 dp right of center, a hump above then
     * a dip below, stroked and not closed.
     */
    private void drawStabilityIcon(Canvas canvas, float cx, float cy) {
        Path car = new Path();
        car.moveTo(cx - dp(8f), cy + dp(2f));
        car.cubicTo(cx - dp(5f), cy - dp(8f), cx + dp(1f), cy - dp(8f), cx + dp(4f), cy + dp(1f));
        car.cubicTo(cx + dp(6f), cy + dp(8f), cx + dp(11f), cy + dp(8f), cx + dp(12f), cy + dp(1f));
        canvas.drawPath(car, iconPaint);
    }

    /**
     * A circle of 8 dp radius with horizontal strokes from 12 to 18 dp out on each side.
     */
    private void drawAbsIcon(Canvas canvas, float cx, float cy) {
        canvas.drawCircle(cx, cy, dp(8f), iconPaint);
        canvas.drawLine(cx - dp(12f), cy, cx - dp(18f), cy, iconPaint);
        canvas.drawLine(cx + dp(12f), cy, cx + dp(18f), cy, iconPaint);
    }

    /**
     * Converts polar to screen points in Canvas degrees, with x = cx + cos * r and y = cy + sin *
     * r and y pointing down, so 90 points straight down. For example, angle 0 with radii 10 and 20
     * draws from (cx + 10, cy) to (cx + 20, cy).
     */
    private void drawRadialLine(Canvas canvas, float cx, float cy, float startRadius, float endRadius, float angleDeg, Paint paint) {
        float rad = (float) Math.toRadians(angleDeg);
        float startX = cx + (float) Math.cos(rad) * startRadius;
        float startY = cy + (float) Math.sin(rad) * startRadius;
        float endX = cx + (float) Math.cos(rad) * endRadius;
        float endY = cy + (float) Math.sin(rad) * endRadius;
        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    /**
     * Offset to add to a target center y to get the baseline. Ascent is negative and descent
     * positive, so ascent -20 and descent 5 give 7.5, which puts the middle of the glyph box on
     * the target line.
     */
    private float textVerticalCenter(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return -(metrics.ascent + metrics.descent) * 0.5f;
    }

    /**
     * Converts density-independent pixels to pixels with the display density; for example, 4 dp at
     * density 2.0 gives 8 px.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The upper bound is applied first, so if min exceeds max the result is min.
     */
    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * A dead band of ±0.05 shows white; beyond it, positive values are red and negative values
     * blue, matching the ring gradient's ends.
     */
    private int resolveGColor(float g) {
        if (Math.abs(g) < 0.05f) {
            return Color.WHITE;
        }
        return g >= 0f ? Color.argb(255, 255, 118, 118) : Color.argb(255, 104, 182, 255);
    }

    private String formatG(float g) {
        // Prints a tenth of the value with an explicit sign and three decimals, and Locale.US
        // keeps a dot as the decimal separator; for example, -3 gives "-0.300G".
        return String.format(Locale.US, "%+.3fG", g / 10d);
    }

    private String formatRpmNumber(float value) {
        // Rounds to a whole number with no grouping; for example, 6543.7 gives "6544".
        return String.format(Locale.US, "%.0f", value);
    }

    /**
     * Setters store values, clamp where needed and call invalidate, which schedules onDraw; none
     * of them draws directly.
     */
    public void setRpm(float value) {
        // Once a reading passes 10,100, full scale jumps to 20,000 and stays there, even when
        // later readings drop, until resetMaxRpm is called.
        if(value>10100){
            maxRpm = 20_000f;
        }
        // With the upper bound equal to the value itself, clamp returns the value when it is
        // non-negative and 0 when it is negative; for example, -50 becomes 0.
        this.rpm = clamp(value, 0f, value);
        invalidate();
    }

    public void setSpeed(int value) {
        this.speed = Math.max(0, value);
        invalidate();
    }

    public void setGear(int value) {
        this.gear = Math.max(0, value);
        invalidate();
    }

    public void setMaxGear(int value) {
        this.maxGear = Math.max(1, value);
        invalidate();
    }

    public void setMaxRpmScale(int value) {
        // At least one interval, because drawTicks and drawRpmNumbers divide by this count to
        // place ticks and labels; for example, scale 8 puts majors 31.5 degrees apart.
        this.maxRpmScale = Math.max(1, value);
        this.rpm = Math.max(0f, this.rpm);
        invalidate();
    }

    /**
     * Returns full scale to 10,000 after setRpm raised it. rpm is left unchanged, so readings
     * above 10,000 then fill the band to its end.
     */
    public void resetMaxRpm() {
        this.maxRpm = 10_000f;
        invalidate();
    }

    /**
     * Stored unclamped: drawFullGRing clamps to ±5 for the ring, while the text shows the raw
     * value divided by 10.
     */
    public void setLongitudinalG(float value) {
        this.longitudinalG = value;
        invalidate();
    }

    public void setOdometerKm(long value) {
        this.odometerKm = Math.max(0L, value);
        invalidate();
    }

    public void setLeftChipText(String value) {
        // Null falls back to the default text.
        this.leftChipText = value == null ? "RWD" : value;
        invalidate();
    }

    /**
     * When false, drawStatusIndicators skips the right-hand icon but still draws its dash.
     */
    public void setHighBeamEnabled(boolean value) {
        this.highBeamEnabled = value;
        invalidate();
    }

    /**
     * When false, the middle slot shows only its dash.
     */
    public void setStabilityEnabled(boolean value) {
        this.stabilityEnabled = value;
        invalidate();
    }

    public void setAbsEnabled(boolean value) {
        this.absEnabled = value;
        invalidate();
    }

    /**
     * Sets all readings with a single redraw. Unlike setRpm, it raises negative rpm to 0 without
     * touching maxRpm, so a high reading here does not switch the scale to 20,000.
     */
    public void setDashboardState(float rpm, int speed, int gear, int maxGear, float longitudinalG, long odometerKm) {
        this.rpm = Math.max(0f, rpm);
        this.speed = Math.max(0, speed);
        this.gear = Math.max(0, gear);
        this.maxGear = Math.max(1, maxGear);
        this.longitudinalG = longitudinalG;
        this.odometerKm = Math.max(0L, odometerKm);
        invalidate();
    }
}
