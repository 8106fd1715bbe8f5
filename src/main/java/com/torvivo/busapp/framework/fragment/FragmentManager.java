/*
 * Keeps the app's page navigation inside one activity's fragment container. It pairs a
 * FragmentStack of url-tagged fragments with the support FragmentManager's back stack, so the two
 * must be pushed and popped together. init must run first; afterwards open builds a fragment
 * through FragmentFactory, pushes it, hides the previous top, and adds the new one. The goBack
 * variants and goHome pop both structures, except in SecondActivity, where going back or home
 * finishes the activity.
 */
package com.torvivo.busapp.framework.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.SecondActivity;
import com.torvivo.router.utils.StringUtils;

import java.util.HashMap;

import org.apache.cordova.LOG;
import org.apache.cordova.Whitelist;

public class FragmentManager {

    public static final String TAG = "FragmentManager";

    android.support.v4.app.FragmentManager fragmentManager;
    FragmentFactory factory;
    public FragmentStack stack;
    private HashMap<Fragment,String> mBackMap;
    private String mPrebackUrl;

    /**
     * Uses the application context for the factory, so building pages does not hold a reference to
     * the activity.
     */
    public void init(FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.factory = new FragmentFactory(activity.getApplicationContext());
        this.stack = new FragmentStack();
        mBackMap=new HashMap<Fragment,String>();
    }

    private void assertInitialize(){
        if( fragmentManager==null || factory == null || stack == null) {
            throw new IllegalStateException("Fragment manager not initialize");
        }
    }

    public FragmentFactory getFragmentFactory() {
        return factory;
    }

    public void setWhiteList(Whitelist lw) {
        factory.setLocalWhiteList(lw);
    }
    public Fragment getTopFragment() {
        return stack.peekFragment();
    }

    public void pop(String url){
        pop(url,true);
    }

    public void pop(String url, boolean param){
        open(url,param);
    }
    public void open(String url){
        open(url, true);
    }

    /**
     * The stack push comes before the transaction, so the returned tag names both the added
     * fragment and its back-stack entry, which later goBack calls look up.
     */
    public void open(String url, boolean addbackState){
        LOG.d(TAG, "open: %s, stack.size: %s, stack.top:%s", url, stack.size(), stack.peekTag());
        assertInitialize();
        Fragment fragment = factory.build(url);

        Fragment lastFragment = stack.peekFragment();

        String tag = stack.pushFragment(url, fragment);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // 隐藏最后显示的fragment

        if(lastFragment != null) {
            ft.hide(lastFragment);
        }

        // 加入到返回堆栈
        addbackState=checkPaysuccess(url, addbackState);
        ft.add(R.id.fl_content, fragment, tag );
        if( addbackState ) {
            ft.addToBackStack(tag);
        }
        // Allowing state loss lets navigation commit after the activity has saved its state; such
        // a change may be missing after the activity is restored.
        ft.commitAllowingStateLoss();
    }

    private boolean checkPaysuccess(String url, boolean addbackState) {
        if(url.contains("paysuccess.html") && !addbackState){
            return  true;
        }
        return addbackState;
    }

    public boolean goBack() {
        assertInitialize();
        boolean result = false;
        if (getTopFragment().getActivity() instanceof  SecondActivity) {
            getTopFragment().getActivity().finish();
            result = true;
        } else {
            // The FragmentStack entry is removed first, and the fragment back stack is popped only
            // if that succeeds; popBackStack runs asynchronously.
            if (stack.popFragment()) {
                fragmentManager.popBackStack();
                result = true;
            }
        }
        return result;
    }

    public boolean goBack(String url,boolean includeStack) {
        assertInitialize();
        boolean result = false;
        if (stack.popFragment(url,includeStack)) {
            String tag = stack.peekTag();
            // Flag 0 pops every entry above the one tagged with the new top's tag and leaves that
            // entry itself in place. The result is true only if something was actually popped.
            if(fragmentManager.popBackStackImmediate(tag, 0)) {
                result = true;
            }
        }
        return result;
    }

    public void goHome() {
        if (getTopFragment().getActivity() instanceof  SecondActivity) {
            getTopFragment().getActivity().finish();
        } else {
            assertInitialize();
            stack.clear();
            // The tag comes from the stack after clear(), and the back stack is popped down to
            // that entry.
            String tag = stack.peekTag();
            fragmentManager.popBackStack(tag, 0);
        }
    }

    public void goTopBcck() {
        // A null name with flag 0 pops only the topmost back-stack entry.
        fragmentManager.popBackStack(null, 0);
    }

    public String findTag(String url){
        assertInitialize();
        return stack.getFragmentTag(url);
    }

    public boolean canGoBack() {
        // Going back needs at least two pages, so the first page is never popped.
        return stack.size() > 1;
    }

    public boolean canShowBack() {
        return stack.size() > 0;
    }


    private void addBackUrl(Fragment fragment, String url, boolean addbackState) {
          if (addbackState) {
               mPrebackUrl = url;
           }
           if (mBackMap == null) {
               return;
           }
           if (addbackState) {
                mBackMap.put(fragment, "0");
           } else {
               mBackMap.put(fragment, mPrebackUrl);
           }
       }

       private boolean checkBackUrl(Fragment fragment) {
           if (mBackMap != null) {

               if (mBackMap.containsKey(fragment)) {
                   String val = mBackMap.get(fragment);
                   if (!StringUtils.isEmpty(val) && val.length() == 1) {
                       return false;
                   }
                   return true;
               }
               return true;
           }
           return false;
       }

       private String getBackUrl(Fragment fragment) {
           if (mBackMap != null) {
               if (mBackMap.containsKey(fragment)) {
                   String backUrl = mBackMap.get(fragment);
                   if (!StringUtils.isEmpty(backUrl) && backUrl.length() > 1) {
                       return backUrl;
                   }
               }
           }
           return null;

       }


}
