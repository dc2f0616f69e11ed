package com.evralix.livetv.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Activity base: initBeforeLayout, then getLayoutId's layout with its views bound, then
 * initAfterLayout.
 */
public abstract class BaseNormalActivity extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextHolder.init(this);
        initBeforeLayout(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initAfterLayout();
    }

    protected void initBeforeLayout(Bundle savedInstanceState) {
    }

    protected void initAfterLayout() {
    }

    protected abstract int getLayoutId();
}
