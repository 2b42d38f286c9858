package com.welvavex.tajikkorDict2;

import android.os.Bundle;

/**
 * Package-local class that extends nothing; its onCreate does nothing.
 */
class AppCompatActivity {
    public void onCreate(Bundle savedInstanceState) {
    }
}
