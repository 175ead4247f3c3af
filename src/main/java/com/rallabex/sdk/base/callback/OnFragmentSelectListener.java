/*
 * Callback that receives the list of fragments currently shown and the one selected among them.
 */
package com.rallabex.sdk.base.callback;

import androidx.fragment.app.Fragment;

import java.util.List;

public interface OnFragmentSelectListener {
    /**
     * 选中的Fragment
     */
    void onSelect(List<Fragment> currentShowFragments, Fragment currentFragment);

}
