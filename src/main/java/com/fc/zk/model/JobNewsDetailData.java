/*
 * News detail response whose Detail holds one article's fields, with NewsNum as an integer.
 */
package com.fc.zk.model;

public class JobNewsDetailData {
    public NewsDetailInfo Detail;

    public static class NewsDetailInfo {
        public String IDNews;
        public int NewsNum;
        public String NewsName;
        public String NewsTime;
        public String NewsPic;
        public String NewsContent;
    }

}
