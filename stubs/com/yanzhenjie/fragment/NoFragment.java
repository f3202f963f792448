/*
 * Stand-in for com.yanzhenjie:fragment:1.0.1's NoFragment, which is not served here. Album 2.0.2's
 * picker screen hosts its pages as NoFragments, so its classes do not load without it. The picker
 * screen itself is not run here: a plain support Fragment is all that is needed.
 */
package com.yanzhenjie.fragment;

import android.support.v4.app.Fragment;

public class NoFragment extends Fragment {
}
