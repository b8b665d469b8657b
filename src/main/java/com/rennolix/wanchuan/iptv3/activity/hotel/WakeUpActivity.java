/*
 * Lets the user set a wake-up time in five text fields that start filled with the current date and
 * time. Submit turns the fields into epoch milliseconds and sends them to "AddGoodsOrder" with
 * typeId 4 and the MAC address. The OkHttp callback passes a status to noticeUserSuccessOrNot,
 * which shows a toast on the UI thread. On success the activity closes after a three-second delay.
 */
package com.rennolix.wanchuan.iptv3.activity.hotel;

import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.widget.DigitalClock;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class WakeUpActivity extends BaseActivity implements View.OnClickListener {

    private TextView yearView, monthView, dayView, hourView, minuteView;
    private TextView cancelTextView, confirmTextView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wake_up);

        String fromCategoryName = getIntent().getStringExtra("third_service_title_name");
        if (fromCategoryName == null || fromCategoryName.contentEquals("")) {
            TextView titleNameTextView = this.findViewById(R.id.activity_title_name);
            titleNameTextView.setText(getResources().getString(R.string.wake_up_service));
        } else {
            TextView titleNameTextView = this.findViewById(R.id.activity_title_name);
            titleNameTextView.setText(fromCategoryName);
        }

        yearView = (TextView) findViewById(R.id.edt_year);
        monthView = (TextView) findViewById(R.id.edt_month);
        dayView = (TextView) findViewById(R.id.edt_day);
        hourView = (TextView) findViewById(R.id.edt_hour);
        minuteView = (TextView) findViewById(R.id.edt_min);

        cancelTextView = (TextView) findViewById(R.id.cancel);
        confirmTextView = (TextView) findViewById(R.id.submit);
    }

    @Override
    protected void initListener() {
        cancelTextView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Splitting on "-" gives the year, the month and "dd HH:mm:ss". That last part split on a
        // space gives the day and the time, and the time split on ":" gives the hour and minute.
        // Seconds are dropped.
        String timeString = DigitalClock.getDateString("yyyy-MM-dd HH:mm:ss");
        yearView.setText(timeString.split("-")[0]);
        monthView.setText(timeString.split("-")[1]);
        dayView.setText(timeString.split("-")[2].split(" ")[0]);
        hourView.setText(timeString.split("-")[2].split(" ")[1].split(":")[0]);
        minuteView.setText(timeString.split("-")[2].split(" ")[1].split(":")[1]);
    }

    @Override
    public void refreshUI(Message msg) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel: {
                finishCurActivity(false);
                break;
            }
            case R.id.submit: {
                // Rebuilds the same "yyyy-MM-dd HH:mm:ss" shape from the fields, with seconds
                // fixed at ":00", so that getTime can parse it.
                sendRequestToServer(4, yearView.getText() + "-" + monthView.getText() + "-" + dayView.getText() + " " + hourView.getText() + ":" + minuteView.getText() + ":00");
                break;
            }
            default: {
                break;
            }
        }
    }

    private void finishCurActivity(boolean sleep){
        // With sleep set, a background thread waits 3000 ms and then calls finish. Otherwise the
        // activity closes immediately.
        if(sleep) {
            // Give the success toast time to show before closing
            new Thread(() -> {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
            }).start();
        } else {
            finish();
        }
    }

    private void sendRequestToServer(int typeId, String timeString) {
        IptvSP iptvSP = new IptvSP(this);
        // The time is converted only for typeId 4. getTime returns 0 when parsing fails, so 0
        // skips the request and shows the failure toast.
        long time = typeId == 4 ? getTime(timeString) : 0;
        if (typeId == 4 && time == 0) {
            noticeUserSuccessOrNot(null);
            return;
        }
        // A GET URL carrying mac, typeId and wakeupTime in epoch milliseconds.
        String serverAddress =
                iptvSP.getUrl("AddGoodsOrder") +
                        "?mac=" +
                        IptvUtil.getMacAddress(this) +
                        "&typeId=" +
                        typeId +
                        "&wakeupTime=" +
                        time;
        HttpUtil.sendOkHttpRequest(serverAddress, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is logged and the user sees the failure toast.
                e.printStackTrace();
                noticeUserSuccessOrNot(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is parsed by Gson as a String. A parse or read exception is only
                    // logged, so in that case the user sees no toast.
                    String status = new Gson().fromJson(response.body().string(), new TypeToken<String>() {
                    }.getType());
                    noticeUserSuccessOrNot(status);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void noticeUserSuccessOrNot(
            String status)
    {
        // The OkHttp callbacks do not run on the UI thread, so the toast and finish are posted
        // there.
        runOnUiThread(() -> {
            // "200".equals treats a null status, as passed on network failure or bad input, as
            // failure.
            if("200".equals(status)) {
                int showtimes = Toast.LENGTH_LONG;
                String showTip =
                        getResources().getString(R.string.submit_success);
                Toast.makeText(getApplicationContext(),
                        showTip,
                        showtimes).show();
                finishCurActivity(true);
            } else {
                int showtimes = Toast.LENGTH_LONG;
                String showTip =
                        getResources().getString(R.string.submit_failed);
                Toast.makeText(getApplicationContext(),
                        showTip,
                        showtimes).show();
            }
        });
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch milliseconds, or 0
     * on ParseException. The format is lenient by default, so a minute field of 75 rolls over into
     * the next hour instead of failing.
     */
    public static long getTime(String timeString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        long time = 0;
        try {
            d1 = format.parse(timeString);
            time = d1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
