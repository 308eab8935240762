/*
 * Splash screen that shows a progress bar while one interstitial ad loads, then moves on to the
 * menu screen. A successful load and a failed load both end in goToMenu. That method starts the
 * menu, shows the ad if one is held and finishes the splash. The full-screen callback drops the
 * held ad once it has been shown or dismissed.
 */
package com.velrenix.womensaree;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SplasActivity extends AppCompatActivity {
    private ProgressBar progressBar;

    /**
     * Holds the loaded ad until it is used; null means no ad loaded or it was already shown.
     */
    InterstitialAd interstitialAd;

    private void goToMenu() {
        // Skips everything if the activity is already finishing, so a load callback arriving after
        // the user left starts nothing.
        if (!isFinishing()) {
            startActivity(new Intent(SplasActivity.this, WomenSareMenu.class));

            if (this.interstitialAd != null) {
                // Shown only after the menu activity has been started, with this activity as the
                // host.
                this.interstitialAd.show(this);
            }
            SplasActivity.this.finish();
        }
    }


    private void attachFullScreenCallback() {
        this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {


            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Clearing the reference after dismissal or showing means goToMenu can't show the
                // same ad twice.
                SplasActivity.this.interstitialAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                SplasActivity.this.interstitialAd = null;
            }
        });
    }

    private void loadInterstitialAd() {
        InterstitialAd.load(this, getString(R.string.admob_menu_interstitial),
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        SplasActivity.this.interstitialAd = interstitialAd;
                        // The callback is attached before goToMenu shows the ad, so its show and
                        // dismiss events are received.
                        attachFullScreenCallback();
                        goToMenu();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // On failure, navigation still happens, only without an ad.
                        SplasActivity.this.interstitialAd = null;
                        goToMenu();
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splas_activity);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // The screen moves on only from one of the two load callbacks, so the progress bar stays
        // until the ad SDK answers.
        loadInterstitialAd();
    }
}
