/*
 * Turns one JSON list row into an Android list cell. Each row's MsgType picks a concrete adapter
 * subclass. CheckCreateConvertView keeps a recycled cell only when its tag holds an adapter of
 * exactly that class. Otherwise it loads the class by name, inflates its layout, stores the
 * adapter instance as the view's tag and lets it bind its child views. getCellViewCommon then
 * sizes the row from Height and hands the row's Data to the tagged adapter's Disp. The
 * AdapterNames table gives each MsgType a view-type index for the list's recycling, plus one extra
 * index for anything unrecognized.
 */
package com.IxneRel.ListCommon;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.IxneRel.ListCell.FullImgAdapterImpl;
import com.IxneRel.ListCell.GoodSumeryTitleAdapterImpl;
import com.IxneRel.ListCell.LogoTipsAdapterImpl;
import com.IxneRel.ListCell.QualityScoreAdapterImpl;
import com.IxneRel.DateListBaseCell.QuestionnaireAdapterImpl;
import com.IxneRel.DateListBaseCell.RankCheCompAdapterImpl;
import com.IxneRel.ListCell.SaftyIndexScoreAdapterImpl;
import com.IxneRel.ListCell.SpaceAdapterImpl;
import com.IxneRel.ListCell.TestCommentImgAdapterImpl;
import com.IxneRel.ListCell.TestDataAdapterImpl;
import com.IxneRel.ListCell.TestDataAllAdapterImpl;
import com.IxneRel.ListCell.TestDetailDataAdapterImpl;
import com.IxneRel.ListCell.TestReport2FlagRatingAdapterImpl;
import com.IxneRel.ListCell.TestReportDataChartAdapterImpl;
import com.IxneRel.ListCell.TestReportMoreInfoAdapterImpl;
import com.IxneRel.ListCell.TestReportStarRatingAdapterImpl;
import com.IxneRel.ListCell.TestReportSubTitleAdapterImpl;
import com.IxneRel.ListCell.TestReportTipsItemAdapterImpl;
import com.IxneRel.ListCell.TestReportTitleAdapterImpl;
import com.IxneRel.ListCell.TestSummeryDataAdapterImpl;
import com.IxneRel.ListCell.TestSummeryTitleAdapterImpl;
import com.IxneRel.ListCell.TestSummeryTitleCarTypeAdapterImpl;
import com.IxneRel.DateListBaseCell.UserCenterAdapterImpl;
import com.IxneRel.ListCell.WebViewAdapterImpl;
import com.alibaba.fastjson.JSONObject;

/**
 * 所有具体的AdapterImpl都要继承自这里
 */
abstract public class AdapterIxneRelCommon
{
    //虚函数：取布局资源ID
    public abstract int     GetLayoutId();
    //虚函数：内部初始化
    public abstract void    InitId(View convertView);
    //虚函数：显示Data里的数据
    protected abstract void  Disp(Object JObjData, View convertView);  //这个做成重载了
    //虚函数：保证是否显示完毕，默认也认为是完毕了
    public boolean IsDispOK()
    {
        // Subclasses that fill their cell in stages can return false, and
        // CTestDataListBase.CheckCellLoad then calls Disp again for that row.
        return true;
    }

    //取得默认的安卓布局资源
    static LayoutInflater getLayoutInflater(ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater;
    }

    /**
     * The index of each name is its list view type, so the order fixes the numbers: Web is 0,
     * Space is 18 and TestSummeryTitleCarType is 25, and 26, the table length, is left for unknown
     * rows. Reordering changes every view type, and a name added here also needs a branch in
     * getCellViewCommon to get its own cell class.
     */
    static //MsgType名称表，下标即视图类型，越靠前越优先
            String[] AdapterNames = new String[]
                {
                        "Web",
                        "RankComp",
                        "FullImg",
                        "UserCenter",
                        "TestData",
                        "TestDataDetail",
                        "TestComment",       //子评论
                        "TestCommentImg",    //子评论
                        "PrimaryComment",    //主评论
                        "TestReportTitle",                                                                          // 测试报告主标题
                        "TestReportSubTitle",                                                                       // 测试报告子标题
                        "TestReportTipsItem",                                                                       // 测试报表提示项：警示类型
                        "TestReportDataChart",
                        "SaftyIndexScore",    // 安全指数得分展示
                        "QualityScore",       // 标准质量得分以及缺陷项说明
                        "TestReport2FlagRating",    // 用户测试分享得分展示
                        "TestReportStarRating",    // 车辆评分体系展示
                        "LogoTips",
                        "Space",	// 报告增加的空格行
                        "TestSummeryData",		// 测试总览内容段
                        "TestSummeryTitle",		// 测试总览标题段
                        "TestReportMoreInfo",	// 测试更多详情按钮
                        "TestDetailData",		// 测试子项详细展示
                        "GoodSummeryTitle",     //测试优秀车排名标题
										   		"Questionnaire",		// 报告问卷提示条
                        "TestSummeryTitleCarType",        // 測試報告車輛型號標題
    };

