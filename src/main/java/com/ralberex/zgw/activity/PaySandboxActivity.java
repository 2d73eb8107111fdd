/*
 * Shows the activity_pay_sandbox layout, with no further setup, behaviour or data loading.
 */
package com.ralberex.zgw.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralberex.zgw.R;

public class PaySandboxActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_sandbox);

    }
}
