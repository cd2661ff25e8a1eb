/*
 * Manages the task list from "dg/task/conf". Each task's status depends on whether it was already
 * claimed (darw) and whether hbNum has reached its needNum. checkTask raises hbNum and
 * checkTaskOver marks a task as claimed; both save through restoreConfig and then push a
 * "task_reward" flag to the bridge. The reward count reuses checkTaskList, so counting also
 * recomputes and saves the statuses.
 */
package com.valrera.android.xsbusi.service;

import com.google.gson.Gson;
import com.valrera.android.xsbusi.bridge.BridgeHelper;
import com.valrera.android.xsbusi.module.TaskBean;
import com.valrera.android.xsbusi.module.TaskConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskService extends BaseService<TaskConfig> {

    @Override
    protected String getRequestAction() {
        return "dg/task/conf";
    }

    @Override
    protected boolean isUpdateBlocked() {
        return true;
    }

    @Override
    protected boolean isExpired() {
        // Always reported as expired, whatever the saved config holds.
        return true;
    }

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
    }

    public boolean isConfigReady() {
        return config != null && config.data != null;
    }

    public String getTaskList() {
        return new Gson().toJson(checkTaskList());
    }

    private List<TaskBean.DgTaskConfig> checkTaskList() {
        if (isConfigReady() && config.data.taskConfigs != null) {
            List<TaskBean.DgTaskConfig> taskList = new ArrayList<>();
            for (int i = 0; i < config.data.taskConfigs.size(); i++) {
                // Claimed tasks get status 2 and are left out of the returned list. The rest get 1
                // when hbNum is at least needNum, else 0. Example: with hbNum 5, needNum 3 gives 1
                // and needNum 10 gives 0.
                if (config.data.taskConfigs.get(i).darw) {
                    config.data.taskConfigs.get(i).status = 2;
                } else {
                    if (config.data.hbNum >= config.data.taskConfigs.get(i).needNum) {
                        config.data.taskConfigs.get(i).status = 1;
                    } else {
                        config.data.taskConfigs.get(i).status = 0;
                    }
                    taskList.add(config.data.taskConfigs.get(i));
                }
            }
            restoreConfig();
            return taskList;
        }
        // Null when no config is ready; unlike SignService, no refresh is requested here.
        return null;
    }

    public void checkTask() {
        if (isConfigReady() && config.data.taskConfigs != null) {
            config.data.hbNum += 1;
            restoreConfig();
            sendTaskRewardCount();
        }
    }

    public boolean hasTaskReward() {
        return getTaskRewardCount() > 0;
    }

    private void sendTaskRewardCount() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("hasTaskReward", getTaskRewardCount() > 0);
        BridgeHelper.getBridge().XSSdkCallback("task_reward", new Gson().toJson(params));
    }

    /**
     * Counts unclaimed tasks whose needNum hbNum has reached, the same set that checkTaskList gave
     * status 1; the count is zero when no config is ready.
     */
    private int getTaskRewardCount() {
        List<TaskBean.DgTaskConfig> tasks = checkTaskList();
        int rewardCount = 0;
        if (tasks != null) {
            for (int i = 0; i < tasks.size(); i++) {
                if (config.data.hbNum >= tasks.get(i).needNum) {
                    rewardCount++;
                }
            }
        }
        return rewardCount;
    }

    public void checkTaskOver(int index) {
        if (isConfigReady() && config.data.taskConfigs != null) {
            for (int i = 0; i < config.data.taskConfigs.size(); i++) {
                if (config.data.taskConfigs.get(i).index == index) {
                    config.data.taskConfigs.get(i).status = 2;//已领取
                    config.data.taskConfigs.get(i).darw = true;
                    restoreConfig();
                    break;
                }
            }

            // Sent even when no task has the given index.
            sendTaskRewardCount();
        }
    }
}
