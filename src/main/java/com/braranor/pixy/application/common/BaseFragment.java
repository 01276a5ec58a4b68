/*
 * Base fragment that keeps a local broadcast receiver registered while its view exists, from
 * onCreateView to onDestroyView, for the actions a subclass adds in addFilterActions, and passes
 * each broadcast to onBroadcastReceived. It also keeps a visibility flag and sends error codes to
 * the hosting BaseActivity.
 */
package com.braranor.pixy.application.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.pixy.common.util.LocalBroadcast;

public class BaseFragment extends Fragment {

    private boolean visible;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(context, intent);
        }
    };

    protected void onBroadcastReceived(Context context, Intent intent) {
    }

    protected void addFilterActions(IntentFilter intentFilter) {

    }

    public void onLoad() {

    }

    /**
     * Does nothing when the fragment is detached or its activity is not a BaseActivity.
     */
    public void showNetworkError(int code) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showErrorCode(code);
        }
    }

    public void markVisible() {
        this.visible = true;
    }

    public void markInvisible() {
        this.visible = false;
    }

    /**
     * Registration happens here, so a subclass that overrides onCreateView must call super for
     * broadcasts to arrive. Each registration pairs with the unregister in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        visible = true;
        IntentFilter intentFilter = new IntentFilter();
        addFilterActions(intentFilter);
        LocalBroadcast.register(receiver, intentFilter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcast.unregister(receiver);
        super.onDestroyView();
    }
}
