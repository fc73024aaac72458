/*
 * One message's title, content and time, all kept as strings.
 */
package com.fc.zk.model;

public class MessageItem {
    public String Title;
    public String Content;
    public String Time;
}
