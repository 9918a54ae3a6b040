package com.pelnotia.gamebox.service;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.vivo.enterprise.VivoEnterpriseFactory;

import java.util.ArrayList;
import java.util.List;

public class PackageInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            String pkgName = intent.getDataString();
            Log.e("InstallReceiver", "收到更新广播");
            Log.e("InstallReceiver", "onReceive->pkgName:" + pkgName);
            if (!AppUtils.isEmpty(pkgName)) {
                // 可授予证书安装权限的应用白名单
                if (pkgName.endsWith("aidou") ||
                        pkgName.contains("com.pelnotia.hmsdkdemo") ||
                        pkgName.contains("com.zqgame.zscq.hmbox") ||
                        pkgName.contains("cn.takethat.www.appproject")) {
                    try {
                        Log.e("InstallReceiver", "开始设置授权");
                        VivoEnterpriseFactory.getAdminManager()
                                .setVivoAdmin(new ComponentName(context, AdminReceiver.class));
                        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                        List<String> mArrayList = new ArrayList<>();
                        mArrayList.add(DevicePolicyManager.DELEGATION_CERT_INSTALL);
                        // 去掉 "package:" 前缀
                        String s = pkgName.substring(8);
                        Log.e("InstallReceiver", "设置应用：" + s);
                        devicePolicyManager.setDelegatedScopes(new ComponentName(context, AdminReceiver.class), s, mArrayList);
                        Log.i("InstallReceiver", "设置授权成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        }
    }

}
