package com.jalvadex;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of every screen: an AppCompatActivity, so that BaseFragment and the screens have the
 * support action bar and fragment manager.
 */
public class BaseActivity extends AppCompatActivity {
}
