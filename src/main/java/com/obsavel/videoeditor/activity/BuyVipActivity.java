/*
 * Builds its layout in code, then hands a tap on the button to the billing client, whose answer
 * comes back through onPurchasesUpdated on this same screen. The VIP flag in AdConfigPrefs is set
 * only from that answer, never from the tap itself.
 */
package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.tool.ToastUtil;

import java.util.List;

/**
 * Buying Pro: what it brings and a button that starts the store's purchase. Pro is kept only when
 * the store answers that it was paid.
 */
public class BuyVipActivity extends BaseActivity implements PurchasesUpdatedListener {
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen registers itself as the listener, so the purchase results the client reports
        // arrive in onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.buy_vip_title);
        TextView content = new TextView(this);
        content.setText(R.string.buy_vip_content);
        Button buy = new Button(this);
        buy.setId(R.id.btn_buy_vip);
        buy.setText(R.string.setting_purchase);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the store's purchase flow for the "vip" item over this screen; nothing is
                // stored at this point.
                billingClient.launchBillingFlow(BuyVipActivity.this,
                        BillingFlowParams.newBuilder().setSku("vip").build());
            }
        });
        layout.addView(title);
        layout.addView(content);
        layout.addView(buy);
        setContentView(layout);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // All three checks must pass: an OK code with a null or empty purchase list counts as not
        // bought.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null && !purchases.isEmpty()) {
            AdConfigPrefs.setVip(this, true);
            ToastUtil.show(R.string.buy_vip_bought);
            finish();
        } else {
            // The screen stays open after a failed or cancelled purchase, so the button can be
            // tapped again.
            ToastUtil.show(R.string.buy_vip_not_bought);
        }
    }
}
