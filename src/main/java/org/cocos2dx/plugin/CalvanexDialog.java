/*
 * Builds and shows one alert dialog on the UI thread from plain strings, and sends which button
 * was pressed, with any typed text, to native code through CalvanexWrapper. A single shared
 * instance is made by createInstance and fetched with sharedInstance. showDialog replaces any
 * dialog already held before it builds a new one, and hideDialog dismisses it. Both post their
 * work to the UI thread of the Cocos2dxActivity held as context, so they run in the order they
 * were called. The dialog and its edit field live in fields, and the button listeners read those
 * fields when a button is pressed.
 */
package org.cocos2dx.plugin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.libAdsAdmob.R;

/**
 * Shows at most one alert dialog at a time and reports button presses and cancels to native code
 * through CalvanexWrapper.
 */
public class CalvanexDialog
{
	/**
	 * Returns null until createInstance has run.
	 */
	public static synchronized CalvanexDialog sharedInstance() {
		return s_calvanexDialog;
	}
	
	/**
	 * Only the first call creates the instance and fixes its context; later calls are ignored,
	 * even when they pass a different context.
	 */
	public static void createInstance(Context context) {
		if (s_calvanexDialog == null) {
			s_calvanexDialog = new CalvanexDialog(context);
		}
	}

	public CalvanexDialog(Context context)
	{
		setM_context(context);
	}
	
	/**
	 * m_context must be a Cocos2dxActivity, or the cast throws. description, edittext_holder,
	 * edittext and small_text must be non-null because length() is called on them; only the button
	 * titles are checked for null. An empty string leaves out the matching view or button.
	 */
	public void showDialog(final String title, final String description, final String edittext_holder, final String edittext, 
			final String button1_title, final String button2_title, final String button3_title, final String small_text) {
	    ((Cocos2dxActivity)m_context).runOnUiThread(new Runnable() {
            
            public void run() {
            	// Cleared first so the new dialog's buttons never read a field left over from an
            	// earlier dialog that had an input.
            	m_edittext = null;
            	
            	// Only one dialog is held at a time, so any dialog still on screen is taken down
            	// before the new one is built.
            	if (m_dialog != null)
               	{
	               	m_dialog.dismiss();
	               	m_dialog = null;
               	}
            	
				AlertDialog.Builder adb = new AlertDialog.Builder(m_context);
				
				TextView tv_title = new TextView(m_context);
				tv_title.setText(title);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				tv_title.setLayoutParams(lp);
				tv_title.setGravity(Gravity.CENTER_HORIZONTAL);
				tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
				
		        adb.setCustomTitle(tv_title);
				
                // The root of the inflated layout must be a LinearLayout, or the cast throws. The
                // description, the edit field and the small text are added to it in that order, so
                // they stack top to bottom.
                m_view = (LinearLayout)((Cocos2dxActivity)m_context).getLayoutInflater().inflate(R.layout.jetberrydialog, null);
                m_view.setGravity(Gravity.CENTER_HORIZONTAL);
		         adb.setView(m_view);

		         if (description.length() != 0)
		         {
		        	 TextView tv_descrption = new TextView(m_context);
		        	 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		        	     LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		        	// LayoutParams margins are in pixels, not dp.
		        	params.leftMargin = 10;
		        	params.rightMargin = 10;
		        	             
		        	m_view.addView(tv_descrption, params);
		        	tv_descrption.setText(description);
				 }
		         
		         if (edittext_holder.length() != 0 || edittext.length() != 0)
		         {
			        m_edittext = new EditText(m_context);
			        m_edittext.setGravity(Gravity.CENTER_HORIZONTAL);
			        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			        	    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			        layoutParams.leftMargin = 10;
			        layoutParams.rightMargin = 10;
			        m_edittext.setLayoutParams(layoutParams);
			        // A non-empty edittext is filled in as real text and the holder is ignored.
			        // For example, holder "Name" with edittext "" shows "Name" only as a grey
			        // hint, and getText() then returns "".
			        if (edittext.length() == 0)
			        	m_edittext.setHint(edittext_holder);
			        else
			        	m_edittext.setText(edittext);
					m_view.addView(m_edittext);
		         }

		         // Button indices reported to native code: 0 positive, 1 neutral, 2 negative, -1 cancel
		         if (button1_title != null && button1_title.length() != 0)
		         {
			        // The listener reads m_edittext when the button is pressed, not when the
			        // dialog is built, and sends "" when there is no field.
			        adb.setPositiveButton(button1_title, new DialogInterface.OnClickListener() {
			
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							String edit_text = "";
							if (null != m_edittext)
								edit_text = m_edittext.getText().toString();
							CalvanexWrapper.onClickDialog(Calvanex.getInstance(), 0, edit_text);
						}
					});
		         }
		         if (button2_title != null && button2_title.length() != 0)
		         {
			        adb.setNeutralButton(button2_title, new DialogInterface.OnClickListener() {
			
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							String edit_text = "";
							if (null != m_edittext)
								edit_text = m_edittext.getText().toString();
							CalvanexWrapper.onClickDialog(Calvanex.getInstance(), 1, edit_text);
						}
					});
		         }
		         if (button3_title != null && button3_title.length() != 0)
		         {
			         adb.setNegativeButton(button3_title, new DialogInterface.OnClickListener() {
			
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							String edit_text = "";
							if (null != m_edittext)
								edit_text = m_edittext.getText().toString();
							CalvanexWrapper.onClickDialog(Calvanex.getInstance(), 2, edit_text);
						}
					});
		         }
		
		        if (small_text.length() != 0)
				{
					TextView tv1 = new TextView(m_context);
					tv1.setText(small_text);
					tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
					tv1.setGravity(Gravity.CENTER_HORIZONTAL);
					m_view.addView(tv1);	
				}
		
		         m_dialog = adb.create();
		         // Pressing a button dismisses the dialog and does not cancel it, so this listener
		         // only reports cancels such as the back key, using index -1.
		         m_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		
					@Override
					public void onCancel(DialogInterface dialog) {
						CalvanexWrapper.onClickDialog(Calvanex.getInstance(), -1, "");
					}
				});
	         	m_dialog.show();
            }
        });
	}
	
	
	public void hideDialog()
	{
		// dismiss() does not fire the cancel listener, so hiding this way reports nothing to
		// native code. Runs on the UI thread after any showDialog posted before it, and does
		// nothing when no dialog is held.
	    ((Cocos2dxActivity)m_context).runOnUiThread(new Runnable() {
            
            public void run() {
		if (m_dialog != null)
		{
        	m_dialog.dismiss();
        	m_dialog = null;
        	m_edittext = null;
		}
            }
        });
	}

	public Dialog getM_dialog() {
		return m_dialog;
	}

	/**
	 * Replaces the held dialog without dismissing the old one.
	 */
	public void setM_dialog(Dialog m_dialog) {
		this.m_dialog = m_dialog;
	}

	public Context getM_context() {
		return m_context;
	}

	public void setM_context(Context m_context) {
		this.m_context = m_context;
	}

	private Context m_context;
	/**
	 * showDialog and hideDialog read and write it on the UI thread.
	 */
	private Dialog m_dialog;
	LinearLayout m_view;
	private EditText m_edittext;

	private static CalvanexDialog s_calvanexDialog;
}
