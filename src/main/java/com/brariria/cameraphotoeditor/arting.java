/*
 * Start screen with a start button and a purchase button. onCreate sets a fullscreen layout,
 * initializes ads and the BillingProcessor in-app billing helper, and shows a banner through
 * anviApplication. The start button opens _MainActivity when camera permission is held and
 * PermiActivity otherwise. The purchase button starts a billing flow for ITEM_SKU, which completes
 * only because onActivityResult forwards results to bp. A completed purchase stores false under
 * the key that anviApplication.fun reads to decide on ads.
 */
package com.brariria.cameraphotoeditor;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class arting extends AppCompatActivity implements View.OnClickListener,BillingProcessor.IBillingHandler{

    private static final String LOCATION_CODE = "inapp";
    private static final String APP_API_KEY = "";
    Button start,inapp;
   ProgressBar prog;
   RecyclerView recyclerView;
    BillingProcessor bp;
    static final String ITEM_SKU = "com.brariria.cameraphotoeditor";
    InterstitialAd mInterAds;
    AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splashscreen);
        start = findViewById(R.id.icon);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // initialize must run before purchase is called; billing callbacks come back to this
        // activity as the handler.
        bp = new BillingProcessor(this, "YOUR_LICENSE_KEY",this);
        bp.initialize();
        start.setOnClickListener(this);

        inapp = findViewById(R.id.inapp);

        mAdView = findViewById(R.id.ad);
        anviApplication.showBanner(mAdView);
        inapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                 bp.purchase(arting.this,ITEM_SKU);

            }
        });







    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // handleActivityResult returns true when the result belonged to a billing request; any
        // other result goes to the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onDestroy() {
        if (bp != null) {
            // Releases the billing connection tied to this activity before it is destroyed.
            bp.release();
        }
        super.onDestroy();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.icon:

                // Only this granted-permission path requests an interstitial; the PermiActivity
                // path does not.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    Intent  i = new Intent(this,_MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                    anviApplication.showInterstitial(arting.this);
                }
                else
                {
                    Intent  i = new Intent(this,PermiActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }


        }
    }




    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure want to exit");
        // With cancelable set, back or an outside tap closes the dialog without finishing.
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Choosing No closes the dialog and then may show an interstitial, depending on
                // the ads flag.
                anviApplication.showInterstitial(arting.this);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

        inapp.setVisibility(View.INVISIBLE);
        mAdView.setVisibility(View.GONE);
        SharedPreferences sharedPreferences = getSharedPreferences("HayYaNahe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("value", false);
        editor.commit();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }
}
