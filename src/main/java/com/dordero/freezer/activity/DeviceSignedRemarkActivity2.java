/*
 * Edits a remark made of eight text fields and hands it back to the caller as one string. onCreate
 * reads an optional "type" and "remark" from the launching intent, and initView splits a non-empty
 * remark on spiltString to fill the fields. getRemark joins the fields again when the back or
 * confirm button returns the result with RESULT_OK. Each field gets a MyTextWatcher that keeps the
 * combined length of all eight at or below maxLength and shows the characters left in tv_num. Type
 * "1" hides the confirm button and the counter and disables the second field.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.landeren.mycommon.utils.StringUtils;

public class DeviceSignedRemarkActivity2 extends BaseActivity {


    /**
     * Separator placed between the eight field values in the remark string. String.split treats it
     * as a regular expression, but it holds only plain letters, so it matches literally. Being
     * public static, it can also be reached from outside this class.
     */
    public static String spiltString = "thisisfengefu";
    String remark = "";
    TextView tv_num;
    /**
     * Cap on the combined character count of all eight fields, not a per-field limit; tv_num
     * starts at this value.
     */
    int maxLength = 800;
    EditText et_remark0, et_remark1, et_remark2, et_remark3, et_remark4, et_remark5, et_remark6, et_remark7;
    Button btn_sure;
    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_sign_remark2);
        if (getIntent() != null) {
            // getStringExtra returns null when "type" is absent, replacing the "0" default; the
            // "1".equals check in initView still works with null.
            type = getIntent().getStringExtra("type");
            if (getIntent().getStringExtra("remark") != null) {
                remark = getIntent().getStringExtra("remark");
            }
        }
        initView();
    }

    private void initView() {
        // The back button returns the current remark with RESULT_OK just as the confirm button
        // does, so leaving this way also keeps the edits.
        findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("remark", getRemark());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_num.setText(maxLength + "");
        et_remark0 = (EditText) findViewById(R.id.et_remark0);
        et_remark1 = (EditText) findViewById(R.id.et_remark1);
        et_remark2 = (EditText) findViewById(R.id.et_remark2);
        et_remark3 = (EditText) findViewById(R.id.et_remark3);
        et_remark4 = (EditText) findViewById(R.id.et_remark4);
        et_remark5 = (EditText) findViewById(R.id.et_remark5);
        et_remark6 = (EditText) findViewById(R.id.et_remark6);
        et_remark7 = (EditText) findViewById(R.id.et_remark7);
        StringUtils.setProhibitEmoji(et_remark0);
        StringUtils.setProhibitEmoji(et_remark1);
        StringUtils.setProhibitEmoji(et_remark2);
        StringUtils.setProhibitEmoji(et_remark3);
        StringUtils.setProhibitEmoji(et_remark4);
        StringUtils.setProhibitEmoji(et_remark5);
        StringUtils.setProhibitEmoji(et_remark6);
        StringUtils.setProhibitEmoji(et_remark7);

        et_remark0.addTextChangedListener(new MyTextWatcher(et_remark0));
        et_remark1.addTextChangedListener(new MyTextWatcher(et_remark1));
        et_remark2.addTextChangedListener(new MyTextWatcher(et_remark2));
        et_remark3.addTextChangedListener(new MyTextWatcher(et_remark3));
        et_remark4.addTextChangedListener(new MyTextWatcher(et_remark4));
        et_remark5.addTextChangedListener(new MyTextWatcher(et_remark5));
        et_remark6.addTextChangedListener(new MyTextWatcher(et_remark6));
        et_remark7.addTextChangedListener(new MyTextWatcher(et_remark7));
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("remark", getRemark());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        if ("1".equals(type)) {
            btn_sure.setVisibility(View.INVISIBLE);
            et_remark1.setEnabled(false);
            tv_num.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(remark)) {
            // A remark built by getRemark splits into eight parts, because empty fields are stored
            // as 无 and so split has no trailing empty strings to drop. A string without the
            // separator gives a single part, which goes into the last field.
            String data[] = remark.split(spiltString);
            if (data.length == 1) {
                et_remark7.setText(data[0]);
            } else {
                // 无 is the placeholder getRemark writes for an empty field, so it is turned back
                // into an empty field here.
                if (data[0].equals("无"))
                    et_remark0.setText("");
                else
                    et_remark0.setText(data[0]);
                if (data[1].equals("无"))
                    et_remark1.setText("");
                else
                    et_remark1.setText(data[1]);

                if (data[2].equals("无"))
                    et_remark2.setText("");
                else
                    et_remark2.setText(data[2]);
                if (data[3].equals("无"))
                    et_remark3.setText("");
                else
                    et_remark3.setText(data[3]);
                if (data[4].equals("无"))
                    et_remark4.setText("");
                else
                    et_remark4.setText(data[4]);
                if (data[5].equals("无"))
                    et_remark5.setText("");
                else
                    et_remark5.setText(data[5]);
                if (data[6].equals("无"))
                    et_remark6.setText("");
                else
                    et_remark6.setText(data[6]);
                if (data[7].equals("无"))
                    et_remark7.setText("");
                else
                    et_remark7.setText(data[7]);
            }
        }

    }

    /**
     * Sum of the current lengths of all eight fields; the watcher calls this on every change to
     * enforce maxLength.
     */
    private int getLength() {
        return et_remark0.getText().length() +
                et_remark1.getText().length() +
                et_remark2.getText().length() +
                et_remark3.getText().length() +
                et_remark4.getText().length() +
                et_remark5.getText().length() +
                et_remark6.getText().length() +
                et_remark7.getText().length();
    }

    /**
     * Joins the eight fields in order with spiltString between them and none after the last,
     * writing 无 for any empty field. Three filled fields and five empty ones therefore still yield
     * eight parts.
     */
    private String getRemark() {
        String remark = "";
        if (et_remark0.getText().toString().equals("")) {
            remark = remark + "无" + spiltString;
        } else {
            remark = remark + et_remark0.getText().toString() + spiltString;
        }
        if (et_remark1.getText().toString().equals("")) {
            remark = remark + "无" + spiltString;
        } else {
            remark = remark + et_remark1.getText().toString() + spiltString;
        }
        if (et_remark2.getText().toString().equals("")) {
            remark = remark + "无" + spiltString;
        } else {
            remark = remark + et_remark2.getText().toString() + spiltString;
        }
        if (et_remark3.getText().toString().equals("")) {
            remark = remark + "无" + spiltString;
        } else {
            remark = remark + et_remark3.getText().toString() + spiltString;
        }
        if (et_remark4.getText().toString().equals("")) {
            remark = remark + "无" + spiltString;
        } else {
            remark = remark + et_remark4.getText().toString() + spiltString;
        }
        if (et_remark5.getText().toString().equals("")) {
            remark = remark + "无" + spiltString;
        } else {
            remark = remark + et_remark5.getText().toString() + spiltString;
        }
        if (et_remark6.getText().toString().equals("")) {
            remark = remark + "无" + spiltString;
        } else {
            remark = remark + et_remark6.getText().toString() + spiltString;
        }
        if (et_remark7.getText().toString().equals("")) {
            remark = remark + "无";
        } else {
            remark = remark + et_remark7.getText().toString();
        }
        return remark;
    }

    /**
     * Watches one field and trims that field when an edit pushes the combined length past
     * maxLength.
     */
    class MyTextWatcher implements TextWatcher {
        EditText et;

        public MyTextWatcher(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Overflow is cut from the end of the edited field's text. With the other fields at
            // 790 characters and this one growing from 5 to 15, the total is 805, so the field is
            // reset to its first 10 characters and the total becomes 800. The setText call fires
            // this watcher again before it returns.
            if (getLength() > maxLength) {
                et.setText(s.subSequence(0, s.length() - (getLength() - maxLength)));
                tv_num.setText("0");
            }
            // Runs after any trimming, so the counter shows the remaining allowance and replaces
            // the "0" set just above; it reads 0 when the total equals maxLength exactly.
            tv_num.setText((maxLength - getLength()) + "");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
