/*
 * Job detail response. Gson fills Detail from the JSON key of the same name, and the nested class
 * holds the posting's text fields, with labels as an array.
 */
package com.fc.zk.model;

public class JobDetailData {

    public JobDetailInfo Detail;

    public static class JobDetailInfo {
        public String IDJz;
        public String JzName;
        public String JzCompany;
        public String JzContent;
        public String JzPrice;
        public String JzPriceType;
        public String JzContact;
        public String JzDate;
        public String[] Label;
        public String JzCompanyInfo;
        public String JzCompanyAddress;
    }

}
