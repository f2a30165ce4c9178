/*
 * Maps the tapped read-mode button to readMode 1 to 6 and applies it with setReadMode. Any id
 * other than the first mode's button records that the read mode was changed.
 */
package com.veldalio.book;

import android.view.View;

import com.anbook.book5108.R;

// 切换阅读模式
class ReadModeListener implements View.OnClickListener
{
	final Text text;

	ReadModeListener(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onClick(View v)
	{
		// Picking mode 1 leaves the haschangereadmode flag untouched.
		if(v.getId() != R.id.text_setting_shezhi_tv_read_mode_baitian)
		{
			// has changed read mode
			text.readSettings.putBoolean("haschangereadmode", true);
		}
		switch(v.getId())
		{
			case R.id.text_setting_shezhi_tv_read_mode_baitian:
				text.readMode = 1;
				break;
			case R.id.text_setting_shezhi_tv_read_mode_heiye:
				text.readMode = 2;
				break;
			case R.id.text_setting_shezhi_tv_read_mode_huyan:
				text.readMode = 3;
				break;
			case R.id.text_setting_shezhi_tv_read_mode_huaijiu:
				text.readMode = 4;
				break;
			case R.id.text_setting_shezhi_tv_read_mode_qingxin:
				text.readMode = 5;
				break;
			case R.id.text_setting_shezhi_tv_read_mode_shaonv:
				text.readMode = 6;
				break;
			// An unmatched id resets to mode 1 rather than keeping the previous value.
			default:
				text.readMode = 1;
				break;
		}
		text.setReadMode(text.readMode);
	}
}
