package com.rennolix.wanchuan.iptv3.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;

/**
 * The box's own settings, opened from the main screens by keying the password: the server address
 * ("host:port"), the room number (the mute websocket's channel) and that password, all kept in
 * IptvSP; and the way into the menu-app chooser, for installed apps only or for all apps.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private EditText serverAddressView, roomNumberView, passwordView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_settings);
        TextView titleNameTextView = findViewById(R.id.activity_title_name);
        titleNameTextView.setText(getResources().getString(R.string.settings));
        serverAddressView = findViewById(R.id.edt_server_address);
        roomNumberView = findViewById(R.id.edt_room_number);
        passwordView = findViewById(R.id.edt_password);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_btn_save).setOnClickListener(this);
        findViewById(R.id.tv_btn_menu_apps).setOnClickListener(this);
        findViewById(R.id.tv_btn_all_apps).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        serverAddressView.setText(mIptvSP.getSerAddress());
        roomNumberView.setText(mIptvSP.getRoomNumber());
        passwordView.setText(mIptvSP.getPassword());
    }

    @Override
    public void refreshUI(Message msg) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_btn_save:
                save();
                break;
            case R.id.tv_btn_menu_apps:
            case R.id.tv_btn_all_apps:
                startActivity(new Intent(this, SettingAppShowActivity.class)
                        .putExtra("filter_installer", view.getId() == R.id.tv_btn_menu_apps));
                break;
            default:
                break;
        }
    }

    /**
     * The main screens build the keyed password from 1s (UP or 1) and 9s (DOWN or 9) only, so any
     * other password could never be keyed again and is refused.
     */
    private void save() {
        String address = serverAddressView.getText().toString().trim();
        String password = passwordView.getText().toString().trim();
        if (address.isEmpty() || !password.matches("[19]+")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.settings_invalid), Toast.LENGTH_LONG).show();
            return;
        }
        String roomNumber = roomNumberView.getText().toString().trim();
        mIptvSP.setSerAddress(address);
        mIptvSP.setRoomNumber(roomNumber.isEmpty() ? null : roomNumber);
        mIptvSP.setPassword(password);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.settings_saved), Toast.LENGTH_LONG).show();
    }
}
