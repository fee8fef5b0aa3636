/*
 * Pads a view by the system bar insets on top of its own layout padding, re-applied on every
 * insets dispatch.
 */
package com.SyvaLio.MokpoBus.Common;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * 상태바와 내비게이션바 영역만큼 화면의 안쪽 여백을 주는 유틸리티
 */
public class InsetsUtil {

    public static void applySystemBarInsets(View view) {
        // The original padding is captured once, outside the listener, so each new dispatch adds
        // the bars to these values instead of stacking onto padding that was already applied.
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom);
            return insets;
        });
    }
}
