/*
 * Runs a rewarded-ad screen where each watched ad adds its reward amount to a points total kept in
 * ReadingPrefs, and prize milestones unlock at 3 and 6 points. onCreate binds the views, starts
 * the Mobile Ads SDK, requests the first ad and restores the points label and milestone icons from
 * the stored total. Tapping the ad button shows the cached RewardedAd if one has loaded, and the
 * earned-reward callback updates the store, the label and, on an exact milestone hit, a prize
 * dialog. A new ad is requested after every tap, since a RewardedAd can be shown only once.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import prefs.ReadingPrefs;

public class Gifts extends AppCompatActivity {

    /**
     * Views bound in onCreate; the two done icons are revealed for milestones already reached.
     */
    ImageView showAdButton,prizeInfo1Button,prizeInfo2Button,prizeDone1Icon,prizeDone2Icon;
    private ReadingPrefs pointsStore;
    /**
     * Most recently loaded ad, or null before the first load completes and after a load fails;
     * replaced on each successful load.
     */
    private RewardedAd rewardedAd;
    /**
     * Last total written by onUserEarnedReward; the label and milestone checks read the store
     * instead of this field.
     */
    private int points;
    private TextView pointsLabel;
    private final String TAG="Gifts";



    /**
     * Close handler for the prize info dialogs; an explicit dismiss is needed because those
     * dialogs are not cancelable.
     */
    private static void dismissAlert(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Adds the reward to the stored total, writes it back, then re-reads the store for the label
     * and milestone check. Example: stored 2 plus amount 1 gives 3, which shows the first prize
     * dialog, reveals its icon and sets the first-prize flag; stored 2 plus amount 2 gives 4,
     * which matches no case, so no dialog appears.
     */
    private void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        Log.d(TAG, "The user earned the reward.");
        int rewardAmount = rewardItem.getAmount();
        points= pointsStore.getPoints() + rewardAmount;
        pointsStore.setPoints(points);
        pointsLabel.setText(String.valueOf(pointsStore.getPoints()));

        // Only the exact totals 3 and 6 select a case; any other total changes nothing but the
        // label.
        switch (pointsStore.getPoints()){
            case 3:
                // first condition
                showPrizeDialog(getResources().getString(R.string.prize_msg_title),
                       getResources().getString(R.string.prize_msg_1));
                prizeDone1Icon.setVisibility(View.VISIBLE);
                pointsStore.setFirstPrizeDone(true);
                break;
            case 6:
                showPrizeDialog(getResources().getString(R.string.prize_msg_title),
                        getResources().getString(R.string.prize_msg_2));
                prizeDone2Icon.setVisibility(View.VISIBLE);
                break;
        }

    }


    /**
     * Shows the cached ad with a listener that forwards the reward to onUserEarnedReward once the
     * user earns it. A fresh load is requested afterwards even when no ad was ready, so a later
     * tap can succeed.
     */
    private void onShowAdClicked(View view) {
        if (rewardedAd != null) {
            rewardedAd.show(this, rewardItem -> { onUserEarnedReward(rewardItem);});
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
        }
        loadRewardedAd();
    }

    private void onPrizeInfo1Clicked(View view) {
        showInfoDialog(getResources().getString(R.string.prize_info_1));
    }

    private void onPrizeInfo2Clicked(View view) {
        showInfoDialog(getResources().getString(R.string.prize_info_2));
    }

    private static void dismissInfoDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissPrizeDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Requests one rewarded ad for the unit id in resources; the result arrives asynchronously in
     * the callback, which sets rewardedAd to the new ad or to null.
     */
    private void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this,
                getResources().getString(R.string.reward_ad_unit_id),
                adRequest, new RewardedAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        // Clearing the field makes the next tap log that no ad is ready rather
                        // than reuse an old ad.
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        storeAd(ad);
                    }

                    // Stores the ad and attaches full-screen callbacks whose overrides only defer
                    // to the base class.
                    public void storeAd(RewardedAd ad){
                        rewardedAd=ad;
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }
                        });
                        Log.d(TAG, "Ad was loaded.");
                    }
                });

    }


    /**
     * Builds a non-cancelable congratulation dialog that only its close button dismisses. The
     * message view is looked up after show() because the dialog's content is built by then; the
     * null check covers a layout without that id, and the size is set to 20 sp.
     */
    private void showPrizeDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setIcon(R.drawable.gifts_congrats);
        builder.setCancelable(false);
        builder.setNeutralButton(getResources().getString(R.string.notes_btn_close), (dialog, which) -> dismissPrizeDialog( dialog, which));
        AlertDialog dialog = builder.create();
        dialog.show();
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setTextSize(20);
        }
    }


    /**
     * Same pattern as showPrizeDialog but with no title or icon.
     */
    private void showInfoDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNeutralButton(getResources().getString(R.string.notes_btn_close), (dialog, which) -> dismissAlert( dialog, which));
        AlertDialog dialog = builder.create();
        dialog.show();
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setTextSize(20);
        }
    }

    /**
     * Forces right-to-left layout on the window regardless of device locale, then binds views. The
     * store is created before any click listener is attached, so a reward callback always finds
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifts);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        showAdButton = findViewById(R.id.showAD);
        prizeInfo1Button = findViewById(R.id.prizeInfo1);
        prizeInfo2Button = findViewById(R.id.prizeInfo2);
        prizeDone1Icon =findViewById(R.id.prizeDone1);
        prizeDone2Icon =findViewById(R.id.prizeDone2);
        pointsLabel =findViewById(R.id.points_count);

        MobileAds.initialize(this);
        // The ad request starts right after SDK initialisation so an ad may be ready by the first
        // tap.
        loadRewardedAd();

        //set pointstore variables
        pointsStore = new ReadingPrefs(this);
        // The label and icons come from the stored total: 6 or more shows both done icons, 3 to 5
        // only the first, so a stored 4 shows just the first.
        pointsLabel.setText(String.valueOf(pointsStore.getPoints()));

        //check if the prizes have been previously satisfied
        if(pointsStore.getPoints()>=6){ prizeDone1Icon.setVisibility(View.VISIBLE); prizeDone2Icon.setVisibility(View.VISIBLE); }
        else if(pointsStore.getPoints()>=3){ prizeDone1Icon.setVisibility(View.VISIBLE); }

        showAdButton.setOnClickListener(this::onShowAdClicked);
        prizeInfo1Button.setOnClickListener(this::onPrizeInfo1Clicked);
        prizeInfo2Button.setOnClickListener(this::onPrizeInfo2Clicked);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gifts, menu);
        return true;
    }

    /**
     * Shows the gifts info dialog for its item, then still passes every item to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if(item.getItemId() == R.id.gifts_info){
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
            builder.setMessage(getResources().getString(R.string.gifts_info_msg));
            builder.setTitle(getResources().getString(R.string.notes_info_title));
            builder.setIcon(R.drawable.notes_info2);
            builder.setCancelable(false);
            builder.setNeutralButton(getResources().getString(R.string.notes_btn_close), (dialog, which) -> dismissInfoDialog( dialog, which));
            AlertDialog dialog = builder.create();
            dialog.show();
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setTextSize(20);
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
