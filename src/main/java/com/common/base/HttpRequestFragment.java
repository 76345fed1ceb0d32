package com.common.base;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.common.net.HttpHelper;
import com.common.net.NetWorkTask;

import java.util.ArrayList;

/**
 * Base fragment for screens that send requests. Like HttpRequestysActivity, it hands its
 * TaskList to HttpHelper and cancels the unfinished tasks when destroyed.
 */
public class HttpRequestFragment extends Fragment {

    protected ArrayList<AsyncTask<? extends Object, ? extends Object, ? extends Object>> TaskList = new ArrayList<AsyncTask<? extends Object, ? extends Object, ? extends Object>>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < TaskList.size(); i++) {
            AsyncTask<? extends Object, ? extends Object, ? extends Object> task = TaskList.get(i);
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
    }

    protected void doHttpRequest(NetWorkTask netWorkTask) {
        HttpHelper.getIndtence(getActivity().getApplicationContext()).doHttpRequest(TaskList,
                netWorkTask);
    }
}
