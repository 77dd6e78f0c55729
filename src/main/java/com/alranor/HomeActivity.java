/*
 * Turns the device into a live sound amplifier that copies microphone input straight to an output
 * track, with billing for a premium unlock. On a background thread, 16-bit stereo PCM at 44100 Hz
 * is read from an AudioRecord and written to an AudioTrack, which carries an equalizer, a loudness
 * enhancer and a visualizer; echo cancelling, noise suppression and gain control sit on the record
 * session. onCreate wires the tabs, seek bars, spinners and purchase panel, then calls setupAudio
 * to build the record/track pair, its effects and the copy thread, then starts billing. The
 * volatile listening flag, set by onListen and cleared by stopListening or releaseAudioEffects, is
 * the only link between the UI thread and the copy thread. connectBilling binds the Play Store
 * billing service, replays owned purchases through handlePurchase and requests the premium SKU
 * details; launchBillingFlow turns those details into a buy intent, and unlockPro stores and
 * applies the premium state.
 */
package com.alranor;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.NoiseSuppressor;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import amplifier.ui.BandTouchListener;
import amplifier.ui.BoostSeekListener;
import amplifier.ui.CloseClickListener;
import amplifier.ui.EqualizerBandSeekListener;
import amplifier.ui.EqualizerSwitchListener;
import amplifier.ui.FeatureListAdapter;
import amplifier.ui.MicrophoneAdapter;
import amplifier.ui.MicrophoneSelectedListener;
import amplifier.ui.PresetAdapter;
import amplifier.ui.PresetSelectedListener;
import amplifier.ui.PurchaseQueryCallback;
import amplifier.ui.ReviewFlowListener;
import amplifier.ui.UpgradeClickListener;
import amplifier.ui.VisualizerCaptureListener;
import amplifier.ui.VolumeSeekListener;

import b.a.a.a.d;
import b.a.a.a.e;
import b.a.a.a.g;
import b.a.a.a.h;
import b.a.a.a.m;
import b.a.a.a.n;
import b.a.a.a.q;
import b.a.a.a.s;
import b.a.a.a.t;
import b.a.a.a.v;
import b.a.a.a.w;
import b.a.a.a.y;
import b.a.a.a.z;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.melnevio.alranor.R;
import com.melnevio.alranor.VisualizerView;
import com.skyfishjy.library.RippleBackground;

import controls.VerticalSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements h so the billing client can hand purchase updates to x. The activity is passed into
 * the client's constructor in onCreate, and every update is routed into the same handlePurchase
 * used for restored purchases.
 */
public class HomeActivity extends AppCompatActivity implements h {
    /**
     * Index of the tab selected in onCreate. Tab 0 shows layout_sound and hides the noise and
     * source layouts.
     */
    public static final int DEFAULT_TAB = 0;
    /**
     * Created only once, by the first setupAudio call. Later setups reuse it, and because the
     * thread reads audioRecord and audioTrack anew on every pass, it picks up a rebuilt pair.
     * onDestroy interrupts it to end the loop.
     */
    public Thread playbackThread;
    public ReviewManager reviewManager;
    public AudioManager audioManager;
    public Equalizer equalizer;
    public LoudnessEnhancer loudnessEnhancer;
    public AudioRecord audioRecord;
    public AudioTrack audioTrack;
    public VisualizerView visualizerView;
    public Visualizer visualizer;
    public AcousticEchoCanceler echoCanceler;
    public NoiseSuppressor noiseSuppressor;
    public AutomaticGainControl agc;
    /**
     * Read only when setupAudio builds the AudioRecord. A changed value takes effect only at the
     * next setupAudio call.
     */
    public int inputSource = MediaRecorder.AudioSource.CAMCORDER;
    /**
     * Stream type given to the AudioTrack in setupAudio. Like inputSource, it is applied only when
     * the track is rebuilt.
     */
    public int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Volatile because the copy thread polls it in a loop while the UI thread writes it. Without
     * volatile, that thread might never see the change.
     */
    public volatile boolean listening = false;
    /**
     * Always cast to b_2 before use; the cast holds because onCreate assigns a b_2 instance.
     */
    public b.a.a.a.a_2 billingClient;
    /**
     * launchBillingFlow builds a buy intent only while this is true and otherwise falls back to
     * connectBilling. A non-zero connection result resets it to false.
     */
    public boolean billingConnected = false;
    /**
     * Set on every launchBillingFlow call, including calls that only trigger a reconnect.
     */
    public boolean purchaseFlowStarted = false;
    /**
     * Set only by unlockPro. While it is true, connectBilling skips the SKU details query.
     */
    public boolean isPro = false;
    /**
     * Keyed by SKU id and read in launchBillingFlow with proSkuId. A missing entry yields null,
     * which the null-SKU check then rejects with an IllegalArgumentException.
     */
    public HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * The only SKU ever queried or bought here; the same id is used for both the details query and
     * the purchase.
     */
    public String proSkuId = "premium_version";

