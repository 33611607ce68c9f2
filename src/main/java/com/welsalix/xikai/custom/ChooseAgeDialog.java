/*
 * Dialog for picking an age before a test starts. init, run from onCreate, binds the close button
 * to dismiss and forwards the start button to the caller's listener. It also lists the age entries
 * in a vertical RecyclerView and picks the item spacing from a layout marker text.
 */
package com.welsalix.xikai.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.model.SelectAgeModel;
import com.welsalix.xikai.ui.adapter.AgeAdapter;

import java.util.List;

/*
选择年龄对话框
 */
public class ChooseAgeDialog extends Dialog {
    private Context context; //上下文
    private List<SelectAgeModel.DataBean> mList; //年龄总集合
    /**
     * Only notified; the dialog stays open after the start button is tapped, so the listener
     * decides whether to dismiss it.
     */
    private OnStartListener onStartListener; //监听器:开始测试

    public interface OnStartListener {
        void OnStartClick();
    }

    public ChooseAgeDialog(Context context, int themeResId, List<SelectAgeModel.DataBean> list, OnStartListener onStartListener) {
        super(context, themeResId);
        this.context = context;
        this.mList = list;
        this.onStartListener = onStartListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_age_dialog_item);
        init();
    }

    /**
     * 初始化UI
     */
    private void init() {
        //手机版和非手机版布局适配
        TextView type  = findViewById(R.id.type);
        //头部关闭按钮
        ImageView closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(v -> {
            dismiss();
        });
        //开始测试按钮
        Button button = findViewById(R.id.start_test_button);
        button.setOnClickListener(v -> {
            onStartListener.OnStartClick();
        });

        //年龄选择器
        RecyclerView recyclerView = findViewById(R.id.age_rv);
        AgeAdapter mAdapter = new AgeAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The type view's text marks the phone layout. That layout gets 5 px above and below each
        // item, so neighbours sit 10 px apart, while other layouts get 15 px on each side, 30 px
        // apart.
        if (type.getText().equals("phone")){
            recyclerView.addItemDecoration( new CustomRecyclerViewItemDecoration(0,5));
        }else {
            recyclerView.addItemDecoration( new CustomRecyclerViewItemDecoration(0,15));
        }
    }
}
