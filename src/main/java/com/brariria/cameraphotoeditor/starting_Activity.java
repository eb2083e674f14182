/*
 * Splash screen that shows its layout for five seconds, then starts arting and finishes itself.
 * The delayed task is posted to a Handler created on the main thread in onCreate. onDestroy clears
 * that handler, so leaving the screen early does not launch arting later.
 */
package com.brariria.cameraphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class starting_Activity extends AppCompatActivity {
    Handler handler;
    ImageView imageView;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opening_app);

        handler=new Handler();
        // 5000 ms delay; finish keeps this screen from staying in the back stack behind arting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(getApplicationContext(),arting.class);
                startActivity(intent);
                starting_Activity.this.finish();
            }
        },5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, including the
        // delayed launch.
        handler.removeCallbacksAndMessages(null);
    }
}
