package net.bravevel.app.fragment;

import net.bravevel.app.base.BaseFragment;

/** The list of published comments; its screen is not in this app, only the type is asked about. */
public class TweetsListFragment extends BaseFragment {
}
