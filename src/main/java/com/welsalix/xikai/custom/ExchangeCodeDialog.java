/*
 * Shows a dialog with one text field; pressing confirm passes the entered text to the listener
 * given at construction and then closes the dialog.
 */
package com.welsalix.xikai.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.welsalix.xikai.R;

/*
兑换码对话框
 */
public class ExchangeCodeDialog extends Dialog {
    private OnStartListener onStartListener; //监听器:确认兑换

    public interface OnStartListener {
        void OnStartClick(String code);
    }

    public ExchangeCodeDialog(Context context, OnStartListener onStartListener) {
        super(context);
        // Used only on confirm, where it is called without a null check, so a listener must be
        // supplied.
        this.onStartListener = onStartListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange_code);
        EditText codeEt = findViewById(R.id.exchange_code_et);
        // The code goes to the listener as typed, and the dialog closes.
        findViewById(R.id.exchange_code_confirm).setOnClickListener(v -> {
            // The text is passed on untrimmed and unchecked, so an empty code still reaches the
            // listener.
            onStartListener.OnStartClick(codeEt.getText().toString());
            dismiss();
        });
    }
}
