/*
 * One job category as Gson reads it from the index response.
 */
package com.fc.zk.model;

public class JobCategory {
    public String JzType;
    public String JzIcon;
    public String JzName;
    public String JzDesc;
    public String JzColor;
}
