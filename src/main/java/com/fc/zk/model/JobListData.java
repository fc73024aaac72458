/*
 * Gson target for one page of a category's job list.
 */
package com.fc.zk.model;

import java.util.List;

public class JobListData {
    public int Page;
    public int PageTotal;
    public List<JobListItem> List;
}
