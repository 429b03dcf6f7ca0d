/*
 * Hosts the screen for writing a comment on one test data item. CreateNew starts it with the item
 * sequence and parent sequence as extras. During init a PubTestCommentFragment is placed in the
 * container. onCreate then hands both values to that fragment. Activity results go to every
 * attached fragment, and the fragment decides first whether back may finish the activity.
 */
package com.IxneRel.TestComment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.IxneRel.R;

import java.lang.ref.WeakReference;
import java.util.List;

import net.bravevel.app.base.BaseActivity;
import net.bravevel.app.base.BaseFragment;
import net.bravevel.app.emoji.OnSendClickListener;
import net.bravevel.app.fragment.TweetsListFragment;

public class PubTestCommentActivity extends BaseActivity implements OnSendClickListener {
    private static final String TAG = "FLAG_TAG";
    /**
     * Weak handle to the fragment created in init; onCreate, the options menu and back handling
     * all read it through get().
     */
    protected WeakReference<Fragment> mFragment;

    /** 评论某条测试数据	 */
    public static void CreateNew(Context context,int TestDataSeq,int ParentMSeq) {
        // Both values travel as int extras and are read back in onCreate, where a missing extra
        // becomes 0.
        Intent intent = new Intent(context, PubTestCommentActivity.class);
        intent.putExtra("TestDataSeq",TestDataSeq);
        intent.putExtra("ParentMSeq",ParentMSeq);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mFragment must already be set here, so init has to have run inside super.onCreate; the
        // cast assumes it holds a PubTestCommentFragment.
        PubTestCommentFragment f = (PubTestCommentFragment)mFragment.get();
        Intent intent = getIntent();
        f.setTestDataSeq(intent.getIntExtra("TestDataSeq", 0));
        f.ParentMSeq=intent.getIntExtra("ParentMSeq", 0);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_fragment;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            // RESULT_OK (-1) is rewritten as 1 before forwarding; the fragment's own check accepts
            // either value.
            resultCode = 1;
        }
        // Every fragment in the support fragment manager receives the result, not only the comment
        // fragment.
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        for (int fi = 0; fi < fragments.size(); fi++) {
            fragments.get(fi).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setActionBarTitle("点评下");

        Fragment f = null;
        try {
            // The fragment is replaced into R.id.container under TAG; commitAllowingStateLoss lets
            // the transaction run even after state has been saved.
            f = (Fragment) PubTestCommentFragment.class.newInstance();
            FragmentTransaction ftc = getSupportFragmentManager().beginTransaction();
            ftc.replace(R.id.container, f, TAG);
            ftc.commitAllowingStateLoss();

            mFragment = new WeakReference(f);
        } catch (Exception e) {
        }
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.public_menu_send) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is only added here when the hosted fragment is a TweetsListFragment; the
        // comment fragment inflates its own send menu.
        if (mFragment.get() instanceof TweetsListFragment) {
            getMenuInflater().inflate(R.menu.pub_topic_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // The fragment answers first: a true return (for example while it shows the draft dialog)
        // keeps the activity open.
        if (mFragment != null && mFragment.get() != null && mFragment.get() instanceof BaseFragment) {
            if (!((BaseFragment) mFragment.get()).onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.ACTION_DOWN) {
            if (mFragment.get() instanceof BaseFragment) {
                ((BaseFragment) mFragment.get()).onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClickSendButton(Editable input) {

    }

    @Override
    public void onClickFlagButton() {

    }
}
