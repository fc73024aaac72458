/*
 * Gson target for one page of high-pay jobs and the page count.
 */
package com.fc.zk.model;

import java.util.List;

public class HighPayListData {
    public int Page;
    public int PageTotal;
    public List<JobListItem> List;
}
