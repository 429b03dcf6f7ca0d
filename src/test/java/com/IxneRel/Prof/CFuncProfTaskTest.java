package com.IxneRel.Prof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.IxneRel.VehicleDynamicResult.CStartWorkingTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Tab 1 lists the server's tasks; tapping one selects it with its default phone position. */
@RunWith(RobolectricTestRunner.class)
public class CFuncProfTaskTest {
    @Test
    public void serverTaskListIsShownAndATapSelectsTaskAndPosition() {
        MainActivity main = CStartWorkingTest.Main(4802, 60);
        ViewGroup tasks = main.findViewById(R.id.LayoutTaskList);
        assertEquals(3, tasks.getChildCount());
        assertEquals("档把", CFuncProfTask.Instance().GetTaskPos());
        assertEquals(StubServer.table("ProfUpload").getString("ProfUploadURL"), CFuncProfTask.ProfUploadURL);

        assertTrue(tasks.getChildAt(2).performClick());
        assertEquals("方向盘回正", CFuncProfTask.Instance().GetTaskName());
        assertEquals("方向盘", CFuncProfTask.Instance().GetTaskPos());
        assertEquals(30, CFuncProfTask.Instance().GetTestTime());
    }
}
