/*
 * One job row, shared by the category list and the high-pay list, including display styling
 * strings.
 */
package com.fc.zk.model;

public class JobListItem {
    public String IDJz;
    public String JzName;
    public String JzCompany;
    public String JzPrice;
    public String JzPriceType;
    public String JzDate;

    public String JzTypeSub;
    public String JzTypeColor;
    public String HighBg;

    public String[] Label;
}
