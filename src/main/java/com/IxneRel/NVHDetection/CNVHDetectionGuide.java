package com.IxneRel.NVHDetection;

import android.app.Activity;
import android.view.View;

public class CNVHDetectionGuide {
    public void InitGuide(View root, int Mode, final Activity activity) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
