/*
 * Shows a centered game guide dialog at 70% of the screen width. Its ok button calls the
 * listener's onGuideGame, and the cancel button, or any other view passed to onAction, only closes
 * it. GuideGamePopup_ViewBinding attaches onAction to both buttons.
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

public class GuideGamePopup extends AppCompatDialog {

  private GuideGamePopupListener _listener;

  public GuideGamePopup(@NonNull Context context, GuideGamePopupListener listener) {
    super(context, R.style.DialogTheme);
    this._listener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.guide_game_dlg);
    ButterKnife.bind(this);

    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    layoutParams.copyFrom(getWindow().getAttributes());
    // For example, a 720 px wide screen gives 504 px, with any fraction truncated by the int cast.
    layoutParams.width = (int)(getContext().getResources().getDisplayMetrics().widthPixels * 0.7);
    layoutParams.gravity = Gravity.CENTER;
    getWindow().setAttributes(layoutParams);
  }

  public void onAction(View v) {
    if(v.getId() == R.id.guide_game_ok) {
      // A null listener is skipped, and dismiss below still runs.
      if(_listener != null) {
        _listener.onGuideGame();
      }
    }
    dismiss();
  }

  public interface GuideGamePopupListener {
    void onGuideGame();
  }
}
