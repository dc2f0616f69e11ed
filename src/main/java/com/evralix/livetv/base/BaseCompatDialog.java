package com.evralix.livetv.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;

import com.evralix.livetv.R;

/**
 * Dialog base: shows getLayoutRes's layout, then runs initView and initData.
 */
public abstract class BaseCompatDialog extends AppCompatDialog {
    public BaseCompatDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        initView();
        initData();
    }

    public abstract int getLayoutRes();

    public abstract void initView();

    public abstract void initData();
}
