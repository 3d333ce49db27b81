package com.zenratro.open.activity;

import com.zenratro.open.main.BaseActivity;

/** PLACEHOLDER: its issue writes this screen. */
public class SettingActivity extends BaseActivity {
}
