/*
 * Manages at most one recording dialog at a time, with an icon, a volume icon and a label.
 * showDialog inflates and shows a fresh Dialog and caches its three child views. The state methods
 * and updateVolume change those views only while that dialog is showing, so they do nothing before
 * showDialog or after dismissDialog.
 */
package com.lanrerix.common.widget.audiorecording;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrerix.common.R;

/**
 * 对话框
 */

public class DialogManager {
    private Context context;
    private Dialog dialog;
    private ImageView icon;
    private ImageView voiceIcon;
    private TextView label;

    public DialogManager(Context context) {
        this.context = context;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Dropping the reference makes later state calls do nothing until showDialog builds a
            // new dialog.
            dialog = null;
        }
    }

    public void showCancel() {
        if (dialog != null && dialog.isShowing()) {
            icon.setVisibility(View.VISIBLE);
            voiceIcon.setVisibility(View.GONE);
            icon.setImageResource(R.mipmap.cancel);
            label.setText(R.string.str_dialog_record_cancel);
        }
    }

    public void showRecording() {
        if (dialog != null && dialog.isShowing()) {
            icon.setVisibility(View.VISIBLE);
            voiceIcon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.mipmap.recorder);
            // Entering the recording state resets the volume image to level 1.
            voiceIcon.setImageResource(R.mipmap.v1);
            label.setText(R.string.str_dialog_recording);
        }
    }

    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_recorder, null);
        dialog = new Dialog(context, R.style.Theme_AudioDialog);
        dialog.setContentView(view);

        icon = dialog.findViewById(R.id.iv_dialog_icon);
        voiceIcon = dialog.findViewById(R.id.iv_dialog_voice);
        label = dialog.findViewById(R.id.tv_dialog_label);

        dialog.show();
    }

    public void showTooShort() {
        if(dialog != null && dialog.isShowing()) {
            icon.setVisibility(View.VISIBLE);
            voiceIcon.setVisibility(View.GONE);
            icon.setImageResource(R.mipmap.voice_to_short);
            label.setText(R.string.str_dialog_recorder_too_short);
        }
    }

    public void updateVolume(int level) {
        if(dialog != null && dialog.isShowing()) {
            voiceIcon.setVisibility(View.VISIBLE);
            // The level picks a mipmap named "v" plus the number; the button passes levels 1 to 7.
            // getIdentifier returns 0 when no resource has that name.
            int resId = context.getResources().getIdentifier("v" + level, "mipmap", context.getPackageName());
            voiceIcon.setImageResource(resId);
        }
    }
}
