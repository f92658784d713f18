/*
 * Shows one start button; its click opens Player_MainActivity, and this screen stays open beneath
 * it.
 */
package com.zenlavex.allhdplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One button that opens the home screen; the home screen's Back returns here.
 */
public class TapToStartActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tap_to_start);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // There is no finish call, so the home screen sits on top of this one and Back
                // comes back to the button.
                startActivity(new Intent(TapToStartActivity.this, Player_MainActivity.class));
            }
        });
    }
}