    //找到一个名称的数组下表，如果找不到，返回数组中AdapterNames的数量
    static int FindAdapterIdx(String MsgType)
    {
        // Case-insensitive linear scan, and MsgType must not be null, which both callers check
        // first. Example: "space" stops at index 18, while an unmatched name runs the loop out and
        // returns AdapterNames.length, 26.
        int idx;
        for(idx = 0; idx < AdapterNames.length; idx ++)
        {
            if(MsgType.equalsIgnoreCase(AdapterNames[idx]))
            {
                break;
            }
        }
        return idx;
    }

    //取距离类名适配器创建一个实化的布局资源
    public static View CheckCreateConvertView(String AdapterClassName, View convertView, ViewGroup parent)
    {
        // A recycled view is returned only when its tag's class name equals AdapterClassName
        // exactly, so a subclass does not match. Otherwise a freshly built cell comes back.
        if(convertView == null)                  //现在没有可以拿来用的
        {
            // A freshly built cell already carries its adapter in the tag, so it passes the class
            // check below and is returned as is.
            convertView = CreateNewCellView(AdapterClassName, parent);
            if(convertView == null)
            {
                return new View(parent.getContext());
            }
        }

        // A view without a tag, such as a blank fallback View, has no adapter to call Disp on, so
        // it cannot be reused.
        if(convertView.getTag() == null)
        {
            return CreateNewCellView(AdapterClassName, parent);
        }

        // getName gives the binary class name, the same form the callers pass through
        // Class.getName, so both sides of the comparison use one spelling.
        String existAdapterClass = convertView.getTag().getClass().getName();
        if(! existAdapterClass.equals(AdapterClassName))
        {
            return CreateNewCellView(AdapterClassName, parent);
        }

        return convertView;
    }

    /**
     * The class is loaded by name and built through its no-argument constructor. A missing class
     * or a constructor that cannot be called yields an untagged blank View instead of a cell. A
     * class that is not an AdapterIxneRelCommon fails the cast with ClassCastException, which is
     * not caught here.
     */
    private static View CreateNewCellView(String AdapterClassName, ViewGroup parent)
    {
        AdapterIxneRelCommon thisAdapter;
        try
        {
                thisAdapter = (AdapterIxneRelCommon)(Class.forName(AdapterClassName)).newInstance();
        } catch (IllegalAccessException | InstantiationException  | ClassNotFoundException e)
        {
            return new View(parent.getContext());
        }

        LayoutInflater inflater = getLayoutInflater(parent);
        // Inflating with a null root drops the layout_ attributes of the layout's root element.
        // getCellViewCommon sets AbsListView.LayoutParams itself from Height.
        View convertView =  inflater.inflate(thisAdapter.GetLayoutId(), null);

        // Each inflated cell owns its own adapter instance, so fields set in InitId belong to that
        // one view. DispView, SetOnItemClickListener and the list's click handler all reach the
        // adapter through this tag.
        convertView.setTag(thisAdapter);
        // InitId runs once per inflated view, before any Disp, so a subclass can look up its child
        // views here and reuse them on every later bind of a recycled cell.
        thisAdapter.InitId(convertView);
        return convertView;
    }


    /**
     * Held per cell, not per list: CTestDataListBase.getCellView sets it on every bind, null
     * included, so a recycled cell never keeps the listener of the row it showed before.
     */
    public  AdapterView.OnItemClickListener mOnItemClickListener = null;
    /**
     * Views whose tag is missing or is not an adapter, such as the blank fallbacks, are skipped
     * silently.
     */
    public  static void SetOnItemClickListener(View convertView, AdapterView.OnItemClickListener ItemClickListener)
    {
        Object Tag = convertView.getTag();
        if(Tag == null)
        {
            return;
        }
        if(!(Tag instanceof AdapterIxneRelCommon))
        {
            return;
        }

        AdapterIxneRelCommon cvtv_tag = (AdapterIxneRelCommon)Tag;
        cvtv_tag.mOnItemClickListener = ItemClickListener;
    }

