/*
 * Shows the car model (year) choice screen as a plain list whose rows, data and click handling all
 * come from the shared CFuncCarModel instance.
 */
package net.bravevel.app.CarType;

import android.os.Bundle;
import android.widget.ListView;

import net.bravevel.app.R;
import net.bravevel.app.base.BaseActivity;

public class ActivityCarModel extends BaseActivity  {
   @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The list view lives in the listbase layout returned by getLayoutId.
        ListView Lv = (ListView)findViewById(R.id.baselist);

        final CFuncCarModel Instance = CFuncCarModel.Instance();

        // Points the singleton's activity reference at this screen and builds a new adapter on the
        // list, so later server responses redraw this list and a row click can finish this screen.
        Instance.InitActivity(this, Lv);
    }
    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {

        return R.layout.listbase;
    }

    @Override
    protected String getActionBarTitle() {
        return "选择年款";
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
