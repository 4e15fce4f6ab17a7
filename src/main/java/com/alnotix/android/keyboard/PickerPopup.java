/*
 * Wraps one PopupWindow shared with subclasses. The constructor makes it full width, wrap-content
 * high and focusable. inflateView sets its content, show places it at the bottom centre and then
 * calls onShown, and dismiss closes it. Subclasses must call inflateView before show.
 */
package com.alnotix.android.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alnotix.android.keyboard.widgets.PickerListener;

public class PickerPopup {

	protected final PickerListener listener;
	private final PopupWindow popup;
	private final Context context;

	public PickerPopup(Context context, PickerListener listener) {
		this.context = context;
		this.listener = listener;
		popup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setOutsideTouchable(false);

		// A bitmap drawable built from no bitmap gives the window a background that draws nothing.
		popup.setBackgroundDrawable(new BitmapDrawable(context.getResources(),
				(Bitmap) null));
	}

	protected View inflateView(int layoutId) {
		View view = View.inflate(context, layoutId, null);
		popup.setContentView(view);
		return view;
	}

	public void show(View anchor) {
		// With zero offsets the popup sits flush with the bottom edge, centred horizontally; the
		// anchor only identifies the window to attach to.
		popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		onShown();
	}

	/**
	 * Called after the popup is shown; does nothing by default and may be
	 * overridden in subclasses.
	 */
	protected void onShown() {
		
	}

	public void dismiss() {
		this.popup.dismiss();
	}
}
