/*
 * Shared base for the app's fragments: on creation it stores the concrete class name as a tag and
 * keeps the host as a BaseActivity, then sends toasts and activity launches through it. The launch
 * helpers need onCreate to have run first, because activity is null before then.
 */
package com.dordero.freezer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dordero.freezer.activity.BaseActivity;
import com.landeren.mycommon.utils.ToastUtils;

import java.util.Map;

public class BaseFragment extends Fragment {
    protected BaseActivity activity;
    String tag = "BaseFragment";


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A non-null saved state means the system is rebuilding this fragment, so the host
        // activity is closed instead of the screen being rebuilt.
        if (savedInstanceState != null) {
            getActivity().finish();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = this.getClass().getSimpleName();
        // Throws ClassCastException when the host activity is not a BaseActivity.
        activity = (BaseActivity) getActivity();
    }

    public void showShortToast(String toast){
        ToastUtils.showToast(getContext().getApplicationContext(), toast, Toast.LENGTH_SHORT);
    }

    public  <T> void startActivity(Class<T> toClass) {

        activity.startActivity(toClass);
    }
    public  <T> void startActivity(Class<T> toClass, Map<String, String> param) {

        activity.startActivity(toClass,param);
    }

}
