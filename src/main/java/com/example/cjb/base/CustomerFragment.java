/*
 * Abstract app-level fragment base that adds no members to BaseFragment.
 */
package com.example.cjb.base;

import com.welravia.common.base.BaseFragment;

public abstract class CustomerFragment extends BaseFragment {

}
