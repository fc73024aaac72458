/*
 * Downloads an apk over HTTP and opens the system installer for it. download starts a background
 * thread that calls save, which streams the response body into a file in the app's files dir and
 * returns that file or null. The result is then posted to the main looper: null shows a toast, and
 * a file goes to install. install wraps the file in a content URI from TJLibFileProvider and
 * starts an ACTION_VIEW intent with the package-archive MIME type.
 */
package com.brasarel.apploader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brasarel.base.AppContext;
import com.brasarel.base.Constants;
import com.brasarel.base.TJLibFileProvider;
import com.brasarel.util.ToastUtil;
import com.brasarel.util2.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：下载apk并打开安装界面
 */
public final class AppLoader {

    /**
     * Downloads on a new thread into the app's files dir, then on the main thread starts the
     * installer, or shows a toast when the download failed.
     *
     * @param url  apk地址
     * @param name 保存的文件名, 为空时取url的最后一段路径
     */
    public static void download(final String url, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = save(url, name);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (file == null) {
                            ToastUtil.getInstance().show("下载失败，请稍后重试");
                        } else {
                            install(file);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * @return 下载的文件, 非200或出错时为null
     */
    private static File save(String url, String name) {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(Constants.timeout);
            conn.setReadTimeout(15000);
            // A non-200 status returns null before any file is opened, so nothing is written for
            // it.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // Example: with an empty name and a url ending in /pkg/app.apk, the file is app.apk;
            // an existing file of that name is overwritten because FileOutputStream truncates it.
            String fileName = TextUtils.isEmpty(name) ? Uri.parse(url).getLastPathSegment() : name;
            File file = new File(AppContext.getContext().getFilesDir(), fileName);
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // closeQuietly ignores nulls, so the early return and the exception path both reach
            // here with nothing left open.
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 打开安装界面, 通过TJLibFileProvider授予读取权限
     */
    private static void install(File file) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(TJLibFileProvider.getUriForFile(context, "com.fc.zk.fileprovider", file),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context from AppContext, set to the Application in
        // BaseApplication, is not an activity; READ_URI_PERMISSION lets the installer read the
        // content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
