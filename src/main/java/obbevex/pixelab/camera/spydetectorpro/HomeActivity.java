/*
 * Shows a live magnetometer reading as a whole number plus a device label, and beeps when the
 * magnitude falls in set bands. onCreate builds the ads, the drawer and the two toggle listeners,
 * creates two beep players, reads the stored settings and registers for magnetic-field events.
 * onSensorChanged turns each event into the label and a sound, gated by the shared detection flag;
 * muting only changes the players' volumes. onResume recreates the players and restores both
 * toggles through mute() and detected(), and onPause and onBackPressed release the players and
 * unregister. The navigation drawer opens a store page, a policy page, SensitivityActivity, a mail
 * chooser or a share sheet.
 */
package obbevex.pixelab.camera.spydetectorpro;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Acts as both the sensor listener and the drawer item listener, so it passes itself to both
 * registrations in onCreate.
 */
public class HomeActivity extends AppCompatActivity
        implements SensorEventListener, NavigationView.OnNavigationItemSelectedListener {
    private boolean created = false;
    private SensorManager mSensorManager;
    private Sensor mGeomagnetic;
    /**
     * Cleared in onCreate when no magnetic sensor exists; delayedActivities reads it three seconds
     * later to decide whether to show the warning toasts.
     */
    private boolean magneticSensor = true;
    /**
     * While true, onSensorChanged skips the measurement and shows 0; it is flipped by the detecton
     * image and saved under "detection" in HCDETECTOR1.
     */
    private boolean detection = true;
    /**
     * rad shows the integer magnitude or the no-sensor message, and device shows the label chosen
     * by band.
     */
    private TextView rad;
    private TextView device;
    private ImageView img;
    /**
     * mp starts for the two plain beep bands and mp1 for the strong-beep band. Both load the same
     * raw beep and differ only in volume when unmuted: 0.2 against 0.5.
     */
    private MediaPlayer mp;
    private MediaPlayer mp1;
    /**
     * Mirrors the "mute" key in HCDETECTOR; when true, both players sit at zero volume but can
     * still be started.
     */
    private boolean muted;
    /**
     * Read from the "Sensitivity" key in HCDETECTOR, with 65 used when the key is absent.
     */
    private int sensitivityVal = 65;
    /**
     * Built in delayedActivities and reloaded each time it is closed; it is kept apart from
     * mInterstitialAds, which loadads shows as soon as it loads.
     */
    private InterstitialAd mInterstitialAd;
    InterstitialAd mInterstitialAds;
    /**
     * Creates a new interstitial from the resource ad unit id, requests it as child-directed, and
     * shows it from the load callback, so it appears whenever loading finishes.
     */
    public void loadads(){
        mInterstitialAds = new InterstitialAd(getApplicationContext());
        // set the ad unit ID
        mInterstitialAds.setAdUnitId(getResources().getString(R.string.intersial_id));

        // Only this request is tagged for child-directed treatment; the banner request in onCreate
        // is built without the tag.
        AdRequest adRequest =new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        // Load ads into Interstitial Ads
        mInterstitialAds.loadAd(adRequest);

        mInterstitialAds.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                // show is called only after isLoaded confirms the ad is ready.
                if (mInterstitialAds.isLoaded()) {
                    mInterstitialAds.show();
                }
            }
            // A failed load is only passed to the parent, so no ad is shown and no retry is made.
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        loadads();
        // The banner is built in code, not in the layout, and is appended to mainLayout at full
        // width and wrapped height.
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getResources().getString(R.string.banner_id));
        mAdView.setAdSize(AdSize.BANNER);

        RelativeLayout layout = findViewById(R.id.mainLayout); // main layout of your activity

        final RelativeLayout.LayoutParams adParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        layout.addView(mAdView, adParams);

        mAdView.loadAd(new AdRequest.Builder().build());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // A transparent scrim keeps the main screen from being dimmed while the drawer is open.
        drawer.setScrimColor(getResources().getColor(android.R.color.transparent));
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);



        final ImageView mute = findViewById(R.id.mute);
        img = findViewById(R.id.detecton);
        // Performs the same toggle as mute(View). mp and mp1 are assigned further down in
        // onCreate, and this handler runs only on a click, after they exist.
        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (muted) {
                    muted = false;
                    mp.setVolume(0.2f, 0.2f);
                    mp1.setVolume(0.5f, 0.5f);
                    ((ImageView)v).setImageResource(R.drawable.soundon);
                    ((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    muted = true;
                    mp.setVolume(0, 0);
                    mp1.setVolume(0, 0);
                    ((ImageView)v).setImageResource(R.drawable.mutesound);
                    ((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
                }

                SharedPreferences prefs = HomeActivity.this.getBaseContext().getSharedPreferences("HCDETECTOR", Context.MODE_PRIVATE);
                Editor editor = prefs.edit();
                editor.putBoolean("mute", muted);
                // commit writes synchronously, so the new value is on disk before the click
                // handler returns.
                editor.commit();
            }
        });
        // Performs the same toggle as detected(View), saving to HCDETECTOR1, which is a separate
        // file from the HCDETECTOR file that holds mute.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detection) {
                    detection = false;
                    ((ImageView)v).setImageResource(R.drawable.detectoff);
                    ((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    detection = true;
                    ((ImageView)v).setImageResource(R.drawable.detecton);
                    ((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
                }

                SharedPreferences prefs1 = HomeActivity.this.getBaseContext().getSharedPreferences("HCDETECTOR1", Context.MODE_PRIVATE);
                Editor editor = prefs1.edit();
                editor.putBoolean("detection", detection);
                editor.commit();
            }
        });
        setTitle("Detect cam using RM");
        created = true;

        // Until onResume replaces them, these players use the default volumes set just below,
        // whatever the stored mute value is.
        mp = MediaPlayer.create(this, R.raw.beep);
        mp1 = MediaPlayer.create(this, R.raw.beep );
        mp.setVolume(0.2f, 0.2f);
        mp1.setVolume(0.5f, 0.5f );

        SharedPreferences prefs = this.getBaseContext().getSharedPreferences("HCDETECTOR", Context.MODE_PRIVATE);

        sensitivityVal = prefs.getInt("Sensitivity", 65);


        // The flag is saved as soon as the dialog is shown, not when the user agrees. The dialog
        // is cancelable, so it appears at most once even if it is dismissed with back.
        if (!prefs.getBoolean("DesclaimerShown", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Detecting camera using radiation/magnetism provides you magnetic activity from nearby device. Results may not be accurate. User intervention is required in that case. Results are also subject to device sensor capability.");
            builder.setTitle("Disclaimer");
            builder.setCancelable(true);
            builder.setPositiveButton("I agree", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            Editor editor = prefs.edit();
            AlertDialog alert = builder.create();
            alert.show();
            editor.putBoolean("DesclaimerShown", true);
            editor.commit();
        }
        device = findViewById(R.id.displaydevice);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mGeomagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Events arrive at the fastest rate, and each one updates two TextViews on the UI thread.
        mSensorManager.registerListener(this, mGeomagnetic, SensorManager.SENSOR_DELAY_FASTEST);
        rad = findViewById(R.id.rad);
        img = findViewById(R.id.detecton);
        // The manager is fetched again through the base context, only to test whether a magnetic
        // sensor exists.
        mSensorManager = (SensorManager) this.getBaseContext()
                .getSystemService(Context.SENSOR_SERVICE);
        // With no magnetometer, rad shows a fixed message in 30-size text instead of a number.
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
            magneticSensor = false;
            rad.setTextSize(30);
            rad.setText("No magnetic sensor");
        }

        // The Handler is created in onCreate on the main thread, so delayedActivities runs on the
        // UI thread about 3000 ms after creation, where it can show toasts.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                delayedActivities();
            }
        }, 3000);


    }

    /**
     * Flips muted, sets the volumes to zero or back to 0.2 and 0.5, swaps the icon and saves the
     * new value. onResume calls it once to apply the stored state. v must be an ImageView, or the
     * cast throws.
     */
    public void mute(View v) {
        if (muted) {
            muted = false;
            mp.setVolume(0.2f, 0.2f);
            mp1.setVolume(0.5f, 0.5f);
            ((ImageView)v).setImageResource(R.drawable.soundon);
            ((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            muted = true;
            mp.setVolume(0, 0);
            mp1.setVolume(0, 0);
            ((ImageView)v).setImageResource(R.drawable.mutesound);
            ((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
        }

        SharedPreferences prefs = this.getBaseContext().getSharedPreferences("HCDETECTOR", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("mute", muted);
        editor.commit();
    }

    /**
     * Flips detection, swaps the icon between detectoff and detecton, and saves the new value;
     * like mute(), it needs an ImageView argument.
     */
    public void detected(View v) {
        if (detection) {
            detection = false;
            ((ImageView)v).setImageResource(R.drawable.detectoff);
            ((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            detection = true;
            ((ImageView)v).setImageResource(R.drawable.detecton);
            ((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
        }

        SharedPreferences prefs1 = this.getBaseContext().getSharedPreferences("HCDETECTOR1", Context.MODE_PRIVATE);
        Editor editor = prefs1.edit();
        editor.putBoolean("detection", detection);
        editor.commit();

    }

    /**
     * Shows two long toasts when no magnetometer was found. It then builds mInterstitialAd with a
     * listener that calls requestNewInterstitial each time the ad is closed.
     */
    private void delayedActivities() {
        if (!magneticSensor) {
            Toast.makeText(getBaseContext(), "Your device has no magnetic sensor",
                    Toast.LENGTH_LONG).show();
            Toast.makeText(getBaseContext(), "Don't worry, follow the guidance given in manual test to be safe",
                    Toast.LENGTH_LONG).show();
        }
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-000000000000000");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
    }
    /**
     * Starts an asynchronous load into mInterstitialAd with a plain request, so delayedActivities
     * must have created it first.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main1, menu);
        return true;
    }

    /**
     * Returns true for every item, so no menu selection is passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_about) {
        }

        return true;
    }

    /**
     * Takes the magnitude of the three field components, shows it as an integer, and picks a label
     * and a sound by band.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        double mag = 0;
        Sensor sensor = sensorEvent.sensor;
        switch (sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                // The display is reset to 0 and the no-camera label on every event while detection
                // is true.
                if (detection) {
                    rad.setText("0");
                    device.setText("No potential camera detected");
                } else {
                    // Each axis is rounded before squaring. For example, 30.4, 40.6 and 70.2
                    // become 30, 41 and 70; sqrt(900 + 1681 + 4900) = sqrt(7481) ≈ 86.49, so rad
                    // shows 86 and the 80–120 branch sets beep.
                    double x = Math.round(sensorEvent.values[0]);
                    double y = Math.round(sensorEvent.values[1]);
                    double z = Math.round(sensorEvent.values[2]);
                    mag = Math.sqrt(x * x + y * y + z * z);
                    boolean beep = false;
                    boolean strongBeep = false;
                    if (rad != null)
                        if (device != null) {
                            // The int cast truncates, so a magnitude of 119.9 is shown as 119 but
                            // still chosen in the 80–120 branch.
                            rad.setText(String.valueOf((int) mag));
                            // All bounds are exclusive. A magnitude of exactly 45, 120 or 140, or
                            // anything from 60 to 80 inclusive, matches no branch, so the previous
                            // label stays. The camera branch ends below 130, so the refrigerator
                            // branch takes 130 up to 140.
                            if(mag>45 && mag<60){
                                device.setText("Computer / TV / Mobile detected");
                            }
                            else if (mag > 80 && mag < 120) {
                                device.setText("Potential camera / small speaker detected");
                                beep = true;
                            } else if (mag > 120 && mag < 130) {
                                device.setText("Potential camera detected");
                                beep = true;
                            } else if (mag > 120 && mag < 140) {
                                device.setText("Potential camera / Refrigerator detected");
                                strongBeep = true;
                            } else if (mag > 140) {
                                device.setText("Detected high radiation");
                            }
                           else if(mag<45){
                                device.setText("No potential camera detected");
                            }
                            // beep and strongBeep are set in disjoint bands, so at most one player
                            // starts per event. A player that is already playing is not restarted,
                            // so rapid events do not stack sounds.
                            if (beep) {
                                try {
                                    if (!mp.isPlaying()) {
                                        mp.start();
                                    }
                                } catch (Exception er) {
                                }
                            } else if (strongBeep) {
                                try {
                                    if (!mp1.isPlaying()) {
                                        mp1.start();
                                    }
                                } catch (Exception er) {
                                }
                            }
                        }
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the listener again and creates new players, since onPause unregisters the
        // listener and releases the players. The old players, such as those made in onCreate, are
        // released first.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mGeomagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mSensorManager.registerListener(this, mGeomagnetic, SensorManager.SENSOR_DELAY_FASTEST);
        mp.release();
        mp1.release();
        mp = MediaPlayer.create(this, R.raw.beep);
        mp1 = MediaPlayer.create(this, R.raw.beep);
        SharedPreferences prefs = this.getBaseContext().getSharedPreferences("HCDETECTOR", Context.MODE_PRIVATE);
        sensitivityVal = prefs.getInt("Sensitivity", 65);

        // Stored state is inverted here because mute() and detected() toggle it back
        ImageView mute = findViewById(R.id.mute);
        // Example: a stored mute of false sets muted to true, then mute() flips it back to false,
        // sets volumes of 0.2 and 0.5, shows the soundon icon and saves false again.
        muted = !prefs.getBoolean("mute", false);
        mute(mute);

        SharedPreferences prefs1 = this.getBaseContext().getSharedPreferences("HCDETECTOR1", Context.MODE_PRIVATE);
        img = findViewById(R.id.detecton);
        // With no stored key the default is false, so detection becomes true and detected() flips
        // it to false; on first run, measuring is on.
        detection = !prefs1.getBoolean("detection", false);
        detected(img);
    }

    @Override
    protected void onPause() {
        // Both players are stopped, reset and released, playing or idle. Unregistering stops
        // sensor callbacks while the activity is paused.
        super.onPause();
        // If stop on mp throws, mp1 is skipped, but unregisterListener below the block still runs.
        try {
            if (mp != null) {
                mp.stop();
                mp.reset();
                mp.release();
            }
            if (mp1 != null) {
                mp1.stop();
                mp1.reset();
                mp1.release();
            }
        } catch (Exception ert) {
        }
        mSensorManager.unregisterListener(this);
    }

    /**
     * After the default back handling, it repeats onPause's player cleanup and unregisters the
     * listener.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
            try {
                if (mp != null) {
                    mp.stop();
                    mp.reset();
                    mp.release();
                }
                if (mp1 != null) {
                    mp1.stop();
                    mp1.reset();
                    mp1.release();
                }
            } catch (Exception ert) {
            }
        mSensorManager.unregisterListener(this);
    }

    /**
     * Accuracy changes are ignored; only the readings in onSensorChanged are used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Each matched item starts an activity or a chooser, and true is returned for every item,
     * matched or not.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

             if (id == R.id.nav_camera) {
            // The store link is built from the running package name, so it follows whatever
            // package this build is installed as.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } else if (id == R.id.nav_gallery) {
            Uri uri = Uri.parse("http://site.example/PrivacyPolicy.txt");
            Intent viewPolicy = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(viewPolicy);
        } else if (id == R.id.calibrate) {
            // Opens SensitivityActivity, the screen tied to the "calibrate" drawer item.
            Intent in = new Intent(this, SensitivityActivity.class);
            startActivity(in);
        } else if (id == R.id.writetous) {
            // Sends plain text through a chooser; when no app handles it, the
            // ActivityNotFoundException is caught and a toast is shown instead.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            i.putExtra(Intent.EXTRA_SUBJECT,"spy camera detector");
            i.putExtra(Intent.EXTRA_TEXT   , "Hi," +
                    "I have issue with spy camera detector app <write your query> Regards,");
            try {
                startActivity(Intent.createChooser(i, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }


        } else if (id == R.id.share) {
            // Shares the same store link as plain text. No chooser is wrapped around it, so the
            // system resolves the target itself.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }

        return true;
    }
}
