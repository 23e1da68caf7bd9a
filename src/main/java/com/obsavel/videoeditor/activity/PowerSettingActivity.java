/*
 * Settings page that can also show over the lock screen, holding one switch that turns the
 * charging screen on or off by writing AdConfigPrefs' fast-charge flag and logging an on or off
 * analytics event. The toolbar's up arrow and the back key both just finish the page.
 */
package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.gallery.slideshows.music.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.AdConfigPrefs;

public class PowerSettingActivity extends BaseActivity {
    private Toolbar toolbar;
    private SwitchButton hardwareSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_setting);
        // These flags let the page open from the charging screen without unlocking first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.setting));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        //充电屏保开关
        hardwareSwitch = (SwitchButton) findViewById(R.id.bt_setting_hardware_acceleration);
        // The switch is set from the stored flag before its listener is attached, so the initial
        // value logs no event.
        hardwareSwitch.setChecked(AdConfigPrefs.isFastChargeEnabled(this));
        hardwareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change persists at once; there is no save step.
                if (isChecked){
                    MobclickAgent.onEvent(PowerSettingActivity.this,"FAST_CHARGE_ON","屏保设置");
                    AdConfigPrefs.setFastChargeEnabled(PowerSettingActivity.this,true);
                }else {
                    MobclickAgent.onEvent(PowerSettingActivity.this,"FAST_CHARGE_OFF","屏保设置");
                    AdConfigPrefs.setFastChargeEnabled(PowerSettingActivity.this,false);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes straight away, returning to whatever page launched settings.
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }
}
