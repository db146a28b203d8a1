package com.caldelix.dajia.ui;

import android.support.v4.app.DialogFragment;

/**
 * 对话框Fragment（BaseActivity/BaseFragment 持有的类型）
 */
public class MyDialogFragment extends DialogFragment {
}
