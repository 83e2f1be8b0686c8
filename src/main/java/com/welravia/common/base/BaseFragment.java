/*
 * Base fragment that turns the support Fragment lifecycle into fixed hooks for subclasses.
 * onCreate calls beforeCreate; onCreateView calls createView and then injects fields from the
 * returned view through ViewUtils; onActivityCreated calls bindView and then afterCreate. The
 * isTopShowing flag is recomputed from the resumed and hidden states on each resume, pause, stop
 * and hide change, and cleared on saving state and on view destruction.
 */
package com.welravia.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welravia.common.annotation.helper.ViewUtils;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected LayoutInflater mLayoutInflater;

    private boolean isResume;
    private boolean isHidden;
    /**
     * True only when the fragment is resumed and not hidden, e.g. resumed but hidden gives false.
     */
    protected boolean isTopShowing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeCreate();
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.mLayoutInflater = inflater;
        View view = createView(mLayoutInflater, container, savedInstanceState);

        // Injection must follow createView because it searches the view just built. A null view
        // from createView is passed on as is.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindView(savedInstanceState);
        afterCreate();
    }


    protected void beforeCreate() {
    }

    protected void afterCreate() {
    }

    /**
     * 通过此函数 创建view
     *
     * @param savedInstanceState
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 通过此函数 绑定view
     *
     * @param savedInstanceState
     */
    protected abstract void bindView(Bundle savedInstanceState);

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After state is saved the fragment is treated as not showing, even if it is still
        // resumed.
        isTopShowing = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (!isHidden && isResume) {
            isTopShowing = true;
        } else {
            isTopShowing = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        if (!isHidden && isResume) {
            isTopShowing = true;
        } else {
            isTopShowing = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        if (!isHidden && isResume) {
            isTopShowing = true;
        } else {
            isTopShowing = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isResume = false;
        if (!isHidden && isResume) {
            isTopShowing = true;
        } else {
            isTopShowing = false;
        }
    }

    @Override
    public void onDestroyView() {


        // The root view is cast to ViewGroup, so a createView that returns a non-group root throws
        // ClassCastException here.
        ViewGroup parent = (ViewGroup) getView();
        if (parent != null) {
            parent.removeAllViews();
        }


        isTopShowing = false;
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * @return 是否在onBackPress中处理back事件
     */
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflectively sets the support Fragment's private mChildFragmentManager field to
            // null. If the field is absent or inaccessible, only a stack trace is printed.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
