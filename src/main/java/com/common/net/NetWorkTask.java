package com.common.net;

/**
 * One request: the endpoint URL and its form parameters (keys and values pair by index), with the
 * callback that gets the raw answer. taskId and taskTag are handed back to the callback unchanged.
 */
public class NetWorkTask {

    public interface OnTaskDoneCallBack {
        void onTaskDoneSucess(String rawRes, int taskId, String taskTag);

        void onTaskDoneFail(String rawRes, int taskId, String taskTag);
    }

    private int taskId;
    private String taskTag;
    private String url;
    private String[] keys;
    private String[] values;
    private OnTaskDoneCallBack callBack;

    public NetWorkTask(int taskId, String taskTag, String url, String[] keys, String[] values,
                       OnTaskDoneCallBack callBack) {
        this.taskId = taskId;
        this.taskTag = taskTag;
        this.url = url;
        this.keys = keys;
        this.values = values;
        this.callBack = callBack;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTaskTag() {
        return taskTag;
    }

    public String getUrl() {
        return url;
    }

    public String[] getKeys() {
        return keys;
    }

    public String[] getValues() {
        return values;
    }

    public OnTaskDoneCallBack getCallBack() {
        return callBack;
    }
}
