package cn.pedant.SweetAlert;

import android.content.Context;

/**
 * The library's SweetAlertDialog whose chained setters and click listener speak of this class.
 */
public class SweetAlertDialog2 extends SweetAlertDialog {

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog2 sweetAlertDialog);
	}

	public SweetAlertDialog2(Context context, int alertType) {
		super(context, alertType);
	}

	@Override
	public SweetAlertDialog2 setTitleText(String text) {
		super.setTitleText(text);
		return this;
	}

	@Override
	public SweetAlertDialog2 setContentText(String text) {
		super.setContentText(text);
		return this;
	}

	@Override
	public SweetAlertDialog2 setCancelText(String text) {
		super.setCancelText(text);
		return this;
	}

	@Override
	public SweetAlertDialog2 setConfirmText(String text) {
		super.setConfirmText(text);
		return this;
	}

	public SweetAlertDialog2 setConfirmClickListener(final OnSweetClickListener listener) {
		super.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				listener.onClick(SweetAlertDialog2.this);
			}
		});
		return this;
	}
}
