/*
 * Asks the backend for the latest version and compares its versionCode with the installed one.
 * When the app is behind, it shows a dialog whose confirmation downloads the APK and opens the
 * installer. The static check fills the singleton's url, message and file name before downloadFile
 * runs, and download reads them later, so those setters must come before the dialog. A gap of two
 * or more versions makes the update forced; request failures are ignored and parse errors are only
 * printed.
 */
package com.tellanor.facepay.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tellanor.facepay.R;
import com.tellanor.facepay.databinding.NewDialogBinding;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks the backend for a newer APK, asks, downloads it into <external storage>/Download/ and
 * hands it to the package installer.
 */
public class UpdateManager {
    private static final String TAG = "update";
    /**
     * Shared by update and the download callback; its fields hold the pending update.
     */
    private static UpdateManager instance;
    private int type;
    private String url;
    private String updateMessage;
    private String fileName;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * The same check as RetailActivity.checkUpdate; "up to date" is said only when not isFirst.
     */
    public static void checkUpdate(boolean isFirst, Context context) {
        Map<String, String> maps = new HashMap<>();
        maps.put("from", "retailfacepay");
        OkHttpRequest.getInstance().postByForm(Consts.updateUrl, maps, new OkHttpRequest.StringCallback() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Any status other than "1" is treated the same as no update.
                    if ("1".equals(object.getString("status"))) {
                        JSONObject data = object.getJSONObject("data");
                        // Each & in the notes starts a new line, e.g. "Fix A&Fix B" shows as two
                        // lines.
                        String content = data.getString("content").replace("&", "\n");
                        int newFileVersion = data.getInt("versionCode");
                        // E.g. server 12 against installed 10 gives 2, a forced update; 11 against
                        // 10 gives 1, an optional one; 10 or lower counts as current.
                        int versionsBehind = newFileVersion - context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                        String url = data.getString("updateUrl");
                        if (versionsBehind <= 0) {
                            upToDate(isFirst, context);
                        } else {
                            update(context, url, content, versionsBehind >= 2);
                        }
                    } else {
                        upToDate(isFirst, context);
                    }
                } catch (JSONException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Network and server failures end the check silently, with no toast even when isFirst
            // is false.
            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onServerFailure(String msg) {

            }
        });
    }

    private static void upToDate(boolean isFirst, Context context) {
        if (!isFirst) {
            Toast.makeText(context, "当前已是最新版本!", Toast.LENGTH_LONG).show();
        }
    }

    private static void update(Context context, String url, String content, boolean isConstraint) {
        File dir = downloadDir();
        // Empties the Download folder first, which removes earlier APKs and anything else kept in
        // it.
        commonUtil.deleteChildren(dir);
        dir.mkdirs();
        // The file name is the URL after its last slash, e.g. .../app-2.apk gives app-2.apk.
        String apk = url.substring(url.lastIndexOf("/") + 1).trim();
        // type is set to 1 here and is only logged after the download.
        getInstance().setType(1).setUrl(url).setUpdateMessage(content).setFileName(apk);
        getInstance().downloadFile(context, isConstraint);
    }

    private static File downloadDir() {
        return new File(Environment.getExternalStorageDirectory() + "/Download/");
    }

    public UpdateManager setType(int type) {
        this.type = type;
        return this;
    }

    public UpdateManager setUrl(String url) {
        this.url = url;
        return this;
    }

    public UpdateManager setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
        return this;
    }

    public UpdateManager setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * Shows the update message; a forced update offers no cancel.
     */
    public void downloadFile(Context context, boolean isConstraint) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        NewDialogBinding binding = NewDialogBinding.inflate(dialog.getLayoutInflater());
        dialog.setContentView(binding.getRoot());
        // A forced update can't be dismissed with back or by touching outside, and its cancel
        // button is hidden.
        dialog.setCancelable(!isConstraint);
        binding.tvMessage.setText(updateMessage);
        binding.isCancel.setVisibility(isConstraint ? View.GONE : View.VISIBLE);
        binding.isCancel.setOnClickListener(v -> dialog.dismiss());
        binding.isOk.setOnClickListener(v -> {
            dialog.dismiss();
            // The application context outlives the activity that showed the dialog, and the
            // download finishes later on another thread.
            download(context.getApplicationContext());
        });
        dialog.show();
    }

    private void download(Context context) {
        File apk = new File(downloadDir(), fileName);
        // A separate client, so OkHttpRequest.cancelAll doesn't stop the download; this callback
        // runs on OkHttp's worker thread.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "download failed " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                apk.getParentFile().mkdirs();
                // The install intent below points at apk, so the bytes must be in place once save
                // returns.
                DownLoadAdvert.save(response.body().byteStream(), apk);
                Log.i(TAG, "downloaded " + apk + " type " + type);
                // The authority must match a FileProvider declared for this package, or
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK is needed to start an activity from a non-activity context; the read
                // grant lets the installer open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        });
    }
}
