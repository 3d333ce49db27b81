package com.zenratro.open.activity;

import com.zenratro.open.main.BaseActivity;

/** PLACEHOLDER: its issue writes this screen. */
public class SmsConsultActivity extends BaseActivity {
}
