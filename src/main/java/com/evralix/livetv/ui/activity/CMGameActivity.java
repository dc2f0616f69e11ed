package com.evralix.livetv.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evralix.livetv.R;

/**
 * The game box screen, opened from the Mine tab, the recommend banners, the task list and the game
 * guide. It hosts the game box SDK's GameView.
 */
public class CMGameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmgame);
    }
}
