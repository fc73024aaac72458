/*
 * Install-prompt settings; MainActivity reads the picture, alert texts and APK URL.
 */
package com.fc.zk.model;

public class ShowZKData {
    public int IsNotice;
    public String UnInstallPic;
    public String InstallAlertContent;
    public String InstallAlertButton;
    public String UrlApk;
}
