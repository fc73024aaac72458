/*
 * One news row as Gson reads it from a list response.
 */
package com.fc.zk.model;

public class JobNewsItem {
    public String IDNews;
    public String NewsName;
    public String NewsTime;
    public String NewsPic;
}
