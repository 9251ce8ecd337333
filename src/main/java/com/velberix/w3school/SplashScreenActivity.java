/*
 * Shows the splash layout while the tutorial archive is extracted, then switches to MainActivity.
 * Each onResume starts a DecompressTask, whose background thread waits 500 ms and then builds a
 * Decompressor. That constructor calls filesExtractedCompleted once the w3school folder exists,
 * which starts MainActivity and finishes this activity.
 */
package com.velberix.w3school;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class SplashScreenActivity extends AppCompatActivity implements Decompressor.OnDecompressorCompleted{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new DecompressTask().execute();
    }

    @Override
    public void filesExtractedCompleted() {
        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already in the task and removes
        // any activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    class DecompressTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
             // Any throwable from extraction or from the callback is swallowed, leaving the splash
             // screen shown until the next resume tries again.
             try {
                 Thread.sleep(500);
                 new Decompressor(SplashScreenActivity.this);
             } catch (Throwable throwable){
             }
            return null;
        }
    }


}
