/*
 * Shows the stored test records of the selected day in a ViewPager, one page per record, each page
 * driven by a CFuncDetection. The page count and record data come from the storage detail held by
 * CTodayString, and NotifDataChanged rebuilds the pager and jumps to its RPMTestIdx. Live results
 * go only to the visible page's CFuncDetection. A "current/total" label appears on touch or scroll
 * and hides two seconds later. Each page's delete button removes one record or the whole day and
 * then rebuilds the pager. CShare steps backward through every page, screenshots the window and
 * stitches the captures into long images that it saves.
 */
package com.IxneRel.FuncList;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.AndKernel.CCalcResults;
import com.NorteTix.CCalcResultCollector;
import com.NorteTix.CFuncBeepPlayer;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageManager;
import com.RaldaTo.Common.MathFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.util.List;

import net.bravevel.app.base.BaseFragment;

public class FuncFragmentDetection extends BaseFragment {

    ViewPager GuidePage;
    /**
     * Replaced by NotifDataChanged; GetCurrDispMgr reads its page list, so it must always be the
     * adapter set on GuidePage.
     */
    MyPagerAdapter adapter;

    public void setCurrentItem(int Idx){
        GuidePage.setCurrentItem(Idx);
    }

    /**
     * A new adapter drops every existing page manager. RPMTestIdx is applied only when it lies
     * between 1 and count-1, so with 3 pages a stored index of 5 leaves the pager on page 0.
     */
    public void NotifDataChanged(){
        adapter=new MyPagerAdapter();
        GuidePage.setAdapter(adapter);
        int Idx= CTodayString.Instance().RPMTestIdx;
        if(Idx>0 && Idx<adapter.getCount())
            GuidePage.setCurrentItem(Idx);
    }

    /**
     * Nothing is shown if the current page has no live manager.
     */
    public void WorkingDisp(CCalcResults Result, CCalcResultCollector Collector){
        CFuncDetection currDispMgr=GetCurrDispMgr();
        if(currDispMgr==null)return;
        currDispMgr.Disp(Result,Collector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detectionpage, container, false);
        GuidePage=(ViewPager)view.findViewById(R.id.GuidePage);
        adapter=new MyPagerAdapter();
        GuidePage.setAdapter(adapter);
        pageindex=(TextView)view.findViewById(R.id.pageindex);
        InitDispPageIndex();
        return view;
    }

