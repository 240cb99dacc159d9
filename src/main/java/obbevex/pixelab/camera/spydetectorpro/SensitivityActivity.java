/*
 * Binds one SeekBar to a single stored integer: the value is loaded once when the screen is
 * created, and every later change is written straight back.
 */
package obbevex.pixelab.camera.spydetectorpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;

/**
 * Shows the stored "Sensitivity" (prefs "HCDETECTOR", default 65) on a SeekBar and stores each
 * value the user sets; HomeActivity reads it again in onResume.
 */
public class SensitivityActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensitivity);
        final SharedPreferences prefs = getSharedPreferences("HCDETECTOR", Context.MODE_PRIVATE);
        SeekBar seekBar = findViewById(R.id.sensitivity);
        // The stored value is set before the listener is attached, so restoring it does not write
        // it back again.
        seekBar.setProgress(prefs.getInt("Sensitivity", 65));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic setProgress calls are stored as well;
                // commit finishes the write before it returns.
                prefs.edit().putInt("Sensitivity", progress).commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
