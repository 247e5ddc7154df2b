/*
 * Builds a bottom-anchored sheet from two inflated layouts: builder() creates the dialog and
 * stores its views, the chained setters and addSheetItem fill it, and show() displays it.
 * builder() must run before any other method, since every one of them uses the dialog or views it
 * stores.
 */
package com.alretra.alretra.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alretra.alretra.R;

/**
 * Bottom sheet: a title, the items in the order added and a cancel row. Tapping an item dismisses
 * the sheet, then calls the item's listener with its index.
 */
public class LvActionSheetDialog {

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        /**
         * Colour string in the form Color.parseColor accepts; addSheetItem reads it to colour the
         * item's text.
         */
        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private LinearLayout lLayoutContent;
    /**
     * Count of items added so far; indexes handed to listeners start at 1, not 0.
     */
    private int itemCount;

    public LvActionSheetDialog(Context context) {
        this.context = context;
    }

    public LvActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        txtTitle = view.findViewById(R.id.txt_title);
        lLayoutContent = view.findViewById(R.id.lLayout_content);
        // The lambda reads the dialog field when clicked, so assigning the field a line later is
        // fine.
        view.findViewById(R.id.txt_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and only as tall as the content, so the sheet spans the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public LvActionSheetDialog setTitle(String title) {
        txtTitle.setText(title);
        // The row is shown whatever the text, even empty or null.
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public LvActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public LvActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public LvActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        // Pre-increment: the third call sees itemCount 2, so which is 3 and a click on that row
        // passes 3.
        final int which = ++itemCount;
        // Inflating against lLayoutContent without attaching gives the row that container's layout
        // params; addView below attaches it.
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.view_action_sheet_item, lLayoutContent, false);
        item.setText(strItem);
        // A null color falls back to Blue.
        item.setTextColor(Color.parseColor((color == null ? SheetItemColor.Blue : color).name));
        item.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(which);
            }
        });
        lLayoutContent.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
