package com.pridatra.media.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pridatra.media.R;
import com.pridatra.media.base.BaseActivity;

import butterknife.ButterKnife;
import j7.ToastUtils;

/**
 * A screen of the program: inflates getLayoutId(), binds its views, then calls initView(). New
 * screens are pushed onto the host BaseActivity's container and popped off it again.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    public abstract void initView();

    /** The top bar of this screen, where it has one. */
    public Object getTopBar() {
        return getView() == null ? null : getView().findViewById(R.id.topBar);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The bound views stay set until the next onCreateView binds anew: some screens still use
        // them in onDestroy.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /** The host activity while attached, else the application. */
    public Context getSafeContext() {
        Context context = getContext();
        return context != null ? context : com.pridatra.media.base.MyApplication.getInstance();
    }

    public void showToast(String message) {
        ToastUtils.show(getSafeContext(), message);
    }

    /** Pushes fragment onto the host activity's container, named by its class. */
    public void startFragment(BaseFragment fragment) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        String tag = fragment.getClass().getSimpleName();
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.frament_fade_in, R.anim.frament_fade_out,
                        R.anim.frament_fade_in, R.anim.frament_fade_out)
                .add(((BaseActivity) activity).getFragmentContainerId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Goes back one screen; from the last screen, the host activity finishes. The first entry of an
     * activity's stack is its first screen; a screen nested in another has only its own entries.
     */
    public void popBackStack() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = getParentFragmentManager();
        if (manager.getBackStackEntryCount() > (getParentFragment() == null ? 1 : 0)) {
            manager.popBackStack();
        } else {
            activity.finish();
        }
    }

    /** The host activity hands back presses to the top screen. */
    public void onBackPressed() {
        popBackStack();
    }
}
