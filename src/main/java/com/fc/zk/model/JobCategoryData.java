/*
 * Index response: job categories, a URL, and install-prompt settings.
 */
package com.fc.zk.model;

import java.util.List;

public class JobCategoryData {
    public List<JobCategory> JzTypeList;
    public String ActUrl;
    public ShowZKData Android;
}
