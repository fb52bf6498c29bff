/*
 * Shows a warning with a title, an icon, a message and a checkbox. The setters only store values;
 * bindData copies them into the views found by initViews, so the setters must run before bindData.
 * Clicking the content or the message closes the dialog, and closing it checks the box state kept
 * by onCheckedChanged.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.R;

public final class WarningDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener		{

	private TextView		titleView;
	private ImageView		iconView;
	private TextView		messageView;
	private CheckBox		checkBox;
	
	private String title			= null;
	private String message			= null;
	private boolean checked			= false;
	private int iconRes				= 0;
	
	public WarningDialog(Context context)	{
		super(context, R.style.business_dialog);

		// The views stay null until initViews runs.
		titleView = null;
		iconView = null;
		messageView = null;
		checkBox = null;
		
		setContentLayout(R.layout.dialog_warning_layout);
	}
	
	@Override
	public final void initViews()	{
		titleView = (TextView) contentView.findViewById(R.id.warning_dialog_title);
		iconView = (ImageView) contentView.findViewById(R.id.warning_dialog_icon);
		messageView = (TextView) contentView.findViewById(R.id.warning_dialog_message);
		checkBox = (CheckBox) contentView.findViewById(R.id.warning_dialog_checkbox);
		
		setCanceledOnTouchOutside(true);
		
		contentView.setOnClickListener(this);
		messageView.setOnClickListener(this);
		// The checkbox only reports state changes and has no click listener here, so ticking it
		// does not close the dialog.
		checkBox.setOnCheckedChangeListener(this);
	}

	public final void setIconRes(int res)	{
		iconRes = res;
	}
	
	public final void setTitleText(String titleString)	{
		title = titleString;
	}
	
	@Override
	public final void bindData()	{
		// A null title or message shows as empty text.
		titleView.setText(title);
		iconView.setImageResource(iconRes);
		messageView.setText(message);
	}

	public final void setMessageText(String messageString)	{
		message = messageString;
	}
	
	@Override
	public final void dismiss()	{
		super.dismiss();
		
		// "Warning" goes to the callback only if the box is checked when the dialog closes, however
		// it closes, including an outside touch.
		if (checked)	{
			String cmd = "Warning";
			// callback comes from BaseDialog and is called without a null check, so it must be set
			// whenever the box can be checked.
			callback.onResult(cmd);
		}
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton checkBox, boolean newChecked)	{
		checked = newChecked;
	}
	
	@Override
	public final void onClick(View v)	{
		super.onClick(v);
		
		dismiss();
	}
}
