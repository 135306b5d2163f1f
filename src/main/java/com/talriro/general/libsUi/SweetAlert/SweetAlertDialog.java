package com.talriro.general.libsUi.SweetAlert;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * The served SweetAlert dialog with the app's own click listener type, setters that keep the
 * chain on this class, and setBackgroundNull for a bare loading spinner.
 */
public class SweetAlertDialog extends cn.pedant.SweetAlert.SweetAlertDialog {

    private boolean bBackgroundNull = false;

    public SweetAlertDialog(Context context, int alertType) {
        super(context, alertType);
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first child of the content frame is the white card behind the icon and texts.
        if (bBackgroundNull)
            ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setBackground(null);
    }

    /**
     * true drops the white card, so only the icon (the spinner of a progress dialog) shows.
     * Takes effect when the dialog is first shown.
     */
    public SweetAlertDialog setBackgroundNull(boolean bNull) {
        bBackgroundNull = bNull;
        return this;
    }

    @Override
    public SweetAlertDialog setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setContentText(String text) {
        super.setContentText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setCancelText(String text) {
        super.setCancelText(text);
        return this;
    }

    @Override
    public SweetAlertDialog showCancelButton(boolean isShow) {
        super.showCancelButton(isShow);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(final OnSweetClickListener listener) {
        super.setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                listener.onClick(SweetAlertDialog.this);
            }
        });
        return this;
    }

    public SweetAlertDialog setCancelClickListener(final OnSweetClickListener listener) {
        super.setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                listener.onClick(SweetAlertDialog.this);
            }
        });
        return this;
    }
}
