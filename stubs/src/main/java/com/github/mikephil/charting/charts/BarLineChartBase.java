// Stand-in for MPAndroidChart's BarLineChartBase (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BarLineChartBase extends View {
    LineData lines;
    ScatterData points;
    BarData bars;
    List<String> xVals;
    String noDataText = "No chart data available.";
    final XAxis xAxis = new XAxis();
    final YAxis left = new YAxis(), right = new YAxis();
    final Legend legend = new Legend();
    final Description desc = new Description();
    boolean touch = true, drag = true, scale = true, pinch, gridBg;
    final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    final float dp;
    float x0, x1, y0, y1, L, T, R, B;

    public BarLineChartBase(Context c) { this(c, null); }
    public BarLineChartBase(Context c, AttributeSet a) { this(c, a, 0); }
    public BarLineChartBase(Context c, AttributeSet a, int s) {
        super(c, a, s);
        dp = c.getResources().getDisplayMetrics().density;
    }

    void show(List<String> x, LineData l, ScatterData s, BarData b) {
        xVals = x; lines = l; points = s; bars = b;
        invalidate();
    }
    public void clear() { show(null, null, null, null); }
    public void notifyDataSetChanged() { invalidate(); }
    public void setNoDataText(String t) { noDataText = t; invalidate(); }
    public void setDescription(String t) { desc.setText(t); invalidate(); }
    public Description getDescription() { return desc; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return left; }
    public YAxis getAxisRight() { return right; }
    public void setTouchEnabled(boolean b) { touch = b; }
    public void setDragEnabled(boolean b) { drag = b; }
    public void setScaleEnabled(boolean b) { scale = b; }
    public void setPinchZoom(boolean b) { pinch = b; }
    public void setDrawGridBackground(boolean b) { gridBg = b; invalidate(); }

    float px(float x) { return L + (x - x0) / (x1 - x0) * (R - L); }
    float py(float y) { return B - (y - y0) / (y1 - y0) * (B - T); }
    static boolean ok(float v) { return !Float.isNaN(v) && !Float.isInfinite(v); }
    static float nice(float r) {
        double m = Math.pow(10, Math.floor(Math.log10(r))), n = r / m;
        return (float) ((n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * m);
    }
    static int decimals(float step) { return Math.max(0, (int) -Math.floor(Math.log10(step))); }
    static String fmt(AxisBase a, float v, int dec) {
        return a.formatter != null ? a.formatter.getFormattedValue(v) : String.format(Locale.US, "%." + dec + "f", v);
    }
    String xLabel(float v, int dec) {
        if (xAxis.formatter != null || xVals == null || xVals.isEmpty()) return fmt(xAxis, v, dec);
        int i = Math.round(v);
        return i >= 0 && i < xVals.size() ? xVals.get(i) : "";
    }
    float labelWidth(AxisBase a, List<Float> ticks, int dec) {
        if (!a.enabled || !a.drawLabels) return 0;
        float m = 0;
        for (float v : ticks) m = Math.max(m, p.measureText(fmt(a, v, dec)));
        return m + 4 * dp;
    }
    float legend(Canvas c, List<String> n, List<Integer> col, float w, float y, float pad, float ts) {
        float x = pad, box = ts * .8f;
        int rows = n.isEmpty() ? 0 : 1;
        p.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < n.size(); i++) {
            float iw = box + ts * .4f + p.measureText(n.get(i)) + ts;
            if (x > pad && x + iw > w - pad) { x = pad; rows++; y += ts * 1.5f; }
            if (c != null) {
                p.setColor(col.get(i));
                c.drawRect(x, y - box, x + box, y, p);
                p.setColor(legend.textColor);
                c.drawText(n.get(i), x + box + ts * .4f, y, p);
            }
            x += iw;
        }
        return rows * ts * 1.5f;
    }
    void value(Canvas c, DataSet<?> s, float v, float x, float y, int n) {
        if (!s.drawValues || !ok(v) || n * 24 * dp > R - L) return;
        p.setColor(s.valueTextColor);
        p.setTextAlign(Paint.Align.CENTER);
        c.drawText(s.format(v), x, y, p);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        float w = getWidth(), h = getHeight(), pad = 6 * dp, ts = 10 * dp;
        p.setTextSize(ts);
        p.setStyle(Paint.Style.FILL);
        List<DataSet<?>> all = new ArrayList<>();
        if (bars != null) all.addAll(bars.getDataSets());
        if (lines != null) all.addAll(lines.getDataSets());
        if (points != null) all.addAll(points.getDataSets());
        x0 = y0 = Float.MAX_VALUE; x1 = y1 = -Float.MAX_VALUE;
        List<String> ln = new ArrayList<>();
        List<Integer> lc = new ArrayList<>();
        for (DataSet<?> s : all) {
            for (Entry e : s.getValues()) {
                float[] v = e instanceof BarEntry ? ((BarEntry) e).getYVals() : null;
                float lo = e.getY(), hi = lo, sum = 0;
                if (v != null) for (float f : v) { sum += f; lo = Math.min(lo, sum); hi = Math.max(hi, sum); }
                if (!ok(lo) || !ok(hi) || !ok(e.getX())) continue;
                x0 = Math.min(x0, e.getX()); x1 = Math.max(x1, e.getX());
                y0 = Math.min(y0, lo); y1 = Math.max(y1, hi);
            }
            String[] st = s instanceof BarDataSet ? ((BarDataSet) s).stackLabels : null;
            if (st != null) for (int j = 0; j < st.length; j++) { ln.add(st[j]); lc.add(s.getColor(j)); }
            else if (s.getLabel() != null) { ln.add(s.getLabel()); lc.add(s.getColor(0)); }
        }
        if (x0 > x1) {
            if (noDataText == null || noDataText.isEmpty()) return;
            p.setColor(Color.rgb(247, 189, 51));
            p.setTextAlign(Paint.Align.CENTER);
            List<String> rows = new ArrayList<>();
            for (int i = 0, n; i < noDataText.length(); i += n) {
                n = Math.max(1, p.breakText(noDataText, i, noDataText.length(), true, w - 2 * pad, null));
                rows.add(noDataText.substring(i, i + n));
            }
            float y = h / 2 - (rows.size() - 1) * ts * .7f + ts / 3;
            for (String r : rows) { c.drawText(r, w / 2, y, p); y += ts * 1.4f; }
            return;
        }
        boolean idx = xVals != null && !xVals.isEmpty();
        if (idx) { x0 = Math.min(x0, 0); x1 = Math.max(x1, xVals.size() - 1); }
        int nb = bars == null ? 0 : bars.getDataSetCount();
        if (nb > 0 || x0 == x1) { x0 -= .5f; x1 += .5f; }
        if (xAxis.hasMin) x0 = xAxis.min;
        if (xAxis.hasMax) x1 = xAxis.max;
        if (left.startAtZero) { y0 = Math.min(y0, 0); y1 = Math.max(y1, 0); }
        float sp = y1 > y0 ? y1 - y0 : Math.max(1, Math.abs(y1));
        y1 = left.hasMax ? left.max : y1 + sp * .1f;
        y0 = left.hasMin ? left.min : y0 == 0 ? 0 : y0 - sp * .1f;
        if (y1 <= y0) y1 = y0 + 1;
        if (x1 <= x0) x1 = x0 + 1;

        float step = nice((y1 - y0) / 5);
        int dec = decimals(step);
        List<Float> ticks = new ArrayList<>();
        for (double v = Math.ceil(y0 / step) * step; v <= y1 + step * 1e-3; v += step) ticks.add((float) v);
        float lw = labelWidth(left, ticks, dec), rw = labelWidth(right, ticks, dec);
        float xh = xAxis.enabled && xAxis.drawLabels ? ts * 1.6f : 0;
        float lh = legend.enabled ? legend(null, ln, lc, w, 0, pad, ts) : 0;
        boolean top = xAxis.position == XAxis.XAxisPosition.TOP;
        L = pad + lw; R = w - pad - rw; T = pad + (top ? xh : ts * .5f); B = h - pad - lh - (top ? 0 : xh);
        if (R <= L || B <= T) return;

        if (gridBg) { p.setColor(Color.rgb(240, 240, 240)); c.drawRect(L, T, R, B, p); }
        p.setStrokeWidth(dp * .5f);
        for (float v : ticks) {
            float y = py(v);
            if (left.enabled && left.drawGrid) { p.setColor(left.gridColor); c.drawLine(L, y, R, y, p); }
            if (lw > 0) { p.setColor(left.textColor); p.setTextAlign(Paint.Align.RIGHT); c.drawText(fmt(left, v, dec), L - 2 * dp, y + ts / 3, p); }
            if (rw > 0) { p.setColor(right.textColor); p.setTextAlign(Paint.Align.LEFT); c.drawText(fmt(right, v, dec), R + 2 * dp, y + ts / 3, p); }
        }
        float xs = idx ? 1 : nice((x1 - x0) / 5);
        int xd = idx ? 0 : decimals(xs);
        float mw = 0, first = (float) (Math.ceil(x0 / xs) * xs);
        for (float v = first; v <= x1 + xs * 1e-3; v += xs) mw = Math.max(mw, p.measureText(xLabel(v, xd)));
        int k = Math.max(1, (int) Math.ceil((mw + 4 * dp) / (px(x0 + xs) - px(x0))));
        float ly = top ? T - ts * .5f : B + ts * 1.2f;
        p.setTextAlign(Paint.Align.CENTER);
        int i = 0;
        for (float v = first; v <= x1 + xs * 1e-3; v += xs, i++) {
            if (i % k != 0) continue;
            float x = px(v);
            if (xAxis.enabled && xAxis.drawGrid) { p.setColor(xAxis.gridColor); c.drawLine(x, T, x, B, p); }
            if (xh > 0) { p.setColor(xAxis.textColor); c.drawText(xLabel(v, xd), x, ly, p); }
        }
        p.setColor(Color.GRAY);
        if (left.enabled && left.drawLine) c.drawLine(L, T, L, B, p);
        if (right.enabled && right.drawLine) c.drawLine(R, T, R, B, p);
        if (xAxis.enabled && xAxis.drawLine) c.drawLine(L, top ? T : B, R, top ? T : B, p);

        c.save();
        c.clipRect(L - 4 * dp, T - ts, R + 4 * dp, B);
        if (nb > 0) {
            int n = 0;
            for (BarDataSet s : bars.getDataSets()) {
                float bw = .8f / nb, off = -.4f + n++ * bw;
                for (BarEntry e : s.getValues()) {
                    float[] v = e.getYVals() != null ? e.getYVals() : new float[]{e.getY()};
                    float base = 0;
                    for (int j = 0; j < v.length; j++) {
                        p.setColor(s.getColor(j));
                        float a = base, b = base + v[j];
                        c.drawRect(px(e.getX() + off), py(Math.max(a, b)), px(e.getX() + off + bw), py(Math.min(a, b)), p);
                        base = b;
                    }
                    value(c, s, e.getY(), px(e.getX() + off + bw / 2), py(Math.max(0, e.getY())) - 3 * dp, s.getEntryCount() * nb);
                }
            }
        }
        if (lines != null) for (LineDataSet s : lines.getDataSets()) {
            Path path = new Path();
            boolean move = true;
            for (Entry e : s.getValues()) {
                if (!ok(e.getY())) { move = true; continue; }
                if (move) path.moveTo(px(e.getX()), py(e.getY())); else path.lineTo(px(e.getX()), py(e.getY()));
                move = false;
            }
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(s.lineWidth * dp);
            p.setColor(s.getColor(0));
            c.drawPath(path, p);
            p.setStyle(Paint.Style.FILL);
            for (Entry e : s.getValues()) {
                if (!ok(e.getY())) continue;
                float x = px(e.getX()), y = py(e.getY());
                if (s.drawCircles) { p.setColor(s.circleColor != null ? s.circleColor : s.getColor(0)); c.drawCircle(x, y, s.circleRadius * dp, p); }
                value(c, s, e.getY(), x, y - 4 * dp, s.getEntryCount());
            }
        }
        if (points != null) for (ScatterDataSet s : points.getDataSets()) {
            float r = s.shapeSize * dp / 2;
            for (Entry e : s.getValues()) {
                if (!ok(e.getY())) continue;
                float x = px(e.getX()), y = py(e.getY());
                p.setColor(s.getColor(0));
                c.drawRect(x - r, y - r, x + r, y + r, p);
                value(c, s, e.getY(), x, y - r - 2 * dp, s.getEntryCount());
            }
        }
        c.restore();
        if (desc.enabled && desc.text != null && !desc.text.isEmpty()) {
            p.setColor(desc.textColor);
            p.setTextAlign(Paint.Align.RIGHT);
            c.drawText(desc.text, R - 2 * dp, B - 4 * dp, p);
        }
        if (lh > 0) legend(c, ln, lc, w, h - pad - lh + ts * 1.1f, pad, ts);
    }
}
