/*
 * Shows a centered guide dialog at 70% of the screen width. Its ok button calls the listener's
 * onGuideGGK, and any action dismisses the dialog. Clicks reach onAction through
 * GuideGGKPopup_ViewBinding, which attaches it to the ok and cancel buttons.
 */
package com.evralix.livetv.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.evralix.livetv.R;

public class GuideGGKPopup extends AppCompatDialog {

  private GuideGGKPopupListener _listener;

  public GuideGGKPopup(@NonNull Context context, GuideGGKPopupListener listener) {
    super(context, R.style.DialogTheme);
    this._listener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.guide_ggk_dlg);
    ButterKnife.bind(this);

    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    layoutParams.copyFrom(getWindow().getAttributes());
    // A 1080 px wide screen gives a 756 px dialog, because the product is truncated to int.
    layoutParams.width = (int)(getContext().getResources().getDisplayMetrics().widthPixels * 0.7);
    layoutParams.gravity = Gravity.CENTER;
    getWindow().setAttributes(layoutParams);
  }

  public void onAction(View v) {
    if(v.getId() == R.id.guide_ggk_ok) {
      // The listener may be null, and the dialog still closes.
      if(_listener != null) {
        _listener.onGuideGGK();
      }
    }
    dismiss();
  }

  public interface GuideGGKPopupListener {
    void onGuideGGK();
  }
}