    // Starts the purchase flow for the premium SKU, or connects to billing first when not connected yet.
    public void launchBillingFlow() {
        // Set before the connection check, so it is true even when the call ends in connectBilling
        // rather than a purchase screen.
        this.purchaseFlowStarted = true;
        if (this.billingConnected) {
            b.a.a.a.a_2 billingClient = this.billingClient;
            // If the details query has not filled the map yet, this is null. The list then holds
            // one null element, and the loop below throws "SKU cannot be null."
            SkuDetails skuDetails = this.skuDetailsMap.get(this.proSkuId);
            ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
            skuDetailsList.add(skuDetails);
            if (skuDetailsList.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            int count = skuDetailsList.size();
            for (int i = 0; i < count; i++) {
                if (skuDetailsList.get(i) == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }
            // The type and package-name checks run only for more than one SKU. A pair where either
            // side is play_pass_subs is exempt from both checks.
            if (skuDetailsList.size() > 1) {
                SkuDetails firstSku = skuDetailsList.get(0);
                String firstType = firstSku.b();
                int typeCount = skuDetailsList.size();
                for (int i = 0; i < typeCount; i++) {
                    SkuDetails otherSku = skuDetailsList.get(i);
                    if (!firstType.equals("play_pass_subs") && !otherSku.b().equals("play_pass_subs")
                            && !firstType.equals(otherSku.b())) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                }
                String firstPackage = firstSku.c();
                int packageCount = skuDetailsList.size();
                for (int i = 0; i < packageCount; i++) {
                    SkuDetails otherSku = skuDetailsList.get(i);
                    if (!firstType.equals("play_pass_subs") && !otherSku.b().equals("play_pass_subs")
                            && !firstPackage.equals(otherSku.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }
            d billingFlowParams = new d();
            // Field a becomes true when the first SKU's c() string is non-empty. The same c()
            // value is later sent as skuPackageName, and a also counts as an extra param in the
            // support check below.
            billingFlowParams.a = !skuDetailsList.get(0).c().isEmpty();
            billingFlowParams.b = null;
            billingFlowParams.d = null;
            billingFlowParams.c = null;
            billingFlowParams.e = 0;
            billingFlowParams.f = skuDetailsList;
            billingFlowParams.g = false;
            b.a.a.a.b_2 billingClientImpl = (b.a.a.a.b_2) billingClient;
            e responseCode;
            // Labeled blocks route every outcome. "break finish" sends responseCode to c at the
            // end. "break disconnected", or a() returning false, falls through to n.j. A
            // successful launch or a non-zero response code returns directly.
            finish:
            {
                disconnected:
                {
                    if (billingClientImpl.a()) {
                        ArrayList<SkuDetails> skus = new ArrayList<>();
                        skus.addAll(billingFlowParams.f);
                        SkuDetails firstSku = skus.get(0);
                        String skuType = firstSku.b();
                        // Subscriptions need the client's h flag. Without it, n.l is reported and
                        // no request is made.
                        if (skuType.equals("subs") && !billingClientImpl.h) {
                            b.b.a.a.a.a.a_2.f("BillingClient", "Current client doesn't support subscriptions.");
                            responseCode = n.l;
                            break finish;
                        }
                        // With the values set above, b, c and d are null, e is 0 and g is false.
                        // This is therefore true exactly when a is true, that is, when the first
                        // SKU has a non-empty c().
                        boolean hasExtraParams = billingFlowParams.g || billingFlowParams.b != null
                                || billingFlowParams.d != null || billingFlowParams.e != 0 || billingFlowParams.a;
                        if (hasExtraParams && !billingClientImpl.j) {
                            b.b.a.a.a.a.a_2.f("BillingClient",
                                    "Current client doesn't support extra params for buy intent.");
                            responseCode = n.f;
                            break finish;
                        }
                        // More than one SKU needs the o flag; otherwise n.m is reported.
                        if (skus.size() > 1 && !billingClientImpl.o) {
                            b.b.a.a.a.a.a_2.f("BillingClient", "Current client doesn't support multi-item purchases.");
                            responseCode = n.m;
                            break finish;
                        }
                        // Joins the SKUs' string forms with ", " for the log line and error
                        // messages. For example, two entries X and Y give "X, Y", with no
                        // separator after the last.
                        String skuText = "";
                        for (int i = 0; i < skus.size(); i++) {
                            skuText = skuText + skus.get(i);
                            if (i < skus.size() - 1) {
                                skuText = skuText.concat(", ");
                            }
                        }
                        b.b.a.a.a.a.a_2.e("BillingClient",
                                "Constructing buy intent for " + skuText + ", item type: " + skuType);
                        Handler handler;
                        Callable buyIntentTask;
                        // With the j flag, task y is used and receives a Bundle of extra
                        // parameters plus an API version. Without it, task s gets only the first
                        // SKU and its type. Both tasks post to handler c.
                        if (billingClientImpl.j) {
                            boolean pendingPurchasesSupported = billingClientImpl.k;
                            boolean pendingPurchasesEnabled = billingClientImpl.p;
                            String libraryVersion = billingClientImpl.b_4;
                            Bundle extraParams = new Bundle();
                            extraParams.putString("playBillingLibraryVersion", libraryVersion);
                            int prorationMode = billingFlowParams.e;
                            if (prorationMode != 0) {
                                extraParams.putInt("prorationMode", prorationMode);
                            }
                            if (!TextUtils.isEmpty(billingFlowParams.b)) {
                                extraParams.putString("accountId", billingFlowParams.b);
                            }
                            if (!TextUtils.isEmpty(billingFlowParams.d)) {
                                extraParams.putString("obfuscatedProfileId", billingFlowParams.d);
                            }
                            if (billingFlowParams.g) {
                                extraParams.putBoolean("vr", true);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                extraParams.putStringArrayList("skusToReplace",
                                        new ArrayList<>(Arrays.asList(new String[]{null})));
                            }
                            if (!TextUtils.isEmpty(billingFlowParams.c)) {
                                extraParams.putString("oldSkuPurchaseToken", billingFlowParams.c);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                extraParams.putString("oldSkuPurchaseId", null);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                extraParams.putString("paymentsPurchaseParams", null);
                            }
                            // enablePendingPurchases is added only when both the k and p flags are
                            // set.
                            if (pendingPurchasesSupported && pendingPurchasesEnabled) {
                                extraParams.putBoolean("enablePendingPurchases", true);
                            }
                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                            ArrayList<String> offerIdTokens = new ArrayList<>();
                            ArrayList<String> offerIds = new ArrayList<>();
                            ArrayList<Integer> offerTypes = new ArrayList<>();
                            ArrayList<String> serializedDocIds = new ArrayList<>();
                            int skuCount = skus.size();
                            boolean hasOfferIdToken = false;
                            boolean hasOfferId = false;
                            boolean hasOfferType = false;
                            boolean hasSerializedDocId = false;
                            // Builds parallel lists with one entry per SKU, even when the value is
                            // empty, so index i in every list matches skus index i. The has* flags
                            // record whether any entry is non-empty, and only then is that list
                            // put in the Bundle.
                            for (int i = 0; i < skuCount; i++) {
                                SkuDetails sku = skus.get(i);
                                if (!sku.b.optString("skuDetailsToken").isEmpty()) {
                                    skuDetailsTokens.add(sku.b.optString("skuDetailsToken"));
                                }
                                // sku.a is parsed as JSON only to read offer_id_token. A parse
                                // failure leaves the token as "", which counts as absent.
                                String originalJson = sku.a;
                                String offerIdToken = "";
                                try {
                                    offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                                } catch (JSONException ignored) {
                                }
                                String offerId = sku.b.optString("offer_id");
                                int offerType = sku.b.optInt("offer_type");
                                String serializedDocId = sku.b.optString("serializedDocid");
                                offerIdTokens.add(offerIdToken);
                                hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                offerIds.add(offerId);
                                hasOfferId |= !TextUtils.isEmpty(offerId);
                                offerTypes.add(Integer.valueOf(offerType));
                                hasOfferType |= offerType != 0;
                                hasSerializedDocId |= !TextUtils.isEmpty(serializedDocId);
                                serializedDocIds.add(serializedDocId);
                            }
                            if (!skuDetailsTokens.isEmpty()) {
                                extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                            }
                            // Any offer id token requires the m flag. Without it, n.g is reported
                            // before anything is sent.
                            if (hasOfferIdToken) {
                                if (!billingClientImpl.m) {
                                    responseCode = n.g;
                                    break finish;
                                }
                                extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                            }
                            if (hasOfferId) {
                                extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                            }
                            if (hasOfferType) {
                                extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                            }
                            if (hasSerializedDocId) {
                                extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                            }
                            boolean hasSkuPackageName;
                            // hasSkuPackageName feeds the API version choice below.
                            if (!TextUtils.isEmpty(firstSku.c())) {
                                extraParams.putString("skuPackageName", firstSku.c());
                                hasSkuPackageName = true;
                            } else {
                                hasSkuPackageName = false;
                            }
                            if (!TextUtils.isEmpty(null)) {
                                extraParams.putString("accountName", null);
                            }
                            // Only SKUs after the first go into additionalSkus, because the first
                            // one is passed to task y directly. For three SKUs, both lists get two
                            // entries, from indexes 1 and 2.
                            if (skus.size() > 1) {
                                ArrayList<String> additionalSkus = new ArrayList<>(skus.size() - 1);
                                ArrayList<String> additionalSkuTypes = new ArrayList<>(skus.size() - 1);
                                for (int i = 1; i < skus.size(); i++) {
                                    additionalSkus.add(skus.get(i).a());
                                    additionalSkuTypes.add(skus.get(i).b());
                                }
                                extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                            }
                            // PROXY_PACKAGE is read from the Intent that started this activity.
                            // When that package cannot be found, its version is sent as "package
                            // not found" rather than the request failing.
                            if (!TextUtils.isEmpty(this.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                String proxyPackage = this.getIntent().getStringExtra("PROXY_PACKAGE");
                                extraParams.putString("proxyPackage", proxyPackage);
                                try {
                                    extraParams.putString("proxyPackageVersion",
                                            billingClientImpl.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                } catch (PackageManager.NameNotFoundException ex) {
                                    extraParams.putString("proxyPackageVersion", "package not found");
                                }
                            }
                            // Picks the API version. n_2 together with a package name gives 15;
                            // otherwise k gives 9; otherwise g decides between 7 and 6. In this
                            // call g is false, so a client without n_2 or k uses 6.
                            int apiVersion;
                            if (billingClientImpl.n_2 && hasSkuPackageName) {
                                apiVersion = 15;
                            } else if (billingClientImpl.k) {
                                apiVersion = 9;
                            } else {
                                apiVersion = billingFlowParams.g ? 7 : 6;
                            }
                            buyIntentTask = new y(billingClientImpl, apiVersion, firstSku, skuType, billingFlowParams, extraParams);
                            handler = billingClientImpl.c;
                        } else {
                            buyIntentTask = new s(billingClientImpl, firstSku, skuType);
                            handler = billingClientImpl.c;
                        }
                        // Schedules the task with a 5000 ms limit, then future.get waits up to
                        // another 5000 ms. The calling thread stays blocked until the Bundle
                        // arrives or the wait times out.
                        Future future = billingClientImpl.e(buyIntentTask, 5000L, null, handler);
                        try {
                            Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                            int responseCodeValue = b.b.a.a.a.a.a_2.a(buyIntentBundle, "BillingClient");
                            b.b.a.a.a.a.a_2.d(buyIntentBundle, "BillingClient");
                            // A non-zero code from the Bundle is wrapped in a new result and
                            // passed to c, and the method returns without starting any activity.
                            if (responseCodeValue != 0) {
                                b.b.a.a.a.a.a_2.f("BillingClient",
                                        "Unable to buy item, Error response code: " + responseCodeValue);
                                e errorResult = new e();
                                errorResult.a = responseCodeValue;
                                billingClientImpl.c(errorResult);
                                return;
                            }
                            // On code 0, the BUY_INTENT PendingIntent from the Bundle is handed to
                            // ProxyBillingActivity, which runs the purchase screen. The outcome
                            // arrives later through the client, not through this method.
                            Intent intent = new Intent(this, ProxyBillingActivity.class);
                            intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                            this.startActivity(intent);
                        } catch (TimeoutException | CancellationException ex) {
                            b.b.a.a.a.a.a_2.f("BillingClient",
                                    "Time out while launching billing flow: ; for sku: " + skuText + "; try to reconnect");
                            responseCode = n.k;
                            break finish;
                        } catch (Exception ex) {
                            b.b.a.a.a.a.a_2.f("BillingClient",
                                    "Exception while launching billing flow: ; for sku: " + skuText + "; try to reconnect");
                            break disconnected;
                        }
                        e okResult = n.i;
                        return;
                    }
                }
                responseCode = n.j;
            }
            billingClientImpl.c(responseCode);
            return;
        }
        // Without a connection, this only starts connectBilling. The purchase is not resumed here
        // once the connection succeeds.
        this.connectBilling();
    }

    // Connects to the billing service, restores owned purchases and queries the premium SKU details.
    public void connectBilling() {
        b.a.a.a.a_2 billingClient = this.billingClient;
        // Receives the connection result. On a result whose a field is 0, it replays owned in-app
        // purchases and, if premium is still locked, requests the premium SKU details. Any other
        // value marks billing as disconnected.
        b.a.a.a.c stateListener = new b.a.a.a.c() {
            public void a(e billingResult) {
                if (billingResult.a == 0) {
                    b.a.a.a.b_2 clientImpl = (b.a.a.a.b_2) HomeActivity.this.billingClient;
                    Purchase.a_2 purchasesResult;
                    // Owned purchases are fetched by task z with a 5000 ms limit. A lost
                    // connection, timeout or other failure gives a result with a null list, so
                    // nothing is replayed.
                    if (!clientImpl.a()) {
                        purchasesResult = new Purchase.a_2(n.j, null);
                    } else if (TextUtils.isEmpty("inapp")) {
                        b.b.a.a.a.a.a_2.f("BillingClient", "Please provide a valid SKU type.");
                        purchasesResult = new Purchase.a_2(n.e, null);
                    } else {
                        Future future = clientImpl.e(new z(clientImpl, "inapp"), 5000L, null, clientImpl.c);
                        try {
                            purchasesResult = (Purchase.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
                        } catch (TimeoutException | CancellationException ex) {
                            purchasesResult = new Purchase.a_2(n.k, null);
                        } catch (Exception ex) {
                            purchasesResult = new Purchase.a_2(n.h, null);
                        }
                    }
                    List<Purchase> purchaseList = purchasesResult.a;
                    if (purchaseList != null) {
                        for (Purchase purchase : purchaseList) {
                            HomeActivity.this.handlePurchase(purchase);
                        }
                    }
                    // Checked after replay, because handlePurchase may have just called unlockPro.
                    // In that case the details query is skipped.
                    if (!HomeActivity.this.isPro) {
                        ArrayList<String> skuIds = new ArrayList<>();
                        skuIds.add(HomeActivity.this.proSkuId);
                        ArrayList<String> skuList = new ArrayList<>(skuIds);
                        PurchaseQueryCallback skuDetailsListener = new PurchaseQueryCallback(HomeActivity.this);
                        b.a.a.a.b_2 queryClient = (b.a.a.a.b_2) HomeActivity.this.billingClient;
                        e queryResult;
                        if (!queryClient.a()) {
                            queryResult = n.j;
                        } else if (TextUtils.isEmpty("inapp")) {
                            b.b.a.a.a.a.a_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                            queryResult = n.e;
                        } else {
                            // Every requested id must be non-empty, or an IllegalArgumentException
                            // is thrown before anything is scheduled.
                            ArrayList<b.a.a.a.o> skuParams = new ArrayList<>();
                            for (String skuId : skuList) {
                                if (TextUtils.isEmpty(skuId)) {
                                    throw new IllegalArgumentException("SKU must be set.");
                                }
                                skuParams.add(new b.a.a.a.o(skuId));
                            }
                            // A non-null future means task t was scheduled with a 30000 ms limit,
                            // with w wrapping the same listener. The listener then hears back
                            // asynchronously and the method returns here.
                            if (queryClient.e(new t(queryClient, "inapp", skuParams, skuDetailsListener), 30000L,
                                    new w(skuDetailsListener), queryClient.b()) != null) {
                                return;
                            }
                            queryResult = queryClient.d();
                        }
                        // On every path where nothing was scheduled, the listener gets the result
                        // directly, with a null details list.
                        skuDetailsListener.a(queryResult, null);
                    }
                } else {
                    HomeActivity.this.billingConnected = false;
                }
            }
        };
        // Connection state is kept in field a. Already connected reports n.i, a value of 1 reports
        // n.c, and 3 reports n.j. Any other value starts a new bind.
        b.a.a.a.b_2 billingClientImpl = (b.a.a.a.b_2) billingClient;
        e initResponseCode;
        if (billingClientImpl.a()) {
            b.b.a.a.a.a.a_2.e("BillingClient", "Service connection is valid. No need to re-initialize.");
            initResponseCode = n.i;
        } else if (billingClientImpl.a == 1) {
            b.b.a.a.a.a.a_2.f("BillingClient", "Client is already in the process of connecting to billing service.");
            initResponseCode = n.c;
        } else if (billingClientImpl.a == 3) {
            b.b.a.a.a.a.a_2.f("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            initResponseCode = n.j;
        } else {
            // Set to 1 before binding, so a second call made meanwhile takes the "already
            // connecting" branch instead of binding twice.
            billingClientImpl.a = 1;
            q broadcastManager = billingClientImpl.d;
            b.a.a.a.p receiver = broadcastManager.b;
            Context receiverContext = broadcastManager.a;
            IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            // The PURCHASES_UPDATED receiver is registered at most once, guarded by the b_4 flag,
            // even when connecting is retried.
            if (!receiver.b_4) {
                receiverContext.registerReceiver(receiver.c.b, intentFilter);
                receiver.b_4 = true;
            }

            b.b.a.a.a.a.a_2.e("BillingClient", "Starting in-app billing setup.");
            // m is handed to bindService, so it serves as the ServiceConnection. It carries
            // stateListener, which gets the connection result once binding completes.
            billingClientImpl.g = new m(billingClientImpl, stateListener);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // Only the first service resolved for the bind action is considered. It must belong to
            // com.android.vending and name a class, or the bind is skipped.
            List<ResolveInfo> resolveInfos = billingClientImpl.e.getPackageManager().queryIntentServices(intent, 0);
            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                ResolveInfo resolveInfo = resolveInfos.get(0);
                if (resolveInfo.serviceInfo != null) {
                    String packageName = resolveInfo.serviceInfo.packageName;
                    String className = resolveInfo.serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && className != null) {
                        intent = new Intent(intent);
                        ComponentName component = new ComponentName(packageName, className);
                        intent.setComponent(component);
                        intent.putExtra("playBillingLibraryVersion", billingClientImpl.b_4);
                        // Flag 1 is Context.BIND_AUTO_CREATE. On success the method returns
                        // without calling stateListener, which then hears back through the
                        // ServiceConnection.
                        if (billingClientImpl.e.bindService(intent, billingClientImpl.g, 1)) {
                            b.b.a.a.a.a.a_2.e("BillingClient", "Service was bonded successfully.");
                            return;
                        }

                        String message = "Connection to Billing service is blocked.";
                        b.b.a.a.a.a.a_2.f("BillingClient", message);
                    } else {
                        String message = "The device doesn't have valid Play Store.";
                        b.b.a.a.a.a.a_2.f("BillingClient", message);
                    }
                }
            }

            // Every failed path resets a to 0 so a later call can try again, and reports n.b.
            billingClientImpl.a = 0;
            b.b.a.a.a.a.a_2.e("BillingClient", "Billing service unavailable on device.");
            initResponseCode = n.b;
        }
        // Called at once on every path that did not start a bind, including "already connected".
        // In that case owned purchases are replayed again.
        stateListener.a(initResponseCode);
    }

    /**
     * Grants premium for purchases whose purchaseState maps to 1. A stored 4 maps to 2 and is
     * ignored. Every other value, and a missing key (default 1), maps to 1. For example, 0 leads
     * to unlockPro and a toast, while 4 does nothing.
     */
    public void handlePurchase(Purchase purchase) {
        int state = purchase.c.optInt("purchaseState", 1);
        int purchaseState;
        switch (state) {
            case 4:
                purchaseState = 2;
                break;
            default:
                purchaseState = 1;
        }

        if (purchaseState == 1) {
            this.unlockPro();
            Toast.makeText(this.getApplicationContext(), "Full version activated successfully.", 1).show();
            // A missing acknowledged key defaults to true, so acknowledgement is sent only when
            // the JSON explicitly says false.
            if (!purchase.c.optBoolean("acknowledged", true)) {
                b.a.a.a.a_2 billingClient = this.billingClient;
                JSONObject purchaseJson = purchase.c;
                // Prefers the "token" key and falls back to "purchaseToken".
                String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }

                b.a.a.a.f params = new b.a.a.a.f();
                params.a = purchaseToken;
                // The acknowledgement result is ignored.
                g listener = new g() {
                };
                b.a.a.a.b_2 billingClientImpl = (b.a.a.a.b_2) billingClient;
                // When disconnected, no acknowledgement is sent. When scheduling fails and returns
                // null, d() is called and its result is discarded.
                if (!billingClientImpl.a()) {
                    e disconnectedResult = n.j;
                } else if (billingClientImpl.e(new b.a.a.a.r(billingClientImpl, params, listener), 30000L,
                        new v(listener, params), billingClientImpl.b()) == null) {
                    billingClientImpl.d();
                }
            }
        }
    }

    @Override
    public void x(e billingResult, List<Purchase> purchases) {
        if (billingResult.a == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                this.handlePurchase(purchase);
            }
        }
    }

    /**
     * Stores 1 under pro_key, which onCreate reads back to restore premium on the next launch. It
     * also raises the boost bar's maximum from BoostSeekListener.FREE_MAX_GAIN to 5000. It looks
     * up views, so it must run after setContentView.
     */
    public final void unlockPro() {
        this.isPro = true;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(this.getString(R.string.pro_key), 1).apply();
        SeekBar boostSeekBar = (SeekBar) this.findViewById(R.id.seekbar_volume_boost);
        boostSeekBar.setMax(5000);
        this.hidePurchaseLayout();
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Builds a fresh record/track pair, their effects and the equalizer UI. When listening is on,
     * the previous objects are released first, which also clears listening. The copy thread is
     * started only on the first call.
     */
    public final void setupAudio() {
        if (this.listening) {
            this.releaseAudioEffects();
        }

        // Uses the smallest buffer the platform accepts for 44100 Hz stereo 16-bit capture.
        this.audioRecord = new AudioRecord(this.inputSource, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT));

        try {
            // Each input effect is optional. If it is unavailable or creation throws, the
            // exception is swallowed and setup continues with the next effect.
            if (AcousticEchoCanceler.isAvailable()) {
                this.echoCanceler = AcousticEchoCanceler.create(this.audioRecord.getAudioSessionId());
                this.echoCanceler.setEnabled(true);
            }
        } catch (Exception ignored) {
        }

        try {
            if (NoiseSuppressor.isAvailable()) {
                this.noiseSuppressor = NoiseSuppressor.create(this.audioRecord.getAudioSessionId());
                this.noiseSuppressor.setEnabled(true);
            }
        } catch (Exception ignored) {
        }

        try {
            if (AutomaticGainControl.isAvailable()) {
                this.agc = AutomaticGainControl.create(this.audioRecord.getAudioSessionId());
                this.agc.setEnabled(true);
            }
        } catch (Exception ignored) {
        }

        // Stream-mode track on streamType, sized with the same 44100 Hz stereo 16-bit parameters
        // as the recorder, so each block read can be written as is.
        this.audioTrack = new AudioTrack(this.streamType, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
        this.visualizerView = this.findViewById(R.id.visualizerView);

        this.visualizer = null;
        try {
            this.visualizer = new Visualizer(this.audioTrack.getAudioSessionId());
            // Uses the largest capture size and the highest rate, with waveform data only (true)
            // and no FFT data (false). It stays disabled until onListen turns it on. Any failure
            // leaves visualizer null, which every later use checks.
            this.visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            this.visualizer.setDataCaptureListener(new VisualizerCaptureListener(this), Visualizer.getMaxCaptureRate(), true, false);
            this.visualizer.setEnabled(false);
        } catch (Exception ignored) {
        }

        // Equalizer at priority 0 on the track's session, enabled here. The switch listener is
        // attached before the switch is unchecked at the end of setup, so that uncheck goes
        // through EqualizerSwitchListener.
        this.equalizer = new Equalizer(0, this.audioTrack.getAudioSessionId());
        this.equalizer.setEnabled(true);
        ((SwitchCompat) this.findViewById(R.id.switch_equalizer)).setOnCheckedChangeListener(new EqualizerSwitchListener(this));
        ArrayList<String> presets = new ArrayList<>();

        for (short i = 0; i < this.equalizer.getNumberOfPresets(); ++i) {
            presets.add(this.equalizer.getPresetName(i));
        }

        ArrayAdapter<String> presetAdapter = new PresetAdapter(this, this, android.R.layout.simple_spinner_item, presets);
        presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = this.findViewById(R.id.spinner_preset);
        spinner.setAdapter(presetAdapter);
        spinner.setOnItemSelectedListener(new PresetSelectedListener(this));
        LinearLayout equalizerLayout = this.findViewById(R.id.layout_equalizer);
        // Cleared first so that a repeated setupAudio does not add a second set of band rows.
        equalizerLayout.removeAllViews();
        // Band levels are mapped onto a 0-based seek range. For a range of -1500 to 1500, the bar
        // max is 3000, and a band level of 0 shows as progress 1500. EqualizerBandSeekListener
        // receives the band index i.
        short minEQLevel = this.equalizer.getBandLevelRange()[0];
        short maxEQLevel = this.equalizer.getBandLevelRange()[1];

        for (short i = 0; i < this.equalizer.getNumberOfBands(); ++i) {
            LinearLayout row = new LinearLayout(this);
            LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
            row.setLayoutParams(rowParam);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setWeightSum(10.0F);
            VerticalSeekBar bar = new VerticalSeekBar(this);
            // The view id is set to the band index, starting at 0.
            bar.setId(i);
            bar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.ronasoft_progress));
            bar.setThumb(ContextCompat.getDrawable(this, R.drawable.thumb_vertical));
            bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10, 10.0F));
            bar.setMax(maxEQLevel - minEQLevel);
            bar.setProgress(this.equalizer.getBandLevel(i) - minEQLevel);
            bar.setOnSeekBarChangeListener(new EqualizerBandSeekListener(this, i));
            bar.setOnTouchListener(new BandTouchListener(this));
            TextView labelTextView = new TextView(this);
            labelTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 110));
            labelTextView.setPadding(0, 0, 0, 5);
            labelTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Center frequencies come in milliHertz, so this gives Hertz. Values from 10000 up
            // show as whole kHz (14000 gives "14k"). Values from 1000 up use the first two digits
            // (3600 gives "3.6k"). Smaller values show as is (230 gives "230").
            int centerFreq = this.equalizer.getCenterFreq(i) / 1000;
            String freqLabel = String.valueOf(centerFreq);
            if (centerFreq >= 10000) {
                freqLabel = centerFreq / 1000 + "k";
            } else if (centerFreq >= 1000) {
                freqLabel = freqLabel.charAt(0) + "." + freqLabel.charAt(1) + "k";
            }

            if (freqLabel.equals("1.4k")) {
                freqLabel = "14k";
            }

            labelTextView.setText(freqLabel);
            labelTextView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            labelTextView.setTextColor(this.getResources().getColor(android.R.color.white));
            labelTextView.setTypeface(Typeface.createFromAsset(this.getAssets(), "euclid_circular.ttf"));
            labelTextView.setAllCaps(false);
            labelTextView.setTextSize(22.0F);
            row.addView(bar);
            row.addView(labelTextView);
            equalizerLayout.addView(row);
        }

        ((Spinner) this.findViewById(R.id.spinner_preset)).setSelection(0);
        ((SwitchCompat) this.findViewById(R.id.switch_equalizer)).setChecked(false);
        // Created only on KitKat and later, with 0 gain and disabled. The boost bar is what drives
        // it later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.loudnessEnhancer = new LoudnessEnhancer(this.audioTrack.getAudioSessionId());
            this.loudnessEnhancer.setTargetGain(0);
            this.loudnessEnhancer.setEnabled(false);
        }

