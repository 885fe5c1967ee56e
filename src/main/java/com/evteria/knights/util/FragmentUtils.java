/*
 * Shows a fragment in a container and tags it with its class name, so a later call for the same
 * class finds it again. The short overload passes default expand animations to the full one. The
 * full overload reshows an existing fragment found by that tag; if a bundle is given, it instead
 * removes that fragment and adds a fresh instance built by createFragment through the public
 * no-argument constructor. Every transaction is committed with commitAllowingStateLoss.
 */
package com.evteria.knights.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.logging.LogSettings;

/**
 * Fragment相关方法的封装
 */
public class FragmentUtils {

    /**
     * 展示Fragment页面
     *
     * @param layoutContainerId view的容器id
     * @param fragmentClass     页面
     * @param bundle            页面参数
     * @param addBackStack      是否加到返回栈
     * @param hasAnim           是否需要动画
     * @return BaseFragment     返回展示的fragment
     */
    public static BaseFragment showFragment(BaseActivity activity, int layoutContainerId, Class<?> fragmentClass,
                                            Bundle bundle, boolean addBackStack, boolean hasAnim, boolean isRepeat) {
        // setCustomAnimations takes the four animations in this order: enter, exit, pop enter, pop
        // exit.
        return showFragment(activity, layoutContainerId, fragmentClass, bundle, addBackStack, hasAnim,
                new int[]{R.anim.expand_in, R.anim.expand_out, R.anim.expand_in, R.anim.expand_out}, isRepeat);
    }

    public static BaseFragment showFragment(BaseActivity activity, int layoutContainerId, Class<?> fragmentClass,
                                            Bundle bundle, boolean addBackStack, boolean hasAnim,
                                            int[] anims, boolean isRepeat) {
        // A null activity returns null before any transaction starts.
        if (null == activity) {
            return null;
        }

        BaseFragment fragment = null;
        String fragmentName = fragmentClass.getName(); //使用类名Tag
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (hasAnim) {
            // When hasAnim is true, anims must hold at least four entries.
            ft.setCustomAnimations(anims[0], anims[1], anims[2], anims[3]);
        }

        /**已经存在的fragment**/
        {
            Fragment rawFragment = fm.findFragmentByTag(fragmentName);
            // A fragment stored under this tag that is not a BaseFragment is treated as absent,
            // and a new one is added with the same tag.
            if (rawFragment != null && rawFragment instanceof BaseFragment)
                fragment = (BaseFragment) rawFragment;
            if (fragment != null) {
                // With new arguments, the old instance is removed in its own commit. A new
                // transaction is then opened because a committed transaction cannot be reused, so
                // the custom animations apply only to the removal.
                if (bundle != null) {
                    ft.remove(fragment);
                    ft.commitAllowingStateLoss();
                    ft = fm.beginTransaction();
                } else {
                    // Without arguments, the existing instance is re-added if needed, shown if
                    // hidden and returned; addBackStack is not used on this path.
                    if (!fragment.isAdded()) {//fragment尚未添加
                        ft.add(layoutContainerId, fragment, fragmentName);
                    }
                    if (fragment.isHidden()) {
                        ft.show(fragment);
                    }

                    ft.commitAllowingStateLoss();
                    return fragment;
                }
            }
        }

        /**需要添加的fragment**/
        {
            // If creation fails, null is returned and the open transaction is never committed.
            fragment = createFragment(fragmentClass);
            if (null == fragment) {
                return null;
            }

            if (null != bundle) {
                fragment.setArguments(bundle);
            }

            if (addBackStack) {
                // The back-stack entry has the same name as the tag, so it can be popped by class
                // name.
                ft.addToBackStack(fragmentName); //根据Fragment类名(Tag)添加到返回栈
            }
            ft.add(layoutContainerId, fragment, fragmentName);
            // isDestroyed exists only from API 17, so older versions check only isFinishing. If
            // the activity is going away, nothing is committed, but the new fragment is still
            // returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    ft.commitAllowingStateLoss();
                }
            } else {
                if (!activity.isFinishing()) {
                    ft.commitAllowingStateLoss();
                }
            }
        }

        return fragment;
    }

    /**
     * Fragment反射
     *
     * @param clazz 页面
     * @return BaseFragment
     */
    public static BaseFragment createFragment(Class<?> clazz) {
        // Returns null, after logging, if the class has no public no-argument constructor, if
        // construction throws, or if the instance is not a BaseFragment. The explicit throw sends
        // that last case to the same catch.
        BaseFragment fragment = null;
        Object fragmentObj = null;

        try {
            fragmentObj = clazz.getConstructor().newInstance();

            if (fragmentObj instanceof BaseFragment) {
                fragment = (BaseFragment) fragmentObj;
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            LogSettings.logThrowable(e);
        }

        return fragment;
    }
}
