package com.fc.zk.common;

import com.fc.zk.model.JobCategoryData;
import com.fc.zk.model.ShowZKData;
import com.fc.zk.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data shared by the screens for the life of the process.
 */
public final class AppState {
    /**
     * The categories reply of jz/index; null until it has loaded.
     */
    public static JobCategoryData categoryData;
    /**
     * The Android notice settings of that reply.
     */
    public static ShowZKData showZkData;
    /**
     * The user's resume, once a page has read it from the settings.
     */
    public static UserInfo userInfo;
    /**
     * The category names, in the order of the reply.
     */
    public static List<String> jobTypeNames = new ArrayList<>();
}
