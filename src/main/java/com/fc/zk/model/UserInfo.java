/*
 * Groups a user's resume into four parts, each a nested static class of string fields: basic
 * details, education, work experience and job preferences. Every value, including age, phone
 * number and dates, is stored as a String, so no numeric or date checks happen at this level.
 */
package com.fc.zk.model;

public class UserInfo {

    public BaseInfo baseInfo;
    public EducationExperience eduExp;
    public WorkExperience workExp;
    public WorkIntention workIntention;

    public static class BaseInfo {
        public String name;
        public String gender;
        public String age;
        public String identity;
        public String resident;
        public String contactTel;
        public String avatar;
    }

    public static class EducationExperience {
        public String graduationDate;
        public String startDate;
        public String universityName;
        public String profession;
    }

    public static class WorkExperience {
        public String jobName;
        public String workTimePeriod;
        public String workContent;
    }

    public static class WorkIntention {
        public String jobType;
        public String expectArea;
    }
}