        // A thread left from an earlier call keeps running and uses whatever record and track the
        // fields hold when it next reads them.
        if (this.playbackThread == null) {
            // Copies microphone input to the output track while listening, until interrupted at destroy.
            this.playbackThread = new Thread() {
                @Override
                public void run() {
                    try {
                        short[] buffer = new short[1024];

                        while (!this.isInterrupted()) {
                            // Spins without sleeping until listening becomes true or the thread is
                            // interrupted.
                            while (!HomeActivity.this.listening && !this.isInterrupted()) {
                            }

                            // Each pass moves one 1024-sample block, which is 512 stereo frames.
                            // Any exception, such as one from a released recorder, ends the thread
                            // silently, and it is not recreated.
                            HomeActivity.this.audioRecord.read(buffer, 0, 1024);
                            HomeActivity.this.audioTrack.write(buffer, 0, 1024);
                        }
                    } catch (Exception ignored) {
                    }
                }
            };
            this.playbackThread.start();
        }

    }

    /**
     * Needs setupAudio to have run, because audioTrack and audioRecord are used without null
     * checks. Clearing listening sends the copy thread back into its spin wait.
     */
    public final void stopListening() {
        if (this.visualizer != null) {
            this.visualizer.setEnabled(false);
        }

        this.audioTrack.stop();
        this.audioRecord.stop();
        this.listening = false;
        ((ImageButton) this.findViewById(R.id.button_listen)).setImageResource(R.mipmap.ic_play);
        RippleBackground rippleBackground = this.findViewById(R.id.content);
        if (rippleBackground.isRippleAnimationRunning()) {
            rippleBackground.stopRippleAnimation();
        }

    }

    /**
     * All releases share one try block, so an exception skips every step after it. The icon and
     * ripple reset below still runs. The boost bar is reset to 9, its starting value in onCreate,
     * before the enhancer is released.
     */
    public final void releaseAudioEffects() {
        try {
            if (this.visualizer != null) {
                this.visualizer.setEnabled(false);
                this.visualizer.release();
            }

            if (this.audioTrack != null) {
                this.audioTrack.stop();
                this.audioTrack.release();
            }

            if (this.audioRecord != null) {
                this.audioRecord.stop();
                this.audioRecord.release();
            }

            this.listening = false;
            if (this.loudnessEnhancer != null) {
                SeekBar boostSeekBar = this.findViewById(R.id.seekbar_volume_boost);
                boostSeekBar.setProgress(9);
                this.loudnessEnhancer.release();
            }

            if (this.echoCanceler != null) {
                this.echoCanceler.setEnabled(false);
                this.echoCanceler.release();
            }

            if (this.noiseSuppressor != null) {
                this.noiseSuppressor.setEnabled(false);
                this.noiseSuppressor.release();
            }

            if (this.agc != null) {
                this.agc.setEnabled(false);
                this.agc.release();
            }
        } catch (Exception ignored) {
        }

        ((ImageButton) this.findViewById(R.id.button_listen)).setImageResource(R.mipmap.ic_play);
        RippleBackground rippleBackground = this.findViewById(R.id.content);
        if (rippleBackground.isRippleAnimationRunning()) {
            rippleBackground.stopRippleAnimation();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, which is why the window setup
        // happens first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.deepAshColor));
        }

        super.onCreate(savedInstanceState);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.setContentView(R.layout.activity_home);
        TextView title = this.findViewById(R.id.textview_app_name);
        title.setTypeface(Typeface.createFromAsset(this.getAssets(), "Gordita Medium.otf"));
        // The toolbar is installed only when an action bar already exists.
        if (this.getSupportActionBar() != null) {
            Toolbar toolbar = this.findViewById(R.id.toolbar);
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.deepAshColor));
        }

        TabLayout tabLayout = this.findViewById(R.id.tabLayout);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        HomeActivity.this.findViewById(R.id.layout_sound).setVisibility(View.VISIBLE);
                        HomeActivity.this.findViewById(R.id.layout_noise).setVisibility(View.GONE);
                        HomeActivity.this.findViewById(R.id.layout_source).setVisibility(View.GONE);
                        break;
                    case 1:
                        HomeActivity.this.findViewById(R.id.layout_sound).setVisibility(View.GONE);
                        HomeActivity.this.findViewById(R.id.layout_noise).setVisibility(View.VISIBLE);
                        HomeActivity.this.findViewById(R.id.layout_source).setVisibility(View.GONE);
                        break;
                    case 2:
                        HomeActivity.this.findViewById(R.id.layout_sound).setVisibility(View.GONE);
                        HomeActivity.this.findViewById(R.id.layout_noise).setVisibility(View.GONE);
                        HomeActivity.this.findViewById(R.id.layout_source).setVisibility(View.VISIBLE);
                }

                HomeActivity.this.hidePurchaseLayout();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Selected after the listener is attached, so the starting tab's layout visibility is
        // applied right away.
        tabLayout.selectTab(tabLayout.getTabAt(DEFAULT_TAB), true);
        // Walks the tab strip's child views to find each tab's TextView and give it the
        // bahnschrift font.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = tabStrip.getChildCount();

        for (int i = 0; i < tabsCount; ++i) {
            ViewGroup tabChild = (ViewGroup) tabStrip.getChildAt(i);
            int tabChildsCount = tabChild.getChildCount();

            for (int j = 0; j < tabChildsCount; ++j) {
                View tabViewChild = tabChild.getChildAt(j);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(this.getApplicationContext().getAssets(), "bahnschrift_semibold.ttf"));
                }
            }
        }

        this.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        this.audioManager.setMode(AudioManager.MODE_NORMAL);
        Typeface bahnschriftFont = Typeface.createFromAsset(this.getAssets(), "bahnschrift_semibold.ttf");
        TextView volumeTextView = this.findViewById(R.id.textview_volume);
        volumeTextView.setTypeface(bahnschriftFont);
        TextView boostTextView = this.findViewById(R.id.textview_volume_boost);
        boostTextView.setTypeface(bahnschriftFont);
        TextView presetTextView = this.findViewById(R.id.text_preset);
        presetTextView.setTypeface(bahnschriftFont);
        TextView micTextView = this.findViewById(R.id.text_microphone);
        micTextView.setTypeface(bahnschriftFont);
        VerticalSeekBar volumeBar = this.findViewById(R.id.seekbar_volume_control);
        volumeBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.ronasoft_progress));
        volumeBar.setThumb(ContextCompat.getDrawable(this, R.drawable.thumb_vertical));
        // Volume range is the music stream's maximum. The listener is attached before the progress
        // is set to half, so the starting value goes through VolumeSeekListener. For example, a
        // maximum of 15 starts at 7.
        volumeBar.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        volumeBar.setProgress(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
        VerticalSeekBar boostBar = this.findViewById(R.id.seekbar_volume_boost);
        boostBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.ronasoft_progress));
        boostBar.setThumb(ContextCompat.getDrawable(this, R.drawable.thumb_vertical));
        // Limited to FREE_MAX_GAIN until unlockPro raises it. Starting at 9 matches the value
        // releaseAudioEffects resets it to.
        boostBar.setMax(BoostSeekListener.FREE_MAX_GAIN);
        boostBar.setOnSeekBarChangeListener(new BoostSeekListener(this));
        boostBar.setProgress(9);
        ArrayList<String> microphones = new ArrayList<>();
        microphones.addAll(Arrays.asList(this.getResources().getStringArray(R.array.microphones)));
        ArrayAdapter<String> adapter = new MicrophoneAdapter(this, this, android.R.layout.simple_spinner_item, microphones);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner listSpinner = this.findViewById(R.id.spinner_microphone);
        listSpinner.setAdapter(adapter);
        listSpinner.setOnItemSelectedListener(new MicrophoneSelectedListener(this));
        // Runs after the layout and spinners exist, because setupAudio looks up the visualizer
        // view, preset spinner, equalizer switch and band container.
        this.setupAudio();
        ((SwitchCompat) this.findViewById(R.id.switch_equalizer)).setChecked(false);
        Typeface typefaceBold = Typeface.createFromAsset(this.getAssets(), "Gordita Bold.otf");
        TextView titleTextView = this.findViewById(R.id.titleView);
        titleTextView.setTypeface(typefaceBold);
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "bahnschrift_semibold.ttf");
        Button upgradeButton = this.findViewById(R.id.upgradeButton);
        upgradeButton.setTypeface(typeface);
        ArrayList<String> features = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.feature_list)));
        ListView featureListView = this.findViewById(R.id.list_features);
        featureListView.setAdapter(new FeatureListAdapter(this, features));
        ((ListView) this.findViewById(R.id.list_features)).setDividerHeight(0);
        this.findViewById(R.id.upgradeButton).setOnClickListener(new UpgradeClickListener(this));
        this.findViewById(R.id.image_close).setOnClickListener(new CloseClickListener(this));
        // The client must exist before connectBilling, which casts and uses it at once.
        this.billingClient = new b.a.a.a.b_2(null, true, this, this);
        this.connectBilling();
        Context context = this.getApplicationContext();
        if (context == null) {
            context = this;
        }

        // Requests the in-app review flow; fails right away when the Play Store is unavailable.
        this.reviewManager = ReviewManagerFactory.create(context);
        this.reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(this));
        // A stored pro flag is applied after the layout is ready, because unlockPro changes the
        // boost bar and hides the purchase panel.
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt(this.getString(R.string.pro_key), 0) == 1) {
            this.unlockPro();
        }

    }

    @Override
    public void onDestroy() {
        // stopListening runs first and needs audioTrack and audioRecord to be set. The interrupt
        // then lets the copy thread leave its loop.
        this.stopListening();
        this.playbackThread.interrupt();
        if (this.noiseSuppressor != null) {
            this.noiseSuppressor.setEnabled(false);
            this.noiseSuppressor.release();
            this.noiseSuppressor = null;
        }

        if (this.echoCanceler != null) {
            this.echoCanceler.setEnabled(false);
            this.echoCanceler.release();
            this.echoCanceler = null;
        }

        if (this.agc != null) {
            this.agc.setEnabled(false);
            this.agc.release();
            this.agc = null;
        }

        if (this.visualizer != null) {
            this.visualizer.release();
            this.visualizer = null;
        }

        // Each effect is released and its field set to null, so nothing is released twice.
        if (this.equalizer != null) {
            this.equalizer.release();
            this.equalizer = null;
        }

        if (this.loudnessEnhancer != null) {
            this.loudnessEnhancer.setEnabled(false);
            this.loudnessEnhancer.release();
            this.loudnessEnhancer = null;
        }

        // Track and recorder are released last, after the effects attached to their sessions.
        if (this.audioTrack != null) {
            this.audioTrack.release();
            this.audioTrack = null;
        }

        if (this.audioRecord != null) {
            this.audioRecord.release();
            this.audioRecord = null;
        }

        super.onDestroy();
    }

    public void showPurchaseLayout() {
        // Shows the purchase panel; tab changes, listen toggles and unlockPro hide it again.
        this.findViewById(R.id.layout_purchase).setVisibility(View.VISIBLE);
    }

    /**
     * Called on tab change, on each listen toggle and from unlockPro.
     */
    public final void hidePurchaseLayout() {
        this.findViewById(R.id.layout_purchase).setVisibility(View.GONE);
    }

    /**
     * Toggles between stopListening and starting playback. Recording and the track are started
     * before listening is set, so the copy thread never reads or writes an unstarted object.
     */
    public void onListen(View view) {
        if (this.listening) {
            this.stopListening();
        } else {
            if (this.visualizer != null) {
                this.visualizer.setEnabled(true);
            }

            this.audioRecord.startRecording();
            this.audioTrack.play();
            this.listening = true;
            ((ImageButton) this.findViewById(R.id.button_listen)).setImageResource(R.mipmap.ic_pause);
            RippleBackground rippleBackground = this.findViewById(R.id.content);
            if (!rippleBackground.isRippleAnimationRunning()) {
                rippleBackground.startRippleAnimation();
            }

        }

        // Runs for both branches, so pressing listen always closes the purchase panel.
        this.hidePurchaseLayout();
    }


}
