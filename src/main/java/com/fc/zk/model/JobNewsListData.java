/*
 * Gson target for one page of news items and the page total.
 */
package com.fc.zk.model;

import java.util.List;

public class JobNewsListData {
    public int Page;
    public int PageTotal;
    public List<JobNewsItem> List;
}
