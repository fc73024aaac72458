/*
 * Holds a job posting's fields as plain strings. The field names are lowercase, so any Gson
 * mapping needs JSON keys spelled exactly the same way.
 */
package com.fc.zk.model;

public class PublishJob {
    public String id;
    public String type;
    public String typeColor;
    public String payType;
    public String title;
    public String company;
    public String workArea;
    public String salary;
    public String companyType;
    public String companySummary;
    public String companyState;
    public String companyStaffSize;
    public String contact;
    public String tel;
    public String address;
    public String jobDesc;
}