    /**
     * Same tag guard as SetOnItemClickListener; DataObject goes to Disp unchecked and is null when
     * the row has no Data object.
     */
    public static void DispView(Object DataObject, View convertView)
    {
        Object Tag = convertView.getTag();
        if(Tag == null)
        {
            return;
        }
        if(!(Tag instanceof AdapterIxneRelCommon))
        {
            return;
        }
        AdapterIxneRelCommon cvtv_tag = (AdapterIxneRelCommon)Tag;
        cvtv_tag.Disp(DataObject, convertView);
    }


    //上面是首次创建，下面是取得CellView并显示
    //////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////


    //保证有一个记录可以显示
    //Height如果是正数，按dp设置行高；如果是0，按正常值；如果负数，显示为 父视图高度 / - Height
    public static View getCellViewCommon(JSONObject JObj, int position, View convertView, ViewGroup parent, boolean isAll)
    {
        // The blank Views returned for a null row or a missing MsgType carry no tag, so later
        // click wiring and Disp skip them.
        if(JObj == null)
        {
            return new View(parent.getContext());
        }
        String MsgType = JObj.getString("MsgType");
        if(MsgType == null)
        {
            return new View(parent.getContext());
        }
        // getJSONObject gives null when Data is absent, and that null still reaches Disp.
        JSONObject JObjData = JObj.getJSONObject("Data");

        // Matching is case-insensitive and the first true branch wins. With a MsgType no branch
        // knows, convertView stays as passed in: a null one becomes a blank View below, and a
        // recycled one is kept and redrawn by whatever adapter its tag holds.
        if(MsgType.equalsIgnoreCase("Web"))
        {
            convertView = CheckCreateConvertView(WebViewAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("RankComp"))
        {
            convertView = CheckCreateConvertView(RankCheCompAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("FullImg"))
        {
            convertView = CheckCreateConvertView(FullImgAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("UserCenter"))
        {
            convertView = CheckCreateConvertView(UserCenterAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("TestData"))
        {
            //如果MsgType是测试数据，相当于情况一：点击更多检查信息进入；
            //情况二：更多检查信息点击进入的详情页显示  ；他们之间通过isAll来区分；其实第一种情况可以分的细点，比如表头跟单件分开，避免isAll
            if (isAll){
                // Both TestData adapters share view type 4, so the list may hand over a view of
                // the other class, and the exact class check in CheckCreateConvertView rebuilds it
                // then. TestDataDetail also uses TestDataAllAdapterImpl but has its own type, 5.
                convertView = CheckCreateConvertView(TestDataAllAdapterImpl.class.getName(), convertView, parent);
            }else {
                convertView = CheckCreateConvertView(TestDataAdapterImpl.class.getName(), convertView, parent);
            }
        }
        else if(MsgType.equalsIgnoreCase("TestDataDetail"))
        {
            convertView = CheckCreateConvertView(TestDataAllAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("PrimaryComment"))  //不分首条还是追加条
        {
            // PrimaryComment, TestComment and TestCommentImg all draw with
            // TestCommentImgAdapterImpl yet keep separate view types 8, 6 and 7, so the list
            // recycles each only within its own type.
            convertView = CheckCreateConvertView(TestCommentImgAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("TestComment"))    //不分首条还是追加条
        {
            convertView = CheckCreateConvertView(TestCommentImgAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("TestCommentImg"))
        {
            convertView = CheckCreateConvertView(TestCommentImgAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("TestReportTitle"))
        {
            // 综合报告界面添加测试报告主标题
            convertView = CheckCreateConvertView(TestReportTitleAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("TestReportSubTitle"))
        {
            // 综合报告界面添加测试报告子标题
            convertView = CheckCreateConvertView(TestReportSubTitleAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("TestReportTipsItem"))
        {
            // 综合报告界面添加测试报表各种提示项：1、子项标题  2、警示类型各滚动条目  3、正常联通wifi
            convertView = CheckCreateConvertView(TestReportTipsItemAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("TestReportTipsItem"))
        {
            convertView = CheckCreateConvertView(TestReportTipsItemAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("TestReportDataChart"))
        {
            // 综合报告界面添加统计，用于展示各数组
            convertView = CheckCreateConvertView(TestReportDataChartAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("SaftyIndexScore"))
        {
            // 综合报告界面添加安全指数得分、行驶评估以及车辆详情
            convertView = CheckCreateConvertView(SaftyIndexScoreAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("QualityScore"))
        {
            // 综合报告界面添加质量得分及缺陷项
            convertView = CheckCreateConvertView(QualityScoreAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("TestReport2FlagRating"))
        {
            // 综合报告界面添加车主印象：口碑、好感
            convertView = CheckCreateConvertView(TestReport2FlagRatingAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("TestReportStarRating"))
        {
            // 综合报告界面添加车辆评分体系展示
            convertView = CheckCreateConvertView(TestReportStarRatingAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("LogoTips"))
        {
            // 综合报告界面添加logo
            convertView = CheckCreateConvertView(LogoTipsAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("Space"))
        {
            // 综合报告界面空格
            convertView = CheckCreateConvertView(SpaceAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("TestSummeryData"))
        {
            // 综合报告界面总览内容段
            convertView = CheckCreateConvertView(TestSummeryDataAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("TestSummeryTitle"))
        {
            // 综合报告界面总览内容标题段
            convertView = CheckCreateConvertView(TestSummeryTitleAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("TestDetailData"))
        {
        // 综合报告界面添加子项详细展示
        convertView = CheckCreateConvertView(TestDetailDataAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("TestSummeryTitleCarType"))
        {
            // 综合报告界面 测试總覽車輛型號標題
            convertView = CheckCreateConvertView(TestSummeryTitleCarTypeAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("TestReportMoreInfo"))
        {
            // 综合报告界面查看更多检查详情按钮
            convertView = CheckCreateConvertView(TestReportMoreInfoAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("GoodSummeryTitle"))
        {
            // 综合报告界面排名精选标题
            convertView = CheckCreateConvertView(GoodSumeryTitleAdapterImpl.class.getName(), convertView, parent);
        }
        else if(MsgType.equalsIgnoreCase("Questionnaire"))
        {
            // 综合报告界面调查提示条
            convertView = CheckCreateConvertView(QuestionnaireAdapterImpl.class.getName(), convertView, parent);
        }


        // This is null only when the caller passed no view and no branch matched.
        if(convertView == null)
        {
            return new View(parent.getContext());
        }

        //Height为正数时，按dp值设置行高
        int cvtv_height = JObj.getIntValue("Height");
        // fastjson getIntValue yields 0 for a missing key. Example: Height 48 on a density-2.0
        // screen gives 96 px, and the cast truncates. 0 restores the default wrap-content height.
        if(cvtv_height == 0)
        {
            // The height is reset on every bind because a recycled cell may still hold the fixed
            // height of the row it last showed.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        if(cvtv_height > 0)
        {
            // The cast requires the list's context to be an Activity; any other Context throws
            // ClassCastException whenever Height is positive.
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)parent.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;

            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int)(cvtv_height * density) ));

        }
        //如果个数是负数，除个数，如果是0，就按正常值
        if(cvtv_height < 0)
        {
            // A negative Height splits the parent evenly: a parent measured at 900 px with Height
            // -3 gives 900 / 3 = 300 px, and integer division drops any remainder. Before the
            // parent is measured, getMeasuredHeight is 0, so the row gets 0 px.
            int MeasuredHeight = parent.getMeasuredHeight();
            cvtv_height = MeasuredHeight / -cvtv_height;

            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, cvtv_height ));

        }


        //上面是Adapter的创建，下面是显示
        DispView(JObjData, convertView);
        return convertView;
    }

    //视图类型数量：每个AdapterName一种，另加一种未知类型
    public static int getCellViewTypeCount()
    {
        // There is one type per table name plus index AdapterNames.length for unknown rows, so
        // getCellViewType always returns a value below this count, as BaseAdapter requires.
        return AdapterNames.length + 1;
    }

    /**
     * Example: {"MsgType":"Space"} gives 18, while a null row, a missing MsgType or an unlisted
     * name gives 26, the shared unknown type.
     */
    public static int getCellViewType(JSONObject JObj)
    {
        if(JObj == null)
        {
            return AdapterNames.length;       //超出预设长度的数
        }
        String MsgType = JObj.getString("MsgType");
        if(MsgType == null)
        {
            return AdapterNames.length;       //超出预设长度的数
        }
        return FindAdapterIdx(MsgType);
    }

    /**
     * Returns the table's own spelling, not the row's: "testdata" comes back as "TestData", the
     * key CTestDataListBase uses to look up click listeners. Unknown rows give an empty string.
     */
    public static String getCellViewTypeName(JSONObject JObj)
    {
        int AdapterIdx = getCellViewType(JObj);
        if(AdapterIdx == AdapterNames.length)
        {
            return "";
        }
        return AdapterNames[AdapterIdx];
    }

}
