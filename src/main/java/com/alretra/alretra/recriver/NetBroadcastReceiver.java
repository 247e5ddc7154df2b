/*
 * Handles a network broadcast by checking NetUtils for a usable network and, if none is found,
 * showing a non-cancelable alert whose positive button opens the wireless settings.
 */
package com.alretra.alretra.recriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alretra.alretra.utiles.NetUtils;
import com.alretra.alretra.widget.LvAlertDialog;

//网络连接的广播接收器
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The dialog is built on every broadcast, even when it will not be shown.
        LvAlertDialog lvAlertDialog = new LvAlertDialog(context).builder().setTitle("网络状态提示").
                setMsg("没有可以使用的网络，请先设置网络！")
                .setCancelable(false)
                .setNegativeButton("取消", new View.OnClickListener() {
                    // The cancel button runs no code of its own.
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetUtils.openWirelessSettings(context);
                    }
                });
        // The dialog is shown only when no network is available.
        if (!NetUtils.isAvailable(context)) {
            lvAlertDialog.show();
        }
    }
}
