/*
 * Lets the user pick a birth date and returns it to the caller. The starting date arrives as a
 * formatted string extra, is parsed once into birthday, and the age from AppUtils.getAge is shown.
 * Tapping the age opens a date picker that replaces both. back formats the date again and returns
 * it both as a string and as epoch seconds.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.tools.AppUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthdayActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_BIRTHDAY_STR = "birthdayStr";
    public static final String DATE_FORMAT_PATTERN = "yyyy年MM月dd日";
    private TextView ageText;
    private Date birthday;

    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        Intent intent = this.getIntent();
        // A string such as 1990年05月20日 parses. A missing or empty string, or one that fails to
        // parse, leaves birthday null, so no age is shown and the picker opens on today.
        String birthdayStr = intent.getStringExtra("birthdayStr");
        if (birthdayStr != null && !"".equals(birthdayStr)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

            try {
                this.birthday = simpleDateFormat.parse(birthdayStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    @SuppressLint("SetTextI18n")
    protected void initView() {
        super.initView();
        this.ageText = (TextView) this.findViewById(R.id.tv_birthday_age_show);
        this.ageText.setOnClickListener(this);
        if (this.birthday != null) {
            int age = AppUtils.getAge(this.birthday);
            this.ageText.setText(age + "");
        }

    }

    public void onClick(View view) {
        Calendar selectedCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        // Month 0 is January, so the range starts on 1 January 1870 and ends at the moment
        // endCalendar was created.
        startCalendar.set(1870, 0, 1);
        if (this.birthday != null) {
            selectedCalendar.setTime(this.birthday);
        }

        (new TimePickerBuilder(this, new OnTimeSelectListener() {
            @SuppressLint("SetTextI18n")
            public void onTimeSelect(Date date, View v) {
                BirthdayActivity.this.birthday = date;
                int age = AppUtils.getAge(date);
                BirthdayActivity.this.ageText.setText(age + "");
            }
        })).setRangDate(startCalendar, endCalendar).setDate(selectedCalendar).build().show();
    }

    public void back(View view) {
        // Without a date, the activity finishes with no result set; this happens when nothing was
        // passed in and nothing was picked.
        if (this.birthday != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            String birthdayStr = simpleDateFormat.format(this.birthday);
            // seconds since the epoch
            long birthdayLong = this.birthday.getTime() / 1000L;
            Intent data = new Intent();
            data.putExtra("birthdayStr", birthdayStr);
            data.putExtra("birthdayTime", birthdayLong);
            this.setResult(RESULT_OK, data);
        }

        this.finish();
    }

    protected int getLayoutId() {
        return R.layout.activity_birthday;
    }

    protected int getTitleResId() {
        return R.string.birthday;
    }
}
