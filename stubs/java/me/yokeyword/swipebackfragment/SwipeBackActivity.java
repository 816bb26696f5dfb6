// Stand-in for me.yokeyword:swipebackfragment SwipeBackActivity: the AppCompatActivity base of the app's activities
// (no swipe-back API is used by the app).
package me.yokeyword.swipebackfragment;

import android.support.v7.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {
}
