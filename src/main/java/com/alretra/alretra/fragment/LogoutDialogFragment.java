/*
 * Builds an LvAlertDialog with a single confirm button that cannot be dismissed by back or outside
 * touch. Confirming wipes stored preferences and starts LoginActivity as the root of a fresh task.
 */
package com.alretra.alretra.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alretra.alretra.twoversionactivity.LoginActivity;
import com.alretra.alretra.utiles.prefs.AllSPUtils;
import com.alretra.alretra.widget.LvAlertDialog;

/**
 * 登录凭证失效时弹出的提示对话框，不可取消，确认后清除本地数据并回到登录页
 */
public class LogoutDialogFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog alertDialog = new LvAlertDialog(getContext())
                .builder()
                .setTitle("提示")
                .setMsg("您的登录凭证已失效，请重新登录")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reLaunchApp();
                    }
                })
                .create();

        alertDialog.setCancelable(false);
        // DialogFragment applies its own cancelable flag to the dialog it shows, so this fragment
        // flag is what keeps the dialog from being cancelled.
        setCancelable(false);

        return alertDialog;
    }

    private void reLaunchApp() {
        // Cleared before the login screen starts, so that screen finds no stored data.
        AllSPUtils.clear(getContext());

        Intent intent = new Intent(getContext(), LoginActivity.class);

        // 重新开启一个新任务栈，并清理和移除原来的任务栈
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
