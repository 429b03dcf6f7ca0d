package com.IxneRel.Prof;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.IxneRel.Main.MainActivity;
import com.IxneRel.VehicleDynamicResult.CPageReportsTest;
import com.IxneRel.VehicleDynamicResult.CStartWorkingTest;
import com.alibaba.fastjson.JSON;

import net.bravevel.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** A recorded professional task: after the user agrees, its files reach the server (to the address of the task list) and the folder is marked uploaded. */
@RunWith(RobolectricTestRunner.class)
public class CProfUploadTest {
    @Test
    public void taskFolderIsUploadedAndFlagged() throws Exception {
        MainActivity main = CStartWorkingTest.Main(4803, 60);
        File dir = new File(CProfUpload.GetReportSaveDir(), "20240305101010");
        dir.mkdirs();
        ProfTaskEntity t = new ProfTaskEntity();
        t.Name = "0-100加速";
        Files.write(new File(dir, "TaskInfo.json").toPath(), JSON.toJSONBytes(t));
        byte[] raw = new byte[3000];
        for (int i = 0; i < raw.length; i++) raw[i] = (byte) (i * 7);
        Files.write(new File(dir, "20240305101010.sen").toPath(), raw);

        CProfUpload.CreateNew(main, false);
        CPageReportsTest.Until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(CStartWorkingTest.Click(ask.getWindow().getDecorView(), "继续") || CStartWorkingTest.Click(ask.getWindow().getDecorView(), "急用，继续"));
        CPageReportsTest.Until(() -> CPageReportsTest.Text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("一共1个任务，成功上传1个"));
        assertTrue(new File(dir, "uploadflag.txt").exists());
        assertArrayEquals(raw, StubServer.files("ProfUpload", AppContext.getInstance().getLoginUid2()).get("20240305101010/20240305101010.sen"));
    }
}
