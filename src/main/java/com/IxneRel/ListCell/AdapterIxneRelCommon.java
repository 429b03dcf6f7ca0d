/*
 * Turns JSON list rows into Android list-cell views, picking a cell class by the row's "MsgType"
 * string. Each cell class extends this abstract class; the view built for it keeps the class
 * instance as its tag, so a recycled view can be checked against the class a row needs and bound
 * again without another build. getCellViewType maps a row to an index from AdapterNames, and
 * getCellViewCommon finds or builds the view, sets its height from "Height" and passes the row's
 * "Data" object to the tagged instance's Disp.
 */
package com.IxneRel.ListCell;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSONObject;

public abstract class AdapterIxneRelCommon {
    /**
     * Layout resource that CreateNewCellView inflates for each new cell of this class.
     */
    abstract public int GetLayoutId();

    /**
     * Called once per built view, right after it is tagged with this instance, so a subclass can
     * keep its child views in fields for every later Disp.
     */
    abstract public void InitId(View v);

    /**
     * Called on every bind with the row's "Data" object, which is null when the row has no "Data"
     * key.
     */
    abstract protected void Disp(Object jsonData,View view);

    //获取layout inflater
    static LayoutInflater getLayoutInflater(ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) parent.getContext().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        return inflater;
    }

    //必须手工登记新的Adapter
    static String[] AdapterNames = {
            "Web",
            "RankComp",
            "FullImg",
            "UserCenter",
            "TestData",
            "TestDataDetail",
            "TestComment",
            "TestCommentImg",
            "PrimaryComment",//请添加新的

            "TestReportTitle",
            "TestReportSubTitle",
            "TestReportTipsItem",
            "TestReportDataChart",
            "SaftyIndexScore",
            "QualityScore",
            "TestReport2FlagRating",
            "TestReportStarRating",
            "LogoTips",
            "Space",
    };

    /**
     * Case-insensitive linear search, so "web" gives 0. A name not in the list gives
     * AdapterNames.length, which with the 19 entries is 19: the shared slot for unknown rows.
     */
    static int FindAdapterIdx(String msgType) {
        for (int i = 0; i < AdapterNames.length; i++) {
            if (msgType.equalsIgnoreCase(AdapterNames[i])) {
                return i;
            }
        }
        return AdapterNames.length;
    }

    //检查当前绑定的ConvertView是否为需要创建和需要显示的对象
    public static View CheckCreateConvertView(
            String TypeClassName,
            View convertView,
            ViewGroup parent) {
        // A blank fallback view has no tag, so it also reaches the tag check below and gets one
        // more build attempt.
        if (convertView == null) {
            convertView = CreateNewCellView(TypeClassName, parent);
            if (convertView == null) {
                return new View(parent.getContext());
            }
        }

        //本控件类型不符,换一个重来
        if (convertView.getTag() == null) {
            return CreateNewCellView(TypeClassName, parent);
        }
        // The tag class must equal the requested name exactly; a subclass does not count. The
        // check is needed because one view type can map to different classes ("TestData" depends
        // on ShowTitle). A tagless or differently typed view is replaced by a freshly built cell.
        if (!convertView.getTag().getClass().getName().equals(TypeClassName)) {
            return CreateNewCellView(TypeClassName, parent);
        }
        return convertView;
    }

    //根据类名找到对应对象,并创建一个新的View对象
    private static View CreateNewCellView(String TypeClassName, ViewGroup Parent) {
        try {
            Class<?> SelectClass = Class.forName(TypeClassName);
            AdapterIxneRelCommon iget = (AdapterIxneRelCommon) SelectClass.newInstance();
            View Viewret = getLayoutInflater(Parent).inflate(iget.GetLayoutId(), null);
            // The tag is what CheckCreateConvertView compares by class name and what DispView
            // calls.
            Viewret.setTag(iget);
            iget.InitId(Viewret);
            return Viewret;
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        } catch (ClassNotFoundException e) {
        }
        // The fallback has no tag, so DispView skips it and it shows nothing.
        return new View(Parent.getContext());
    }

    //为Ctrl赋值,调用绑定对象的Disp方法
    public static void DispView(Object jsonData, View v) {
        // Views that carry no AdapterIxneRelCommon tag, such as blank fallbacks, return without
        // any binding.
        AdapterIxneRelCommon iget;
        Object tagIdx = v.getTag();
        if (tagIdx == null) {
            return;
        }
        if (!(tagIdx instanceof AdapterIxneRelCommon)) {
            return;
        }
        iget = (AdapterIxneRelCommon) tagIdx;

        iget.Disp(jsonData, v);
    }

    public static int getCellViewTypeCount() {
        // The extra slot is for rows with no entry in AdapterNames. With 19 names this gives 20,
        // so every index from getCellViewType, 0 through 19, stays below the count as the list
        // requires.
        return AdapterNames.length + 1;
    }

    //得知当前行的类型
    public static int getCellViewType(JSONObject jsonObject, int position) {
        // position is not used. A null row or a missing "MsgType" both go to the unknown slot,
        // matching FindAdapterIdx's no-match result.
        if (jsonObject == null) {
            return AdapterNames.length;
        }
        String Type = jsonObject.getString("MsgType");
        if (Type == null) {
            return AdapterNames.length;
        }
        return FindAdapterIdx(Type);
    }


    //ListView 调用接口
    public static View getCellViewCommon(
            JSONObject jsonObject, int position, View convertView, ViewGroup parent, boolean ShowTitle) {
        if (jsonObject == null) {
            return new View(parent.getContext());
        }

        // A row without "MsgType" gets a new blank view each time, not a recycled one.
        String Type = jsonObject.getString("MsgType");
        if (Type == null) {
            return new View(parent.getContext());
        }
        JSONObject jsonData = jsonObject.getJSONObject("Data");

        //根据不同的类型返回不同的样式,样式对象
        if (Type.equalsIgnoreCase("Web")) {
            convertView = CheckCreateConvertView(WebViewAdapterImpl.class.getName(), convertView, parent);
        } else  if (Type.equalsIgnoreCase("RankComp")) {
            convertView = CheckCreateConvertView(RankCheCompAdapterImpl.class.getName(), convertView, parent);
        } else  if (Type.equalsIgnoreCase("FullImg")) {
            convertView = CheckCreateConvertView(FullImgAdapterImpl.class.getName(), convertView, parent);
        } else  if (Type.equalsIgnoreCase("UserCenter")) {
            convertView = CheckCreateConvertView(UserCenterAdapterImpl.class.getName(), convertView, parent);
        } else  if (Type.equalsIgnoreCase("TestData")) {
            if (ShowTitle) {
                convertView = CheckCreateConvertView(TestDataAllAdapterImpl.class.getName(), convertView, parent);
            } else {
                convertView = CheckCreateConvertView(TestDataAdapterImpl.class.getName(), convertView, parent);
            }
        } else  if (Type.equalsIgnoreCase("TestDataDetail")) {
            convertView = CheckCreateConvertView(TestDataAllAdapterImpl.class.getName(), convertView, parent);
        } else  if (Type.equalsIgnoreCase("PrimaryComment")) {
            convertView = CheckCreateConvertView(PrimaryCommentAdapterImpl.class.getName(), convertView, parent);
        } else  if (Type.equalsIgnoreCase("TestComment")) {
            convertView = CheckCreateConvertView(TestCommentAdapterImpl.class.getName(), convertView, parent);
        } else  if (Type.equalsIgnoreCase("TestCommentImg")) {
            convertView = CheckCreateConvertView(TestCommentImgAdapterImpl.class.getName(), convertView, parent);

        } else if (Type.equalsIgnoreCase("TestReportTitle")) {
            convertView = CheckCreateConvertView(TestReportTitleAdapterImpl.class.getName(), convertView, parent);
        } else if (Type.equalsIgnoreCase("TestReportSubTitle")) {
            convertView = CheckCreateConvertView(TestReportSubTitleAdapterImpl.class.getName(), convertView, parent);
        } else  if (Type.equalsIgnoreCase("TestReportTipsItem")) {
            convertView = CheckCreateConvertView(TestReportTipsItemAdapterImpl.class.getName(), convertView, parent);
        } else  if (Type.equalsIgnoreCase("TestReportTipsItem")) {
            convertView = CheckCreateConvertView(TestReportTipsItemAdapterImpl.class.getName(), convertView, parent);
        } else  if (Type.equalsIgnoreCase("TestReportDataChart")) {
            convertView = CheckCreateConvertView(TestReportDataChartAdapterImpl.class.getName(), convertView, parent);
        } else  if (Type.equalsIgnoreCase("SaftyIndexScore")) {
            convertView = CheckCreateConvertView(SaftyIndexScoreAdapterImpl.class.getName(), convertView, parent);
        } else  if (Type.equalsIgnoreCase("QualityScore")) {
            convertView = CheckCreateConvertView(QualityScoreAdapterImpl.class.getName(), convertView, parent);
        } else  if (Type.equalsIgnoreCase("TestReport2FlagRating")) {
            convertView = CheckCreateConvertView(TestReport2FlagRatingAdapterImpl.class.getName(), convertView, parent);
        } else  if (Type.equalsIgnoreCase("TestReportStarRating")) {
            convertView = CheckCreateConvertView(TestReportStarRatingAdapterImpl.class.getName(), convertView, parent);
        } else  if (Type.equalsIgnoreCase("LogoTips")) {
            convertView = CheckCreateConvertView(LogoTipsAdapterImpl.class.getName(), convertView, parent);
        } else  if (Type.equalsIgnoreCase("Space")) {
            convertView = CheckCreateConvertView(SpaceAdapterImpl.class.getName(), convertView, parent);
        }
        // Reached when no branch matched and the list passed no view to reuse.
        if (convertView == null) {
            return new View(parent.getContext());
        }
        // Height is 0 when absent, which restores the default wrap-content height. A positive value is
        // in dp: 50 at density 2.0 gives 100 px.
        int Height = jsonObject.getIntValue("Height");
        if (Height == 0) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        if (Height > 0) {
            // Density is read from the display of the parent's context, so that context must be an
            // Activity or the cast fails.
            DisplayMetrics dm = new DisplayMetrics();
            Activity a = (Activity) parent.getContext();
            a.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int) (Height * density)));
        }
        if (Height < 0) {
            //负值表示父控件高度的几分之一
            int view_h = parent.getMeasuredHeight();
            // A negative value divides the parent's measured height. With -3 and 900 px this gives
            // a 300 px row. Before the first layout the
            // measured height is 0, so the row height becomes 0.
            Height = view_h / (-Height);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, Height));
        }

        // Binding runs after the size is set, so Disp sees the final layout params.
        DispView(jsonData, convertView);
        return convertView;
    }
}
