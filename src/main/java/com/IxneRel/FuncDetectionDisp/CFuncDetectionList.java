package com.IxneRel.FuncDetectionDisp;

import android.view.ViewGroup;
import android.widget.TextView;

import com.AndKernel.CCalcResults;
import com.NorteTix.CCalcResultCollector;

/** The running test's card: its latest second of results and the countdown (-1 = road test, none). */
public class CFuncDetectionList {
    TextView Card;

    public void Init(ViewGroup container) {
        Card = new TextView(container.getContext());
        Card.setTextSize(18);
        int p = (int) (16 * container.getResources().getDisplayMetrics().density);
        Card.setPadding(p, p, p, p);
        container.addView(Card);
    }

    public void NotifDataChanged() {
        Card.setText("");
    }

    public void BeginWorkingDisp() {
        Card.setText("检测中…");
    }

    public void WorkingDisp(CCalcResults r, CCalcResultCollector collector, int CountDown) {
        StringBuilder s = new StringBuilder("检测中…\n");
        if (r.ResultWav != null) s.append("声音转速：").append(r.ResultWav.RPM).append('\n');
        if (r.ResultSensor != null) s.append("振动转速：").append(r.ResultSensor.RPM).append("\n抖动：").append(r.ResultSensor.RPMPSD).append('\n');
        if (r.GPSSpeed >= 0) s.append("车速：").append(r.GPSSpeed).append("km/h\n");
        if (CountDown >= 0) s.append("剩余：").append(CountDown).append("秒");
        Card.setText(s);
    }
}
