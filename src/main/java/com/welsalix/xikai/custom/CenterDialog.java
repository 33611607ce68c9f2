/*
 * Dialog that lists service entries and can show one entry's HTML content in place of the list.
 * init, run from onCreate, fills the adapter from the given model. Tapping an item hides the list
 * and shows the content view and back button, and the back button reverses that swap. Closing is
 * handed to the caller's listener.
 */
package com.welsalix.xikai.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.model.ServiceModel;
import com.welsalix.xikai.ui.adapter.ServiceAdapter;
import com.welsalix.xikai.util.LoadHtmlTextUtil;
import com.welsalix.xikai.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 中间弹出对话框(服务)
 */
public class CenterDialog extends Dialog {

    private Context context;
    private ServiceModel model;
    /**
     * Called when the close button is tapped; the dialog never dismisses itself, so the listener
     * must do it.
     */
    private DismissListener dismissListener;
    private ServiceAdapter mAdapter;
    private List<ServiceModel.DataBean> mList = new ArrayList<>();

    public interface DismissListener {
        void OnDismissClick(View v);
    }

    public CenterDialog(Context context, int themeResId, ServiceModel model, DismissListener listener) {
        super(context, themeResId);
        this.context = context;
        this.model = model;
        this.dismissListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_dialog_item);
        init();
    }

    private void init() {
        ImageView imgClose = findViewById(R.id.close_button);
        imgClose.setOnClickListener(v -> {
            dismissListener.OnDismissClick(v);
        });
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        final TextView htmlText = findViewById(R.id.html_text);
        final ImageView backButton = findViewById(R.id.btn_back);
        // The saved language setting picks the back button image; any value other than EN keeps
        // the layout's image.
        if (SpUtils.getString(context, "language").equals("EN")) {
            backButton.setImageResource(R.mipmap.en_btn_back);
        }
        backButton.setOnClickListener(v -> {
            recyclerView.setVisibility(View.VISIBLE);
            htmlText.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        });
        // Copies the model's entries into mList, which both the adapter and the click handler
        // index, so positions reported by the adapter map to the same entries.
        mList.addAll(model.getData());
        mAdapter = new ServiceAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);

        //Recyclerview的item 点击事件
        mAdapter.setOnClickListener(position -> {
            recyclerView.setVisibility(View.GONE);
            htmlText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            // Renders the tapped entry's content as HTML into the text view made visible above.
            LoadHtmlTextUtil.loadHtml(mList.get(position).getContent(), htmlText);
        });

    }
}