    TextView pageindex;
    /**
     * The label is 1-based, so item 2 of 5 reads "3/5". Removing pending callbacks first means
     * each call restarts the two-second hide timer instead of stacking hides.
     */
    void DispPageIndex(){
        pageindex.setText(String.format("%d/%d",GuidePage.getCurrentItem()+1,adapter.getCount()));
        pageindex.setVisibility(View.VISIBLE);
        hdlPageIndex.removeCallbacksAndMessages(null);
        hdlPageIndex.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageindex.setVisibility(View.INVISIBLE);
            }
        },2000);
    }
    Handler hdlPageIndex;
    void InitDispPageIndex(){
        // Created on the thread running onCreateView, so the delayed hide runs there as well.
        hdlPageIndex=new Handler();
        GuidePage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Updates the text without touching the hide timer; scroll state changes show the
                // label and restart it.
                pageindex.setText(String.format("%d/%d",GuidePage.getCurrentItem()+1,adapter.getCount()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                DispPageIndex();
            }
        });

        GuidePage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    DispPageIndex();
                }
                // Returning false leaves the touch to the ViewPager, so swiping still works.
                return false;
            }
        });
    }

    // 定义嵌套类
    class MyPagerAdapter extends PagerAdapter {
        /**
         * Sized once from getCount and indexed by page position. destroyItem nulls entries, so a
         * null slot means that page is not currently built.
         */
        CFuncDetection[] FuncDetectionList;

        public MyPagerAdapter(){
            FuncDetectionList=new CFuncDetection[getCount()];
        }

        /* 显示的总页数 */
        @Override
        public int getCount() {
            // At least one page is reported even when there is no storage detail or no record, so
            // the pager is never empty.
            if(CTodayString.Instance().GetStorageDetail()==null)
                return 1;
            int count=CTodayString.Instance().GetStorageDetail().getRaldaToCount();
            return count<=0?1:count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pager's key object for a page is its CFuncDetection, matched through MainView.
            return view == (((CFuncDetection)object).MainView);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v=LayoutInflater.from(container.getContext()).inflate(R.layout.func_detection,null,false);

            container.addView(v);
            CFuncDetection DetectionMgr=new CFuncDetection(v);
            // Fills the page with the record at this position.
            DetectionMgr.Disp(position);
            InitDelete(v);
            FuncDetectionList[position]=DetectionMgr;
            return DetectionMgr;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            FuncDetectionList[position]=null;
            container.removeView(((CFuncDetection)object).MainView);
        }
    }

    /**
     * The current page index and the day's DateNum are captured when the sheet opens, so later
     * paging does not change what the chosen item deletes.
     */
    public void InitDelete(View v){
        v.findViewById(R.id.DelReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CStorageDetail Detail=CTodayString.Instance().GetStorageDetail();
                if (Detail==null)return;
                ActionSheetDialog dialog=new ActionSheetDialog(v.getContext());
                dialog.builder();
                dialog.setTitle("选择删除的数据").setCancelable(true).setCanceledOnTouchOutside(true);

                final int RaldaToIdx=GuidePage.getCurrentItem();

                if(RaldaToIdx>=0){
                    dialog.addSheetItem("当前记录", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    DeleteRPMTestIdx(RaldaToIdx);
                                }
                            });
                }
                final long DateNum=Detail.DateNum;
                dialog.addSheetItem(String.format("%s全天数据", MathFunc.DateNum2Str(DateNum)), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                DeleteAllData(DateNum);
                            }
                        });
                dialog.show();
            }
        });
    }

    /**
     * After the day is removed, the last valid day and its last test index are selected, then the
     * pager is rebuilt on them.
     */
    void DeleteAllData(long DateNum){
        CStorageManager.Instance();
        CStorageManager.RemoveStorageDetail(DateNum);
        CTodayString.Instance().SetLastValidDay();
        CTodayString.Instance().SeekLastRPMTestIdx();
        NotifDataChanged();
    }

    /**
     * The next index is clamped to the new last record. With 4 records, deleting index 3 leaves 3
     * and moves to index 2; deleting index 1 stays at 1, which now shows the former index 2.
     * RPMTestIdx is set after Refresh so NotifDataChanged reads the value chosen here, and the
     * page is set again 100 ms later.
     */
    void DeleteRPMTestIdx(int CurrIdx){
        CStorageDetail Detail=CTodayString.Instance().StorageDetail;
        if (Detail==null)return;

        Detail.removeRaldaTo(CurrIdx);
        int NextIdx=CurrIdx;
        if(CurrIdx>Detail.getRaldaToCount()-1)
            NextIdx=Detail.getRaldaToCount()-1;
        Detail.WriteOrigName();
        CTodayString.Instance().Refresh();
        CTodayString.Instance().RPMTestIdx=NextIdx;
        //恢复PageAdap
        NotifDataChanged();
        final int finalNextIdx = NextIdx;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GuidePage.setCurrentItem(finalNextIdx);
            }
        },100);
    }

    /**
     * Returns null when the current page has no live manager; callers must check.
     */
    public CFuncDetection GetCurrDispMgr(){
        return adapter.FuncDetectionList[GuidePage.getCurrentItem()];
    }

    public CShare Share=new CShare();
    /**
     * ShareRPMTestIdx is the next page to capture, bitmap the long image being built, BitNum the
     * captures in it, and PicNum the images saved so far.
     */
    class CShare{
        int ShareRPMTestIdx;
        Bitmap bitmap;
        int BitNum;
        int PicNum;
        /**
         * Sharing starts only when every requested permission is granted; a permanent denial is
         * passed to DoPermissionDenied.
         */
        public void ShareAll(){
            XXPermissions.with(GuidePage.getContext())
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                ShareAllImpl();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                CFuncCommon.DoPermissionDenied(permissions,GuidePage.getContext());
                            }
                        }
                    });
        }
        /**
         * Counters are reset and the first item of mTabsAdapter2 is selected before capture starts
         * from the last page.
         */
        public void ShareAllImpl(){
            BitNum=0;
            PicNum=0;
            FuncFragmentManager.mTabsAdapter2.setCurrentItem(0);
            ShareRPMTestIdx=adapter.getCount()-1;
            BitNum=0;
            DoShareNextRPMTestIdx();
        }
        // Captures each page from last to first and merges the screenshots into long images
        void DoShareNextRPMTestIdx(){
            // Each step switches pages without animation and waits 100 ms before grabbing the
            // window, then calls itself again. A full image of 20 captures is saved before the
            // next capture. With 45 pages this gives images of 20, 20 and 5 captures, and PicNum
            // is 3 when the final dialog reports it.
            if(ShareRPMTestIdx<0){
                SaveShareImg();
                CFuncCommon.AlartDialog(GuidePage.getContext(),"",String.format("共生成%d个长图，请到相册查看",PicNum));
                return;
            }
            if(BitNum>=20){
                SaveShareImg();
            }
            GuidePage.setCurrentItem(ShareRPMTestIdx,false);
            ShareRPMTestIdx--;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap1=CFuncCommon.getViewBitmap(MainActivity.Instance().getWindow().getDecorView());
                    if(bitmap==null){
                        bitmap=bitmap1;
                    }else{
                        bitmap=CAutoApp.Merge2Bitmap(bitmap,bitmap1,2);
                    }
                    BitNum++;
                    DoShareNextRPMTestIdx();
                }
            },100);
        }

        /**
         * Names run IxneRelShare0, IxneRelShare1 and so on; PicNum restarts at 0 in ShareAllImpl,
         * so each share run reuses the same names. Clearing bitmap and BitNum makes the next
         * capture begin a new image.
         */
        void SaveShareImg(){
            String strPicIdx=String.format("IxneRelShare%d",PicNum);
            CAutoApp.SaveToJPEG(bitmap,strPicIdx,true);
            bitmap=null;
            CFuncBeepPlayer.Instance().PlayCamera();
            bitmap=null;
            PicNum++;
            BitNum=0;
        }
    }
}
