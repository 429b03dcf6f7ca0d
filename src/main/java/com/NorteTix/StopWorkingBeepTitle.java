/*
 * Looks up the most recent valid storage record and returns at once if there is none. Otherwise it
 * runs the record's analysis and switches on the driving score level, which ranges from 0 to 4.
 */
package com.NorteTix;

import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageManager;

public class StopWorkingBeepTitle {

    public static void StopWorkingBeepTitle()
    {
        CStorageDetail storageDetail = CStorageManager.Instance().SeekLastValidStorageDetail();
        if (storageDetail == null)
            return;

        switch (storageDetail.CalcStorageDetailAnylize(false).MotionAnylize.DrvScoreRateLevel())
        {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
        }
    }
}
